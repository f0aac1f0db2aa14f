package com.elraria.android.app.net

/**
 * Progress of a DownloadUtil download. Every method is called on the download's own thread.
 */
interface DownloadListener {
    fun start()

    fun loading(bytesRead: Long, contentLength: Long, done: Boolean)

    fun complete(path: String?)

    /**
     * The server refused: HTTP code and reason.
     */
    fun fail(code: Int, message: String?)

    /**
     * The transfer broke off or the file could not be written.
     */
    fun loadfail(message: String?)
}
