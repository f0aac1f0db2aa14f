/*
 * A fluent front end over the image strategies: a chain such as
 * instance.load(url).circle().into(view) stores settings on the shared singleton. into then builds
 * a GlideImageConfig from them and hands it to the strategy. Because all state lives on one
 * instance, each chain must start with load and end with into.
 */
package com.elraria.app_utils.imageloader

import android.net.Uri
import android.widget.ImageView

class ImageLoader{
    private var url : String? = null
    private var uri: Uri? = null
    private var imageRes = 0
    private var circle = false
    private var width = 0
    private var height = 0
    /**
     * Created on the first into call and kept for later ones.
     */
    private var loaderStrategy : BaseImageLoaderStrategy<ImageConfig> ?= null
    private var imageView : ImageView ? = null

    companion object {
       val instance by lazy { ImageLoader() }
    }

    fun load(url : String?) : ImageLoader {
        // Each load clears the earlier source, placeholder, circle flag, override size and view.
        reset()
        this.url = url
        return this
    }

    fun load(uri: Uri) : ImageLoader {
        reset()
        this.uri = uri
        return this
    }

    private fun reset() {
        url = null
        uri = null
        imageRes = 0
        circle = false
        width = 0
        height = 0
        imageView = null
    }

    fun default(image : Int) : ImageLoader {
        this.imageRes = image
        return this
    }

    fun circle() : ImageLoader {
        circle = true
        return this
    }

    fun override(width : Int, height : Int) : ImageLoader {
        this.width = width
        this.height = height
        return this
    }

    fun into(imageView: ImageView) {
        this.imageView = imageView
        processStrategy(defaultConfig())
    }

    @Suppress("UNCHECKED_CAST")
    private fun processStrategy(config : ImageConfig) {
       if(loaderStrategy == null){
           // Only a GlideImageConfig selects a strategy; defaultConfig always builds one, so the
           // !! below finds a strategy.
           if(config is GlideImageConfig){
               this.loaderStrategy = GlideLoaderStrategy() as BaseImageLoaderStrategy<ImageConfig>
           }
       }
        this.loaderStrategy!!.displayImage(config)
    }

    /**
     * Blur and corner radius are not set here, so they stay 0 and the strategy skips those
     * transforms.
     */
    private fun defaultConfig() : ImageConfig {
        return GlideImageConfig.Builder()
                .placeholder(imageRes)
                .url(url)
                .uri(uri)
                .circle(circle)
                .override(width, height)
                .into(imageView)
                .build()
    }
}
