/*
 * Wraps the JMessage IM client for login, logout, conversations and message sending, and reports
 * outcomes on LiveBus under string keys. Each send method creates a single-chat message, attaches
 * a completion callback, then sends it, so listeners learn success or failure by message id; the
 * conversation methods post their own events.
 */
package com.elraria.android.app.utils

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.api.BasicCallback
import java.io.File
import unnamed.LiveBus

class JGHelper {

    companion object {
        fun loginIM(name: String, pwd: String, callback: BasicCallback) {
            JMessageClient.login(name, pwd, callback)
        }

        fun logoutIM() {
            JMessageClient.logout()
        }

        /**
         * 创建会话
         */
        fun createSingleConversation(userName: String): Conversation? {
            // The event is posted before the conversation is created and always carries true,
            // whatever the create call returns.
            LiveBus.getDefault().post("create_single_conversation", true)
            return Conversation.createSingleConversation(userName)
        }

        /**
         * 删除会话, 并通知删除结果
         */
        fun deleteSingleConversation(userName: String): Boolean {
            val deleted = JMessageClient.deleteSingleConversation(userName)
            LiveBus.getDefault().post("delete_single_conversation", deleted)
            return deleted
        }

        /**
         * 创建并发送单聊文本消息
         */
        fun sendTextMessage(userName: String, text: String): Message {
            val message = JMessageClient.createSingleTextMessage(userName, text)
            // The callback is attached before sendMessage so that it is in place when the send
            // completes.
            setSendListener(message)
            JMessageClient.sendMessage(message)
            return message
        }

        /**
         * 创建并发送语音消息
         */
        fun sendVoiceMessage(userName: String, file: File, duration: Int): Message {
            val message = JMessageClient.createSingleVoiceMessage(userName, file, duration)
            setSendListener(message)
            JMessageClient.sendMessage(message)
            return message
        }

        private fun setSendListener(message: Message) {
            message.setOnSendCompleteCallback(object : BasicCallback() {
                override fun gotResult(responseCode: Int, responseDesc: String?) {
                    // Code 0 is success; every other code posts msg_send_fail. Both events carry
                    // message.id, which matches the Message returned to the caller.
                    if (responseCode == 0) {
                        LiveBus.getDefault().post("msg_send_success", message.id)
                    } else {
                        LiveBus.getDefault().post("msg_send_fail", message.id)
                    }
                }

            })
        }

        private fun checkJGLoginStatus() {
        }

    }

}
