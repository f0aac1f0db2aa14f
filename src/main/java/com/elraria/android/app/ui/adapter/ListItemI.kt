package com.elraria.android.app.ui.adapter

/**
 * 多布局列表的数据项
 */
interface ListItemI
