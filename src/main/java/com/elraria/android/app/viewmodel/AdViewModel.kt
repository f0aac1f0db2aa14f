/*
 * Exposes the splash-screen ad request to the UI. getAd passes the call straight to a
 * UserRepository that the ViewModel obtains once from RepositoryProvider when it is built.
 */
package com.elraria.android.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.elraria.android.app.bean.AdBean
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.repository.RepositoryProvider
import com.elraria.android.app.repository.UserRepository

/**
 * 启动页广告
 */
class AdViewModel : ViewModel() {

    private val userRepository: UserRepository = RepositoryProvider.Factory.create(UserRepository::class.java)

    fun getAd(): LiveData<Resource<AdBean>> = userRepository.getAd()

}
