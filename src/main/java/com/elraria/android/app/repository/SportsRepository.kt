/*
 * Each public method returns LiveData of a Resource for one sports query. Three of them subclass
 * NetworkBoundResource, so the result starts as loading and then reads SportCache. When online,
 * the network call runs, a success is saved on the disk thread and the cache is read again on the
 * main thread to emit success and complete. getRunWeekData skips the cache and goes only through
 * NetResource.
 */
package com.elraria.android.app.repository

import androidx.lifecycle.LiveData
import com.blankj.utilcode.util.NetworkUtils
import com.elraria.android.app.bean.DataCenterBean
import com.elraria.android.app.bean.RunDataMonthBean
import com.elraria.android.app.bean.RunWeekDataBean
import com.elraria.android.app.bean.SportRankBean
import com.elraria.android.app.cache.SportCache
import com.elraria.android.app.net.RetrofitClient
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.utils.AppExecutors
import com.elraria.app_utils.toLiveData
import javax.inject.Singleton

@Singleton
class SportsRepository : BaseRepository() {

    fun getSportRank(type: String, pageIndex: Int, pageSize: Int, value: String)
            : LiveData<Resource<SportRankBean>> = object : NetworkBoundResource<SportRankBean, SportRankBean>(AppExecutors()) {
        // Ignores the cached value: being online always means a refetch, while offline the cached
        // value is emitted as success.
        override fun shouldFetch(data: SportRankBean?): Boolean {
            return NetworkUtils.isConnected()
        }

        override fun saveCallResult(item: SportRankBean) {
            // The cache key is type, pageIndex, pageSize and value.
            SportCache.setSportRankData(type, pageIndex, pageSize, value, item)
        }

        override fun loadFromDb(): LiveData<SportRankBean> {
            // Also called after a successful save, so each call must give a new LiveData that
            // reads the cache as it is then.
            return SportCache.getSportRankData(type, pageIndex, pageSize, value).toLiveData()
        }

        override fun createCall() = RetrofitClient.sportServiceApi.getRanking(type, pageIndex, pageSize, "", value)

    }.asLiveData()

    fun getSportData(): LiveData<Resource<DataCenterBean>> = object : NetworkBoundResource<DataCenterBean, DataCenterBean>(AppExecutors()) {

        override fun shouldFetch(data: DataCenterBean?): Boolean {
            return NetworkUtils.isConnected()
        }

        override fun saveCallResult(item: DataCenterBean) {
            // Called with no key, so the saved data is shared by every call to getSportData.
            SportCache.setSportCenterData(item)
        }

        override fun loadFromDb(): LiveData<DataCenterBean> {
            return SportCache.getSportCenterData().toLiveData()
        }

        override fun createCall()  = RetrofitClient.sportServiceApi.getSportDataCenter()

    }.asLiveData()

    fun getRunDataMonth(userId: String, value: String): LiveData<Resource<RunDataMonthBean>>
            = object : NetworkBoundResource<RunDataMonthBean, RunDataMonthBean>(AppExecutors()) {
        override fun shouldFetch(data: RunDataMonthBean?): Boolean {
            return NetworkUtils.isConnected()
        }

        override fun saveCallResult(item: RunDataMonthBean) {
            // Keyed by userId and value, the same pair loadFromDb reads, so each pair is cached
            // apart.
            SportCache.setRunDataMonth(userId, value, item)
        }

        override fun loadFromDb(): LiveData<RunDataMonthBean> {
            return SportCache.getRunDataMonth(userId, value).toLiveData()
        }

        override fun createCall()  = RetrofitClient.sportServiceApi.getRunDataMonth(userId, value)

    }.asLiveData()


    /**
     * Nothing is read from or written to SportCache here; the result comes only from the network
     * response.
     */
    fun getRunWeekData(): LiveData<Resource<RunWeekDataBean>> =
            NetResource.get<RunWeekDataBean>().fetchFromNetwork(RetrofitClient.sportServiceApi.getRunWeekData())

}
