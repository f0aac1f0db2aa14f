package com.elraria.android.app.event

/**
 * 动态列表刷新事件；type 为 1 时列表回到顶部（刚发布的动态）
 */
class DynamicRefreshEvent(val type: Int = 0)
