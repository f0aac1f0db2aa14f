/*
 * Base for repositories, giving each subclass a TAG of its class name.
 */
package com.elraria.android.app.repository

open class BaseRepository {

    protected var TAG :String = javaClass.simpleName


}
