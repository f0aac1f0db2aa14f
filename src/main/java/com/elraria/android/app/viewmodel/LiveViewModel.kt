/*
 * Serves live streaming data: the room list, one room's detail by roomId, and the ranking list for
 * a liveId. Each is fetched through a LiveRepository created once with the ViewModel.
 */
package com.elraria.android.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.elraria.android.app.bean.LiveDetailBean
import com.elraria.android.app.bean.LiveListBean
import com.elraria.android.app.bean.LiveRansListBean
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.repository.LiveRepository
import com.elraria.android.app.repository.RepositoryProvider

/**
 * 直播
 */
class LiveViewModel : ViewModel() {

    private val liveRepository: LiveRepository = RepositoryProvider.Factory.create(LiveRepository::class.java)

    fun getLiveList(): LiveData<Resource<LiveListBean>> {
        return liveRepository.getLiveList()
    }
    fun getLiveDetail(roomId:String):LiveData<Resource<LiveDetailBean>> {
        return liveRepository.getLiveDetail(roomId)
    }
    /**
     * Exposed as getLiveRanksList but backed by the repository's getRanksList, and only the liveId
     * is passed.
     */
    fun getLiveRanksList(liveId: String):LiveData<Resource<LiveRansListBean>>{
        return liveRepository.getRanksList(liveId)
    }

}
