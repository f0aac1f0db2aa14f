/*
 * Runs the IM screens against the seeded Backend and the IM client, switching users within a test.
 * It covers sending and accepting a friend invitation, deleting a friend, the friends tab's
 * conversation list, and a chat with text, voice and time labels. seed fills users 1 to from - 1
 * as fillers and numbers the test's own users from there on. signIn switches the app's user, while
 * imAs logs the IM client in as another user to act for them. Screens opened by taps are started
 * from the recorded intents with next, and settle runs posted work between steps.
 */
package com.elraria.android.app.ui.activity.im

import com.elraria.android.app.AppHost.toast
import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.im.android.api.ContactManager
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.GetUserInfoListCallback
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.api.BasicCallback
import com.elraria.android.app.AppHost
import com.elraria.android.app.R
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.ui.activity.HomeActivity
import com.elraria.android.app.ui.activity.mine.HomePageActivity
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.utils.JGHelper
import com.elraria.android.app.utils.voice.AudioRecordManager
import com.elraria.app_core.Const
import com.elraria.app_utils.toDateStr
import java.io.File
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class ImJobsTest {

    /**
     * Users n = 1.. are id 1000 + n, phone 139000000nn. IM state lasts the whole JVM and names users by id,
     * so each test seeds fillers before its own users, starting at [from].
     */
    private fun seed(from: Int, vararg nicknames: String) = Backend.start((1 until from + nicknames.size).joinToString(
            ",", """{"users":[""", "]}") { n -> """{"phone":"${phone(n)}","password":"Run12345","nickname":"${
        nicknames.getOrElse(n - from) { "u$n" }}","sex":1,"city":0}""" })

    /**
     * n is padded to two digits after a fixed 9-digit prefix, so n from 1 to 99 gives an 11-digit
     * phone.
     */
    private fun phone(n: Int) = "139000000%02d".format(n)

    /** Signs the app in as user n (IM signed out first, as the app's logout does). */
    private fun signIn(n: Int) {
        JGHelper.logoutIM()
        AppHost.signIn(phone(n))
    }

    @After
    fun tearDown() = Backend.stop()

    /**
     * Reads a row's TextView by adapter position; only rows that have been laid out have a holder,
     * so a row out of view fails with a NullPointerException.
     */
    private fun RecyclerView.text(pos: Int, id: Int) =
            findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<TextView>(id).text.toString()

    /**
     * One text per adapter item, read through text, so every row has to be laid out already.
     */
    private fun RecyclerView.names(id: Int = R.id.tv_name) = (adapter as AbstractAdapter<*>).itemList.indices.map { text(it, id) }

    /** Starts the [cls] screen the app asked for last (the home tab's permission requests are passed over). */
    private fun <T : Activity> next(cls: Class<T>): T {
        // A short settle first lets the tap's start be recorded; then all recorded intents are
        // drained, and the last one for cls is started and settled.
        AppHost.settle(300)
        val asked = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        return AppHost.start(cls, asked.last { it.component?.className == cls.name }).also { AppHost.settle() }
    }

    /**
     * Friend names as the IM client reports them through the callback; the list stays empty if the
     * callback has not come within the 100 ms settle.
     */
    private fun imFriends(): List<String> {
        var names = listOf<String>()
        ContactManager.getFriendList(object : GetUserInfoListCallback() {
            override fun gotResult(code: Int, message: String?, list: MutableList<UserInfo>?) {
                names = list.orEmpty().map { it.userName }
            }
        })
        AppHost.settle(100)
        return names
    }

    /** The app's toasts (utilcode's ToastUtils) carry their text in a view of their own. */

    private fun clickDialog(button: Int) =
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()

    /** Plays user n on the IM side (the app's own JGHelper call), with the socialToken the backend gave. */
    private fun imAs(n: Int) {
        // Logs the IM client in with id 1000 + n and the socialToken stored by the Backend; the
        // callback asserts code 0 and uses the message as the failure text.
        JGHelper.loginIM("${1000 + n}", Backend.store.user("${1000 + n}")!!.socialToken, object : BasicCallback() {
            override fun gotResult(code: Int, message: String?) = assertEquals(message, 0, code)
        })
        AppHost.settle(100)
    }

    /**
     * The resource id the ImageView's drawable was created from, read through Robolectric's
     * shadow.
     */
    private fun drawableOf(v: View) = shadowOf((v as ImageView).drawable).createdFromResId

    private fun Activity.rv_contact_list() = findViewById<RecyclerView>(R.id.rv_contact_list)

    @Test
    fun addAFriendAcceptAndOpenTheChat() {
        // Ann is user 11 and Ben user 12, with ids 1011 and 1012; users 1 to 10 are fillers.
        seed(11, "Ann", "Ben")
        signIn(11)
        val contacts = AppHost.start(ContactActivity::class.java)
        AppHost.settle()
        // Ann starts with no contacts, so the list has no rows.
        assertEquals(listOf<String>(), contacts.rv_contact_list().names())
        contacts.findViewById<View>(R.id.rl_title_right).performClick()
        val add = next(AddFriendActivity::class.java)
        // Ben is searched for by his phone, user 12's number.
        add.findViewById<TextView>(R.id.et_input).text = "13900000012"
        add.findViewById<View>(R.id.tv_search).performClick()
        AppHost.settle()
        val found = add.findViewById<RecyclerView>(R.id.rv_search)
        assertEquals(listOf("Ben"), found.names())
        found.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val home = next(HomePageActivity::class.java)
        // The page of someone who is not yet a friend offers the invitation; its button sends it,
        // and a toast confirms it once the request is answered.
        assertEquals("加好友", home.findViewById<TextView>(R.id.tv_add_friend).text.toString())
        home.findViewById<View>(R.id.rl_add_friend).performClick()
        AppHost.settle()
        assertEquals("发送成功", toast())

        // Ben: the invitation waits in his new friends; accepting it makes both friends
        signIn(12)
        val benContacts = AppHost.start(ContactActivity::class.java)
        AppHost.settle()
        // The unread count is read from the badge's content description, and only while the badge
        // is shown; a hidden badge gives null.
        assertEquals("1", benContacts.findViewById<View>(R.id.tv_unRead).run { if (isShown) contentDescription else null })
        benContacts.findViewById<View>(R.id.rl_new).performClick()
        val newFriends = next(NewFriendActivity::class.java)
        val invites = newFriends.findViewById<RecyclerView>(R.id.rv_new_friend_list)
        assertEquals(listOf("Ann"), invites.names(R.id.tv_nickname))
        // Accepts the invitation in row 0 through its own button, not through the row.
        invites.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_agreen).performClick()
        AppHost.settle()
        assertEquals("接受好友请求成功", toast())
        // Once accepted, the button's text changes and its click listener is removed, so the same
        // invitation cannot be accepted twice.
        assertEquals("已同意", invites.text(0, R.id.tv_agreen))
        assertFalse(invites.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_agreen).hasOnClickListeners())
        // Ben's IM friend list now holds Ann's id 1011.
        assertEquals(listOf("1011"), imFriends())
        // the IM answers the profile Ann registered with
        assertEquals(listOf("Ann"), benContacts.rv_contact_list().names())
        // Ann was seeded with sex 1, and her row shows the male icon.
        assertEquals(R.drawable.ic_male, drawableOf(benContacts.rv_contact_list().getChildAt(0).findViewById(R.id.iv_sex)))

        // Ann: Ben is among her contacts; a tap opens his page, whose button now opens the chat
        signIn(11)
        val annContacts = AppHost.start(ContactActivity::class.java)
        AppHost.settle()
        annContacts.rv_contact_list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val benPage = next(HomePageActivity::class.java)
        // Now that they are friends, the same button carries a different label, and its tap opens
        // the chat with Ben's id 1012.
        assertEquals("发消息", benPage.findViewById<TextView>(R.id.tv_add_friend).text.toString())
        benPage.findViewById<View>(R.id.rl_add_friend).performClick()
        val chat = next(ConversationP2PActivity::class.java)
        assertEquals("1012", chat.intent.getStringExtra("conversation_p2p_user_id"))
    }

    @Test
    fun deleteAFriendFromTheirHomePage() {
        seed(21, "Cai", "Dan")
        // The friendship is made by hand on both sides: the IM invitation is sent as Cai and
        // accepted as Dan, and both directions are added to the Backend's friend store.
        imAs(21)
        ContactManager.sendInvitationRequest("1022", "", "", null)
        imAs(22)
        ContactManager.acceptInvitation("1021", "", null)
        Backend.store.friends.addAll(listOf("1021" to "1022", "1022" to "1021"))
        signIn(21)
        val contacts = AppHost.start(ContactActivity::class.java)
        AppHost.settle()
        contacts.rv_contact_list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val page = next(HomePageActivity::class.java)
        page.findViewById<View>(R.id.iv_title_more).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.run { performItemClick(getChildAt(1), 1, 1) }
        clickDialog(DialogInterface.BUTTON_POSITIVE)
        AppHost.settle()
        assertEquals("删除好友成功", toast())
        // The deletion has to clear every side: the page's button, Cai's contacts, both IM friend
        // lists and the Backend's friend store.
        assertEquals("加好友", page.findViewById<TextView>(R.id.tv_add_friend).text.toString())
        assertEquals(listOf<String>(), contacts.rv_contact_list().names())
        assertEquals(listOf<String>(), imFriends())
        assertTrue(Backend.store.friends.isEmpty())
        imAs(22)
        assertEquals(listOf<String>(), imFriends())
    }

    @Test
    fun friendsTabListsConversationsShowsTheInvitationDotAndDeletesBySwipe() {
        seed(31, "Eva", "Fay", "Gus")
        imAs(32)
        // The returned message is kept so that its createTime gives the expected time text in
        // Eva's row.
        val sent = JGHelper.sendTextMessage("1031", "see you at 7")
        signIn(31)
        val home = AppHost.start(HomeActivity::class.java)
        // Checking the friend radio button switches the home activity to the friends tab.
        home.findViewById<RadioButton>(R.id.rb_friend).isChecked = true
        AppHost.settle()
        val contact = home.findViewById<View>(R.id.iv_contact)
        // With no invitation pending, the contact button shows the plain icon.
        assertEquals(R.drawable.ic_contact, drawableOf(contact))
        // the contacts sign Eva in to IM: Fay's message arrives and the tab lists the conversation
        contact.performClick()
        next(ContactActivity::class.java)
        val list = home.findViewById<RecyclerView>(R.id.rv_conversation_list)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Row 0 shows the sender's nickname, the message text, its time as HH:mm and, in the
        // badge's content description, the unread count 1.
        assertEquals(listOf("Fay", "see you at 7", sent.createTime.toDateStr("HH:mm"), "1"),
                listOf(R.id.tv_name, R.id.tv_last_msg, R.id.tv_time).map { row.findViewById<TextView>(it).text.toString() } +
                        row.findViewById<View>(R.id.tv_unread).contentDescription)

        // Gus invites Eva (her new friends seen before): the dot shows once she is back on IM, and goes when
        // she has seen them
        UserCache.setMsgNotify(false)
        // Gus sends while the IM client is logged in as him, then Eva logs back in, so the
        // invitation is pending for her.
        imAs(33)
        ContactManager.sendInvitationRequest("1031", "", "", null)
        imAs(31)
        // After Eva's IM login the new-friend icon shows, and once NewFriendActivity has been
        // opened the plain icon returns.
        assertEquals(R.drawable.ic_contact_new, drawableOf(contact))
        contact.performClick()
        next(ContactActivity::class.java).findViewById<View>(R.id.rl_new).performClick()
        next(NewFriendActivity::class.java)
        assertEquals(R.drawable.ic_contact, drawableOf(contact))

        // Deleting the row and confirming must remove the conversation both from the list and from
        // the IM client.
        row.findViewById<View>(R.id.rl_delete).performClick()
        clickDialog(DialogInterface.BUTTON_POSITIVE)
        AppHost.settle(100)
        assertEquals(listOf<String>(), list.names())
        assertEquals(0, JMessageClient.getConversationList().size)

        // a conversation without messages has no text or time, also in a row recycled from Fay's
        Conversation.createSingleConversation("1033")
        (list.parent as SmartRefreshLayout).autoRefresh()
        // The refresh reloads the list, which then holds only Gus's conversation, with no
        // messages.
        AppHost.settle(100)
        assertEquals(listOf("Gus", "", ""), listOf(R.id.tv_name, R.id.tv_last_msg, R.id.tv_time)
                .map { list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun chatHistorySendReceiveVoiceAndTimeLabels() {
        seed(41, "Hal", "Ida", "Jon")
        imAs(42)
        // The createTime field is set back by 24 * 3600 * 1000 ms, one day, through reflection, so
        // the first label carries the day prefix checked below.
        val old = JGHelper.sendTextMessage("1041", "yesterday's run?")
        Message::class.java.getDeclaredField("createTime").apply { isAccessible = true }
                .setLong(old, old.createTime - 24 * 3600 * 1000L)
        imAs(41)
        signIn(41)
        val chat = AppHost.start(ConversationP2PActivity::class.java, Intent().putExtra("conversation_p2p_user_id", "1042"))
        AppHost.settle(300)
        val rv = chat.findViewById<RecyclerView>(R.id.rv_conversation)
        fun item(pos: Int, id: Int) = rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<TextView>(id)
        assertEquals("yesterday's run?", item(0, R.id.tv_item_from_txt).text.toString())
        assertEquals("昨天 " + old.createTime.toDateStr("HH:mm"), item(0, R.id.tv_time).text.toString())
        // Two sends: the first shows its time label at position 1, and the second, sent right
        // after it, must have its label hidden.
        for (text in listOf("5 km", "at 7")) {
            chat.findViewById<TextView>(R.id.et_msg_content).text = text
            chat.findViewById<View>(R.id.btn_send_msg).performClick()
            AppHost.settle(100)
        }
        // allMessage[1] is the first message sent here, after Ida's old one, and its createTime
        // gives the expected label.
        val sentAt = Conversation.createSingleConversation("1042").allMessage[1].createTime
        assertEquals("今天 " + sentAt.toDateStr("HH:mm"), item(1, R.id.tv_time).text.toString())
        assertEquals("at 7" to View.GONE, item(2, R.id.tv_item_from_txt).text.toString() to item(2, R.id.tv_time).visibility)

        // Jon and then Ida write to Hal; only Ida's message shows in this chat
        imAs(43)
        JGHelper.sendTextMessage("1041", "hi from Jon")
        imAs(42)
        // As Ida, the latest message in her conversation is still Hal's last one, so Jon's message
        // went to a different conversation.
        assertEquals("at 7", (JMessageClient.getConversationList()[0].latestMessage.content as TextContent).text)
        JGHelper.sendTextMessage("1041", "ok, 7 it is")
        imAs(41)
        // Hal's chat with Ida gains only her new message: four items, not five with Jon's.
        assertEquals(4, rv.adapter!!.itemCount)
        assertEquals("ok, 7 it is", item(3, R.id.tv_item_from_txt).text.toString())

        // voice: the permission is asked, a held press records, the message carries its length and plays on a tap
        chat.findViewById<View>(R.id.rl_voice).performClick()
        // Tapping the voice control first requests RECORD_AUDIO; the test grants VOICE_PERMS and
        // reports the grant with request code 104 and all results 0, which is PERMISSION_GRANTED.
        assertTrue(Manifest.permission.RECORD_AUDIO in shadowOf(chat).lastRequestedPermission.requestedPermissions)
        shadowOf(chat.application).grantPermissions(*Const.VOICE_PERMS)
        chat.onRequestPermissionsResult(104, Const.VOICE_PERMS, IntArray(Const.VOICE_PERMS.size))
        val button = chat.findViewById<View>(R.id.btn_send_voice)
        assertTrue(button.isShown)
        // A press down starts recording; the file the manager records to is read by reflection and
        // given content, so the message has a file behind it.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        val recording = AudioRecordManager::class.java.getDeclaredField("audioFile").apply { isAccessible = true }
                .get(AudioRecordManager.getInstance(chat)) as File
        recording.writeText("amr")
        // 3000 ms of looper time between the press and its release gives the duration shown as
        // 3''.
        AppHost.idle(3000)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 1f, 1f, 0))
        AppHost.settle(100)
        assertEquals("3''", item(4, R.id.tv_voice_duration).text.toString())
        // Robolectric's MediaPlayer needs media info registered for the file's data source: 3000
        // ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chat, Uri.fromFile(recording)), ShadowMediaPlayer.MediaInfo(3000, 0))
        item(4, R.id.tv_item_message).performClick()
        AppHost.settle(100)
        val anim = rv.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(R.id.iv_voice_anim).background
        // Playback is seen through the row's voice animation, which must be running after the tap.
        assertTrue((anim as AnimationDrawable).isRunning)
        // a voice whose file is gone says so
        recording.delete()
        item(4, R.id.tv_item_message).performClick()
        AppHost.settle(100)
        assertEquals("语音下载失败 voice file missing", toast())
    }
}
