/*
 * Feeds the home tab from three repositories. SportsRepository supplies rankings and the data
 * centre, and LiveRepository supplies the live list. UserRepository supplies user info, medals,
 * pictures, dynamics, likes, update checks and new friends. Each repository is created once when
 * the ViewModel is built, and every function simply returns the LiveData from one repository call,
 * so nothing is cached here. The no-argument getPublicDynamic and getPrivateDynamic always request
 * pageIndex 0 with pageSize 20, the same as calling the paged overload with (0, 20).
 */
package com.elraria.android.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.elraria.android.app.bean.AppUserPicture
import com.elraria.android.app.bean.BaseBean
import com.elraria.android.app.bean.CheckUpdateBean
import com.elraria.android.app.bean.ContactListBean
import com.elraria.android.app.bean.DataCenterBean
import com.elraria.android.app.bean.DynamicListBean
import com.elraria.android.app.bean.LiveListBean
import com.elraria.android.app.bean.MedalListBean
import com.elraria.android.app.bean.SportRankBean
import com.elraria.android.app.bean.UserIndexPageBean
import com.elraria.android.app.bean.UserInfoBean
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.repository.LiveRepository
import com.elraria.android.app.repository.RepositoryProvider
import com.elraria.android.app.repository.SportsRepository
import com.elraria.android.app.repository.UserRepository

/**
 * 首页
 */
class HomeViewModel : ViewModel() {

    /**
     * All three repositories come from the same factory, which is given the wanted class.
     */
    private val sportsRepository: SportsRepository =
        RepositoryProvider.Factory.create(SportsRepository::class.java)
    private val userRepository: UserRepository = RepositoryProvider.Factory.create(UserRepository::class.java)
    private val liveRepository: LiveRepository = RepositoryProvider.Factory.create(LiveRepository::class.java)

    /**
     * 排行榜
     */
    fun getRank(
        type: String, pageIndex: Int, pageSize: Int, value: String
    ): LiveData<Resource<SportRankBean>> {
        // Arguments pass through in the same order. This class does not check type or value and
        // does not bound pageIndex or pageSize.
        return sportsRepository.getSportRank(type, pageIndex, pageSize, value)
    }

    /**
     * 数据中心
     */
    fun getSportCenter(): LiveData<Resource<DataCenterBean>> {
        // Takes no parameters, so the repository alone decides whose data centre is returned.
        return sportsRepository.getSportData()
    }

    /**
     * Same repository call as in HomePageViewModel and LoginViewModel. Each of those ViewModels
     * holds its own repository field.
     */
    fun getUserInfo(): LiveData<Resource<UserInfoBean>> {
        return userRepository.getUserInfo()
    }
    // 勋章列表
    fun getMedalList(): LiveData<Resource<MedalListBean>> {
        return userRepository.getMedalList()
    }
    /**
     *获取好友个人信息,现在笔记列表图片
     */
    fun getUserPicture(userId: String): LiveData<Resource<AppUserPicture>> {
        return userRepository.getUserPicture(userId)
    }

    /**
     * 获取直播列表
     */
    fun getLiveList(): LiveData<Resource<LiveListBean>> {
        // Same call that LiveViewModel.getLiveList makes, reached here so the home tab needs no
        // second ViewModel.
        return liveRepository.getLiveList()
    }

    /**
     * 获取好友首页数据
     */
    fun getUserIndex(userId: String): LiveData<Resource<UserIndexPageBean>> =
        userRepository.getUserIndexPage(userId)

    /**
     * 分页获取公开动态
     */
    fun getPublicDynamic(pageIndex: Int, pageSize: Int): LiveData<Resource<DynamicListBean>> =
        userRepository.getPublicDynamic(pageIndex, pageSize)

    /**
     * 获取好友公开动态
     */
    fun getPublicDynamic(): LiveData<Resource<DynamicListBean>> = userRepository.getPublicDynamic(0, 20)

    /**
     * 分页获取私密动态
     */
    fun getPrivateDynamic(pageIndex: Int, pageSize: Int): LiveData<Resource<DynamicListBean>> =
        userRepository.getPrivateDynamic(pageIndex, pageSize)

    /**
     * 获取好友私密动态
     */
    fun getPrivateDynamic(): LiveData<Resource<DynamicListBean>> = userRepository.getPrivateDynamic(0, 20)

    /**
     * 点赞
     */
    fun likeDynamic(dynamicId: String): LiveData<Resource<BaseBean>> = userRepository.likeDynamic(dynamicId)

    /**
     * 检查更新
     */
    fun checkUpdate(): LiveData<Resource<CheckUpdateBean>> = userRepository.checkUpdate()

    /**
     * 新的朋友
     */
    fun getNewFriendList(pageIndex: Int, pageSize: Int): LiveData<Resource<ContactListBean>> =
        userRepository.getNewFriendList(pageIndex, pageSize)
}
