/*
 * Declares the Retrofit endpoints for login, registration, profile, dynamics, fans, friends and
 * app updates. Most methods return LiveData<ApiResponse<...>>, which needs a LiveData call adapter
 * on the Retrofit instance. downloadApk and executePost instead return a raw Call<ResponseBody>,
 * which the caller must execute or enqueue and whose body it must close. Relative paths resolve
 * against the base URL, while loginWithPwd, downloadApk and executePost take their target from an
 * @Url argument. Each method's annotations decide whether arguments travel as form fields, query
 * values, a path segment, multipart parts or a prebuilt body.
 */
package com.elraria.android.app.net.api

import androidx.lifecycle.LiveData
import com.elraria.android.app.bean.AdBean
import com.elraria.android.app.bean.AppUserPicture
import com.elraria.android.app.bean.BaseBean
import com.elraria.android.app.bean.CheckUpdateBean
import com.elraria.android.app.bean.ContactListBean
import com.elraria.android.app.bean.DynamicBean
import com.elraria.android.app.bean.DynamicListBean
import com.elraria.android.app.bean.DynamicTagBean
import com.elraria.android.app.bean.FansBean
import com.elraria.android.app.bean.LoginWithPwdBean
import com.elraria.android.app.bean.MedalListBean
import com.elraria.android.app.bean.MessageTypeBean
import com.elraria.android.app.bean.RegisterBean
import com.elraria.android.app.bean.UploadFileBean
import com.elraria.android.app.bean.UserIndexPageBean
import com.elraria.android.app.bean.UserInfoBean
import com.elraria.android.app.bean.VipMissionListBean
import com.elraria.android.app.net.ApiResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface UserServiceApi {
    /**
     * 用户账号密码登录
     */
    @FormUrlEncoded
    @POST()
    fun loginWithPwd(
            @Url url: String,
            @Field("client_id") client_id: String,
            @Field("client_secret") client_secret: String,
            @Field("grant_type") grant_type: String,
            @Field("scope") scope: String,
            @Field("username") username: String,
            @Field("password") password: String
    ): LiveData<ApiResponse<LoginWithPwdBean>>


    /**
     * The RequestBody is attached unchanged, with no converter, so the caller decides its media
     * type and encoding.
     */
    @POST("login")
    fun loginWithCode(@Body body: RequestBody): LiveData<ApiResponse<BaseBean>>

    /**
     * 上传图片
     */
    @Multipart
    @POST("v1/file/uploadFile")
    fun uploadImg(
            @Part img: MultipartBody.Part
    ): LiveData<ApiResponse<UploadFileBean>>

    @Multipart
    @POST("v1/file/uploadFile")
    fun uploadImgs(
            @PartMap imgs: Map<String, @JvmSuppressWildcards RequestBody>
    ): LiveData<ApiResponse<UploadFileBean>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("v1/user/register")
    fun register(
            @Field("phone") phone: String,
            @Field("password") pwd: String,
            @Field("verifyCode") verifyCode: String,
            @Field("openId") openId: String = ""
    ): LiveData<ApiResponse<RegisterBean>>


    /**
     * 获取用户信息
     */
    @GET("a/user/getUserInfo")
    fun getUserInfo(): LiveData<ApiResponse<UserInfoBean>>

    /**
     * Same raw-body pattern as loginWithCode: the caller builds the body and its media type.
     */
    @POST("a/user/modifyUser")
    fun modifyUser(
            @Body body: RequestBody
    ): LiveData<ApiResponse<BaseBean>>


    /**
     *  这里写几个验证需要的接口
     */
    //获取验证码
    @POST("v1/sys/{phone}/sendSms")
    fun getCode(
            @Path("phone") phone: String
    ): LiveData<ApiResponse<BaseBean>>

    /**
     * The phone is form-encoded into the POST body, so characters such as + are escaped.
     */
    @FormUrlEncoded
    @POST("v1/user/checkPhone")
    fun checkPhone(
            @Field("phone") phone: String
    ): LiveData<ApiResponse<BaseBean>>

    @FormUrlEncoded
    @POST("v1/user/resetPasswd")
    fun modifyPassword(
            @Field("userName") userName: String,
            @Field("passwd") password: String,
            @Field("code") code: String
    ): LiveData<ApiResponse<BaseBean>>

    /**
     * 获取广告
     */
    @GET("v1/appFocus/list")
    fun getAd(@Query("status") status: String): LiveData<ApiResponse<AdBean>>

    /**
     * 发布动态
     */
    @POST("a/dynamic/send")
    fun publishDynamic(@Body body: RequestBody): LiveData<ApiResponse<BaseBean>>

    /**
     * 获取所有动态
     */
    @GET("a/dynamic/pubList")
    fun getPublicDynamic(
            @Query("pageIndex") pageIndex: Int,
            @Query("pageSize") pageSize: Int,
            @Query("sortField") sortField: String
    ): LiveData<ApiResponse<DynamicListBean>>

    /**
     * 获取我的动态
     */
    @GET("a/dynamic/priList")
    fun getPrivateDynamic(
            @Query("pageIndex") pageIndex: Int,
            @Query("pageSize") pageSize: Int,
            @Query("sortField") sortField: String
    ): LiveData<ApiResponse<DynamicListBean>>

    /**
     * 通过用户id 获取动态
     */
    @GET("a/dynamic/getUserDynamic")
    fun getUserDynamic(
            @Query("userId") userId: String
    ): LiveData<ApiResponse<DynamicListBean>>

    /**
     * 动态主题
     */
    @GET("a/dynamic/tag")
    fun dynamicTag(): LiveData<ApiResponse<DynamicTagBean>>

    /**
     * 获取动态细节
     */
    @GET("a/dynamic/viewDynamic")
    fun getDynamicById(
            @Query("dynamicId") dynamicId: String
    ): LiveData<ApiResponse<DynamicBean>>

    /**
     * 点赞动态
     */
    @FormUrlEncoded
    @POST("a/dynamic/dynamicPraise")
    fun likeDynamic(
            @Field("dynamicId") dynamicId: String
    ): LiveData<ApiResponse<BaseBean>>

    /**
     * 评论动态
     */
    @FormUrlEncoded
    @POST("a/dynamic/addMessage")
    fun addMessage(
            @Field("dynamicId") dynamicId: String,
            @Field("messageToUserId") messageToUserId: String,
            @Field("messageToUserNickname") messageToUserNickname: String,
            @Field("messageToUserHeadImg") messageToUserHeadImg: String,
            @Field("messageData") messageData: String
    ): LiveData<ApiResponse<BaseBean>>

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("a/dynamic/delMessage")
    fun deleteMessage(
            @Field("mId") mId: String,
            @Field("dynamicId") dynamicId: String,
            @Field("messageUserId") messageUserId: String
    ): LiveData<ApiResponse<BaseBean>>

    /**
     * 删除自己的动态
     */
    @FormUrlEncoded
    @POST("a/dynamic/delDynamic")
    fun deleteDynamic(
            @Field("dynamicId") dynamicId: String
    ): LiveData<ApiResponse<BaseBean>>

    /**
     * 获取小铃铛
     */
    @GET("a/spMessage/list")
    fun getNotifyMessage(): LiveData<ApiResponse<MessageTypeBean>>

    /**
     * Both ids go into the GET query string, with targetId sent as fansUserId. removeAttention
     * uses the same two names on another path.
     */
    @GET("a/appUserFans/save")
    fun attention(
            @Query("userId") userId: String,
            @Query("fansUserId") targetId: String
    ): LiveData<ApiResponse<BaseBean>>

    /**
     * attentionList and fansList share one request shape, a single userId query value, and both
     * parse into FansBean.
     */
    @GET("a/appUserFans/attentionList")
    fun attentionList(
            @Query("userId") userId: String
    ): LiveData<ApiResponse<FansBean>>

    /**
     * Mirror of attention, with targetId again sent as fansUserId.
     */
    @GET("a/appUserFans/remove")
    fun removeAttention(
            @Query("userId") userId: String,
            @Query("fansUserId") targetId: String
    ): LiveData<ApiResponse<BaseBean>>

    @GET("a/appUserFans/fansList")
    fun fansList(
            @Query("userId") userId: String
    ): LiveData<ApiResponse<FansBean>>

    @GET("a/vitalityMedal/list")
    fun getMedalList(): LiveData<ApiResponse<MedalListBean>>

    /**
     * The userId is URL-encoded into the query string, under the same name that getUserDynamic and
     * getUserPicture use.
     */
    @GET("a/user/getUserIndex")
    fun getUserPage(
            @Query("userId") userId: String
    ): LiveData<ApiResponse<UserIndexPageBean>>

    /**
     * Only a url query value is sent, not file bytes. Because Retrofit encodes it, a full address
     * containing ? or & stays one value.
     */
    @GET("a/appUserPicture/upload")
    fun uploadUserPic(
            @Query("url") url: String
    ): LiveData<ApiResponse<BaseBean>>

    @GET("a/appUserPicture/del")
    fun deleteUserPic(
            @Query("id") id: String
    ): LiveData<ApiResponse<BaseBean>>

    /**
     * Sends both id and url as query values. uploadUserPic sends only the url, and deleteUserPic
     * only the id.
     */
    @GET("a/appUserPicture/update")
    fun updateUserPic(
            @Query("id") id: String,
            @Query("url") url: String
    ): LiveData<ApiResponse<BaseBean>>

    @GET("a/appUserPicture/list")
    fun getUserPicture(
            @Query("userId") userId: String
    ): LiveData<ApiResponse<AppUserPicture>>

    /**
     * 搜索好友
     */

    @FormUrlEncoded
    @POST("a/appUserFriend/search")
    fun searchFriend(
            @Field("phone") phone: String,
            @Field("nickname") nickName: String
    ): LiveData<ApiResponse<ContactListBean>>

    /**
     * 添加好友
     */

    @FormUrlEncoded
    @POST("a/appUserFriend/add")
    fun invitation(
            @Field("friendId") targetId: String
    ): LiveData<ApiResponse<BaseBean>>

    /**
     * 查询新朋友列表
     */
    @FormUrlEncoded
    @POST("a/appUserFriend/newFriendList")
    fun getNewFriendList(
            @Field("pageIndex") pageIndex: Int,
            @Field("pageSize") pageSize: Int,
            @Field("sortField") sortField: String
    ): LiveData<ApiResponse<ContactListBean>>

    /**
     * 同意好友申请
     */
    @FormUrlEncoded
    @POST("a/appUserFriend/agreed")
    fun acceptInvitation(
            @Field("friendId") targetId: String
    ): LiveData<ApiResponse<BaseBean>>

    /**
     * 删除好友
     */
    @FormUrlEncoded
    @POST("a/appUserFriend/del")
    fun deleteFriend(
            @Field("friendId") targetId: String
    ): LiveData<ApiResponse<BaseBean>>

    @GET
    @Streaming
    fun downloadApk(@Url url: String): Call<ResponseBody>

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("v1/wx/wxLogin")
    fun wxLogin(@Field("openId") openId: String
    ): LiveData<ApiResponse<BaseBean>>

    /**
     * Unlike wxLogin, this sends userName and code along with the openId.
     */
    @FormUrlEncoded
    @POST("v1/wx/bindWx")
    fun wxBind(
            @Field("openId") openId: String,
            @Field("userName") userName: String,
            @Field("code") code: String
    ): LiveData<ApiResponse<BaseBean>>


    /**
     * Generic form POST to a URL given at call time, with each map entry becoming a field whose
     * value is converted to a string. A null key or value makes Retrofit throw while building the
     * request, and an empty map yields an empty form body.
     */
    @FormUrlEncoded
    @POST
    fun executePost(@Url url: String, @FieldMap map: Map<String, *>): Call<ResponseBody>




    @GET("a/sysVipMission/list")
    fun vipMissionList(
    ): LiveData<ApiResponse<VipMissionListBean>>

    /**
     * 检测APP更新
     */
    @GET("v1/sysApp/app")
    fun checkUpdate( @Query("type") type: String = "1"): LiveData<ApiResponse<CheckUpdateBean>>
}
