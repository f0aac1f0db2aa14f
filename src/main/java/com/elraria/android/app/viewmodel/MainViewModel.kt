/*
 * Supplies the main screen with the splash ad and the update check, both sent to one
 * UserRepository. getAd is the same repository call that AdViewModel makes, and checkUpdate is the
 * same one HomeViewModel makes.
 */
package com.elraria.android.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.elraria.android.app.bean.AdBean
import com.elraria.android.app.bean.CheckUpdateBean
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.repository.RepositoryProvider
import com.elraria.android.app.repository.UserRepository

/**
 * 主页面
 */
class MainViewModel : ViewModel() {

    private val userRepository: UserRepository = RepositoryProvider.Factory.create(UserRepository::class.java)

    /**
     * 启动页广告
     */
    fun getAd(): LiveData<Resource<AdBean>> = userRepository.getAd()

    /**
     * 检查更新
     */
    fun checkUpdate(): LiveData<Resource<CheckUpdateBean>> = userRepository.checkUpdate()

}
