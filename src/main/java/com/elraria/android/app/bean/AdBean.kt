/*
 * Holds an ad response: a result code, a name, success flags and an optional list of ad entries.
 * Each entry keeps its image URL, link, sort number, audit fields and status as strings.
 */
package com.elraria.android.app.bean

class AdBean {

    var code: Int = 0
    var name: String = ""
    var isSuccess: Boolean = false
    var isOnlyData: Boolean = false
    var data: List<DataBean>? = null

    class DataBean {

        var id: String? = null
        var name: String? = null
        var imgUrl: String? = null
        var href: String? = null
        var sortNum: String? = null
        var updateDate: String? = null
        var createDate: String? = null
        var updateBy: String? = null
        var createBy: String? = null
        var status: String? = null
    }
}
