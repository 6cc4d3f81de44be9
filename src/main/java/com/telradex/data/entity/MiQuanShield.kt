/*
 * Holds a title, an icon Int, a selection flag and a mutable ShiledItem list, which is new for
 * each instance.
 */
package com.telradex.data.entity

data class MiQuanShield(
    var title:String ,
    var rightIcon:Int,
    var selected:Boolean = false,
    var item: MutableList<ShiledItem> = mutableListOf(),

)
