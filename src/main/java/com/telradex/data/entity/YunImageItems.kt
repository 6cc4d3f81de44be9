/*
 * Groups file items under a title, in a mutable list that callers can change in place.
 */
package com.telradex.data.entity

data class YunImageItems(val title:String,val datas:MutableList<YunFileItem>)
