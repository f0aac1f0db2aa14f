/*
 * Turns each UserServiceApi call into LiveData<Resource<T>> for the screens. net sends a call
 * through NetResource with no cache. cached builds a NetworkBoundResource that reads an entry from
 * UserCache, fetches when the device is online and saves the answer back. It is used for home
 * pages, pictures, dynamics lists and medals. JSON bodies are built with Helper, and multipart
 * bodies with OkHttp.
 */
package com.elraria.android.app.repository

import androidx.lifecycle.LiveData
import com.blankj.utilcode.util.NetworkUtils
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
import com.elraria.android.app.bean.PublishBean
import com.elraria.android.app.bean.RegisterBean
import com.elraria.android.app.bean.UploadFileBean
import com.elraria.android.app.bean.UserIndexPageBean
import com.elraria.android.app.bean.UserInfoBean
import com.elraria.android.app.bean.VipMissionListBean
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.net.ApiResponse
import com.elraria.android.app.net.RetrofitClient
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.utils.AppExecutors
import com.elraria.android.app.utils.Helper
import com.elraria.app_utils.toLiveData
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * User Repository: account, profile, pictures, dynamics, friends and fans on UserServiceApi.
 * Lists the app keeps in UserCache go through NetworkBoundResource, the rest are network only.
 */
class UserRepository : BaseRepository() {

    /**
     * login sends these four values, with the phone and password, to RetrofitClient.tokenUrl. That
     * address is either the configured server's oauth/token or NetAddress.LOGIN_WITH_PWD.
     */
    companion object {
        // OAuth client of the app on the token endpoint (password grant).
        const val CLIENT_ID = "app"
        const val CLIENT_SECRET = "app"
        const val GRANT_TYPE = "password"
        const val SCOPE = "app"
        // Status of the ads that are on show.
        const val AD_STATUS = "1"
    }

    /**
     * A getter rather than a stored field, so each call asks RetrofitClient again. A changed
     * server setting therefore takes effect on the next request.
     */
    private val api get() = RetrofitClient.userServiceApi

    /**
     * Nothing goes over the network until the returned LiveData is observed, because
     * LiveDataCallAdapterFactory enqueues the call on first activation.
     */
    private fun <T> net(call: LiveData<ApiResponse<T>>): LiveData<Resource<T>> =
        NetResource.get<T>().fetchFromNetwork(call)

    /**
     * 网络优先、缓存兜底：有网络时每次刷新并写入缓存，无网络时读缓存
     */
    private fun <T> cached(
        load: () -> T?,
        save: (T) -> Unit,
        call: () -> LiveData<ApiResponse<T>>
    ): LiveData<Resource<T>> = object : NetworkBoundResource<T, T>(AppExecutors()) {
        // Ignores the cached data and looks only at connectivity. An online device fetches every
        // time, even when an entry already exists.
        override fun shouldFetch(data: T?) = NetworkUtils.isConnected()
        override fun saveCallResult(item: T) = save(item)
        // load is called each time loadFromDb runs, and toLiveData wraps its possibly null value.
        override fun loadFromDb(): LiveData<T> = load().toLiveData()
        override fun createCall() = call()
    }.asLiveData()

    /**
     * The token address is passed in explicitly rather than taken as a path under the base URL, so
     * it follows tokenUrl's own rules.
     */
    fun login(phone: String, pwd: String): LiveData<Resource<LoginWithPwdBean>> =
        net(api.loginWithPwd(RetrofitClient.tokenUrl, CLIENT_ID, CLIENT_SECRET, GRANT_TYPE, SCOPE, phone, pwd))

    /**
     * The body is a JSON object with exactly the two keys phone and code, built with Helper's
     * addJson chain.
     */
    fun loginWithCode(phone: String, code: String): LiveData<Resource<BaseBean>> =
        net(api.loginWithCode(Helper.get().addJson("phone", phone).addJson("code", code).toJsonRequest()))

    fun register(phone: String, pwd: String, verifyCode: String, openId: String): LiveData<Resource<RegisterBean>> =
        net(api.register(phone, pwd, verifyCode, openId))

    fun getCode(phone: String): LiveData<Resource<BaseBean>> = net(api.getCode(phone))

    fun checkPhone(phone: String): LiveData<Resource<BaseBean>> = net(api.checkPhone(phone))

    /**
     * The whole map becomes one JSON body as given, so only the keys the caller put in it are
     * sent.
     */
    fun modifyUser(map: MutableMap<String, Any>): LiveData<Resource<BaseBean>> =
        net(api.modifyUser(Helper.get().toJsonRequest(map)))

    fun modifyPassword(name: String, password: String, code: String): LiveData<Resource<BaseBean>> =
        net(api.modifyPassword(name, password, code))

    /**
     * Callers keep the result with UserCache.user.
     */
    fun getUserInfo(): LiveData<Resource<UserInfoBean>> = net(api.getUserInfo())

    /**
     * The part is named "file" and carries the file's own name. File(path) does not check that the
     * file exists, so a bad path shows up when the request body is written, not here.
     */
    fun uploadImg(path: String): LiveData<Resource<UploadFileBean>> {
        val file = File(path)
        return net(api.uploadImg(MultipartBody.Part.createFormData("file", file.name, imageBody(file))))
    }

    /**
     * All images in one request, each as a "file" part.
     */
    fun uploadImg(images: List<String>): LiveData<Resource<UploadFileBean>> {
        // LinkedHashMap keeps the parts in the order the paths were given.
        val parts = LinkedHashMap<String, RequestBody>()
        // Each key ends up inside a part header of the form name="<key>". So file";
        // filename="a.jpg becomes name="file"; filename="a.jpg", and every part is named file with
        // its own filename. Two paths whose files have the same name share one key, and only the
        // later image is sent.
        images.map { File(it) }.forEach { parts["file\"; filename=\"${it.name}"] = imageBody(it) }
        return net(api.uploadImgs(parts))
    }

    private fun imageBody(file: File) = RequestBody.create(MediaType.parse("image/*"), file)

    fun wxLogin(openId: String): LiveData<Resource<BaseBean>> = net(api.wxLogin(openId))

    fun wxBind(openId: String, userName: String, code: String): LiveData<Resource<BaseBean>> =
        net(api.wxBind(openId, userName, code))

    /**
     * Asks only for ads whose status equals AD_STATUS.
     */
    fun getAd(): LiveData<Resource<AdBean>> = net(api.getAd(AD_STATUS))

    fun checkUpdate(): LiveData<Resource<CheckUpdateBean>> = net(api.checkUpdate())

    fun getNotifyMessage(): LiveData<Resource<MessageTypeBean>> = net(api.getNotifyMessage())

    fun attentionList(userId: String): LiveData<Resource<FansBean>> = net(api.attentionList(userId))

    fun fansList(userId: String): LiveData<Resource<FansBean>> = net(api.fansList(userId))

    fun attention(userId: String, targetId: String): LiveData<Resource<BaseBean>> = net(api.attention(userId, targetId))

    fun removeAttention(userId: String, targetId: String): LiveData<Resource<BaseBean>> =
        net(api.removeAttention(userId, targetId))

    fun invitation(userId: String): LiveData<Resource<BaseBean>> = net(api.invitation(userId))

    fun deleteFriend(userId: String): LiveData<Resource<BaseBean>> = net(api.deleteFriend(userId))

    fun acceptInvitation(targetId: String): LiveData<Resource<BaseBean>> = net(api.acceptInvitation(targetId))

    fun searchFriend(phone: String, nickName: String): LiveData<Resource<ContactListBean>> =
        net(api.searchFriend(phone, nickName))

    /**
     * The third argument is always an empty string. getPublicDynamic and getPrivateDynamic do the
     * same.
     */
    fun getNewFriendList(pageIndex: Int, pageSize: Int): LiveData<Resource<ContactListBean>> =
        net(api.getNewFriendList(pageIndex, pageSize, ""))

    /**
     * The cache entry is keyed by userId, so each user's home page is stored and read back
     * separately.
     */
    fun getUserIndexPage(userId: String): LiveData<Resource<UserIndexPageBean>> =
        cached({ UserCache.getUserIndex(userId) }, { UserCache.setUserIndex(userId, it) }, { api.getUserPage(userId) })

    fun getUserPicture(userId: String): LiveData<Resource<AppUserPicture>> =
        cached({ UserCache.getUserPic(userId) }, { UserCache.setUserPic(userId, it) }, { api.getUserPicture(userId) })

    fun uploadUserPic(url: String): LiveData<Resource<BaseBean>> = net(api.uploadUserPic(url))

    fun updateUserPic(id: String, url: String): LiveData<Resource<BaseBean>> = net(api.updateUserPic(id, url))

    fun deleteUserPic(id: String): LiveData<Resource<BaseBean>> = net(api.deleteUserPic(id))

    fun getUserDynamic(userId: String): LiveData<Resource<DynamicListBean>> =
        cached({ UserCache.getUserDynamic(userId) }, { UserCache.setUserDynamic(userId, it) }, { api.getUserDynamic(userId) })

    /**
     * Entries are keyed by pageIndex alone. Asking for the same page with a different pageSize
     * reads and overwrites the same entry.
     */
    fun getPublicDynamic(pageIndex: Int, pageSize: Int): LiveData<Resource<DynamicListBean>> = cached(
        { UserCache.getPubDynamic(pageIndex) }, { UserCache.setPubDynamic(pageIndex, it) },
        { api.getPublicDynamic(pageIndex, pageSize, "") })

    /**
     * Kept under its own per-page keys, apart from the public pages, with the same pageIndex-only
     * rule.
     */
    fun getPrivateDynamic(pageIndex: Int, pageSize: Int): LiveData<Resource<DynamicListBean>> = cached(
        { UserCache.getPriDynamic(pageIndex) }, { UserCache.setPriDynamic(pageIndex, it) },
        { api.getPrivateDynamic(pageIndex, pageSize, "") })

    /**
     * One entry with no key, read and written by every caller.
     */
    fun getMedalList(): LiveData<Resource<MedalListBean>> =
        cached({ UserCache.getMedal() }, { UserCache.setMedal(it) }, { api.getMedalList() })

    fun getDynamicById(dynamicId: String): LiveData<Resource<DynamicBean>> = net(api.getDynamicById(dynamicId))

    fun likeDynamic(dynamicId: String): LiveData<Resource<BaseBean>> = net(api.likeDynamic(dynamicId))

    /**
     * All five values are sent as given. Nothing here checks for empty text or ids.
     */
    fun addMessage(
        dynamicId: String,
        messageToUserId: String,
        messageToUserNickname: String,
        messageToUserHeadImg: String,
        messageData: String
    ): LiveData<Resource<BaseBean>> =
        net(api.addMessage(dynamicId, messageToUserId, messageToUserNickname, messageToUserHeadImg, messageData))

    fun deleteMessage(mId: String, dynamicId: String, messageUserId: String): LiveData<Resource<BaseBean>> =
        net(api.deleteMessage(mId, dynamicId, messageUserId))

    fun deleteDynamic(dynamicId: String): LiveData<Resource<BaseBean>> = net(api.deleteDynamic(dynamicId))

    fun dynamicTag(): LiveData<Resource<DynamicTagBean>> = net(api.dynamicTag())

    /**
     * @param isPrivate 0 公开 1 私密
     */
    fun publishDynamic(dynamic: String, tag: String, area: String, isPrivate: Int, list: List<PublishBean>)
            : LiveData<Resource<BaseBean>> = net(
        api.publishDynamic(
            Helper.get().toJsonRequest(
                mapOf("dynamic" to dynamic, "tag" to tag, "area" to area, "isPrivate" to isPrivate, "dynamicPhotos" to list)
            )
        )
    )

    /**
     * Network only, unlike the cached lists, so there is nothing to show without a connection.
     */
    fun vipMissionList(): LiveData<Resource<VipMissionListBean>> = net(api.vipMissionList())
}
