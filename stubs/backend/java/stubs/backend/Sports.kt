// Stand-in for the app's backend (test scope): figures computed from the seeded treadmill runs — data
// centre totals, week and month series, rankings (today, yesterday, week, month, all) — plus live lessons,
// treadmill login by SN and medals. Durations are minutes, mileages metres.
package stubs.backend

import okhttp3.mockwebserver.MockResponse
import stubs.backend.Backend.fail
import stubs.backend.Backend.ok
import stubs.backend.Backend.page
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter

object Sports {
    private val store get() = Backend.store

    fun route(r: Req): MockResponse? {
        val me = r.me
        return when (r.path) {
            "a/user/dataCentre" -> ok(mapOf("userInfo" to totals(me), "weekData" to week(me)))
            "a/runend/countWeek" -> ok((6 downTo 0).map { LocalDate.now().minusDays(it.toLong()) }.map { d ->
                val runs = store.runsSince(me.id, d, d)
                mapOf("days" to d.format(DAY), "duration" to runs.sumOf { it.duration }.toFloat(),
                    "mileage" to runs.sumOf { it.mileage }, "step" to runs.sumOf { it.step }, "cal" to runs.sumOf { it.cal }.toInt())
            })
            "a/runend/rankings" -> rankings(r)
            "a/runend/getRunDateMonth" -> month(r)
            "a/liveBook/list" -> ok(store.lives.sortedBy { it.startDate }.map { live(it) })
            "a/liveRoom/roomIn" -> store.lives.firstOrNull { it.roomNum == r.p("roomNum") }?.let {
                it.inRoom.add(me.id); ok(live(it) + ("inRoom" to it.inRoom.size))
            } ?: fail("直播间不存在")
            "a/liveRoom/liveRanks" -> if (store.lives.none { it.id == r.p("liveId") }) fail("直播不存在") else
                ok(store.runs.filter { it.liveId == r.p("liveId") }.groupBy { it.userId }.entries
                    .sortedByDescending { e -> e.value.sumOf { it.mileage } }.mapIndexedNotNull { i, e ->
                        store.user(e.key)?.let { u -> Social.brief(u) + mapOf("rank" to i + 1,
                            "mileage" to e.value.sumOf { it.mileage }, "duration" to e.value.sumOf { it.duration },
                            "cal" to e.value.sumOf { it.cal }.toInt()) }
                    })
            "a/treadmillPoint/loginTreadmill" -> store.treadmills[r.p("sn")]?.let { t ->
                t["userId"] = me.id; ok(message = "登录成功")
            } ?: fail("无效的跑步机编号")
            "a/vitalityMedal/list" -> ok(LinkedHashMap<String, Any>().apply {
                for (m in store.medals) {
                    val award = store.awards.firstOrNull { it.get("user").asString == me.id && it.get("medal").asString == m.get("id").asString }
                    put(m.get("id").asString, mapOf("id" to m.get("id").asString, "medalName" to m.get("medalName")?.asString,
                        "medalIco" to m.get("medalIco")?.asString, "rule" to m.get("rule")?.asString,
                        "medalRank" to (award?.get("medalRank")?.asInt ?: 0), "type" to if (award != null) 1 else 0,
                        "createDate" to (award?.get("createDate")?.asString ?: "")))
                }
            })
            else -> Money.route(r)
        }
    }

    private fun totals(u: User): Map<String, Any?> {
        val runs = store.runsSince(u.id, null).sortedBy { it.time }
        val today = store.runsSince(u.id, LocalDate.now())
        val last = runs.lastOrNull()
        val days = runs.map { it.time.toLocalDate() }.toSet()
        var streak = 0
        var d = if (LocalDate.now() in days) LocalDate.now() else LocalDate.now().minusDays(1)
        while (d in days) { streak++; d = d.minusDays(1) }
        fun kind(k: String) = runs.filter { it.kind == k }
        return mapOf("id" to u.id, "userId" to u.id, "totalMileage" to runs.sumOf { it.mileage },
            "totalStep" to runs.sumOf { it.step }, "totalCal" to runs.sumOf { it.cal }, "totalDuration" to runs.sumOf { it.duration },
            "gameTotalMileage" to kind("game").sumOf { it.mileage }, "gameTotalDuration" to kind("game").sumOf { it.duration },
            "gameTotalStep" to kind("game").sumOf { it.step }, "gameTotalCal" to kind("game").sumOf { it.cal }.toInt(),
            "liveTotalMileage" to kind("live").sumOf { it.mileage }, "liveTotalDuration" to kind("live").sumOf { it.duration },
            "commonTotalMileage" to kind("run").sumOf { it.mileage },
            "totalTodayMileage" to today.sumOf { it.mileage }, "totalTodayDuration" to today.sumOf { it.duration },
            "runDays" to days.size, "continuityDays" to streak, "useNum" to runs.size, "useDuration" to runs.sumOf { it.duration },
            "lastMileage" to last?.mileage, "lastStep" to last?.step, "lastCal" to last?.cal, "lastDuration" to last?.duration,
            "lastStartTime" to last?.time?.text(), "lastEndTime" to last?.time?.plusMinutes(last.duration.toLong())?.text(),
            "missionVipStatus" to u.vipFlag)
    }

    /** The calendar week from Monday to today. */
    private fun week(u: User): Map<String, Any> {
        val runs = store.runsSince(u.id, LocalDate.now().with(DayOfWeek.MONDAY))
        return mapOf("weekDays" to runs.map { it.time.toLocalDate() }.toSet().size, "weekStep" to runs.sumOf { it.step },
            "weekDuration" to runs.sumOf { it.duration }, "weekMileage" to runs.sumOf { it.mileage },
            "weekCal" to runs.sumOf { it.cal }.toInt())
    }

    /** type: today, yesterday, week, month, anything else = all time; value "mileage" ranks by mileage, else by duration. */
    private fun rankings(r: Req): MockResponse {
        val today = LocalDate.now()
        val (from, until) = when (r.p("type")) {
            "today" -> today to today
            "yesterday" -> today.minusDays(1) to today.minusDays(1)
            "week" -> today.with(DayOfWeek.MONDAY) to today
            "month" -> today.withDayOfMonth(1) to today
            else -> null to null
        }
        val byMileage = r.p("value") == "mileage" || r.p("sortField") == "mileage"
        val rows = store.runsSince(null, from, until).groupBy { it.userId }.mapNotNull { (id, runs) ->
            store.user(id)?.let { u -> mapOf("id" to u.id, "userId" to u.id, "nickname" to u.nickname,
                "headImg" to u.headImg, "sex" to u.sex, "totalDuration" to runs.sumOf { it.duration },
                "totalMileage" to runs.sumOf { it.mileage }, "totalCal" to runs.sumOf { it.cal }.toInt()) +
                (if (u.headImg.isEmpty()) emptyMap() else mapOf("head_img" to u.headImg)) } // no picture: no head_img
        }.sortedWith(compareByDescending<Map<String, Any>> { (if (byMileage) it["totalMileage"] else it["totalDuration"]) as Int }
            .thenByDescending { (if (byMileage) it["totalDuration"] else it["totalMileage"]) as Int }.thenBy { it["id"] as String })
        val mine = rows.indexOfFirst { it["id"] == r.me.id }
        val myRank = if (mine < 0) mapOf("rank" to 0, "id" to r.me.id, "nickname" to r.me.nickname, "totalDuration" to 0, "totalMileage" to 0)
            else rows[mine] + ("rank" to mine + 1)
        return ok(mapOf("rankings" to page(rows, r.int("pageIndex"), r.int("pageSize", 20)), "myRank" to myRank))
    }

    /** value: a month as "yyyy-M"; one entry per day with runs, latest first. */
    private fun month(r: Req): MockResponse {
        val ym = try { YearMonth.parse(r.p("value"), DateTimeFormatter.ofPattern("yyyy-M")) } catch (e: Exception) {
            return fail("月份格式不正确")
        }
        val runs = store.runsSince(r.p("userId").ifEmpty { r.me.id }, ym.atDay(1), ym.atEndOfMonth())
        return ok(mapOf("totalMonth" to mapOf("d" to r.p("value"), "totalMonthDuration" to runs.sumOf { it.duration },
            "totalMonthCal" to runs.sumOf { it.cal }.toInt(), "totalMonthStep" to runs.sumOf { it.step },
            "totalMonthmileage" to runs.sumOf { it.mileage }),
            "totalMonthDetail" to runs.groupBy { it.time.toLocalDate() }.toSortedMap(reverseOrder()).map { (d, day) ->
                mapOf("d" to d.format(DAY), "duration" to day.sumOf { it.duration }, "step" to day.sumOf { it.step },
                    "totla_mileage" to day.sumOf { it.mileage }, "cal" to day.sumOf { it.cal }.toInt())
            }))
    }

    private fun live(l: Live) = mapOf("id" to l.id, "liveId" to l.id, "roomNum" to l.roomNum, "roomId" to l.roomNum,
        "title" to l.title, "coachName" to l.coachName, "headPhoto" to l.headPhoto, "userNum" to l.baseUsers + l.inRoom.size,
        "startDate" to l.startDate, "status" to l.status)
}
