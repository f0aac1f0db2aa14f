package com.elraria.android.app.bean

/**
 * A photo of a dynamic being published: the path the upload answered with.
 */
class PublishBean(var photoURL: String = "")
