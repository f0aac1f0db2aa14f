// Stand-in for the app's backend (test scope): red packets (balance, list, withdrawable money, withdrawal
// to a bound Alipay (type 1) or WeChat (type 2) account, which lowers the balance), activity bonuses and VIP
// mission logs.
package stubs.backend

import okhttp3.mockwebserver.MockResponse
import stubs.backend.Backend.fail
import stubs.backend.Backend.ok
import stubs.backend.Backend.page
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDateTime

object Money {
    private val store get() = Backend.store

    fun route(r: Req): MockResponse? {
        val me = r.me
        return when (r.path) {
            "a/redPacket/getRedPacket", "a/redPacket/withdrawableMoney" -> ok(money(balance(me)))
            "a/redPacket/query" -> ok(page(store.red.filter { it.userId == me.id }.sortedByDescending { it.date }.map {
                mapOf("id" to it.id, "status" to it.status, "redPacketName" to it.name, "money" to money(it.money), "createDate" to it.date)
            }, r.int("pageIndex"), r.int("pageSize", 20)))
            "a/redPacket/withdraw" -> withdraw(r)
            "a/shareLaud/list" -> ok(store.bonuses.filter { it.first == me.id }.map { it.second })
            "a/sysVipMission/list" -> ok(mapOf("missionReward" to store.missionReward, "missionLimit" to store.missionLimit,
                "sysVipMissionLogs" to store.missionLogs.filter { it.first == me.id }.sortedByDescending { it.second }
                    .map { mapOf("userId" to it.first, "finishDate" to it.second, "missionReward" to store.missionReward) }))
            else -> null
        }
    }

    private fun balance(u: User) = store.red.filter { it.userId == u.id }.sumOf { BigDecimal.valueOf(if (it.status == 1) it.money else -it.money) }

    private fun money(v: Any): String = (if (v is BigDecimal) v else BigDecimal.valueOf(v as Double)).setScale(2, RoundingMode.HALF_UP).toPlainString()

    private fun withdraw(r: Req): MockResponse {
        val amount = r.p("money").toBigDecimalOrNull()
        val bind = r.me.binds[r.p("type")]
        return when {
            amount == null || amount.signum() <= 0 -> fail("提现金额不正确")
            amount > balance(r.me) -> fail("可提现金额不足")
            bind == null -> fail(if (r.p("type") == "1") "请先绑定支付宝" else "请先绑定微信")
            bind["platformId"] != r.p("openId") -> fail("提现账号与绑定账号不一致")
            else -> {
                store.red.add(RedRecord(store.nextId(), r.me.id, 2, if (r.p("type") == "1") "提现到支付宝" else "提现到微信",
                    amount.toDouble(), LocalDateTime.now().text()))
                ok(money(balance(r.me)), "提现申请已提交")
            }
        }
    }
}
