/*
 * Declares one Retrofit endpoint that posts the given sn as a form field and returns the parsed
 * result as LiveData of ApiResponse.
 */
package com.elraria.android.app.net.api

import androidx.lifecycle.LiveData
import com.elraria.android.app.bean.LoginTreadmillBean
import com.elraria.android.app.net.ApiResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TreadmillServiceApi {

    /**
     * 登录跑步机
     */
    @FormUrlEncoded
    @POST("a/treadmillPoint/loginTreadmill")
    fun loginTreadmill(
            @Field("sn") sn: String
    ): LiveData<ApiResponse<LoginTreadmillBean>>

}
