/*
 * Declares GET-only Retrofit endpoints for exercise data: a data-centre summary, the current week,
 * a paged ranking and a month's records. Every argument goes into the query string, URL-encoded by
 * Retrofit, and results arrive as LiveData of ApiResponse.
 */
package com.elraria.android.app.net.api

import androidx.lifecycle.LiveData
import com.elraria.android.app.bean.DataCenterBean
import com.elraria.android.app.bean.RunDataMonthBean
import com.elraria.android.app.bean.RunWeekDataBean
import com.elraria.android.app.bean.SportRankBean
import com.elraria.android.app.net.ApiResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * getRanking sends its paging and sort values as query parameters, unlike the form-field paging of
 * the red-packet and friend lists.
 */
interface SportServiceApi {

    /**
     * 运动数据中心
     */
    @GET("a/user/dataCentre")
    fun getSportDataCenter(): LiveData<ApiResponse<DataCenterBean>>

    /**
     * 获取一周运动数据
     */
    @GET("a/runend/countWeek")
    fun getRunWeekData(): LiveData<ApiResponse<RunWeekDataBean>>

    /**
     * 获取运动排行榜
     */
    @GET("a/runend/rankings")
    fun getRanking(@Query("type") type: String,
                   @Query("pageIndex") index: Int,
                   @Query("pageSize") size: Int,
                   @Query("sortField") sort: String,
                   @Query("value") value: String
    ): LiveData<ApiResponse<SportRankBean>>

    /**
     * 获取月运动数据
     */
    @GET("a/runend/getRunDateMonth")
    fun getRunDataMonth(@Query("userId") userId: String,
                      @Query("value") value: String
    ): LiveData<ApiResponse<RunDataMonthBean>>

}
