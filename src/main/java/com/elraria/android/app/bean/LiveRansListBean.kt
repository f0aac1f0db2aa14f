package com.elraria.android.app.bean

/**
 * A live class's ranking (a/liveRoom/liveRanks), as LiveDetailActivity lists it.
 */
class LiveRansListBean {

    var code: Int = 0
    var message: String? = null
    var data: List<DataBean>? = null

    class DataBean {
        var headImg: String? = null
        var nickname: String? = null
        var sex: Int = 0
        var duration: Int = 0
    }
}
