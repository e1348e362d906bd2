/*
 * Gson fills one feed row from JSON with a numeric id and two strings, links and types.
 */
package com.zenberen.shayristatus.json

import com.google.gson.annotations.SerializedName

data class User (
    @SerializedName("id")
    val id: Int,
    @SerializedName("links")
    val links: String,
    @SerializedName("types")
    val types: String
)
