package com.elraria.android.app.bean

/**
 * A live class's ranking (a/liveRoom/liveRanks). No screen reads its content yet.
 */
class LiveRansListBean {

    var code: Int = 0
    var message: String? = null
}
