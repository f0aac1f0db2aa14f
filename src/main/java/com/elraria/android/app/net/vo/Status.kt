/*
 * Lifecycle states carried by Resource; NetResource emits COMPLETE after SUCCESS or ERROR.
 */
package com.elraria.android.app.net.vo

/**
 * 表示资源状态
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING,
    COMPLETE
}
