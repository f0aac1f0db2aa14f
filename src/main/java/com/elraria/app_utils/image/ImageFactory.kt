package com.elraria.app_utils.image

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object ImageFactory {

    /**
     * The file path behind a picked or cropped image: a file Uri's path, a content Uri's DATA
     * column; "" when it has none.
     */
    fun getRealFilePath(context: Context?, uri: Uri?): String {
        if (uri == null) return ""
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path ?: ""
        if (context == null || uri.scheme != ContentResolver.SCHEME_CONTENT) return ""
        val column = MediaStore.Images.ImageColumns.DATA
        context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(column)
                if (index >= 0) return cursor.getString(index) ?: ""
            }
        }
        return ""
    }
}
