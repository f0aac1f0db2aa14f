package com.elraria.android.app.bean

/**
 * The withdrawable red packet amount, as text such as "12.50".
 */
class NotUseRadBean {

    var data: String = "0"
}
