/*
 * Declares Retrofit endpoints for red packets, withdrawals, payout account binding and activity
 * rewards. Every method returns LiveData<ApiResponse<...>>, so the Retrofit instance must have a
 * call adapter that can produce LiveData. The POST methods send their arguments as form fields
 * under @FormUrlEncoded. The GET methods take no arguments, so withdraw, getRedEnvelopeList and
 * bindId are the only methods that carry data.
 */
package com.elraria.android.app.net.api

import androidx.lifecycle.LiveData
import com.elraria.android.app.bean.ActivityBonusListBean
import com.elraria.android.app.bean.BaseBean
import com.elraria.android.app.bean.BindListBean
import com.elraria.android.app.bean.NotUseRadBean
import com.elraria.android.app.bean.RedListBean
import com.elraria.android.app.net.ApiResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Paths have no leading slash, so Retrofit resolves them against the base URL's path rather than
 * the host root.
 */
interface MoneyServiceApi {

    /**
     * 提现 申请
     */
    @FormUrlEncoded
    @POST("a/redPacket/withdraw")
    fun withdraw(
            @Field("money") money: String,
            @Field("type") type: String,
            @Field("openId") openId: String
    ): LiveData<ApiResponse<BaseBean>>

    /**
     * 红包列表
     */
    @FormUrlEncoded
    @POST("a/redPacket/query")
    fun getRedEnvelopeList(
            @Field("pageIndex") index: Int,
            @Field("pageSize") size: Int,
            @Field("sortField") sort: String,
            @Field("sortOrder") sortOrder: String
    ): LiveData<ApiResponse<RedListBean>>

    /**
     * Takes no arguments. getRedEnvelopeList above sends its paging and sort values as form
     * fields, not query parameters.
     */
    @GET("a/redPacket/getRedPacket")
    fun getRedEnvelope(): LiveData<ApiResponse<BaseBean>>

    @GET("a/redPacket/withdrawableMoney")
    fun getWithDrawMoney(): LiveData<ApiResponse<NotUseRadBean>>

    /**
     * 绑定微信或支付宝
     */
    @FormUrlEncoded
    @POST("a/user/bindUser")
    fun bindId(
            @Field("openId") openId: String,
            @Field("platformName") platformName: String,
            @Field("aliPayNo") aliPayNo: String,
            @Field("mobile") mobile: String,
            @Field("reUserName") reUserName: String,
            @Field("code") code: String
    ): LiveData<ApiResponse<BaseBean>>


    /**
     * 绑定列表
     */
    @GET("a/user/bindList")
    fun bindList(): LiveData<ApiResponse<BindListBean>>

    /**
     * 获取活动奖励
     */
    @GET("a/shareLaud/list")
    fun getActivityBonus(): LiveData<ApiResponse<ActivityBonusListBean>>

}
