@file:JvmName("UserCacheKt")

package com.elraria.android.app.cache

fun String.isOwn(): Boolean {
    val userInfoBean = UserCache.user
    var userId = userInfoBean?.data?.id
    // False when no user or no user id is cached.
    return userId == this
}
