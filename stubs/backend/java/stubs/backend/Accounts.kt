// Stand-in for the app's backend (test scope): accounts — OAuth token, SMS codes, registration, code and
// WeChat login, password reset, user info and profile, uploads, pictures, Alipay/WeChat bindings, ads and
// the app version.
package stubs.backend

import okhttp3.mockwebserver.MockResponse
import stubs.backend.Backend.fail
import stubs.backend.Backend.json
import stubs.backend.Backend.ok
import java.time.LocalDateTime

object Accounts {
    private val store get() = Backend.store

    fun route(r: Req): MockResponse? = when (r.path) {
        "v1/user/checkPhone" -> if (store.byPhone(r.p("phone")) != null) ok(message = "该手机号已注册") else fail("该手机号未注册")
        "v1/user/register" -> register(r)
        "v1/user/resetPasswd" -> resetPassword(r)
        "login" -> codeLogin(r)
        "v1/wx/wxLogin" -> store.users.firstOrNull { it.wxOpenId != "" && it.wxOpenId == r.p("openId") }
            ?.let { ok(store.issueToken(it)) } ?: fail("该微信未绑定手机号")
        "v1/wx/bindWx" -> wxBind(r)
        "v1/file/uploadFile" -> upload(r)
        "v1/appFocus/list" -> ok(store.ads.filter { r.p("status") == "" || it["status"] == r.p("status") }
            .sortedBy { (it["sortNum"] as String).toIntOrNull() ?: 0 })
        "v1/sysApp/app" -> ok(store.app?.takeIf { (it.get("type")?.asString ?: "1") == r.p("type").ifEmpty { "1" } }?.let { a ->
            mapOf("type" to (a.get("type")?.asString ?: "1"), "version" to a.get("version")?.asString, "versionCode" to a.get("versionCode")?.asInt,
                "status" to (a.get("status")?.asInt ?: 0), "content" to (a.get("content")?.asString ?: ""),
                "address" to Backend.origin + "files/" + (a.get("file")?.asString ?: ""))
        })
        "a/user/getUserInfo" -> ok(userInfo(r.me))
        "a/user/modifyUser" -> modifyUser(r)
        "a/user/getUserIndex" -> store.user(r.p("userId"))?.let { ok(Social.userIndex(r.me, it)) } ?: fail("用户不存在")
        "a/user/bindUser" -> bind(r)
        "a/user/bindList" -> ok(r.me.binds.values.toList())
        "a/appUserPicture/list" -> ok(store.pictures.filter { it["userId"] == r.p("userId").ifEmpty { r.me.id } })
        "a/appUserPicture/upload" -> if (r.p("url") == "") fail("图片地址为空") else {
            store.pictures.add(mutableMapOf("id" to store.nextId(), "userId" to r.me.id, "url" to r.p("url"),
                "createDate" to LocalDateTime.now().text()))
            ok()
        }
        "a/appUserPicture/update", "a/appUserPicture/del" -> {
            val pic = store.pictures.firstOrNull { it["id"] == r.p("id") && it["userId"] == r.me.id }
            when {
                pic == null -> fail("图片不存在")
                r.path.endsWith("del") -> { store.pictures.remove(pic); ok() }
                r.p("url") == "" -> fail("图片地址为空")
                else -> { pic["url"] = r.p("url"); ok() }
            }
        }
        else -> Sports.route(r)
    }

    /** The OAuth2 password grant: what LoginWithPwdBean reads (access_token) or an OAuth error. */
    fun token(r: Req): MockResponse {
        if (r.p("grant_type") != "password") return json(400, mapOf("error" to "unsupported_grant_type",
            "error_description" to "Unsupported grant type: ${r.p("grant_type")}"))
        val u = store.byPhone(r.p("username"))
        if (u == null || u.password != r.p("password"))
            return json(400, mapOf("error" to "invalid_grant", "error_description" to "Bad credentials"))
        return json(200, mapOf("access_token" to store.issueToken(u), "token_type" to "bearer",
            "refresh_token" to "r" + store.nextId(), "expires_in" to 43199, "scope" to r.p("scope").ifEmpty { "all" }))
    }

    fun sendSms(phone: String): MockResponse {
        if (!Regex("1\\d{10}").matches(phone)) return fail("手机号格式不正确")
        store.codes[phone] = (100000..999999).random().toString()
        return ok(message = "验证码已发送")
    }

    fun userInfo(u: User) = mapOf("id" to u.id, "phone" to u.phone, "nickname" to u.nickname, "headImg" to u.headImg,
        "sex" to u.sex, "height" to u.height, "weight" to u.weight, "city" to u.city, "createDate" to u.createDate,
        "fansNum" to store.follows.count { it.second == u.id }, "attentionNum" to store.follows.count { it.first == u.id },
        "vipFlag" to u.vipFlag, "vipEndDate" to u.vipEndDate, "socialToken" to u.socialToken, "userName" to u.phone)

    private fun register(r: Req): MockResponse {
        val phone = r.p("phone")
        return when {
            store.byPhone(phone) != null -> fail("该手机号已注册")
            r.p("password").length < 6 -> fail("密码至少6位")
            !store.takeCode(phone, r.p("verifyCode")) -> fail("验证码错误")
            else -> {
                val u = store.addUser(phone, r.p("password"))
                if (r.p("openId") != "") u.wxOpenId = r.p("openId")
                ok(message = "注册成功")
            }
        }
    }

    private fun resetPassword(r: Req): MockResponse {
        val u = store.byPhone(r.p("userName")) ?: return fail("该手机号未注册")
        if (r.p("passwd").length < 6) return fail("密码至少6位")
        if (!store.takeCode(u.phone, r.p("code"))) return fail("验证码错误")
        u.password = r.p("passwd")
        store.tokens.values.removeAll { it == u.id } // signed-in sessions end with the old password
        return ok(message = "密码已重置")
    }

    private fun codeLogin(r: Req): MockResponse {
        val phone = listOf("phone", "mobile", "userName", "username").map { r.p(it) }.firstOrNull { it != "" } ?: ""
        val u = store.byPhone(phone) ?: return fail("该手机号未注册")
        if (!store.takeCode(phone, r.p("code").ifEmpty { r.p("verifyCode") })) return fail("验证码错误")
        return ok(store.issueToken(u), "登录成功")
    }

    private fun wxBind(r: Req): MockResponse {
        val u = store.byPhone(r.p("userName")) ?: return fail("该手机号未注册")
        if (r.p("openId") == "") return fail("微信授权失败")
        if (store.users.any { it !== u && it.wxOpenId == r.p("openId") }) return fail("该微信已绑定其他账号")
        if (!store.takeCode(u.phone, r.p("code"))) return fail("验证码错误")
        u.wxOpenId = r.p("openId")
        return ok(store.issueToken(u), "绑定成功")
    }

    private fun modifyUser(r: Req): MockResponse {
        val u = r.me
        fun has(k: String) = r.form.containsKey(k) || r.json?.has(k) == true
        if (has("sex")) u.sex = r.p("sex").toDoubleOrNull()?.toInt() ?: return fail("性别不正确")
        if (has("city")) u.city = r.p("city").toDoubleOrNull()?.toInt() ?: 0
        if (has("nickname")) u.nickname = r.p("nickname").ifEmpty { return fail("昵称不能为空") }
        if (has("height")) u.height = r.p("height")
        if (has("weight")) u.weight = r.p("weight")
        if (has("headImg")) u.headImg = r.p("headImg")
        u.toIm()
        return ok(message = "修改成功")
    }

    /** Stores every uploaded file and answers its address on this server. */
    private fun upload(r: Req): MockResponse {
        val files = r.parts.filter { it.second != "" }.ifEmpty { r.parts }
        if (files.isEmpty()) return fail("没有文件")
        return ok(files.map { (name, file, bytes) ->
            val key = store.nextId() + "-" + file.ifEmpty { name }.replace(Regex("[^A-Za-z0-9._-]"), "_")
            store.files[key] = "application/octet-stream" to bytes
            mapOf("filePath" to Backend.origin + "files/" + key, "fileName" to file, "fileSize" to bytes.size)
        })
    }

    /** platformName "1" = Alipay (aliPayNo, reUserName, mobile + SMS code), "2" = WeChat (openId); empty = unbind. */
    private fun bind(r: Req): MockResponse {
        val u = r.me
        return when (val platform = r.p("platformName")) {
            "2" -> if (r.p("openId") == "") { u.binds.remove("2"); ok(message = "解绑成功") } else {
                u.binds["2"] = mapOf("platformName" to "2", "platformId" to r.p("openId"), "alipayNo" to "", "reUserName" to "")
                ok(message = "绑定成功")
            }
            "1" -> when {
                r.p("aliPayNo") == "" -> { u.binds.remove("1"); ok(message = "解绑成功") }
                r.p("reUserName") == "" -> fail("请输入真实姓名")
                !store.takeCode(r.p("mobile").ifEmpty { u.phone }, r.p("code")) -> fail("验证码错误")
                else -> {
                    u.binds["1"] = mapOf("platformName" to "1", "platformId" to r.p("aliPayNo"), "alipayNo" to r.p("aliPayNo"),
                        "reUserName" to r.p("reUserName"), "mobile" to r.p("mobile"))
                    ok(message = "绑定成功")
                }
            }
            else -> fail("不支持的平台: $platform")
        }
    }
}
