/*
 * Runs the community feeds, publishing, post details, notices and follow lists of the home screen
 * against the stub backend. Each test adds users' posts and follows straight into the backend
 * store, opens the community tab through `community()` and then works the UI. Answers come from
 * the backend's threads, so most checks go through `settled`, which keeps running the app until
 * the value matches or ten seconds pass. Screens opened for a result are driven by `forResult`,
 * and dialog choices by `chooseItem`. tearDown clears the location property that one test sets and
 * stops the backend.
 */
package com.elraria.android.app.ui.fragment

import com.elraria.android.app.AppHost.toast
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout
import com.elraria.android.app.AppHost
import com.elraria.android.app.R
import com.elraria.android.app.ui.activity.CommentDetailActivity
import com.elraria.android.app.ui.activity.HomeActivity
import com.elraria.android.app.ui.activity.PublishActivity
import com.elraria.app_core.Const
import com.maning.imagebrowserlibrary.MNImageBrowserActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import stubs.backend.Post
import stubs.backend.TIME
import stubs.backend.User
import stubs.backend.text
import java.io.File
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class CommunityJobsTest {
    private val store get() = Backend.store
    /**
     * Users are counted from 1, so `user(1)` is the first stored user, the one `community()` signs
     * in.
     */
    private fun user(n: Int): User = store.users[n - 1]

    @Before
    fun setUp() {
        Backend.start()
    }

    @After
    fun tearDown() {
        System.clearProperty("stub.location")
        Backend.stop()
    }

    /**
     * Adds a post straight into the store, bypassing the app. Its send time is `minutesAgo`
     * minutes before now, so posts made with larger values count as older.
     */
    private fun post(by: User, text: String, tag: String = "", area: String = "", isPrivate: Int = 0,
                     photos: List<String> = listOf(), minutesAgo: Long = 5) = Post(store.nextId(), by, text, tag, area,
        isPrivate, photos, LocalDateTime.now().minusMinutes(minutesAgo).text()).also { store.posts.add(it) }

    /** Signs in as Lina and opens the community tab of the home screen; returns its two feeds. */
    private fun community(): Pair<HomeActivity, List<CommunityListFragment>> {
        AppHost.signIn()
        // The camera permissions are granted before the home screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Const.CAMERA_PERMS)
        val home = AppHost.start(HomeActivity::class.java)
        home.findViewById<RadioButton>(R.id.rb_community).performClick()
        settle()
        val tab = home.supportFragmentManager.findFragmentByTag("community") as CommunityFragment
        val feeds = tab.childFragmentManager.fragments.map { it as CommunityListFragment }
            .sortedBy { it.arguments!!.getInt("type") }
        return home to feeds
    }

    /** Runs the app until [actual] gives [expected] (answers come from the backend's threads), then checks it. */
    private fun <T> settled(expected: T, actual: () -> T) {
        val end = System.currentTimeMillis() + 10000
        // Exceptions while reading count as "not yet", but the final check runs outside
        // runCatching, so after ten seconds it fails with the real value or the real exception.
        while (runCatching(actual).getOrNull() != expected && System.currentTimeMillis() < end) { AppHost.settle(100); AppHost.idle(20) }
        assertEquals(expected, actual())
    }

    private fun settle() {
        AppHost.settle(500); AppHost.idle(100)
    }

    private fun list(root: View, id: Int) = root.findViewById<RecyclerView>(id)
    private fun row(rv: RecyclerView, pos: Int): View {
        // A position that is not laid out is scrolled into view and looked up again; it throws if
        // it still has no holder.
        rv.findViewHolderForAdapterPosition(pos)?.let { return it.itemView }
        rv.scrollToPosition(pos); AppHost.idle(50)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Drags down from y = 300 in ten equal steps and releases at 300 + dy, so dy = 400 ends at
     * 700.
     */
    private fun pull(layout: SmartRefreshLayout, dy: Float) {
        val t = SystemClock.uptimeMillis()
        fun ev(action: Int, y: Float) = MotionEvent.obtain(t, t, action, 100f, y, 0)
        layout.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 300f))
        for (i in 1..10) layout.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 300f + dy * i / 10))
        layout.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 300f + dy))
        settle()
    }

    /** Starts the screen [from] asked for a result, lets [choose] act on it, and hands its answer back. */
    private fun forResult(from: Activity, choose: (Activity) -> Unit) {
        val asked = shadowOf(from).nextStartedActivityForResult
        val screen = AppHost.start(asked.intent)
        settle()
        choose(screen)
        // The result code and the result data are both handed back, so the caller can read the
        // choice made on the screen.
        shadowOf(from).receiveResult(asked.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    private fun chooseItem(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, which, 0)
        settle()
    }

    @Test
    fun feedsLoadRefreshPageLikeAndOpen() {
        val (lina, bo, chen, dai) = listOf(user(1), user(2), user(3), user(4))
        // The signed-in user follows user 2 only.
        store.follows.add(lina.id to bo.id)
        // Post i is 100 − i minutes old, so "public 21" (79 minutes) is the newest of these and
        // "public 1" (99 minutes) the oldest.
        for (i in 1..21) post(dai, "public $i", minutesAgo = 100L - i)
        post(chen, "followers only", isPrivate = 1)
        val first = post(bo, "Morning run", tag = "5km", area = "深圳湾公园",
            photos = listOf("http://img.example/a.png", "http://img.example/b.png", "http://img.example/c.png"))
        val (home, feeds) = community()

        val pub = list(feeds[0].view!!, R.id.rv_community_list)
        // 23 posts exist, but the first page shows 20.
        settled(20) { pub.adapter!!.itemCount }
        val top = row(pub, 0)
        settled("Bo") { text(top, R.id.tv_nickname) }
        settled("Morning run") { text(top, R.id.tv_text) }
        settled("5km") { text(top, R.id.tv_tag) }
        settled("深圳湾公园") { text(top, R.id.tv_area) }
        val sent = LocalDateTime.parse(first.sendTime, TIME)
        // Today's posts show only the time; older posts also show month and day. A post sent five
        // minutes ago, just after midnight, would take the second form.
        val shown = if (sent.toLocalDate() == LocalDate.now()) "HH:mm" else "M-dd HH:mm"
        assertEquals(sent.format(DateTimeFormatter.ofPattern(shown)), text(top, R.id.tv_time))
        // Three photo views, one for each photo URL.
        settled(3) { top.findViewById<BGANinePhotoLayout>(R.id.mPhotosSnpl).childCount }
        // the next page comes at the end, also when the first try fails
        AppHost.unreachable { pub.scrollBy(0, 100000); settle() }
        // Scrolling back a little and down again reaches the end of the list again, so the next
        // page is asked for once more.
        pub.scrollBy(0, -50)
        pub.scrollBy(0, 100000)
        settle()
        // 22 rows in all: the 21 public posts and the newest post, with the followers-only post
        // left out of the public feed.
        settled(22) { pub.adapter!!.itemCount }
        settled("public 1") { text(row(pub, 21), R.id.tv_text) }

        // a like: a post without likes shows the grey heart, also in a row recycled from a liked one
        assertEquals(R.drawable.ic_heart_gray, icon(row(pub, 0), R.id.tv_like))
        row(pub, 0).findViewById<View>(R.id.tv_like).performClick()
        settled("1") { text(row(pub, 0), R.id.tv_like) }
        settled(R.drawable.ic_heart_red) { icon(row(pub, 0), R.id.tv_like) }
        // Row 21 is still unliked, so its heart must be grey even when its view was recycled from
        // the liked row 0.
        assertEquals(R.drawable.ic_heart_gray, icon(row(pub, 21), R.id.tv_like))
        pub.scrollToPosition(0); AppHost.idle(50)
        // The like reaches the backend as the signed-in user.
        settled(listOf(lina)) { first.praises }

        // a pull brings in what was posted meanwhile
        post(chen, "Just now")
        // 400 pixels is far enough to start a refresh.
        pull(feeds[0].view as SmartRefreshLayout, 400f)
        settled("Just now") { text(row(pub, 0), R.id.tv_text) }

        // the following feed: own and followed users' posts
        home.findViewById<View>(R.id.tv_attention).performClick()
        settle()
        val pri = list(feeds[1].view!!, R.id.rv_community_list)
        // Only the followed user's post shows here, since user 3's followers-only post comes from
        // a user who is not followed.
        settled(1) { pri.adapter!!.itemCount }
        settled("Morning run") { text(row(pri, 0), R.id.tv_text) }

        // a photo opens the image browser at that photo
        row(pri, 0).findViewById<BGANinePhotoLayout>(R.id.mPhotosSnpl).getChildAt(1).performClick()
        val browser = AppHost.next() as MNImageBrowserActivity
        // Clicking the second of three photos shows the counter "2/3".
        assertTrue(viewsOf(browser.window.decorView).any { it is TextView && it.text == "2/3" })

        // the post opens its detail
        row(pri, 0).performClick()
        val detail = AppHost.next() as CommentDetailActivity
        settle()
        settled("Morning run") { text(detail.window.decorView, R.id.tv_text) }
    }

    /** The app's toasts carry their text in a view of their own. */

    private fun viewsOf(v: View): List<View> =
        listOf(v) + if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { viewsOf(v.getChildAt(it)) } else listOf()

    @Test
    fun publishWithPhotoTagVisibilityAndPlace() {
        // Cleared in tearDown.
        System.setProperty("stub.location", "22.5405,113.9345")
        val (home, feeds) = community()
        home.findViewById<View>(R.id.fab_publish).performClick()
        val publish = AppHost.next() as PublishActivity
        publish.findViewById<TextView>(R.id.et_dynamic).text = "Evening run"

        // a photo from the album
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "run.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        publish.findViewById<View>(R.id.tv_add_photo).performClick()
        settle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_album).performClick()
        val asked = shadowOf(publish).nextStartedActivityForResult
        // The album's answer is simulated with the file's URI as the result data.
        shadowOf(publish).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        settle()
        settled(1) { list(publish.window.decorView, R.id.rv_photos).adapter!!.itemCount }

        // a tag of the backend's
        publish.findViewById<View>(R.id.tv_tag).performClick()
        forResult(publish) { tags ->
            val rv = list(tags.window.decorView, R.id.rv_tag_list)
            // The backend offers four tags, and the second one is chosen.
            settled(4) { rv.adapter!!.itemCount }
            row(rv, 1).performClick()
            tags.findViewById<View>(R.id.rl_title_right).performClick()
        }
        settled("5km") { text(publish.window.decorView, R.id.tv_tag) }

        // followers only
        publish.findViewById<View>(R.id.tv_permissions).performClick()
        forResult(publish) { who ->
            row(list(who.window.decorView, R.id.rv_permissions_list), 1).performClick()
            AppHost.idle(50)
            who.findViewById<View>(R.id.rl_title_right).performClick()
        }
        settled("仅关注可见") { text(publish.window.decorView, R.id.tv_permissions) }

        // a place found by keyword
        publish.findViewById<View>(R.id.tv_location).performClick()
        forResult(publish) { where ->
            val rv = list(where.window.decorView, R.id.rv_location_list)
            // Before a keyword the list holds more than three places; after the keyword it holds
            // three.
            assertTrue(rv.adapter!!.itemCount > 3)
            where.findViewById<TextView>(R.id.et_input).text = "地铁"
            settle()
            settled(3) { rv.adapter!!.itemCount }
            row(rv, 1).performClick()
            AppHost.idle(50)
            where.findViewById<View>(R.id.rl_title_right).performClick()
        }
        settled("高新园地铁站") { text(publish.window.decorView, R.id.tv_location) }

        publish.findViewById<View>(R.id.rl_title_right).performClick()
        settle()
        settled(true) { publish.isFinishing }
        // `single` also checks that publishing created exactly one post, since this test added
        // none.
        val p = store.posts.single()
        settled(listOf("Evening run", "5km", "高新园地铁站", 1)) { listOf(p.text, p.tag, p.area, p.isPrivate) }
        // Each photo is looked up by the last part of its path, and the stored file must keep the
        // three bytes written above.
        settled(listOf(3)) { p.photos.map { store.files[it.substringAfterLast("/")]!!.second.size } }
        settle()
        settled("Evening run") { text(row(list(feeds[0].view!!, R.id.rv_community_list), 0), R.id.tv_text) }
    }

    @Test
    fun postDetailCommentsRepliesLikesAndDeletion() {
        val (lina, bo) = user(1) to user(2)
        val mine = post(lina, "My run", minutesAgo = 100)
        // 95 minutes ago makes this post newer than the signed-in user's own post, so it is row 0
        // and the own post is row 1.
        val theirs = post(bo, "Bo's run", tag = "10km", minutesAgo = 95).apply { praises.add(user(3)) }
        val (home, feeds) = community()
        val pub = list(feeds[0].view!!, R.id.rv_community_list)

        // someone else's post: comment, like, report
        row(pub, 0).performClick()
        var detail = AppHost.next() as CommentDetailActivity
        settle()
        // The send time shows as minutes ago, here 95.
        assertEquals("95分钟前", text(detail.window.decorView, R.id.tv_send_date))
        // liked by another user only: the grey heart until the own like
        assertEquals(R.drawable.ic_heart_gray, icon(detail.window.decorView, R.id.tv_like_num))
        detail.findViewById<TextView>(R.id.et_message).text = "Nice pace"
        detail.findViewById<View>(R.id.tv_send_message).performClick()
        settle()
        val comments = list(detail.window.decorView, R.id.rv_comment_list)
        settled("Nice pace") { text(row(comments, 0), R.id.tv_content) }
        settled("评论(1)") { text(detail.window.decorView, R.id.tv_comment_num_title) }
        detail.findViewById<View>(R.id.tv_like_num).performClick()
        settle()
        // The earlier like plus the own like make 2, and the likers keep that order.
        settled("2") { text(detail.window.decorView, R.id.tv_like_num) }
        assertEquals(R.drawable.ic_heart_red, icon(detail.window.decorView, R.id.tv_like_num))
        settled(listOf("Chen", "Lina")) { theirs.praises.map { it.nickname } }
        detail.findViewById<View>(R.id.tv_like_num_title).performClick()
        settled("Chen") { text(row(list(detail.window.decorView, R.id.rv_like_list), 0), R.id.tv_name) }
        detail.findViewById<View>(R.id.rl_title_right).performClick()
        // The first menu item on another user's post is a report.
        chooseItem(0)
        settled("举报成功") { toast() }

        // Chen replies to Lina's comment; Lina answers the reply
        theirs.comments.add(stubs.backend.Comment(store.nextId(), user(3), lina.id, "Lina", "", "Thanks!", LocalDateTime.now().text()))
        detail.finish()
        row(pub, 0).performClick()
        detail = AppHost.next() as CommentDetailActivity
        settle()
        val list2 = list(detail.window.decorView, R.id.rv_comment_list)
        settled("回复Lina:Thanks!") { text(row(list2, 1), R.id.tv_content) }
        // Tapping a reply makes the next comment an answer to its author.
        row(list2, 1).performClick()
        detail.findViewById<TextView>(R.id.et_message).text = "You're welcome"
        detail.findViewById<View>(R.id.tv_send_message).performClick()
        settle()
        settled("回复Chen:You're welcome") { text(row(list2, 2), R.id.tv_content) }
        // the own comment can be deleted
        row(list2, 0).performClick()
        // The first menu item on an own comment deletes it, leaving the reply and the answer.
        chooseItem(0)
        settled(2) { list2.adapter!!.itemCount }
        settled(listOf("Thanks!", "You're welcome")) { theirs.comments.map { it.text } }

        // the own post: delete, and the feeds drop it
        detail.finish()
        // The own, older post is row 1.
        row(pub, 1).performClick()
        detail = AppHost.next() as CommentDetailActivity
        settle()
        detail.findViewById<View>(R.id.rl_title_right).performClick()
        // On an own post the first menu item deletes it, and the detail screen closes.
        chooseItem(0)
        settled(true) { detail.isFinishing }
        assertTrue(mine !in store.posts)
        settle()
        // The feed drops the deleted post and only the other one remains.
        settled(1) { pub.adapter!!.itemCount }
        settled("Bo's run") { text(row(pub, 0), R.id.tv_text) }
    }

    @Test
    fun noticesFromCommunityAndMine() {
        val (home, _) = community()
        home.findViewById<RadioButton>(R.id.rb_mine).performClick()
        settle()
        // Both entries lead to the same notice list: the notify icon from the mine tab and the
        // message icon from the community tab.
        for (entry in listOf(R.id.iv_notify, R.id.iv_message)) {
            home.findViewById<RadioButton>(if (entry == R.id.iv_notify) R.id.rb_mine else R.id.rb_community).performClick()
            home.findViewById<View>(entry).performClick()
            val notices = AppHost.next()!!
            settle()
            val rv = list(notices.window.decorView, R.id.rv_notify_list)
            settled(2) { rv.adapter!!.itemCount }
            settled(listOf("System", "New medal")) { listOf(text(row(rv, 0), R.id.tv_name), text(row(rv, 0), R.id.tv_content)) }
            // Only the first 13 characters of each time are compared, so a difference after that
            // prefix does not matter.
            settled(LocalDateTime.now().minusHours(3).text().substring(0, 13)) { text(row(rv, 0), R.id.tv_time).substring(0, 13) }
            settled(listOf("Activity", "Weekend run")) { listOf(text(row(rv, 1), R.id.tv_name), text(row(rv, 1), R.id.tv_content)) }
            notices.finish()
        }
    }

    @Test
    fun followingAndFansFromAHomePage() {
        val (lina, bo, chen, dai) = listOf(user(1), user(2), user(3), user(4))
        // User 2 follows two users and is followed by one, which the home page shows as 2 and 1.
        store.follows.addAll(listOf(bo.id to chen.id, bo.id to dai.id, lina.id to bo.id))
        post(bo, "Bo's run")
        val (home, feeds) = community()
        row(list(feeds[0].view!!, R.id.rv_community_list), 0).findViewById<View>(R.id.iv_avatar).performClick()
        val page = AppHost.next()!!
        settle()
        settled(listOf("2", "1")) { listOf(text(page.window.decorView, R.id.tv_attention_num), text(page.window.decorView, R.id.tv_fans_num)) }
        page.findViewById<View>(R.id.ll_attention).performClick()
        val lists = AppHost.next() as FragmentActivity
        settle()
        // The first tab lists who the user follows and the second lists the fans.
        val tabs = lists.supportFragmentManager.fragments.filterIsInstance<AttentionAndFansFragment>().map { list(it.view!!, R.id.rv_attention_and_fans_list) }
        settled(listOf("Chen", "Dai")) { (0..1).map { text(row(tabs[0], it), R.id.tv_name) } }
        settled("Lina") { text(row(tabs[1], 0), R.id.tv_name) }
        row(tabs[0], 1).performClick()
        val dais = AppHost.next()!!
        // The opened home page carries the tapped user's id.
        settled(dai.id) { dais.intent.getStringExtra("home_page_user_id") }
    }

    /**
     * Reads the resource behind the view's left compound drawable.
     */
    private fun icon(v: View, id: Int) = shadowOf(v.findViewById<TextView>(id).compoundDrawables[0]).createdFromResId

    @Test
    fun anEarlierLikeShowsAndEmptyTextIsRefused() {
        // Liked earlier by the signed-in user, so the heart is red when the feed first loads.
        val liked = post(user(2), "Liked before").apply { praises.add(user(1)) }
        val (home, feeds) = community()
        val pub = list(feeds[0].view!!, R.id.rv_community_list)
        settled(R.drawable.ic_heart_red) { icon(row(pub, 0), R.id.tv_like) }
        row(pub, 0).performClick()
        val detail = AppHost.next()!!
        settled(R.drawable.ic_heart_red) { icon(detail.window.decorView, R.id.tv_like_num) }
        // a second like sends nothing: the count stays as the post had it
        detail.findViewById<View>(R.id.tv_like_num).performClick()
        settle()
        // The count stays at the earlier like's 1.
        assertEquals("1", text(detail.window.decorView, R.id.tv_like_num))
        // empty text is refused before any request, for a comment and for a post
        detail.findViewById<View>(R.id.tv_send_message).performClick()
        assertEquals("请输入内容", toast())
        assertTrue(liked.comments.isEmpty())
        home.findViewById<View>(R.id.fab_publish).performClick()
        val publish = AppHost.next()!!
        // Resetting keeps the detail screen's toast from being read again as the publish screen's
        // toast.
        ShadowToast.reset()
        publish.findViewById<View>(R.id.rl_title_right).performClick()
        settle()
        assertEquals("请输入内容", toast())
        // The store still holds only the earlier post, and the publish screen stays open.
        assertEquals(listOf(liked), store.posts)
        assertTrue(!publish.isFinishing)
    }
}
