/*
 * Sends a treadmill login for the given sn straight to the network with no local cache, and
 * returns the outcome as LiveData of a Resource.
 */
package com.elraria.android.app.repository

import androidx.lifecycle.LiveData
import com.elraria.android.app.bean.LoginTreadmillBean
import com.elraria.android.app.net.RetrofitClient
import com.elraria.android.app.net.vo.Resource

class TreadmillRepository : BaseRepository() {

    /**
     * 登入跑步机
     */
    fun loginTreadmillRepository(sn: String): LiveData<Resource<LoginTreadmillBean>> = NetResource.get<LoginTreadmillBean>().run {
        fetchFromNetwork(RetrofitClient.treadmillServiceApi.loginTreadmill(sn))
    }


}
