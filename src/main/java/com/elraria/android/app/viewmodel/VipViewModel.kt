/*
 * Exposes the user repository's VIP mission list; the property is a getter, so every read calls
 * the repository again.
 */
package com.elraria.android.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.elraria.android.app.bean.VipMissionListBean
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.repository.RepositoryProvider
import com.elraria.android.app.repository.UserRepository

/**
 * 会员任务
 */
class VipViewModel : ViewModel() {

    /**
     * Obtained by class from RepositoryProvider's factory, once per ViewModel.
     */
    private val userRepository: UserRepository = RepositoryProvider.Factory.create(UserRepository::class.java)

    /**
     * Each read sends a new request.
     */
    val vipMissionList: LiveData<Resource<VipMissionListBean>>
        get() = userRepository.vipMissionList()
}
