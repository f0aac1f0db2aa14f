/*
 * Backs the dynamic detail screen: loading one dynamic by id, posting and deleting comments on it,
 * deleting it and liking it. Every function passes its arguments in the same order to one
 * UserRepository created with the ViewModel. Each returns that repository's LiveData without
 * holding it, so every call invokes the repository again.
 */
package com.elraria.android.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.elraria.android.app.bean.BaseBean
import com.elraria.android.app.bean.DynamicBean
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.repository.RepositoryProvider
import com.elraria.android.app.repository.UserRepository

/**
 * 动态详情
 */
class CommentDetailViewModel : ViewModel() {

    /**
     * Obtained once at construction and shared by all five functions.
     */
    private val userRepository: UserRepository = RepositoryProvider.Factory.create(UserRepository::class.java)

    /**
     * @param dynamicId 动态id
     * @param messageToUserId 被评论人id
     * @param messageToUserNickname 被评论人昵称
     * @param messageToUserHeadImg 被评论人头像
     * @param messageData 评论内容
     */
    fun sendComment(
        dynamicId: String,
        messageToUserId: String,
        messageToUserNickname: String,
        messageToUserHeadImg: String,
        messageData: String
    ): LiveData<Resource<BaseBean>> = userRepository.addMessage(
        dynamicId,
        messageToUserId,
        messageToUserNickname,
        messageToUserHeadImg,
        messageData
    )

    /**
     * 删除评论
     */
    fun deleteMessage(mId: String, dynamicId: String, messageUserId: String): LiveData<Resource<BaseBean>> =
        userRepository.deleteMessage(mId, dynamicId, messageUserId)

    /**
     * Takes the same dynamicId that sendComment, deleteMessage, deleteDynamic and likeDynamic
     * take, so one id ties every request in this class to a single dynamic.
     */
    fun getDynamicById(dynamicId: String): LiveData<Resource<DynamicBean>> = userRepository.getDynamicById(dynamicId)

    /**
     * 删除动态
     */
    fun deleteDynamic(dynamicId: String): LiveData<Resource<BaseBean>> = userRepository.deleteDynamic(dynamicId)

    /**
     * 点赞
     */
    fun likeDynamic(dynamicId: String): LiveData<Resource<BaseBean>> = userRepository.likeDynamic(dynamicId)
}
