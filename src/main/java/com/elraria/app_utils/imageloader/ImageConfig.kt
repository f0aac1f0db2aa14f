package com.elraria.app_utils.imageloader

import android.net.Uri
import android.widget.ImageView

/**
 * Fields every strategy reads; zero and null mean not set.
 */
abstract class ImageConfig {
    var url : String ? = null
    var uri : Uri ? = null
    var placeholder = 0// 默认图片
    var circle = false // 加载效果
    var imageView : ImageView ? = null // 加载ImageView
    var width = 0 // override width
    var height = 0 // override height
}
