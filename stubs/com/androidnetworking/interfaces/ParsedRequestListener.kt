package com.androidnetworking.interfaces

import com.androidnetworking.error.ANError

/** Part of the Fast Android Networking replacement: hears a parsed response or an error. */
interface ParsedRequestListener<T> {
    fun onResponse(response: T)

    fun onError(anError: ANError?)
}
