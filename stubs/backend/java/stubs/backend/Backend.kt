// Stand-in for the app's backend (test scope): an in-process HTTP server on 127.0.0.1 (okhttp3
// MockWebServer) that answers the app's API paths, the OAuth token URL, uploads and the app file.
// Backend.start() loads the default seed (stubs/backend/seed.json on the test class path), binds a free
// port, sets the system property elraria.server to the origin and returns it. Backend.start(seedJson) takes
// a test's own seed (format in Store.kt). SMS codes: Backend.lastCode(phone).
// Signed-in calls ("a/..." paths) carry "Authorization: Bearer <access_token>" (or an access_token query
// parameter); a missing or unknown token answers 401 {"error":"invalid_token"}.
// Answers: HTTP 200 with {"code":200,"success":true,"message":..,"data":..}; a refused request is HTTP 200
// with code 500 and the reason in "message" (the app reads code == 200 / 500).
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.net.URLDecoder
import java.util.logging.Level
import java.util.logging.Logger

class Req(val method: String, val path: String, val query: Map<String, String>, val form: Map<String, String>,
          val json: JsonObject?, val parts: List<Triple<String, String, ByteArray>>, val user: User?) {
    /** A parameter from the form body, the JSON body or the query, "" when absent. */
    fun p(name: String): String = form[name] ?: json?.get(name)?.let { str(it) } ?: query[name] ?: ""
    fun int(name: String, default: Int = 0) = p(name).toIntOrNull() ?: default
    val me: User get() = user!!
}

fun str(e: JsonElement): String = if (e.isJsonNull) "" else if (e.isJsonPrimitive) e.asString else e.toString()

object Backend {
    private var server: MockWebServer? = null
    internal val gson = Gson()
    @Volatile internal var store = Store()
    internal var origin = ""
    private val lock = Any() // requests are served one at a time
    private val log = Logger.getLogger(MockWebServer::class.java.name).apply { level = Level.WARNING } // no line per request

    @JvmStatic fun start(): String =
        start(Backend::class.java.getResourceAsStream("/stubs/backend/seed.json")!!.reader(Charsets.UTF_8).readText())

    @JvmStatic @Synchronized fun start(seedJson: String): String {
        stop()
        log.level = Level.WARNING
        store = Store().apply { load(seedJson) }
        val s = MockWebServer()
        s.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(lock) {
                try { handle(request) } catch (e: Exception) {
                    json(500, mapOf("code" to 500, "message" to "server error: $e"))
                }
            }
        }
        s.start(InetAddress.getByName("127.0.0.1"), 0)
        server = s
        origin = "http://127.0.0.1:${s.port}/"
        System.setProperty("elraria.server", origin)
        return origin
    }

    @JvmStatic @Synchronized fun stop() {
        server?.shutdown()
        server = null
    }

    /** The last SMS code the backend issued to this phone (null if none is pending). */
    @JvmStatic fun lastCode(phone: String): String? = synchronized(lock) { store.codes[phone] }

    private fun handle(r: RecordedRequest): MockResponse {
        val url = r.requestUrl
        val path = url.encodedPath().removePrefix("/")
        val query = url.queryParameterNames().associateWith { url.queryParameter(it) ?: "" }
        val type = r.getHeader("Content-Type") ?: ""
        val body = r.body.readByteArray()
        val text = String(body, Charsets.UTF_8)
        val form = if (type.startsWith("application/x-www-form-urlencoded")) parseForm(text) else emptyMap()
        val json = if (type.contains("json") && text.isNotBlank())
            JsonParser.parseString(text).takeIf { it.isJsonObject }?.asJsonObject else null
        val parts = if (type.startsWith("multipart/")) parseParts(body, type.substringAfter("boundary=").trim('"')) else emptyList()
        val token = r.getHeader("Authorization")?.removePrefix("Bearer")?.trim() ?: query["access_token"]
        val user = store.user(store.tokens[token])
        if (path.startsWith("a/") && user == null)
            return json(401, mapOf("error" to "invalid_token", "error_description" to "Invalid access token: $token"))
        val req = Req(r.method ?: "GET", path, query, form, json, parts, user)
        return route(req) ?: json(404, mapOf("code" to 404, "message" to "no such path: $path"))
    }

    private fun route(r: Req): MockResponse? {
        val p = r.path
        return when {
            p == "oauth/token" -> Accounts.token(r)
            p.startsWith("files/") -> store.files[p.removePrefix("files/")]?.let { (type, bytes) ->
                MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(bytes))
            }
            p.startsWith("v1/sys/") && p.endsWith("/sendSms") -> Accounts.sendSms(URLDecoder.decode(p.split("/")[2], "UTF-8"))
            p.startsWith("v1/") || p == "login" || p.startsWith("a/user/") || p.startsWith("a/appUserPicture/") ->
                Accounts.route(r)
            p.startsWith("a/dynamic/") || p.startsWith("a/appUserFans/") || p.startsWith("a/appUserFriend/") ||
                    p.startsWith("a/spMessage/") -> Social.route(r)
            else -> Sports.route(r)
        }
    }

    fun json(status: Int, body: Any): MockResponse = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    fun ok(data: Any? = null, message: String = "success") =
        json(200, mapOf("code" to 200, "success" to true, "isSuccess" to true, "message" to message, "data" to data))

    fun fail(message: String) =
        json(200, mapOf("code" to 500, "success" to false, "isSuccess" to false, "message" to message))

    /** A page of a list: pageIndex counts from 0; size 0 = the whole list. */
    fun page(all: List<Any>, index: Int, size: Int): Map<String, Any> {
        val n = if (size <= 0) all.size.coerceAtLeast(1) else size
        val from = (index.coerceAtLeast(0) * n).coerceAtMost(all.size)
        return mapOf("records" to all.subList(from, (from + n).coerceAtMost(all.size)), "total" to all.size,
            "size" to n, "current" to index, "pages" to (all.size + n - 1) / n)
    }

    private fun parseForm(text: String): Map<String, String> = text.split("&").filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
    }

    /** Multipart parts as (name, file name, bytes). */
    private fun parseParts(body: ByteArray, boundary: String): List<Triple<String, String, ByteArray>> {
        val all = String(body, Charsets.ISO_8859_1)
        return all.split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { chunk ->
            val head = chunk.substringBefore("\r\n\r\n", "")
            if (head.isEmpty()) return@mapNotNull null
            val content = chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("[; ]name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: ""
            val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: ""
            Triple(name, file, content.toByteArray(Charsets.ISO_8859_1))
        }
    }
}
