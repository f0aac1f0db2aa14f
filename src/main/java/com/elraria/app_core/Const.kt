package com.elraria.app_core

import android.Manifest

/**
 * Permission groups the screens ask for together (spread into EasyPermissions' varargs).
 */
object Const {
    val SD_PERMS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val CAMERA_PERMS = arrayOf(Manifest.permission.CAMERA, *SD_PERMS)

    val VOICE_PERMS = arrayOf(Manifest.permission.RECORD_AUDIO, *SD_PERMS)
}
