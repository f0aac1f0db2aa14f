/*
 * Runs a UserServiceApi.downloadApk request on a new thread and streams the body to a file,
 * reporting each stage to DownloadListener. A refused or bodyless answer goes to fail. Otherwise
 * there is one loading call per buffer, then loading with done true, then complete. An IOException
 * goes to loadfail.
 */
package com.elraria.android.app.net

import com.blankj.utilcode.util.Utils
import java.io.File
import java.io.IOException

/**
 * Downloads a file (the update APK) into the app's external files folder.
 */
class DownloadUtil {

    fun download(url: String, listener: DownloadListener) {
        Thread {
            listener.start()
            try {
                // execute() blocks until the server answers, which is why all of this runs on its
                // own thread.
                val response = RetrofitClient.userServiceApi.downloadApk(url).execute()
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    listener.fail(response.code(), response.message())
                    return@Thread
                }
                val app = Utils.getApp()
                // Takes the last path segment and drops the query, so ".../app-2.apk?v=1" gives
                // "app-2.apk". A URL ending in '/' falls back to update.apk. A file of the same
                // name is overwritten.
                val name = url.substringAfterLast('/').substringBefore('?').ifEmpty { "update.apk" }
                val file = File(app.getExternalFilesDir(null) ?: app.filesDir, name)
                // Can be -1 when the server sends no length. Listeners receive that value
                // unchanged as the total.
                val total = body.contentLength()
                var read = 0L
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                        while (true) {
                            val n = input.read(buffer)
                            if (n == -1) break
                            output.write(buffer, 0, n)
                            read += n
                            listener.loading(read, total, false)
                        }
                    }
                }
                // Sent after both streams are closed, so the file is complete when done is true.
                listener.loading(read, total, true)
                listener.complete(file.absolutePath)
            } catch (e: IOException) {
                listener.loadfail(e.message)
            }
        }.start()
    }
}
