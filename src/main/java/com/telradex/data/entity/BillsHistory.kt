/*
 * Mutable record of one bill entry; every field has a default, so it builds without arguments.
 */
package com.telradex.data.entity

/**
 * Numeric fields start at zero and nullable strings at null, so readers must null-check text
 * fields.
 */
data class BillsHistory(var create_time:Long = 0,
                        var receive_uid:Int = 0,
                        var money:Float = 0F,
                        var description:String? = null,
                        var uid:Int = 0,
                        var pay_account:String? = null,
                        var type:Int = 0,
                        var receive_account:String? = null,
                        var status:Int = 0,
                        var mark:String? = null,
                        var wrid:String? = null)
