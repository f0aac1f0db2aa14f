/*
 * Turns a Retrofit LiveData<ApiResponse> into a LiveData<Resource> stream of LOADING, then SUCCESS
 * or ERROR, then COMPLETE. Each instance owns one MediatorLiveData, and get() makes a new instance
 * so requests don't share state. fetchFromNetwork sets LOADING at once, listens for the first
 * response, then detaches and maps that response by its type.
 */
package com.elraria.android.app.repository

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.NetworkUtils
import com.elraria.android.app.net.ApiEmptyResponse
import com.elraria.android.app.net.ApiErrorResponse
import com.elraria.android.app.net.ApiResponse
import com.elraria.android.app.net.ApiSuccessResponse
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.utils.ToastUtil

class NetResource<ResultType> {
    
    private val result = MediatorLiveData<Resource<ResultType>>()


    //*********对于网络数据处理*******Begin***************
    @MainThread
    private fun setValue(newValue: Resource<ResultType>) {
        // Skips a value equal to the current one, using the data-class equality of Resource.
        if (result.value != newValue) {
            result.value = newValue
        }
    }


    private fun fetchFromNetworkProcess(apiResponse: LiveData<ApiResponse<ResultType>>): LiveData<Resource<ResultType>> {
        setValue(Resource.loading(null))
        result.addSource(apiResponse, object : Observer<ApiResponse<ResultType>> {
            override fun onChanged(response: ApiResponse<ResultType>) {
                // Removing the source first means only the first response is handled.
                result.removeSource(apiResponse)

                if (!NetworkUtils.isConnected()) {
                    ToastUtil.show("当前无网络连接")
                }

                when (response) {
                    is ApiSuccessResponse -> {
                        // Two values are set back to back. An observer that is inactive at that
                        // moment sees only the last one, COMPLETE, which still carries the body.
                        setValue(Resource.success(processResponse(response)))
                        setValue(Resource.complete(processResponse(response)))
                    }
                    is ApiEmptyResponse -> {
                        setValue(Resource.success(null))
                        setValue(Resource.complete(null))
                    }
                    is ApiErrorResponse -> {
                        // Resource.error also shows a toast or logs out, depending on the message
                        // content.
                        setValue(Resource.error(response.errorMessage, null))
                        setValue(Resource.complete(null))
                    }
                }
            }
        })

        return asLiveData()
    }

    private fun asLiveData(): LiveData<Resource<ResultType>> = result

    @WorkerThread
    private fun processResponse(response: ApiSuccessResponse<ResultType>) = response.body
    //****************End************************


//*********************************Open Func***************************************************************************************//

    /**
     * 从网络请求
     */
    fun fetchFromNetwork(method: LiveData<ApiResponse<ResultType>>): LiveData<Resource<ResultType>> {
        return fetchFromNetworkProcess(method)

    }


    companion object {
        /**
         * 获取NetResource实例具柄
         *
         * @return  NetResource 实例具柄
         */
        fun <T> get(): NetResource<T> = NetResource()
    }
}
