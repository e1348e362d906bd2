package com.androidnetworking.common

import android.os.Handler
import android.os.Looper
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.google.gson.Gson
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Part of the Fast Android Networking replacement: one GET request. */
class ANRequest(private val url: String?) {

    class GetRequestBuilder(private val url: String?) {
        fun build() = ANRequest(url)
    }

    /**
     * Fetches the address off the main thread and parses the body into [type] with Gson; the
     * listener hears on the main thread. A failed request or a body that doesn't parse reaches
     * onError.
     */
    fun <T> getAsObject(type: Class<T>, listener: ParsedRequestListener<T>) {
        val mainThread = Handler(Looper.getMainLooper())
        Thread {
            try {
                val response = fetch(type)
                mainThread.post { listener.onResponse(response) }
            } catch (e: Exception) {
                mainThread.post { listener.onError(ANError(e)) }
            }
        }.start()
    }

    private fun <T> fetch(type: Class<T>): T {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP ${connection.responseCode} from $url")
            }
            return connection.inputStream.reader().use { Gson().fromJson(it, type) }
                ?: throw IOException("Empty body from $url")
        } finally {
            connection.disconnect()
        }
    }
}
