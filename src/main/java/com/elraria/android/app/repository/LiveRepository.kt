/*
 * Serves the live-room list and room detail through NetworkBoundResource, pairing LiveCache reads
 * and writes with Retrofit calls. The ranking list goes straight to the network through
 * NetResource instead. Each method builds a fresh pipeline and returns LiveData of Resource, which
 * callers observe to follow the request.
 */
package com.elraria.android.app.repository

import androidx.lifecycle.LiveData
import com.blankj.utilcode.util.NetworkUtils
import com.elraria.android.app.bean.LiveDetailBean
import com.elraria.android.app.bean.LiveListBean
import com.elraria.android.app.bean.LiveRansListBean
import com.elraria.android.app.cache.LiveCache
import com.elraria.android.app.net.ApiResponse
import com.elraria.android.app.net.RetrofitClient
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.utils.AppExecutors
import com.elraria.app_utils.toLiveData

/**
 * Live Repository
 */
class LiveRepository : BaseRepository() {

    /**
     * 实时更新的查询,加入缓存机制，有网络时每次都去刷新数据
     * @return LiveData<Resource<LiveListBean>> 返回实时更新的数据
     */

    fun getLiveList(): LiveData<Resource<LiveListBean>> {
        return object : NetworkBoundResource<LiveListBean, LiveListBean>(AppExecutors()) {
            override fun saveCallResult(item: LiveListBean) {
                LiveCache.setLiveList(item)
            }

            /**
             * Fetches whenever the device is connected, ignoring the cached value passed in.
             */
            override fun shouldFetch(data: LiveListBean?): Boolean {
                return NetworkUtils.isConnected()
            }

            /**
             * The cached list is exposed as LiveData through toLiveData, so it can be observed
             * like the network result.
             */
            override fun loadFromDb() = LiveCache.getLiveList().toLiveData()

            override fun createCall(): LiveData<ApiResponse<LiveListBean>> = RetrofitClient.getLiveServiceApi().getLiveList()

        }.asLiveData()
    }

    /**
     * 实时更新的查询,加入缓存机制，有网络时每次都去刷新数据
     * @param roomId String 直播间id
     * @return LiveData<Resource<LiveDetailBean>> 返回实时更新的数据
     */
    fun getLiveDetail(roomId: String): LiveData<Resource<LiveDetailBean>> {
        return object : NetworkBoundResource<LiveDetailBean, LiveDetailBean>(AppExecutors()) {
            override fun saveCallResult(item: LiveDetailBean) {
                // The detail is stored with roomId and read back with the same roomId in
                // loadFromDb, so each room is handled separately.
                LiveCache.setLiveDetail(item, roomId)
            }

            override fun shouldFetch(data: LiveDetailBean?): Boolean {
                return NetworkUtils.isConnected()
            }

            override fun loadFromDb() = LiveCache.getLiveDetail(roomId).toLiveData()

            override fun createCall(): LiveData<ApiResponse<LiveDetailBean>> = RetrofitClient.getLiveServiceApi().getLiveDetail(roomId)

        }.asLiveData()
    }


    /**
     * 实时排行榜数据
     */
    fun getRanksList(liveId: String): LiveData<Resource<LiveRansListBean>> {
        // Rankings skip the cache: each call makes a new NetResource and a new API request.
        return NetResource.get<LiveRansListBean>().fetchFromNetwork(RetrofitClient.getLiveServiceApi().getLiveRanksList(liveId))
    }

}
