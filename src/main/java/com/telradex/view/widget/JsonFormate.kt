/*
 * Wraps one shared Gson built with HTML escaping disabled, so characters such as <, > and = stay
 * literal in produced JSON.
 */
package com.telradex.view.widget

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.lang.reflect.Type

object JsonFormate {

    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    fun toJson(src: Any): String = gson.toJson(src)

    fun <T> fromJson(json: String, classOfT: Class<T>): T = gson.fromJson(json, classOfT as Type)

    fun fromJson(json: String, typeOfT: Type) : Any = gson.fromJson(json, typeOfT)

}
