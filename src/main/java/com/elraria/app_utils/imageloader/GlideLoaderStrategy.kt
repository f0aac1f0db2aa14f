/*
 * Turns a GlideImageConfig into a Glide request. displayImage takes the context from the target
 * view, and process picks the URL over the Uri as the source. It then builds RequestOptions from
 * the circle, placeholder, size, blur and radius settings and loads into that same view. The view
 * must be set before displayImage is called, or the !! throws.
 */
package com.elraria.app_utils.imageloader

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.BlurTransformation

class GlideLoaderStrategy : BaseImageLoaderStrategy<GlideImageConfig> {

    override fun displayImage(config: GlideImageConfig) {

        val imageView = config.imageView!!
        val context = imageView.context
        process(context, config)
    }

    private fun process(context: Context, config: GlideImageConfig){
        val glide =  Glide.with(context)
        val glideRequest : RequestBuilder<Drawable>
        // With neither source set, the method returns before any request or options are built, and
        // the view is left unchanged.
        if(config.url == null && config.uri == null){
            return // 无法加载
        }else{
            glideRequest =  if (config.url != null)  glide.load(config.url) else glide.load(config.uri)
        }

        var baseOptions = RequestOptions().dontAnimate()

        if(config.circle) baseOptions = RequestOptions.bitmapTransform(CircleCrop())

        if(config.placeholder != 0) baseOptions.placeholder(config.placeholder)

        // For example, override(200, 0) sets no size, since both sides must be nonzero.
        if(config.width != 0 && config.height != 0) baseOptions.override(config.width, config.height)

        // Blur, then rounded corners, after the circle crop when that is set.
        if(config.blurValue != 0 || config.imageRadius != 0) baseOptions.transform(*listOfNotNull(
                if(config.circle) CircleCrop() else null,
                if(config.blurValue != 0) BlurTransformation(config.blurValue) else null,
                if(config.imageRadius != 0) RoundedCorners(config.imageRadius) else null).toTypedArray())

        glideRequest.apply(baseOptions).into(config.imageView!!)
    }

    /**
     * Walks the ContextWrapper chain from the view's context until it reaches an Activity, and
     * returns null if the chain ends first.
     */
    private fun getActivity(view: View): Activity? {
        var context: Context? = view.context
        while (context != null && context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }
}
