/*
 * Runs a one-to-one chat screen. It opens a JMessage single conversation with the user id from the
 * intent, shows its messages in a RecyclerView through ConversationAdapter, and sends typed text
 * and push-to-talk voice messages. initData builds the conversation, title bar and adapter. If no
 * conversation can be created, it logs in through loginJMessage, whose success callback runs
 * initData again. The send and record paths share jgLoginStatus: while it is false,
 * checkLoginStatus blocks them and offers a re-login dialog. Incoming messages arrive over
 * LiveBus, and voice recording is driven by touches on btn_send_voice through the
 * AudioRecordManager singleton, whose listener drives a popup and sends the finished file.
 */
package com.elraria.android.app.ui.activity.im

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.net.Uri
import android.os.Environment
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.LoginStateChangeEvent
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.api.BasicCallback
import com.elraria.android.app.R
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.ui.adapter.ConversationAdapter
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.utils.Helper
import com.elraria.android.app.utils.JGHelper
import com.elraria.android.app.utils.RouterHelper
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.utils.voice.AudioRecordManager
import com.elraria.android.app.utils.voice.IAudioRecordListener
import com.elraria.android.app.viewmodel.ImViewModel
import com.elraria.app_core.Const
import java.io.File
import kotlinx.android.synthetic.main.activity_conversation.*
import unnamed.LiveBus
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class ConversationP2PActivity : BaseWhiteThemeActivity<ImViewModel>(), EasyPermissions.PermissionCallbacks, View.OnClickListener, View.OnTouchListener {
    override fun getLayoutId(): Int
        = R.layout.activity_conversation

    override fun keyboardEnable() = true

    /**
     * Peer id used three ways: as the conversation key, as the target of sent messages, and as the
     * filter for incoming messages by fromID.
     */
    private lateinit var userName: String
    /**
     * Stays uninitialized until initData finds a conversation, which is why the layout listener
     * checks ::adapter.isInitialized before using it.
     */
    private lateinit var adapter: ConversationAdapter
    private var conversation: Conversation? = null
    /**
     * Starts true. It becomes false when no conversation can be created, when a login fails, or on
     * a user_logout event, and becomes true again only after a successful login.
     */
    private var jgLoginStatus = true


    override fun init() {
        userName = intent.getStringExtra("conversation_p2p_user_id")
    }

    /**
     * Configures the shared recorder with a 60 s cap and a save directory under external storage,
     * creating the directory if it is missing. It is called only once a conversation exists.
     */
    private fun initAudio() {
        AudioRecordManager.getInstance(this).setMaxVoiceDuration(60)//最大录音时间60s
        val dir = File(Environment.getExternalStorageDirectory(), "ELRARIA/Audios")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val voiceDir = dir.absolutePath
        AudioRecordManager.getInstance(this).setAudioSavePath(voiceDir)
    }

    override fun initData() {
        super.initData()
        // Marks this chat as the one being viewed; onDestroy calls exitConversation as the
        // counterpart.
        JMessageClient.enterSingleConversation(userName)
        conversation = JGHelper.createSingleConversation(userName)
        if (conversation == null) {
            // Sending and recording wait for the login, with the re-login dialog meanwhile.
            jgLoginStatus = false
            loginJMessage()
            return
        }
        // The right-hand icon opens the peer's profile page.
        TitleBar.newBuilder(this).setBack(true).setTitleName(conversation!!.title)
                .setRightImg(R.drawable.ic_more_black, View.OnClickListener {
                    RouterHelper.startUserIndex(this, userName)
                }).build()
        adapter = ConversationAdapter(rv_conversation, this, conversation!!)
        rv_conversation.layoutManager = LinearLayoutManager(this)
        rv_conversation.adapter = adapter
        // Jumps to the newest message: with 12 messages in the conversation it scrolls to position
        // 11.
        rv_conversation.scrollToPosition(conversation!!.allMessage.size - 1)
        initAudio()
    }

    override fun initEvent() {
        super.initEvent()
        rl_voice.setOnClickListener(this)
        rl_text.setOnClickListener(this)
        btn_send_msg.setOnClickListener(this)
        btn_send_voice.setOnTouchListener(this)
        setAudioRecordListener()

        LiveBus.getDefault().subscribe<MessageEvent>("JG_MESSAGE_RECEIVE")
                .observe(this, Observer<MessageEvent> {
                    // Messages from any other sender are ignored here.
                    if (it.message.fromID != userName) return@Observer
                    // Clears the unread count because the user is looking at this chat. When
                    // conversation is null it returns before the uninitialized adapter is touched.
                    conversation?.resetUnreadCount() ?: return@Observer
                    adapter.addMsg(it.message)
                })
        LiveBus.getDefault().subscribe<Int>("msg_send_success")
                .observe(this, Observer<Int> {})
        LiveBus.getDefault().subscribe<Int>("msg_send_fail")
                .observe(this, Observer<Int> {})
        LiveBus.getDefault().subscribe<LoginStateChangeEvent>("jg_login_state")
                .observe(this, Observer<LoginStateChangeEvent>{
                    // Only user_logout clears the flag; other reasons leave it as it is.
                    if (it.reason == LoginStateChangeEvent.Reason.user_logout) jgLoginStatus = false
                })
        // When the list's bottom edge moves up, as when the keyboard opens (oldBottom 1800, bottom
        // 1100), it scrolls to the last item. The post lets the scroll run after the layout pass
        // finishes.
        rv_conversation.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (oldBottom != -1 && oldBottom > bottom && ::adapter.isInitialized) {
                rv_conversation.post {
                    rv_conversation.scrollToPosition(adapter.itemCount - 1)
                }
            }
        }

    }

    override fun onClick(v: View?) {
        when {
            v == rl_voice -> toVoice()
            // Switches back from voice input to text input and brings up the keyboard on the
            // message field.
            v == rl_text -> {
                rl_input_voice.visibility = View.GONE
                rl_input_text.visibility = View.VISIBLE
                showKeyboard(et_msg_content)
                et_msg_content.requestFocus()
            }
            v == btn_send_msg -> {
                // A true result means sending is blocked and the re-login dialog is shown.
                if(checkLoginStatus()) return
                if (getText(et_msg_content).length == 0) return
                // The sent message is added to the list at once, without waiting for a send
                // result, and the field is then cleared.
                val message = JGHelper.sendTextMessage(userName, getText(et_msg_content))
                adapter.addMsg(message)
                et_msg_content.setText("")
            }
        }
    }

    /**
     * Returns true when the caller must stop. In that case it shows a dialog whose cancel button
     * only dismisses it and whose other button calls loginJMessage.
     */
    private fun checkLoginStatus(): Boolean {
        if (!jgLoginStatus) {
            Helper.get().showAlert("温馨提示", "聊天服务器已断开，是否重新登录？", "取消", "重新登录",
                    { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                    },
                    { _: DialogInterface, _: Int ->
                        loginJMessage()
                    }
            )
            return true
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {

        // Each gesture on the voice button starts on DOWN, switches on MOVE between continuing and
        // warning of cancellation, and ends on UP or CANCEL.
        if (v == btn_send_voice) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Returning true while logged out consumes the press, so no recording starts.
                    if(checkLoginStatus()) return true
                    AudioRecordManager.getInstance(this).startRecord()
                }
                MotionEvent.ACTION_MOVE -> if (!isCancelled(v, event)) {
                    AudioRecordManager.getInstance(this).continueRecord()
                } else {
                    AudioRecordManager.getInstance(this).willCancelRecord()
                }
                // Every release or cancelled gesture stops and tears down the recorder, whether or
                // not the finger ended in the cancel zone.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    AudioRecordManager.getInstance(this).stopRecord()
                    AudioRecordManager.getInstance(this).destroyRecord()
                }
            }

        }
        // Returning false leaves the button's own touch handling in place.
        return false
    }


    override fun onDestroy() {
        JMessageClient.exitConversation()
        // A conversation that was opened but never got a message is deleted on leaving, so it
        // leaves no empty entry behind.
        if(conversation != null && conversation!!.latestMessage == null){
            JGHelper.deleteSingleConversation(userName)
        }
        super.onDestroy()
    }


    /**
     * 判断是否取消录音
     */
    private fun isCancelled(view: View, event: MotionEvent): Boolean {
        // Uses raw screen coordinates. With the button at x=100 and width 200, rawX 350 counts as
        // cancel. A finger 30 px above the top edge does not count, but one 50 px above does. A
        // finger below the button never counts as cancel.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return event.rawX < location[0] || event.rawX > location[0] + view.width
                || event.rawY < location[1] - 40
    }

    /**
     * The anonymous listener holds the popup's views in its own lateinit fields. initTipView must
     * run before any other tip method, because each one dereferences them.
     */
    private fun setAudioRecordListener() {
        AudioRecordManager.getInstance(this).setAudioRecordListener(object : IAudioRecordListener {
            private lateinit var mRecordWindow: PopupWindow
            private lateinit var mStateIV: ImageView
            private lateinit var mStateTV: TextView
            private lateinit var mTimerTV: TextView
            private lateinit var mTvTime: TextView

            override fun initTipView() {
                val view = View.inflate(this@ConversationP2PActivity, R.layout.popup_audio_view, null)
                mStateIV = view.findViewById(R.id.rc_audio_state_image)
                mStateTV = view.findViewById(R.id.rc_audio_state_text)
                mTimerTV = view.findViewById(R.id.rc_audio_timer)
                mTvTime = view.findViewById(R.id.tv_time)
                mRecordWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // The popup fills the screen over rootView and is made non-touchable, so the
                // ongoing gesture keeps reaching the button.
                mRecordWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0)
                mRecordWindow.setFocusable(true)
                mRecordWindow.setOutsideTouchable(false)
                mRecordWindow.setTouchable(false)
            }

            // Replaces the volume image with a countdown number.
            override fun setTimeoutTipView(counter: Int) {
                mStateIV.visibility = View.GONE
                mStateTV.visibility = View.VISIBLE
                mStateTV.setText(R.string.voice_rec)
                mTimerTV.text = String.format("%s", counter)
                mTimerTV.visibility = View.VISIBLE
            }

            override fun setRecordingTipView() {
                mStateIV.visibility = View.VISIBLE
                mStateIV.setImageResource(R.drawable.ic_volume_1)
                mStateTV.visibility = View.VISIBLE
                mStateTV.setText(R.string.voice_rec)
                mTimerTV.visibility = View.GONE
            }

            // Changes only the text and leaves the visibility of the image and timer as they were.
            override fun setAudioShortTipView() {
                mStateTV.setText(R.string.voice_short)
            }

            override fun setCancelTipView() {
                mTimerTV.visibility = View.GONE
                mStateIV.visibility = View.VISIBLE
                mStateIV.setImageResource(R.drawable.ic_volume_cancel)
                mStateTV.visibility = View.VISIBLE
                mStateTV.setText(R.string.voice_cancel)
            }

            override fun destroyTipView() {
                mRecordWindow.dismiss()
            }

            override fun onStartRecord() {

            }


            // Pads single digits with a zero: 7 shows "0.07" and 42 shows "0.42".
            override fun onTimeGo(count: Int) {
                if (count < 10) {
                    mTvTime.text = "0.0$count"
                } else {
                    mTvTime.text = "0.$count"
                }
            }

            // The message is sent and added to the list only when a file exists at the returned
            // path.
            override fun onFinish(audioPath: Uri?, duration: Int) {
                val file = File(audioPath?.path)
                if (file.exists()) {
                    val message = JGHelper.sendVoiceMessage(userName, file, duration)
                    adapter.addMsg(message)
                }
            }

            // Volume 1–5 shows level 1, 6–15 level 2, and 16 or more level 3. A value of 0 or less
            // leaves the image unchanged.
            override fun onAudioDBChanged(db: Int) {
                when {
                    db in 1..5 -> mStateIV.setImageResource(R.drawable.ic_volume_1)
                    db in 6..15 -> mStateIV.setImageResource(R.drawable.ic_volume_2)
                    db >= 16 -> mStateIV.setImageResource(R.drawable.ic_volume_3)
                }
            }
        })
    }


    /**
     * For request code 104, EasyPermissions calls this method again once permission is granted, so
     * voice mode opens without a second tap.
     */
    @AfterPermissionGranted(104)
    private fun toVoice() {
        if (!EasyPermissions.hasPermissions(this, *Const.VOICE_PERMS)) {
            EasyPermissions.requestPermissions(this, "需要录音权限", 104, *Const.VOICE_PERMS)
        } else {
            rl_input_text.visibility = View.GONE
            rl_input_voice.visibility = View.VISIBLE
            hideKeyboard(et_msg_content)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    /**
     * Any denial sends the user to the app-settings dialog, which uses request code 102.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        AppSettingsDialog.Builder(this)
                .setRationale(getString(R.string.permisssion_msg_settings_dialog))
                .setTitle(getString(R.string.permisssion_title_settings_dialog))
                .setPositiveButton(getString(R.string.permission_button_setting))
                .setNegativeButton(getString(R.string.permission_button_cancle))
                .setRequestCode(102)
                .build()
                .show()
    }

    /**
     * Logs in with the cached user's id and socialToken. On success initData runs in full again,
     * so a re-login from the dialog also rebuilds the title bar and adapter before the flag is set
     * back to true.
     */
    private fun loginJMessage() {
        val user = UserCache.user
        val data = user?.data!!
        JGHelper.loginIM(data.id, data.socialToken, object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String?) {
                if (responseCode == 0) {
                    initData()
                    jgLoginStatus = true
                } else {
                    jgLoginStatus = false
                    ToastUtil.show("聊天服务器登陆错误")
                }
            }
        })
    }




}
