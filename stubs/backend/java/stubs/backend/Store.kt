// Stand-in for the app's backend (test scope): the in-memory state and the seed loader.
// Seed format (all keys optional; users are named by phone; dates are relative to "now"):
//   users: [{phone, password, nickname, sex, height, weight, city, headImg, wxOpenId, vip}]
//   runs: [{user, daysAgo, hour, duration (min), mileage (m), step, cal, kind: run|game|live, liveId}]
//   treadmills: [{sn, name}]   medals: [{id, medalName, medalIco, rule}]
//   medalAwards: [{user, medal, medalRank, daysAgo}]
//   lives: [{id, roomNum, title, coachName, headPhoto, userNum, hoursFromNow, status}]
//   redPackets: [{user, name, money, daysAgo}]
//   activityBonuses: [{user, type, mapName, mapImage, redpackage, needLaud, laud, daysAgo}]
//   vipMission: {missionReward, missionLimit, logs: [{user, daysAgo}]}
//   postTags: ["5km", ...]   messageKinds: [{typeName, messages: [{title, content, hoursAgo}]}]
//   ads: [{name, imgUrl, href, status, sortNum}]
//   app: {type, version, versionCode, status, content, file, fileText}  (the file is served at <origin>files/<file>)
package stubs.backend

import cn.jpush.im.android.api.model.ImServer
import cn.jpush.im.android.api.model.UserInfo
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.atomic.AtomicLong

val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
val DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
fun LocalDateTime.text(): String = format(TIME)

class User(val id: String, var phone: String, var password: String) {
    var nickname = ""
    var headImg = ""
    var sex = 0
    var height = ""
    var weight = ""
    var city = 0
    var wxOpenId = ""
    var vipFlag = 0
    var vipEndDate = ""
    val createDate: String = LocalDateTime.now().text()
    val socialToken = "im" + id + "x" + (1000..9999).random(kotlin.random.Random(id.hashCode())) // the same at each start (IM keeps it)
    val binds = LinkedHashMap<String, Map<String, String>>() // platformName -> binding

    /** Registers the profile with the IM stand-in, as the app's server does for each user it has and each change. */
    fun toIm() = ImServer.setProfile(id, nickname, when (sex) { 1 -> UserInfo.Gender.male; 2 -> UserInfo.Gender.female
        else -> UserInfo.Gender.unknown }, headImg.ifEmpty { null })
}

class Run(val userId: String, val time: LocalDateTime, val duration: Int, val mileage: Int,
          val step: Int, val cal: Double, val kind: String, val liveId: String)

class Comment(val mId: String, val from: User, val toId: String, val toNickname: String,
              val toHeadImg: String, val text: String, val date: String)

class Post(val id: String, val author: User, val text: String, val tag: String, val area: String,
           val isPrivate: Int, val photos: List<String>, val sendTime: String) {
    val praises = ArrayList<User>()
    val comments = ArrayList<Comment>()
}

class Invite(val from: String, val to: String, var status: Int, val date: String)

class RedRecord(val id: String, val userId: String, val status: Int, val name: String, val money: Double, val date: String)

class Live(val id: String, val roomNum: String, val title: String, val coachName: String, val headPhoto: String,
           val baseUsers: Int, val startDate: String, val status: Int) {
    val inRoom = LinkedHashSet<String>()
}

class Store {
    private val seq = AtomicLong(1000)
    fun nextId(): String = seq.incrementAndGet().toString()

    val users = ArrayList<User>()
    val tokens = HashMap<String, String>()      // token -> user id
    val codes = HashMap<String, String>()       // phone -> last SMS code issued
    val runs = ArrayList<Run>()
    val posts = ArrayList<Post>()
    val follows = LinkedHashSet<Pair<String, String>>() // (fan, followed)
    val invites = ArrayList<Invite>()
    val friends = HashSet<Pair<String, String>>()       // both directions
    val pictures = ArrayList<MutableMap<String, Any>>() // id, userId, url, createDate
    val files = HashMap<String, Pair<String, ByteArray>>() // name -> (content type, bytes)
    val treadmills = LinkedHashMap<String, MutableMap<String, Any>>() // sn -> {sn, name, userId}
    val medals = ArrayList<JsonObject>()
    val awards = ArrayList<JsonObject>()
    val lives = ArrayList<Live>()
    val red = ArrayList<RedRecord>()
    val bonuses = ArrayList<Pair<String, Map<String, Any>>>()
    var missionReward = 0
    var missionLimit = 0
    val missionLogs = ArrayList<Pair<String, String>>() // user id, finish date
    val tags = ArrayList<String>()
    val messageKinds = ArrayList<JsonObject>()
    val ads = ArrayList<Map<String, Any>>()
    var app: JsonObject? = null

    fun user(id: String?) = users.firstOrNull { it.id == id }
    fun byPhone(phone: String?) = users.firstOrNull { it.phone == phone && phone != "" }
    fun areFriends(a: String, b: String) = Pair(a, b) in friends
    fun follows(fan: String, target: String) = Pair(fan, target) in follows

    fun addUser(phone: String, password: String) = User(nextId(), phone, password).also { users.add(it); it.toIm() }

    fun issueToken(u: User): String = ("t" + java.util.UUID.randomUUID().toString().replace("-", "")).also { tokens[it] = u.id }

    /** An SMS code is good for one use. */
    fun takeCode(phone: String, code: String): Boolean {
        if (code == "" || codes[phone] != code) return false
        codes.remove(phone)
        return true
    }

    fun load(seedJson: String) {
        val seed = JsonParser.parseString(seedJson).asJsonObject
        val now = LocalDateTime.now()
        fun JsonObject.s(k: String, d: String = "") = get(k)?.takeIf { !it.isJsonNull }?.asString ?: d
        fun JsonObject.i(k: String, d: Int = 0) = get(k)?.takeIf { !it.isJsonNull }?.asInt ?: d
        fun JsonObject.d(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0
        fun list(k: String) = seed.getAsJsonArray(k)?.map { it.asJsonObject } ?: emptyList()
        fun owner(o: JsonObject) = byPhone(o.s("user"))?.id ?: o.s("user")
        fun daysAgo(o: JsonObject) = now.toLocalDate().minusDays(o.i("daysAgo").toLong()).atTime(o.i("hour", 7), 30)
        for (o in list("users")) addUser(o.s("phone"), o.s("password")).apply {
            nickname = o.s("nickname"); headImg = o.s("headImg"); sex = o.i("sex"); height = o.s("height")
            weight = o.s("weight"); city = o.i("city"); wxOpenId = o.s("wxOpenId")
            if (o.get("vip")?.asBoolean == true) { vipFlag = 1; vipEndDate = now.plusYears(1).text() }
            toIm()
        }
        for (o in list("runs")) runs.add(Run(owner(o), daysAgo(o), o.i("duration"), o.i("mileage"), o.i("step"),
            o.d("cal"), o.s("kind", "run"), o.s("liveId")))
        for (o in list("treadmills")) treadmills[o.s("sn")] = mutableMapOf("sn" to o.s("sn"), "name" to o.s("name"))
        medals.addAll(list("medals"))
        for (o in list("medalAwards")) awards.add(o.deepCopy().apply {
            addProperty("user", owner(o)); addProperty("createDate", daysAgo(o).text())
        })
        for (o in list("lives")) lives.add(Live(o.s("id", nextId()), o.s("roomNum"), o.s("title"), o.s("coachName"),
            o.s("headPhoto"), o.i("userNum"), now.plusHours(o.i("hoursFromNow").toLong()).withMinute(0).withSecond(0).text(), o.i("status")))
        for (o in list("redPackets")) red.add(RedRecord(nextId(), owner(o), 1, o.s("name"), o.d("money"), daysAgo(o).text()))
        for (o in list("activityBonuses")) bonuses.add(owner(o) to mapOf("id" to nextId(), "type" to o.i("type", 1),
            "mapName" to o.s("mapName"), "mapImage" to o.s("mapImage"), "redpackage" to o.d("redpackage"),
            "needLaud" to o.i("needLaud"), "laud" to o.i("laud"), "finishDate" to daysAgo(o).text()))
        seed.getAsJsonObject("vipMission")?.let { m ->
            missionReward = m.i("missionReward"); missionLimit = m.i("missionLimit")
            m.getAsJsonArray("logs")?.forEach { l -> missionLogs.add(owner(l.asJsonObject) to daysAgo(l.asJsonObject).text()) }
        }
        seed.getAsJsonArray("postTags")?.forEach { tags.add(it.asString) }
        for (o in list("messageKinds")) messageKinds.add(o.deepCopy().apply { addProperty("id", s("id", nextId())) })
        for (o in list("ads")) ads.add(mapOf("id" to nextId(), "name" to o.s("name"), "imgUrl" to o.s("imgUrl"),
            "href" to o.s("href"), "status" to o.s("status", "1"), "sortNum" to o.s("sortNum", "0")))
        app = seed.getAsJsonObject("app")?.also { a ->
            if (a.s("file") != "") files[a.s("file")] = "application/vnd.android.package-archive" to a.s("fileText").toByteArray()
        }
    }

    /** Runs of one user (or all users when userId is null) from the first day given on. */
    fun runsSince(userId: String?, from: LocalDate?, until: LocalDate? = null) = runs.filter {
        (userId == null || it.userId == userId) && (from == null || !it.time.toLocalDate().isBefore(from)) &&
                (until == null || !it.time.toLocalDate().isAfter(until))
    }
}
