package com.androidnetworking.error

/** Part of the Fast Android Networking replacement: why a request failed. */
class ANError(cause: Throwable) : Exception(cause)
