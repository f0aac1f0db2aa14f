package com.elraria.android.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.elraria.android.app.bean.MessageTypeBean
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.repository.RepositoryProvider
import com.elraria.android.app.repository.UserRepository

/**
 * 系统通知
 */
class NotifyMessageViewModel : ViewModel() {

    private val userRepository: UserRepository = RepositoryProvider.Factory.create(UserRepository::class.java)

    /**
     * This is requested once when the ViewModel is built, so observing again after a configuration
     * change does not call the repository again.
     */
    val notifyMessage: LiveData<Resource<MessageTypeBean>> = userRepository.getNotifyMessage()
}
