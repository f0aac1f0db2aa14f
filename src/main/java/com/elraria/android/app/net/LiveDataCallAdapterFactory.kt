/*
 * Connects Retrofit to the LiveData-based answers. get checks the declared return type and passes
 * the inner T to Retrofit's converters. adapt wraps each Call in a LiveData that enqueues it once
 * and posts the ApiResponse built by ApiResponse.create.
 */
package com.elraria.android.app.net

import androidx.lifecycle.LiveData
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Turns the service methods declared as LiveData<ApiResponse<T>> into calls that start when the
 * LiveData first gets an active observer and post their one answer. Other return types (e.g.
 * Call<ResponseBody>) are left to Retrofit's own adapters.
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null makes Retrofit ask the next factory. That is how Call<ResponseBody>
        // methods such as downloadApk get through.
        if (getRawType(returnType) != LiveData::class.java) return null
        val observableType = getParameterUpperBound(0, returnType as ParameterizedType)
        // A bare LiveData<ApiResponse> or a LiveData of another type fails here with
        // IllegalArgumentException when Retrofit sets up that method.
        require(getRawType(observableType) == ApiResponse::class.java && observableType is ParameterizedType) {
            "LiveData must carry ApiResponse<T>"
        }
        // For LiveData<ApiResponse<UserInfoBean>> this passes UserInfoBean, which is the type the
        // Gson converter builds from the body.
        return LiveDataCallAdapter<Any>(getParameterUpperBound(0, observableType))
    }

    private class LiveDataCallAdapter<R>(private val responseType: Type) : CallAdapter<R, LiveData<ApiResponse<R>>> {

        override fun responseType() = responseType

        override fun adapt(call: Call<R>): LiveData<ApiResponse<R>> = object : LiveData<ApiResponse<R>>() {
            // A Call may run only once, but onActive fires again whenever observers come back
            // after going inactive. This flag keeps the later activations from enqueuing again.
            private val started = AtomicBoolean(false)

            override fun onActive() {
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<R> {
                        override fun onResponse(call: Call<R>, response: Response<R>) {
                            // postValue works from any thread. The posted value stays in the
                            // LiveData, so later observers receive the same single answer.
                            postValue(ApiResponse.create(response))
                        }

                        override fun onFailure(call: Call<R>, t: Throwable) {
                            postValue(ApiResponse.create(t))
                        }
                    })
                }
            }
        }
    }
}
