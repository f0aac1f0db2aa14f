package com.elraria.android.app.bean

/**
 * Entering a live room (a/liveRoom/roomIn). No screen reads its content yet.
 */
class LiveDetailBean {

    var code: Int = 0
    var message: String? = null
}
