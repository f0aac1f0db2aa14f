package com.elraria.android.app.ui.activity.im

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.im.android.api.ContactManager
import cn.jpush.im.android.api.callback.GetUserInfoListCallback
import cn.jpush.im.android.api.model.UserInfo
import com.elraria.android.app.AppHost
import com.elraria.android.app.R
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.ui.activity.mine.HomePageActivity
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.utils.JGHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class ImJobsTest {

    /** Users 1001.. by phone 1390000000N; each test takes its own so the IM stand-in's state stays apart. */
    private fun seed(vararg nicknames: String) = Backend.start(nicknames.mapIndexed { i, n ->
        """{"phone":"1390000000${i + 1}","password":"Run12345","nickname":"$n","sex":1,"city":0}"""
    }.joinToString(",", """{"users":[""", "]}"))

    /** Signs the app in as user n (IM signed out first, as the app's logout does). */
    private fun signIn(n: Int) {
        JGHelper.logoutIM()
        AppHost.signIn("1390000000$n")
    }

    @After
    fun tearDown() = Backend.stop()

    private fun RecyclerView.text(pos: Int, id: Int) =
            findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<TextView>(id).text.toString()

    private fun RecyclerView.names(id: Int = R.id.tv_name) = (adapter as AbstractAdapter<*>).itemList.indices.map { text(it, id) }

    private fun <T : Activity> next(cls: Class<T>): T {
        AppHost.settle(300)
        return cls.cast(AppHost.next())!!.also { AppHost.settle() }
    }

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
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun clickDialog(button: Int) =
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()

    @Test
    fun addAFriendAcceptAndOpenTheChat() {
        seed("Ann", "Ben")
        signIn(1)
        val contacts = AppHost.start(ContactActivity::class.java)
        AppHost.settle()
        assertEquals(listOf<String>(), contacts.rv_contact_list().names())
        contacts.findViewById<View>(R.id.rl_title_right).performClick()
        val add = next(AddFriendActivity::class.java)
        add.findViewById<TextView>(R.id.et_input).text = "13900000002"
        add.findViewById<View>(R.id.tv_search).performClick()
        AppHost.settle()
        val found = add.findViewById<RecyclerView>(R.id.rv_search)
        assertEquals(listOf("Ben"), found.names())
        found.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val home = next(HomePageActivity::class.java)
        assertEquals("加好友", home.findViewById<TextView>(R.id.tv_add_friend).text.toString())
        home.findViewById<View>(R.id.rl_add_friend).performClick()
        AppHost.settle()
        assertEquals("发送成功", toast())

        // Ben: the invitation waits in his new friends; accepting it makes both friends
        signIn(2)
        val benContacts = AppHost.start(ContactActivity::class.java)
        AppHost.settle()
        assertEquals("1", benContacts.findViewById<View>(R.id.tv_unRead).run { if (isShown) contentDescription else null })
        benContacts.findViewById<View>(R.id.rl_new).performClick()
        val newFriends = next(NewFriendActivity::class.java)
        val invites = newFriends.findViewById<RecyclerView>(R.id.rv_new_friend_list)
        assertEquals(listOf("Ann"), invites.names(R.id.tv_nickname))
        invites.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_agreen).performClick()
        AppHost.settle()
        assertEquals("接受好友请求成功", toast())
        assertEquals("已同意", invites.text(0, R.id.tv_agreen))
        assertEquals(listOf("1001"), imFriends())
        assertEquals(listOf("1001"), benContacts.rv_contact_list().names())

        // Ann: Ben is among her contacts; a tap opens his page, whose button now opens the chat
        signIn(1)
        val annContacts = AppHost.start(ContactActivity::class.java)
        AppHost.settle()
        annContacts.rv_contact_list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val benPage = next(HomePageActivity::class.java)
        assertEquals("发消息", benPage.findViewById<TextView>(R.id.tv_add_friend).text.toString())
        benPage.findViewById<View>(R.id.rl_add_friend).performClick()
        val chat = next(ConversationP2PActivity::class.java)
        assertEquals("1002", chat.intent.getStringExtra("conversation_p2p_user_id"))
    }

    private fun Activity.rv_contact_list() = findViewById<RecyclerView>(R.id.rv_contact_list)
}
