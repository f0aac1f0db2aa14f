/*
 * Exposes the sports repository's rank query to a screen, passing paging and value arguments
 * through unchanged.
 */
package com.elraria.android.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.elraria.android.app.bean.SportRankBean
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.repository.RepositoryProvider
import com.elraria.android.app.repository.SportsRepository

/**
 * 排行榜
 */
class RankListViewModel : ViewModel() {

    /**
     * Obtained by class from RepositoryProvider's factory, once per ViewModel instance, and used
     * for every rank query.
     */
    private val sportsRepository: SportsRepository = RepositoryProvider.Factory.create(SportsRepository::class.java)

    /**
     * A null type asks for the overall list, sent as "".
     */
    fun getRank(type: String?, pageIndex: Int, pageSize: Int, value: String): LiveData<Resource<SportRankBean>> =
        sportsRepository.getSportRank(type ?: "", pageIndex, pageSize, value)
}
