/*
 * Gson type token that reads a JSON string array as List<String>.
 */
package com.telradex.view.activity.home

import com.google.gson.reflect.TypeToken

class VideoUrlListTypeToken : TypeToken<List<String>>()
