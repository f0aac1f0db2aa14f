package com.elraria.android.app.event

/**
 * 用户资料变化，订阅者重新拉取用户信息
 */
class UserRefresh
