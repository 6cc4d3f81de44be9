/*
 * Serializable pairing of sid and url strings; neither has a default, so both must be given.
 */
package com.telradex.data.entity

import java.io.Serializable

data class Sticker(val sid: String, val url: String) : Serializable
