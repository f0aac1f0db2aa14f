package com.elraria.android.app.cache

// False when no user or no user id is cached.
fun String.isOwn(): Boolean = UserCache.user?.data?.id == this
