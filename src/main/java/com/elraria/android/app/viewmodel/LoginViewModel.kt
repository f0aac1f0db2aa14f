/*
 * Backs sign-in and account flows: the phone registration check, login by password or verification
 * code, registration, WeChat login and binding, password and profile changes, user info, and file
 * upload. Every function passes its arguments straight to one UserRepository created with the
 * ViewModel and returns its LiveData. The screen therefore decides the order of calls, for example
 * getting a code with getCode before loginWithCode, register or modifyPassword can use it.
 */
package com.elraria.android.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.elraria.android.app.bean.BaseBean
import com.elraria.android.app.bean.LoginWithPwdBean
import com.elraria.android.app.bean.RegisterBean
import com.elraria.android.app.bean.UploadFileBean
import com.elraria.android.app.bean.UserInfoBean
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.repository.RepositoryProvider
import com.elraria.android.app.repository.UserRepository

/**
 * 登录服务
 */
class LoginViewModel : ViewModel() {

    private val userRepository: UserRepository = RepositoryProvider.Factory.create(UserRepository::class.java)
    private val TAG: String = javaClass.simpleName

    /**
     * @param phone 手机号
     * 根据手机号检查该号码是否已注册
     */
    fun checkPhone(phone: String): LiveData<Resource<BaseBean>> {
        return userRepository.checkPhone(phone)
    }

    /**
     * @param phone 手机号
     * @param pwd 密码
     * 使用手机号和密码登录
     */
    fun loginWithPwd(
        phone: String,
        pwd: String,
    ): LiveData<Resource<LoginWithPwdBean>> {
        // The repository method is named login, and its result type LoginWithPwdBean differs from
        // the BaseBean that loginWithCode returns.
        return userRepository.login(phone, pwd)
    }

    /**
     * @param phone 手机号
     * @param code 验证码
     * 使用手机号和验证码登录
     */
    fun loginWithCode(
        phone: String,
        code: String,
    ): LiveData<Resource<BaseBean>> {
        return userRepository.loginWithCode(phone, code)
    }

    /**
     * @param phone 手机号
     * @param pwd 密码
     * @param verifyCode 验证码
     * @param openId 微信唯一标识
     * 注册
     */
    fun register(
        phone: String,
        pwd: String,
        verifyCode: String,
        openId: String = ""
    ): LiveData<Resource<RegisterBean>> {
        // When openId is omitted, the default is passed on unchanged along with the other three
        // arguments.
        return userRepository.register(phone, pwd, verifyCode, openId)
    }

    /**
     * @param phone 手机号
     * 获取验证码
     */
    fun getCode(phone: String): LiveData<Resource<BaseBean>> {
        return userRepository.getCode(phone)
    }

    /**
     * @param map 用户信息
     * 修改用户信息
     */
    fun modifyUser(map: MutableMap<String, Any>): LiveData<Resource<BaseBean>> {
        // The map is handed on as given, and this class neither adds nor checks any keys.
        return userRepository.modifyUser(map)
    }

    /**
     * @param name 手机号
     * @param password 新密码
     * @param code 验证码
     */
    fun modifyPassword(name: String, password: String, code: String): LiveData<Resource<BaseBean>> {
        return userRepository.modifyPassword(name, password, code)
    }

    /**
     * (登录后)获取用户信息
     */
    fun getUserInfo(): LiveData<Resource<UserInfoBean>> {
        return userRepository.getUserInfo()
    }

    /**
     * @param path 文件路径
     * (登录后)上传文件
     */
    fun upload(path: String): LiveData<Resource<UploadFileBean>> {
        // Uses the same single-path uploadImg as HomePageViewModel and PublishViewModel.
        return userRepository.uploadImg(path)
    }

    /**
     * Takes only the openId, with no phone number or password.
     */
    fun wxLogin(openId: String): LiveData<Resource<BaseBean>> {
        return userRepository.wxLogin(openId)
    }

    fun wxBind(openId: String, userName: String, code: String): LiveData<Resource<BaseBean>> {
        return userRepository.wxBind(openId, userName, code)
    }
}
