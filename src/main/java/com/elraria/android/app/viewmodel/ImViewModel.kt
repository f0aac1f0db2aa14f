/*
 * Covers the IM contact actions: listing new friend requests page by page, accepting one by target
 * id, and searching users by phone and nickname. All three functions pass their arguments
 * unchanged to a UserRepository created with the ViewModel.
 */
package com.elraria.android.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.elraria.android.app.bean.BaseBean
import com.elraria.android.app.bean.ContactListBean
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.repository.RepositoryProvider
import com.elraria.android.app.repository.UserRepository

/**
 * IM操作
 */
class ImViewModel : ViewModel() {

    /**
     * Shared by all three functions.
     */
    private val userRepository: UserRepository = RepositoryProvider.Factory.create(UserRepository::class.java)

    /**
     * 新的朋友
     */
    fun getNewFriendList(pageIndex: Int, pageSize: Int): LiveData<Resource<ContactListBean>> =
        userRepository.getNewFriendList(pageIndex, pageSize)

    /**
     * 接收好友申请
     */
    fun acceptInvitation(targetId: String): LiveData<Resource<BaseBean>> = userRepository.acceptInvitation(targetId)
    //用户查询
    fun searchFriend(phone:String,nickName:String): LiveData<Resource<ContactListBean>> = userRepository.searchFriend(phone,nickName)
}
