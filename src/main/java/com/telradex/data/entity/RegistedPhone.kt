/*
 * Value holder pairing a uid with phone, avatar and name; all four fields default, so Kotlin also
 * generates a no-argument constructor.
 */
package com.telradex.data.entity

data class RegistedPhone(
    val uid: Int = 0,
    val phone: String = "",
    val avatar: String = "",
    val name: String = ""
)
