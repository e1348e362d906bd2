package com.androidnetworking

import android.content.Context
import com.androidnetworking.common.ANRequest

/**
 * Replacement for Fast Android Networking, which no registry here serves: the members the app
 * calls, doing a real HTTP GET (see ANRequest).
 */
object AndroidNetworking {
    /** Nothing to set up: each request opens its own connection. */
    @JvmStatic
    fun initialize(context: Context?) {
    }

    @JvmStatic
    fun get(url: String?) = ANRequest.GetRequestBuilder(url)
}
