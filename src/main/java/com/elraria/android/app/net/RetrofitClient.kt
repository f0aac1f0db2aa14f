package com.elraria.android.app.net

import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.net.api.LiveServiceApi
import com.elraria.android.app.net.api.MoneyServiceApi
import com.elraria.android.app.net.api.NetAddress
import com.elraria.android.app.net.api.SportServiceApi
import com.elraria.android.app.net.api.TreadmillServiceApi
import com.elraria.android.app.net.api.UserServiceApi
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 * The service APIs on one Retrofit: Gson bodies, LiveData<ApiResponse<T>> calls, and the signed-in
 * user's token as "Authorization: Bearer <token>" on the authenticated "a/..." paths.
 *
 * The server comes from the JVM system property `elraria.server` (an origin such as
 * `http://127.0.0.1:8080/`): the APIs live under it and the token under `<origin>oauth/token`.
 * Unset, they are NetAddress.BASE_URL and NetAddress.LOGIN_WITH_PWD.
 */
object RetrofitClient {

    private var retrofit: Retrofit? = null

    private val server: String?
        get() = System.getProperty("elraria.server")?.takeIf { it.isNotEmpty() }?.let { if (it.endsWith("/")) it else "$it/" }

    val baseUrl: String
        get() = server ?: NetAddress.BASE_URL

    /**
     * The address of UserServiceApi.loginWithPwd.
     */
    val tokenUrl: String
        get() = server?.let { it + "oauth/token" } ?: NetAddress.LOGIN_WITH_PWD

    val sportServiceApi: SportServiceApi
        get() = retrofit().create(SportServiceApi::class.java)

    val treadmillServiceApi: TreadmillServiceApi
        get() = retrofit().create(TreadmillServiceApi::class.java)

    val userServiceApi: UserServiceApi
        get() = retrofit().create(UserServiceApi::class.java)

    fun getLiveServiceApi(): LiveServiceApi = retrofit().create(LiveServiceApi::class.java)

    fun getMoneyServiceApi(): MoneyServiceApi = retrofit().create(MoneyServiceApi::class.java)

    /**
     * Built again when the server setting has changed since the last call.
     */
    @Synchronized
    private fun retrofit(): Retrofit {
        val url = baseUrl
        retrofit?.let { if (it.baseUrl().toString() == url) return it }
        val client = OkHttpClient.Builder().addInterceptor(authInterceptor(url)).build()
        return Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addConverterFactory(EmptyBodyConverterFactory)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
            .also { retrofit = it }
    }

    private fun authInterceptor(baseUrl: String) = Interceptor { chain ->
        val request = chain.request()
        val token = if (Hawk.isBuilt()) UserCache.getToken() else ""
        if (token.isEmpty() || !request.url().toString().startsWith(baseUrl + "a/")) {
            chain.proceed(request)
        } else {
            chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
        }
    }

    /**
     * A 200 answer with no body at all becomes an empty answer (ApiEmptyResponse) instead of a
     * Gson end-of-input error.
     */
    private object EmptyBodyConverterFactory : Converter.Factory() {
        override fun responseBodyConverter(
            type: Type, annotations: Array<Annotation>, retrofit: Retrofit
        ): Converter<ResponseBody, *> {
            val next = retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
            return Converter<ResponseBody, Any?> { body -> if (body.contentLength() == 0L) null else next.convert(body) }
        }
    }
}
