/*
 * Builds RedPackageReduce actions for AR envelopes, ordinary envelopes, remarks and transfers, and
 * dispatches each through the inherited ActionCreator dispatch without returning anything. Every
 * parameter is added with appendParam under a string key, so the keys a handler sees can differ
 * from the Kotlin signature. Coordinates travel as strings rather than numbers, and envelope ids
 * travel as Int under "redId".
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.redux.reduce.RedPackageReduce

object RedPackageActionCreator : ActionCreator(){


    /**
     * Nine values are attached in order. webUrl is stored under "url", and resource_links is
     * passed as the List itself. amount stays a Float while count is a String.
     */
    fun sendAREnvelope(longitude: String, latitude: String, amount : Float, count: String,
                       payPwd: String, image: String, webUrl: String, type : Int, resource_links : List<String>){
        val action = Action(RedPackageReduce.ACTION_SEND_AR_ENVELOPE)
        action.appendParam("longitude",longitude)
        action.appendParam("latitude",latitude)
        action.appendParam("amount",amount)
        action.appendParam("count",count)
        action.appendParam("payPwd",payPwd)
        action.appendParam("image",image)
        action.appendParam("url",webUrl)
        action.appendParam("type",type)
        action.appendParam("resource_links",resource_links)
        dispatch(action)
    }

    fun getARMap(longitude: String,latitude: String){
        val action = Action(RedPackageReduce.ACTION_GET_AR_MAP)
        action.appendParam("longitude",longitude)
        action.appendParam("latitude",latitude)
        dispatch(action)
    }

    fun getAREnvelopeDetail(redId: Int){
        val action = Action(RedPackageReduce.ACTION_GET_AR_ENVELOPE_DETAIL)
        action.appendParam("redId",redId)
        dispatch(action)
    }

    fun getAREnvelopClaimedDetail(redId: Int){
        val action = Action(RedPackageReduce.ACTION_GET_AR_ENVELOPE_CLAIMED_DETAIL)
        action.appendParam("redId",redId)
        dispatch(action)
    }

    fun getAREnvelope(redId : Int, longitude : String, latitude : String){
        val action = Action(RedPackageReduce.ACTION_GET_AR_ENVELOPE)
        action.appendParam("redId",redId)
        action.appendParam("longitude",longitude)
        action.appendParam("latitude",latitude)
        dispatch(action)
    }


    /**
     * Only the refresh flag is sent; this method attaches no paging cursor or other data.
     */
    fun getAREnvelopeRecords(refresh: Boolean){
        val action = Action(RedPackageReduce.ACTION_GET_AR_ENVELOPE_RECORDS)
        action.appendParam("refresh",refresh)
        dispatch(action)
    }


    fun sendARRemark(redId: Int,remark: String){
        val action = Action(RedPackageReduce.ACTION_SEND_AR_REMARK)
        action.appendParam("redId",redId)
        action.appendParam("remark",remark)
        dispatch(action)
    }


    /**
     * money is a Double here, unlike the Float amounts used elsewhere in these creators, so
     * anything reading "money" from this action gets a Double.
     */
    fun transfer(account: String,money: Double,description: String,password: String) {
        val action = Action(RedPackageReduce.ACTION_TRANSFER)
        action.appendParam("account", account)
        action.appendParam("money", money)
        action.appendParam("description", description)
        action.appendParam("password", password)
        dispatch(action)
    }

    /**
     * The caller's map is nested whole as the single "envelope" parameter rather than spread into
     * separate keys, and its contents are not checked here.
     */
    fun sendEnvelope(envelope: Map<String,Any>) {
        val action = Action(RedPackageReduce.ACTION_SEND_ENVELOPE)
        action.appendParam("envelope", envelope)
        dispatch(action)


    }

    fun getEnvelopeDetail(redId : Int) {
        val action = Action(RedPackageReduce.ACTION_GET_REDPACKAGE_DETAIL)
        action.appendParam("redId",redId)
        dispatch(action)
    }


}
