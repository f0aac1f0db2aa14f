/*
 * Loads each banner image from its path into the given view with Glide. A null view means nothing
 * is loaded.
 */
package com.elraria.android.app.banner

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        imageView?.let { Glide.with(context!!).load(path).into(it) }
    }
}
