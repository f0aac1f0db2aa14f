// Stand-in for the app's backend (test scope): community — posts with photos, tag, visibility (isPrivate
// 0 = everyone, 1 = followers only) and place, praise, comments and replies; following and fans; friend
// invitations; user search and home pages; system message kinds.
package stubs.backend

import okhttp3.mockwebserver.MockResponse
import stubs.backend.Backend.fail
import stubs.backend.Backend.ok
import stubs.backend.Backend.page
import java.time.LocalDateTime

object Social {
    private val store get() = Backend.store

    fun route(r: Req): MockResponse? {
        val me = r.me
        return when (r.path) {
            "a/dynamic/send" -> publish(r)
            "a/dynamic/pubList" -> ok(page(store.posts.filter { canSee(me, it) }.reversed().map { post(it) },
                r.int("pageIndex"), r.int("pageSize", 20)))
            "a/dynamic/priList" -> ok(page(store.posts.filter { it.author == me || store.follows(me.id, it.author.id) }
                .reversed().map { post(it) }, r.int("pageIndex"), r.int("pageSize", 20)))
            "a/dynamic/getUserDynamic" -> ok(page(store.posts.filter { it.author.id == r.p("userId") && canSee(me, it) }
                .reversed().map { post(it) }, 0, 0))
            "a/dynamic/tag" -> ok(store.tags.mapIndexed { i, t -> mapOf("id" to "${i + 1}", "mileage" to t) })
            "a/dynamic/viewDynamic" -> withPost(r) { ok(post(it)) }
            "a/dynamic/dynamicPraise" -> withPost(r) {
                if (me in it.praises) fail("已经赞过了") else { it.praises.add(me); ok(message = "点赞成功") }
            }
            "a/dynamic/addMessage" -> withPost(r) { p ->
                if (r.p("messageData").isBlank()) return@withPost fail("评论内容不能为空")
                p.comments.add(Comment(store.nextId(), me, r.p("messageToUserId"), r.p("messageToUserNickname"),
                    r.p("messageToUserHeadImg"), r.p("messageData"), LocalDateTime.now().text()))
                ok(message = "评论成功")
            }
            "a/dynamic/delMessage" -> withPost(r) { p ->
                val c = p.comments.firstOrNull { it.mId == r.p("mId") } ?: return@withPost fail("评论不存在")
                if (c.from != me && p.author != me) fail("不能删除别人的评论") else { p.comments.remove(c); ok(message = "删除成功") }
            }
            "a/dynamic/delDynamic" -> withPost(r) {
                if (it.author != me) fail("不能删除别人的动态") else { store.posts.remove(it); ok(message = "删除成功") }
            }
            "a/appUserFans/save", "a/appUserFans/remove" -> {
                val fan = r.p("fansUserId").ifEmpty { me.id }
                val target = store.user(r.p("userId"))
                when {
                    fan != me.id -> fail("只能操作自己的关注")
                    target == null -> fail("用户不存在")
                    target == me -> fail("不能关注自己")
                    r.path.endsWith("save") -> { store.follows.add(me.id to target.id); ok(message = "关注成功") }
                    else -> { store.follows.remove(me.id to target.id); ok(message = "已取消关注") }
                }
            }
            "a/appUserFans/attentionList" -> ok(store.follows.filter { it.first == r.p("userId").ifEmpty { me.id } }
                .mapNotNull { store.user(it.second) }.map { brief(it) })
            "a/appUserFans/fansList" -> ok(store.follows.filter { it.second == r.p("userId").ifEmpty { me.id } }
                .mapNotNull { store.user(it.first) }.map { brief(it) })
            "a/appUserFriend/search" -> {
                val phone = r.p("phone"); val nick = r.p("nickname")
                ok(page(store.users.filter { it != me && ((phone != "" && it.phone == phone) ||
                        (nick != "" && it.nickname.contains(nick, true))) }.map { brief(it) + ("status" to friendStatus(me, it)) },
                    0, 0))
            }
            "a/appUserFriend/add" -> {
                val to = store.user(r.p("friendId"))
                when {
                    to == null -> fail("用户不存在")
                    to == me -> fail("不能添加自己为好友")
                    store.areFriends(me.id, to.id) -> fail("已经是好友了")
                    else -> {
                        store.invites.removeAll { it.from == me.id && it.to == to.id }
                        store.invites.add(Invite(me.id, to.id, 1, LocalDateTime.now().text()))
                        ok(message = "好友申请已发送")
                    }
                }
            }
            "a/appUserFriend/newFriendList" -> ok(page(store.invites.filter { it.to == me.id }.reversed().mapNotNull { i ->
                store.user(i.from)?.let { brief(it) + mapOf("status" to i.status, "createDate" to i.date) }
            }, r.int("pageIndex"), r.int("pageSize", 20)))
            "a/appUserFriend/agreed" -> {
                val i = store.invites.firstOrNull { it.from == r.p("friendId") && it.to == me.id && it.status == 1 }
                if (i == null) fail("没有该好友申请") else {
                    i.status = 2
                    store.friends.add(i.from to me.id); store.friends.add(me.id to i.from)
                    ok(message = "已添加好友")
                }
            }
            "a/appUserFriend/del" -> {
                val other = r.p("friendId")
                if (!store.areFriends(me.id, other)) fail("对方不是你的好友") else {
                    store.friends.remove(me.id to other); store.friends.remove(other to me.id)
                    store.invites.removeAll { (it.from == me.id && it.to == other) || (it.from == other && it.to == me.id) }
                    ok("删除好友成功", "删除好友成功")
                }
            }
            "a/appUserFriend/friendList" -> ok(page(store.friends.filter { it.first == me.id }
                .mapNotNull { store.user(it.second) }.map { brief(it) + ("status" to 2) }, r.int("pageIndex"), r.int("pageSize")))
            "a/spMessage/list" -> ok(store.messageKinds.map { k ->
                val last = k.getAsJsonArray("messages")?.map { it.asJsonObject }?.minByOrNull { it.get("hoursAgo")?.asLong ?: 0 }
                mapOf("id" to k.get("id").asString, "typeName" to (k.get("typeName")?.asString ?: ""),
                    "lastMessageTitle" to last?.get("title")?.asString,
                    "lastMessageContent" to last?.get("content")?.asString,
                    "lastMessageSendDate" to last?.let { LocalDateTime.now().minusHours(it.get("hoursAgo")?.asLong ?: 0).text() },
                    "messageNum" to (k.getAsJsonArray("messages")?.size() ?: 0))
            })
            else -> null
        }
    }

    fun brief(u: User) = mapOf("id" to u.id, "userId" to u.id, "nickname" to u.nickname, "headImg" to u.headImg, "sex" to u.sex)

    /** 2 = friends, 1 = invitation pending, 0 = none. */
    private fun friendStatus(me: User, u: User) = when {
        store.areFriends(me.id, u.id) -> 2
        store.invites.any { it.status == 1 && ((it.from == me.id && it.to == u.id) || (it.from == u.id && it.to == me.id)) } -> 1
        else -> 0
    }

    /** A user's home page: profile, follow counts, run totals, and how the caller stands to them. */
    fun userIndex(me: User, u: User): Map<String, Any?> {
        val runs = store.runsSince(u.id, null)
        return Accounts.userInfo(u) - "socialToken" - "phone" + mapOf(
            "totalMileage" to runs.sumOf { it.mileage }, "totalDuration" to runs.sumOf { it.duration },
            "totalCal" to runs.sumOf { it.cal }.toInt(), "totalStep" to runs.sumOf { it.step },
            "attentionStatus" to if (u == me) 16 else if (store.follows(me.id, u.id)) 1 else 0,
            "status" to friendStatus(me, u))
    }

    private fun canSee(me: User, p: Post) = p.isPrivate == 0 || p.author == me || store.follows(me.id, p.author.id)

    private fun withPost(r: Req, f: (Post) -> MockResponse): MockResponse =
        store.posts.firstOrNull { it.id == r.p("dynamicId") && canSee(r.me, it) }?.let(f) ?: fail("动态不存在")

    private fun publish(r: Req): MockResponse {
        val photos = ArrayList<String>()
        r.json?.entrySet()?.filter { it.value.isJsonArray }?.forEach { e ->
            e.value.asJsonArray.forEach { el ->
                val url = if (el.isJsonObject) listOf("photoURL", "photoUrl", "url", "filePath", "path")
                    .mapNotNull { el.asJsonObject.get(it) }.map { str(it) }.firstOrNull() else str(el)
                if (!url.isNullOrEmpty()) photos.add(url)
            }
        }
        if (r.p("dynamic").isBlank() && photos.isEmpty()) return fail("动态内容不能为空")
        val isPrivate = r.p("isPrivate").toDoubleOrNull()?.toInt() ?: 0
        if (isPrivate !in 0..1) return fail("可见范围不正确")
        store.posts.add(Post(store.nextId(), r.me, r.p("dynamic"), r.p("tag"), r.p("area"), isPrivate, photos,
            LocalDateTime.now().text()))
        return ok(message = "发布成功")
    }

    private fun post(p: Post) = mapOf("id" to p.id, "userId" to p.author.id, "nickname" to p.author.nickname,
        "headImg" to p.author.headImg, "sex" to p.author.sex, "dynamic" to p.text, "sendTime" to p.sendTime,
        "tag" to p.tag, "area" to p.area, "isPrivate" to p.isPrivate, "praise" to p.praises.size,
        "messageBoardNumber" to p.comments.size,
        "dynamicPhotos" to p.photos.map { mapOf("photoURL" to it) },
        "dynamicPraises" to p.praises.takeIf { it.isNotEmpty() }?.map { brief(it) }, // none: left out
        "messageBoardList" to p.comments.map { c -> mapOf("mId" to c.mId, "messageUserId" to c.from.id,
            "messageUserNickname" to c.from.nickname, "messageUserHeadImg" to c.from.headImg,
            "messageToUserId" to c.toId, "messageToUserNickname" to c.toNickname, "messageToUserHeadImg" to c.toHeadImg,
            "messageData" to c.text, "messageDate" to c.date) })
}
