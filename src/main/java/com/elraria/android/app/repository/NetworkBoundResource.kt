package com.elraria.android.app.repository

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.blankj.utilcode.util.NetworkUtils
import com.elraria.android.app.net.ApiEmptyResponse
import com.elraria.android.app.net.ApiErrorResponse
import com.elraria.android.app.net.ApiResponse
import com.elraria.android.app.net.ApiSuccessResponse
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.utils.AppExecutors
import com.elraria.android.app.utils.ToastUtil

/**
 * A generic class that can provide a resource backed by both the local cache and the network.
 *
 * @param T 数据源类型
 * @param V 网络数据类型
 */
@Suppress("LeakingThis", "unused")
abstract class NetworkBoundResource<T, V> @MainThread constructor(private val appExecutors: AppExecutors) {

    internal val result = MediatorLiveData<Resource<T>>()

    init {
        // Observers get a loading state before the cache has answered.
        result.value = Resource.loading(null)
        @Suppress("LeakingThis")
        val dbSource = this.loadFromDb()
        result.addSource(dbSource) { data ->
            result.removeSource(dbSource)
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource)
            } else {
                // The cache is used alone here, so the toast tells the user why no fresh data
                // arrives.
                if (!NetworkUtils.isConnected()) ToastUtil.show("当前无网络连接")
                // Re-attached so later cache changes keep reaching observers. Each one emits
                // success, then complete.
                result.addSource(dbSource) { newData ->
                    setValue(Resource.success(newData))
                    setValue(Resource.complete(newData))
                }
            }
        }
    }

    @MainThread
    internal fun setValue(newValue: Resource<out T>) {
        // Equal values are skipped so observers aren't notified twice for the same resource.
        if (result.value != newValue) {

            result.value = newValue
        }
    }

    internal fun fetchFromNetwork(dbSource: LiveData<T>) {
        val apiResponse = this.createCall()
        // we re-attach dbSource as a new source,
        // it will dispatch its latest value quickly
        result.addSource(dbSource) { newData -> setValue(Resource.loading(newData)) }
        result.addSource(apiResponse) { response ->
            result.removeSource(apiResponse)
            // Both are detached before handling the response, so a cache write during the save
            // can't emit another loading state.
            result.removeSource(dbSource)
            when (response) {
                is ApiSuccessResponse -> {
                    // Processing and saving run on the disk executor. Observing must go back to
                    // the main thread, because addSource has to be called there.
                    appExecutors.diskIO().execute {
                        this.saveCallResult(this.processResponse(response))
                        appExecutors.mainThread().execute {
                            // we specially request a new live data,
                            // otherwise we will get immediately last cached value,
                            // which may not be updated with latest results received from network.
                            result.addSource(this.loadFromDb()) { newData ->
                                setValue(Resource.success(newData))
                                setValue(Resource.complete(newData))
                            }
                        }
                    }
                }
                is ApiEmptyResponse -> {
                    appExecutors.mainThread().execute {
                        // reload from disk whatever we had
                        result.addSource(this.loadFromDb()) { newData ->
                            setValue(Resource.success(newData))
                            setValue(Resource.complete(newData))
                        }
                    }
                }
                is ApiErrorResponse -> {
                    // On error the cached data is still delivered, with the message, followed by
                    // complete.
                    onFetchFailed()
                    result.addSource(dbSource
                    ) { newData ->
                        setValue(Resource.error(response.errorMessage, newData))
                        setValue(Resource.complete(newData))

                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses. It does nothing by default.
     */
    protected open fun onFetchFailed() {}

    fun asLiveData(): LiveData<Resource<T>> = result

    @WorkerThread
    protected open fun processResponse(response: ApiSuccessResponse<V>) = response.body

    /**
     * is called with the data in the database to decide whether to fetch
     * potentially updated data from the network.
     */
    @MainThread
    protected abstract fun shouldFetch(data: T?): Boolean

    /**
     * runs on a worker thread.
     */
    @WorkerThread
    protected abstract fun saveCallResult(item: V)

    /**
     * Loads the locally stored data.
     */
    @MainThread
    protected abstract fun loadFromDb(): LiveData<T>

    /**
     * Called to create the API call.
     */
    @MainThread
    protected abstract fun createCall(): LiveData<ApiResponse<V>>
}
