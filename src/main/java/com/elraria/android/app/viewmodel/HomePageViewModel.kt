/*
 * Gathers the requests behind a user's home page: user info, another user's pictures, index data
 * and dynamics, follow and friend actions, and management of personal photos. All calls go through
 * a single UserRepository built with the ViewModel. Each function returns the repository's
 * LiveData directly without caching it, so calling one twice asks the repository twice. Photo
 * changes follow a two-step order: call uploadImg first, then call uploadUserPic or updateUserPic
 * with the address it yields.
 */
package com.elraria.android.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.elraria.android.app.bean.AppUserPicture
import com.elraria.android.app.bean.BaseBean
import com.elraria.android.app.bean.DynamicListBean
import com.elraria.android.app.bean.UploadFileBean
import com.elraria.android.app.bean.UserIndexPageBean
import com.elraria.android.app.bean.UserInfoBean
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.repository.RepositoryProvider
import com.elraria.android.app.repository.UserRepository

/**
 * 首页
 */
class HomePageViewModel : ViewModel() {

    /**
     * Created once per ViewModel instance and shared by every function below.
     */
    private val userRepository: UserRepository = RepositoryProvider.Factory.create(UserRepository::class.java)

    fun getUserInfo(): LiveData<Resource<UserInfoBean>> = userRepository.getUserInfo()

    /**
     *获取好友个人信息,现在笔记列表图片
     */
    fun getUserPicture(userId: String): LiveData<Resource<AppUserPicture>> = userRepository.getUserPicture(userId)

    /**
     * 获取好友首页数据
     */
    fun getUserIndex(userId: String): LiveData<Resource<UserIndexPageBean>> =
        userRepository.getUserIndexPage(userId)

    /**
     * 关注
     */
    fun attention(userId: String, targetId: String): LiveData<Resource<BaseBean>> =
        userRepository.attention(userId, targetId)

    /**
     * 取消关注
     */
    fun removeAttention(userId: String, targetId: String): LiveData<Resource<BaseBean>> =
        userRepository.removeAttention(userId, targetId)

    /**
     * Takes only the target user id, whereas attention also passes the caller's id.
     */
    fun invitation(userId: String): LiveData<Resource<BaseBean>> = userRepository.invitation(userId)

    fun deleteFriend(userId: String): LiveData<Resource<BaseBean>> = userRepository.deleteFriend(userId)

    /**
     * 好友动态
     */
    fun getUserDynamic(userId: String): LiveData<Resource<DynamicListBean>> =
        userRepository.getUserDynamic(userId)

    fun acceptInvitation(targetId: String): LiveData<Resource<BaseBean>> =
        userRepository.acceptInvitation(targetId)

    /**
     * 上传图片文件，再用返回的地址增加或更换个人照片
     */
    fun uploadImg(path: String): LiveData<Resource<UploadFileBean>> = userRepository.uploadImg(path)

    /**
     * Adds a new picture. The URL must already exist, so uploadImg has to complete before this
     * call.
     */
    fun uploadUserPic(url: String): LiveData<Resource<BaseBean>> = userRepository.uploadUserPic(url)

    /**
     * Replaces the picture identified by id with url, whereas uploadUserPic adds one.
     * deleteUserPic takes the same kind of id.
     */
    fun updateUserPic(id: String, url: String): LiveData<Resource<BaseBean>> = userRepository.updateUserPic(id, url)

    fun deleteUserPic(id: String): LiveData<Resource<BaseBean>> = userRepository.deleteUserPic(id)
}
