package com.elraria.android.app.bean

/**
 * A nearby place; an empty name stands for "do not show a location".
 */
class PoiInfo(var name: String, var address: String)
