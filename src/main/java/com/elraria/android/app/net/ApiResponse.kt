package com.elraria.android.app.net

import retrofit2.Response

/**
 * The answer of one API call, as NetResource and NetworkBoundResource take it.
 */
sealed class ApiResponse<T> {
    companion object {
        fun <T> create(error: Throwable): ApiErrorResponse<T> {
            return ApiErrorResponse(error.message ?: error.javaClass.simpleName)
        }

        fun <T> create(response: Response<T>): ApiResponse<T> {
            if (response.isSuccessful) {
                // 204/205 and bodies of zero length come without a body.
                val body = response.body() ?: return ApiEmptyResponse()
                return ApiSuccessResponse(body)
            }
            // The error body is kept as text: Resource.error reads it as JSON, e.g. an OAuth
            // {"error":"invalid_token"} that logs the user out.
            val errorBody = response.errorBody()?.string()
            return ApiErrorResponse(if (errorBody.isNullOrEmpty()) response.message() else errorBody)
        }
    }
}

class ApiEmptyResponse<T> : ApiResponse<T>()

data class ApiSuccessResponse<T>(val body: T) : ApiResponse<T>()

data class ApiErrorResponse<T>(val errorMessage: String) : ApiResponse<T>()
