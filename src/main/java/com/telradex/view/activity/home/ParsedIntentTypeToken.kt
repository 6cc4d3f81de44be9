package com.telradex.view.activity.home

import com.google.gson.reflect.TypeToken

/**
 * Gson type token for decoding a string-to-string map.
 */
class ParsedIntentTypeToken : TypeToken<Map<String, String>>() {
}
