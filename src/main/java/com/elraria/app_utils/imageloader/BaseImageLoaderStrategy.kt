/*
 * Contract for strategies that display an image described by a config.
 */
package com.elraria.app_utils.imageloader

interface BaseImageLoaderStrategy<in T : ImageConfig>{
    fun displayImage(config: T)
}
