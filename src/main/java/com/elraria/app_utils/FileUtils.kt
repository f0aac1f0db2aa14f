package com.elraria.app_utils

import java.io.File

object FileUtils {

    /**
     * Deletes the file at path; false when there was none or it could not be deleted.
     */
    fun deleteFile(path: String): Boolean {
        val file = File(path)
        return file.isFile && file.delete()
    }
}
