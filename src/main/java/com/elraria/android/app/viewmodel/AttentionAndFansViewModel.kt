/*
 * Serves the following and follower lists for a given user id. Both functions pass the id
 * unchanged to the same UserRepository, which is created once per ViewModel, and return its
 * LiveData.
 */
package com.elraria.android.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.elraria.android.app.bean.FansBean
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.repository.RepositoryProvider
import com.elraria.android.app.repository.UserRepository

/**
 * 我的关注与粉丝
 */
class AttentionAndFansViewModel : ViewModel() {

    private val userRepository: UserRepository = RepositoryProvider.Factory.create(UserRepository::class.java)

    /**
     * Invokes the repository again on every call, because the returned LiveData is not kept in
     * this class.
     */
    fun attentionList(userId: String): LiveData<Resource<FansBean>> = userRepository.attentionList(userId)
    fun fansList(userId: String): LiveData<Resource<FansBean>> = userRepository.fansList(userId)

}
