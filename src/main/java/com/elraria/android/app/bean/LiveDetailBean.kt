package com.elraria.android.app.bean

/**
 * Entering a live room (a/liveRoom/roomIn): the room as it is now.
 */
class LiveDetailBean {

    var code: Int = 0
    var message: String? = null
    var data: DataBean? = null

    class DataBean {
        var userNum: Int = 0
    }
}
