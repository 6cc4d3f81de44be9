/*
 * Three strings, each defaulting to empty, so a no-argument instance is possible.
 */
package com.telradex.data.entity

data class MiQuanGameModel(
    val thumbnail: String = "",
    val title: String = "",
    val url: String = ""
)
