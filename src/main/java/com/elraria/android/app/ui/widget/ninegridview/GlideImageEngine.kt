/*
 * Adapts the image browser library's ImageEngine to Glide. It loads the url fit-centered into the
 * given ImageView, returns quietly when the context or the view is null, and never uses
 * progressView.
 */
package com.elraria.android.app.ui.widget.ninegridview

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.maning.imagebrowserlibrary.ImageEngine

class GlideImageEngine : ImageEngine{
    override fun loadImage(
        context: Context?,
        url: String?,
        imageView: ImageView?,
        progressView: View?
    ) {
        context?:return
        imageView?:return

        Glide.with(context).load(url).fitCenter().into(imageView)
    }

}
