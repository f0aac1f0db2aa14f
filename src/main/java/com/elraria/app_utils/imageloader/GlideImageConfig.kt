/*
 * Holds one image request: a fluent Builder gathers source, target view, placeholder, blur, corner
 * radius, circle flag and override size. build hands the builder to the constructor, whose init
 * block copies each value into the inherited ImageConfig fields and the two fields declared here.
 * The loader strategy then reads those fields, and a zero value means that option is off.
 */
package com.elraria.app_utils.imageloader

import android.net.Uri
import android.widget.ImageView

class GlideImageConfig(private val builder: Builder) : ImageConfig() {

    /**
     * Corner radius in pixels, passed to RoundedCorners; 0 means no rounding.
     */
    var imageRadius: Int = 0
    var blurValue: Int = 0

    init {
        url = builder.url
        uri = builder.uri
        imageView = builder.imageView
        imageRadius = builder.imageRadius
        blurValue = builder.blurValue
        placeholder = builder.placeHolder
        circle = builder.circle
        width = builder.width
        height = builder.height
    }


    class Builder {
        var url : String ? = null
            /**
             * The private setters leave the chained methods below as the only way to change
             * builder values.
             */
            private set
        var uri : Uri ? = null
            private set
        var imageView : ImageView ? = null
            private set
        var placeHolder = 0
            private set
        var imageRadius = 0
            private set
        var blurValue = 0
            private set
        var circle = false
            private set
        var width = 0
            private set
        var height = 0
            private set

        fun url(url: String?): Builder {
            this.url = url
            return this
        }

        fun uri(uri: Uri?): Builder {
            this.uri = uri
            return this
        }

        fun into(imageView: ImageView?): Builder {
            this.imageView = imageView
            return this
        }

        fun placeholder(placeholder: Int): Builder {
            placeHolder = placeholder
            return this
        }

        fun imageRadius(imageRadius: Int): Builder {
            this.imageRadius = imageRadius
            return this
        }

        fun blurValue(blurValue: Int): Builder {
            this.blurValue = blurValue
            return this
        }

        fun circle(circle: Boolean): Builder {
            this.circle = circle
            return this
        }

        /**
         * Both sides must be nonzero for the strategy to apply the size.
         */
        fun override(width: Int, height: Int): Builder {
            this.width = width
            this.height = height
            return this
        }

        fun build(): GlideImageConfig {
            return GlideImageConfig(this)
        }
    }
}
