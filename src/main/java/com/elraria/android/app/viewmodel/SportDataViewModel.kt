/*
 * Delegates the weekly and monthly running statistics queries to the sports repository, returning
 * its LiveData unchanged. runWeekData is a getter, so every read calls the repository again.
 */
package com.elraria.android.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.elraria.android.app.bean.RunDataMonthBean
import com.elraria.android.app.bean.RunWeekDataBean
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.repository.RepositoryProvider
import com.elraria.android.app.repository.SportsRepository

/**
 * 运动数据
 */
class SportDataViewModel : ViewModel() {

    /**
     * Obtained by class from RepositoryProvider's factory once per ViewModel, and shared by both
     * queries.
     */
    private val sportsRepository: SportsRepository = RepositoryProvider.Factory.create(SportsRepository::class.java)

    /**
     * 本周跑步数据; each read sends a new request.
     */
    val runWeekData: LiveData<Resource<RunWeekDataBean>>
        get() = sportsRepository.getRunWeekData()

    /**
     * @param value 月份，如 "2020-3"
     */
    fun getRunDataMonth(userId: String, value: String): LiveData<Resource<RunDataMonthBean>> =
        sportsRepository.getRunDataMonth(userId, value)
}
