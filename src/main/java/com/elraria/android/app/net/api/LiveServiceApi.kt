/*
 * Declares three Retrofit endpoints for live rooms: a rank list queried by liveId, a parameterless
 * list, and room details fetched by posting roomNum as a form field, each returned as LiveData of
 * ApiResponse.
 */
package com.elraria.android.app.net.api

import androidx.lifecycle.LiveData
import com.elraria.android.app.bean.LiveDetailBean
import com.elraria.android.app.bean.LiveListBean
import com.elraria.android.app.bean.LiveRansListBean
import com.elraria.android.app.net.ApiResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LiveServiceApi {

    @GET("a/liveRoom/liveRanks")
    fun getLiveRanksList(@Query("liveId") liveId: String): LiveData<ApiResponse<LiveRansListBean>>

    @GET("a/liveBook/list")
    fun getLiveList(): LiveData<ApiResponse<LiveListBean>>

    @FormUrlEncoded
    @POST("a/liveRoom/roomIn")
    fun getLiveDetail(@Field("roomNum") roomNum: String): LiveData<ApiResponse<LiveDetailBean>>

}
