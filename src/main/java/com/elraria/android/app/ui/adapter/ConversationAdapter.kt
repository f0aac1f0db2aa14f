/*
 * Shows the messages of a JPush IM conversation as RecyclerView chat rows, with sent and received
 * text and voice bubbles. getItemViewType picks a row type from the sender and content type, and
 * onCreateViewHolder inflates the matching layout and wraps it in a send, receive or empty holder.
 * Each holder keeps its type, and setData sends the message to handlerText or handlerVoice. Both
 * of those use the shared msgList to decide whether to show a time header. Voice rows download the
 * audio on click and play it through the AudioPlayManager singleton, animating the speaker icon
 * while it plays.
 */
package com.elraria.android.app.ui.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.jpush.im.android.api.callback.DownloadCompletionCallback
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.content.VoiceContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message

import com.elraria.android.app.R
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.ui.base.BaseActivity
import com.elraria.android.app.utils.RouterHelper
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.utils.voice.AudioPlayManager
import com.elraria.android.app.utils.voice.IAudioPlayListener
import com.elraria.app_utils.imageloader.ImageLoader
import com.elraria.app_utils.isToday
import com.elraria.app_utils.isYesterday
import com.elraria.app_utils.toDateStr

import java.io.File

class ConversationAdapter(
    private val recyclerView: RecyclerView,
    private var context: Context,
    private val conversation: Conversation
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the list returned by conversation.allMessage, and addMsg appends new messages to this
     * same list.
     */
    private var msgList: MutableList<Message> = conversation.allMessage

    companion object {
        /**
         * A gap of one minute, in milliseconds, before a new time header is shown.
         */
        val MSG_TIME = 60*1000//单位：毫秒

        private const val SEND_OUT_TXT = 1
        private const val SEND_OUT_IMG = 2
        private const val RECEIVE_TXT = 3
        private const val RECEIVE_IMG = 4
        private const val SEND_OUT_VOICE = 5
        private const val RECEIVE_VOICE = 6
    }

    /**
     * Appends the message at the end, then notifies and scrolls using the new last index, so
     * notifyItemInserted must follow the add.
     */
    fun addMsg(msg: Message) {
        msgList.add(msgList.size,msg)
        notifyItemInserted(msgList.size - 1)
        recyclerView.smoothScrollToPosition(msgList.size - 1)
    }

    /**
     * A message is treated as sent when its fromID equals the cached user's id. Content types
     * other than text, image and voice map to 0, which gets a bare View and an EmptyViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        var msg = msgList[position]
        var contentType = msg.contentType
        var fromID = msg.fromID
        var myID = UserCache.user?.data?.id
        return if (fromID == myID) {//我发出的类型
            when (contentType) {
                ContentType.text -> SEND_OUT_TXT
                ContentType.image -> SEND_OUT_IMG
                ContentType.voice -> SEND_OUT_VOICE
                else -> 0
            }
        } else {//我收到的类型
            when (contentType) {
                ContentType.text -> RECEIVE_TXT
                ContentType.image -> RECEIVE_IMG
                ContentType.voice -> RECEIVE_VOICE
                else -> 0
            }
        }
    }

    /**
     * The same viewType that chose the layout is stored in the holder, so setData later knows
     * which handler to call.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = getItemViewByType(viewType, parent)
        return when (viewType) {
            SEND_OUT_TXT, SEND_OUT_IMG,SEND_OUT_VOICE-> SendViewHolder(
                context,
                view,
                viewType
            )
            RECEIVE_TXT, RECEIVE_IMG, RECEIVE_VOICE-> ReceiveViewHolder(context,view,viewType)
            else -> EmptyViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return msgList.size
    }


    /**
     * EmptyViewHolder rows bind nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SendViewHolder -> holder.setData(msgList[position])
            is ReceiveViewHolder -> holder.setData(msgList[position])
        }
    }

    /**
     * Type 0, or any unknown type, yields an empty View created from the adapter's context.
     */
    fun getItemViewByType(type: Int, parent: ViewGroup): View {
        return LayoutInflater.from(context).let {
            when (type) {
                SEND_OUT_TXT -> it.inflate(R.layout.item_chat_send_out_text, parent, false)
                SEND_OUT_IMG -> it.inflate(R.layout.item_chat_send_out_image, parent, false)
                RECEIVE_TXT -> it.inflate(R.layout.item_chat_receive_text, parent, false)
                RECEIVE_IMG -> it.inflate(R.layout.item_chat_receive_image, parent, false)
                SEND_OUT_VOICE-> it.inflate(R.layout.item_chat_send_out_voice,parent,false)
                RECEIVE_VOICE-> it.inflate(R.layout.item_chat_receive_voice,parent,false)
                else -> View(context)
            }
        }
    }

    inner class SendViewHolder(
        context: Context,
        itemView: View,
        private var type: Int
    ) :
        RecyclerView.ViewHolder(itemView) {
        var context: Context = context

        /**
         * Image rows only cast the content and bind no views.
         */
        fun setData(msg: Message) {
            when (type) {
                SEND_OUT_TXT -> handlerText(this,msg,itemView)
                SEND_OUT_IMG -> msg.content as ImageContent
                SEND_OUT_VOICE->handlerVoice(this,msg,itemView)
            }
        }
    }

    inner class ReceiveViewHolder(
        context: Context,
        itemView: View,
        var type: Int
    ) :
        RecyclerView.ViewHolder(itemView) {
        var context: Context = context

        fun setData(msg: Message) {
            when (type) {
                RECEIVE_TXT -> handlerText(this,msg,itemView)
                RECEIVE_VOICE->handlerVoice(this,msg,itemView)
            }
        }
    }

    /**
     * Needs a layout with tv_time, tv_item_from_txt and from_person; clicking the avatar casts
     * context to BaseActivity, so the adapter must be built with one.
     */
    private fun handlerText(holder:RecyclerView.ViewHolder,msg: Message, itemView: View) {
        var content = msg.content as TextContent
        var sendTime = itemView.findViewById<TextView>(R.id.tv_time)
        var message = itemView.findViewById<TextView>(R.id.tv_item_from_txt)
        var headImg = itemView.findViewById<ImageView>(R.id.from_person)

        ImageLoader.instance.load(msg.fromUser.avatar).circle().into(headImg)
        sendTime.visibility = View.VISIBLE
        // The time header is shown only when this message is more than MSG_TIME after the previous
        // one. For example, a previous message at 1,000,000 and this one at 1,050,000 differ by
        // 50,000, which is not over 60,000, so the header is hidden. The first row always shows
        // it.
        if(holder.adapterPosition > 0){
            var preMsg = msgList[holder.adapterPosition-1]
            if((msg.createTime - preMsg.createTime) > MSG_TIME){
                handlerTime(msg,sendTime)
            }else{
                // The header is reset to VISIBLE above each time, because recycled views may still
                // hold GONE from an earlier bind.
                sendTime.visibility = View.GONE
            }
        }else{
            handlerTime(msg,sendTime)
        }
        message.text = content.text

        headImg.setOnClickListener { RouterHelper.startUserIndex(context as BaseActivity<*>,msg.fromUser.userName) }
    }

    /**
     * Uses the same time-header rule as handlerText, then sizes the bubble from the voice length
     * and binds playback on click.
     */
    fun handlerVoice(holder:RecyclerView.ViewHolder, msg: Message, itemView: View) {

        var content = msg.content as VoiceContent
        var sendTime = itemView.findViewById<TextView>(R.id.tv_time)
        var duration = itemView.findViewById<TextView>(R.id.tv_voice_duration)
        var message = itemView.findViewById<TextView>(R.id.tv_item_message)
        var voiceAnim = itemView.findViewById<ImageView>(R.id.iv_voice_anim)
        // The iv_voice_anim background must be an AnimationDrawable, or this cast throws.
        var animationDrawable = voiceAnim.background as AnimationDrawable
        var headImg = itemView.findViewById<ImageView>(R.id.from_person)

        headImg.setOnClickListener { RouterHelper.startUserIndex(context as BaseActivity<*>,msg.fromUser.userName) }
        ImageLoader.instance.load(msg.fromUser.avatar).circle().into(headImg)

        sendTime.visibility = View.VISIBLE
        if(holder.adapterPosition > 0){
            var preMsg = msgList[holder.adapterPosition-1]
            if((msg.createTime - preMsg.createTime) > MSG_TIME){
                handlerTime(msg,sendTime)
            }else{
                sendTime.visibility = View.GONE
            }
        }else{
            handlerTime(msg,sendTime)
        }

        val seconds = content.duration
        var x = seconds.toDouble()

        // 气泡宽度随语音时长变化
        var width = ((-0.04*x*x + 4.526*x +75.214) * context.resources.displayMetrics.density).toInt()
        // For 10 seconds: -0.04*100 + 45.26 + 75.214 = 116.474 dp. At density 2.0 that gives
        // 232.948, which truncates to 232 px. A 0-second clip gives 75.214 dp.
        message.width = width

        duration.text = "${seconds}''"

        message.setOnClickListener {

            // The voice file is fetched each time the bubble is clicked, and playback starts only
            // in the callback.
            content.downloadVoiceFile(msg,object : DownloadCompletionCallback(){
                override fun onComplete(responseCode: Int, responseMessage: String?, file: File?) {
                    // A failed download has no file to play.
                    if (responseCode != 0 || file == null) {
                        ToastUtil.show("语音下载失败 $responseMessage")
                        return
                    }
                    // Stops whatever the manager is playing before the new clip starts.
                    AudioPlayManager.getInstance().stopPlay()
                    var uri = Uri.fromFile(file)
                    AudioPlayManager.getInstance().startPlay(context,uri,object :IAudioPlayListener{
                        override fun onStart(audioUri: Uri) {
                            animationDrawable.start()
                        }

                        override fun onStop(audioUri: Uri) {
                            animationDrawable.stop()
                            // Returning to frame 0 shows the icon in its idle state after the
                            // animation stops.
                            animationDrawable.selectDrawable(0)
                        }

                        override fun onComplete(audioUri: Uri) {
                            animationDrawable.stop()
                            animationDrawable.selectDrawable(0)
                        }

                    })
                }
            })
        }

    }

    /**
     * Uses a fixed prefix plus HH:mm for today and for yesterday; older messages get M-dd HH:mm.
     */
    private fun handlerTime(msg: Message,sendTime:TextView){
        if(isToday(toDateStr(msg.createTime))){
            sendTime.text = "今天 " + toDateStr(msg.createTime,"HH:mm")
        }else if(isYesterday(toDateStr(msg.createTime))){
            sendTime.text = "昨天 " + toDateStr(msg.createTime,"HH:mm")
        }else{
            sendTime.text = toDateStr(msg.createTime,"M-dd HH:mm")
        }
    }

    /**
     * Used for rows whose content type has no layout, wrapping the placeholder View.
     */
    class EmptyViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)
}
