/*
 * Declares red-envelope calls: fetching envelopes and their details, sending envelopes, AR
 * envelope maps and claims, records by page, marks and transfers. Every callback receives a String
 * first, and most results are nullable.
 */
package com.telradex.module.api

import com.telradex.data.entity.AREnvelopeClaimedDetail
import com.telradex.data.entity.ARPackage
import com.telradex.data.entity.ARPackageDetail
import com.telradex.data.entity.Records
import com.telradex.data.entity.RedPackageDetail

interface RedPackageApi {

    fun getEnvelope(red_id: Int, block: (String, RedPackageDetail?) -> Unit)

    /**
     * red is a loose String-to-Any map, so its keys and value types are not checked at compile
     * time.
     */
    fun sendEnvelope(red:Map<String,Any>,block:(error:String) -> Unit)

    fun getRedDetail(red_id: Int, block: (String, RedPackageDetail?) -> Unit)

    fun getEnvelopeDetail(redId: Int, block: (String, RedPackageDetail?) -> Unit)

    fun getEnvelopeMe(redId: Int, block: (String, Map<String, Any>?) -> Unit)

    /**
     * The callback carries two Strings before the nullable list.
     */
    fun getAREnvelopClaimedDetail(redId: Int, block: (String, String, List<AREnvelopeClaimedDetail>?) -> Unit)

    fun getAREnvelopeRecored(page: Int, block: (String, List<Records>?) -> Unit)

    /**
     * Coordinates are passed as Strings, not numbers.
     */
    fun getARPackageMap(longitude: String, latitude: String, block: (String, List<ARPackage>?) -> Unit)

    /**
     * The claimed result is a nullable Float.
     */
    fun getARPackage(redId: Int, longitude: String, latitude: String, block: (String, Float?) -> Unit)

    fun getARPackageDetail(redId: Int, block: (String, ARPackageDetail?) -> Unit)

    /**
     * Arguments are all positional and many share the String type, so their order matters. amount
     * is a Float, while count is a String.
     */
    fun sendAREnvelope(longitude: String,latitude: String,amount: Float,count: String,payPwd:String,image: String,url:String,type: String,resource_links: List<String>,block: (error: String) -> Unit)

    fun sendARMark(redId:Int,mark:String,block:(error: String) -> Unit)

    /**
     * money is a Double here, unlike the Float amounts used elsewhere in this interface.
     */
    fun transfer(account:String,money:Double,description:String,password:String,block:(error:String) -> Unit)

}
