/*
 * Passes a scanned treadmill serial number to the treadmill repository's login call and returns
 * that call's LiveData unchanged.
 */
package com.elraria.android.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.elraria.android.app.bean.LoginTreadmillBean
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.repository.RepositoryProvider
import com.elraria.android.app.repository.TreadmillRepository

/**
 * 扫码登录跑步机
 */
class ScannerViewModel : ViewModel() {

    /**
     * Obtained by class from RepositoryProvider's factory, once per ViewModel.
     */
    private val treadmillRepository: TreadmillRepository =
        RepositoryProvider.Factory.create(TreadmillRepository::class.java)

    fun loginTreadmill(sn: String): LiveData<Resource<LoginTreadmillBean>> =
        treadmillRepository.loginTreadmillRepository(sn)
}
