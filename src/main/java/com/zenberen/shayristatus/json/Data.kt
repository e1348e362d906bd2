/*
 * Gson target for a feed response whose "user" array supplies every list row.
 */
package com.zenberen.shayristatus.json

import com.google.gson.annotations.SerializedName

data class Data (
    @SerializedName("user")
    val user: List<User>
)
