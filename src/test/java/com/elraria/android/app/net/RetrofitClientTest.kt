/*
 * Each test starts a MockWebServer, points the elraria.server system property at it and
 * initialises Hawk storage before any token is set. tearDown clears the property and shuts the
 * server down, so later tests fall back to the default URLs. A call's LiveData is observed, and
 * the main looper is pumped until one ApiResponse arrives.
 */
package com.elraria.android.app.net

import android.os.Looper
import androidx.lifecycle.LiveData
import com.elraria.android.app.bean.CheckUpdateBean
import com.elraria.android.app.bean.LiveListBean
import com.elraria.android.app.cache.UserCache
import com.orhanobut.hawk.Hawk
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The three answers of an API call through RetrofitClient's own adapter, against a loopback
 * server named by the elraria.server setting.
 */
@RunWith(RobolectricTestRunner::class)
class RetrofitClientTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        System.setProperty("elraria.server", server.url("/").toString())
        Hawk.init(RuntimeEnvironment.getApplication()).build()
    }

    @After
    fun tearDown() {
        System.clearProperty("elraria.server")
        server.shutdown()
    }

    /**
     * Polls every 10 ms for up to 5 s and drains the main looper each time, so a response posted
     * from the network thread reaches the observer; if nothing arrives, result!! throws.
     */
    private fun <T> answer(call: LiveData<ApiResponse<T>>): ApiResponse<T> {
        var result: ApiResponse<T>? = null
        call.observeForever { result = it }
        val end = System.currentTimeMillis() + 5000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!
    }

    @Test
    fun successCarriesTheParsedBodyAndTheSignedInUsersToken() {
        // The token set here must come back on the request as a Bearer Authorization header.
        UserCache.setToken("t0k3n")
        server.enqueue(MockResponse().setBody("""{"data":[{"title":"Morning run","userNum":12}]}"""))

        val body = (answer(RetrofitClient.getLiveServiceApi().getLiveList()) as ApiSuccessResponse<LiveListBean>).body

        assertEquals("Morning run", body.data[0].title)
        assertEquals(12, body.data[0].userNum)
        // takeRequest returns the request the server recorded, so the path and header checked are
        // what was actually sent.
        val request = server.takeRequest()
        assertEquals("/a/liveBook/list", request.path)
        assertEquals("Bearer t0k3n", request.getHeader("Authorization"))
    }

    @Test
    fun withoutTheSettingTokensAndCallsGoOverHttps() {
        // The property is cleared first, so this checks the URLs RetrofitClient uses when no
        // server is set.
        System.clearProperty("elraria.server")
        assertTrue(RetrofitClient.baseUrl.startsWith("https://") && RetrofitClient.tokenUrl.startsWith("https://"))
    }

    @Test
    fun emptyBodyIsAnEmptyAnswer() {
        // A 200 with no body has to map to ApiEmptyResponse rather than to a success carrying
        // null.
        server.enqueue(MockResponse().setResponseCode(200))

        assertTrue(answer(RetrofitClient.userServiceApi.checkUpdate()) is ApiEmptyResponse<CheckUpdateBean>)
    }

    @Test
    fun errorBodyReachesErrorMessage() {
        val error = """{"error":"invalid_token","error_description":"expired"}"""
        // The 401 body must reach errorMessage unchanged, as the raw JSON text.
        server.enqueue(MockResponse().setResponseCode(401).setBody(error))

        val answer = answer(RetrofitClient.sportServiceApi.getSportDataCenter())

        assertEquals(error, (answer as ApiErrorResponse).errorMessage)
    }
}
