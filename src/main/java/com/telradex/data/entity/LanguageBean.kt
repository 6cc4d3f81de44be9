/*
 * Holds a language's name, letter and example strings as one value, compared by all three.
 */
package com.telradex.data.entity

data class LanguageBean(
    val name: String, val letter: String, val example: String
)
