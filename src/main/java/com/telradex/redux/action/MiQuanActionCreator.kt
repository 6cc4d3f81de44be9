/*
 * Builds actions for the MiQuan feature: publishing, feed refresh and type changes, notifications,
 * permissions, labels and forwarding targets. Each method creates an Action named by a
 * MiQuanReduce constant and passes it to the inherited dispatch. Payloads are built in two ways:
 * either a map is given to the constructor, or appendParam is called on an Action created with
 * null. Several actions carry no payload at all. Nothing is stored here between calls.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.data.entity.Moment
import com.telradex.redux.reduce.MiQuanReduce

object MiQuanActionCreator: ActionCreator() {
    /**发布钮米圈
     */
    fun publish(moment: Moment){
        // The Moment object goes under the key msg. publishTips uses the same key for a plain
        // String, so whatever reads msg must tell the two apart by the action constant.
        dispatch(Action(MiQuanReduce.ACTION_PUBLISH, hashMapOf("msg" to moment)))
    }

    fun publishTips(type: Int, msg: String) {
        dispatch(Action(MiQuanReduce.ACTION_PUBLISH_TIPS, hashMapOf("type" to type, "msg" to msg)))
    }

    fun refreshNew(){
        // The refresh, background and label-list actions pass null as the payload, so they carry
        // no parameters.
        dispatch(Action(MiQuanReduce.ACTION_REFRESH_NEW, null))
    }

    fun updataMiQuanBg(){
        dispatch(Action(MiQuanReduce.ACTION_UPDATA_MIQUAN_BG, null))
    }

    fun homeMsgCount(value: Int){
        // The count is sent as given, with no check for zero or negative values.
        dispatch(Action(MiQuanReduce.ACTION_HOME_MSG_COUNT, hashMapOf("value" to value)))
    }

    fun changeRcvUp(type:Int){
        // Here type is an Int, while getPower and setPower send type as a String.
        dispatch(Action(MiQuanReduce.ACTION_RCV_UP, hashMapOf("type" to type)))
    }

    fun changeType(type:Int){
        dispatch(Action(MiQuanReduce.ACTION_CHANGE_TYPE, hashMapOf("type" to type)))
    }

    fun changeRefreshUp(){
        dispatch(Action(MiQuanReduce.ACTION_REFRESH_UP, null))
    }

    fun changeRefreshDown(){
        dispatch(Action(MiQuanReduce.ACTION_REFRESH_DOWN, null))
    }

    fun addMiQuanNotify(content: String) {
        val act = Action(MiQuanReduce.ACTION_ADD_MIQUAN_NOTIFY, null)
        act.appendParam("content", content)
        dispatch(act)
    }

    fun fetchMiQuanNotify(refresh: Boolean) {
        val act = Action(MiQuanReduce.ACTION_FETCH_MIQUAN_NOTIFY, null)
        // Both true and false are appended, so the flag is always present in the payload.
        act.appendParam("refresh", refresh)
        dispatch(act)
    }

    fun getPower(uid: String, type: String) {
        val act = Action(MiQuanReduce.ACTION_GET_POWER, null)
        act.appendParam("uid", uid)
        act.appendParam("type", type)
        dispatch(act)
    }

    fun setPower(uid: String, type: String, operator: String) {
        val act =  Action(MiQuanReduce.ACTION_SET_POWER, null)
        act.appendParam("uid", uid)
        act.appendParam("type", type)
        // setPower sends the same uid and type as getPower, plus an operator string.
        act.appendParam("operator", operator)
        dispatch(act)
    }

    fun getAllLabels() {
        dispatch(Action(MiQuanReduce.ACTION_GET_ALL_LABEL, null))
    }

    /**
     * Labels are identified by name, and members are Int ids. chooseUserForForwarding instead
     * takes String uids.
     */
    fun addLabel(name: String, members: List<Int>) {
        val act = Action(MiQuanReduce.ACTION_ADD_LABEL, null)
        act.appendParam("name", name)
        act.appendParam("members", members)
        dispatch(act)
    }

    /**
     * The old and new names travel in one action, so a rename takes a single dispatch.
     */
    fun updataLabel(oldname: String, newname: String) {
        val act = Action(MiQuanReduce.ACTION_UPDATA_LABEL, null)
        act.appendParam("oldname", oldname)
        act.appendParam("newname", newname)
        dispatch(act)
    }

    fun addLabelMembers(name: String, members: List<Int>) {
        val act = Action(MiQuanReduce.ACTION_ADD_LABEL_MEMBER, null)
        act.appendParam("name", name)
        act.appendParam("members", members)
        dispatch(act)
    }

    fun delLabel(name: String) {
        val act = Action(MiQuanReduce.ACTION_DEL_LABEL, null)
        act.appendParam("name", name)
        dispatch(act)
    }

    /**
     * The payload has the same name and members shape as addLabelMembers; only the action constant
     * differs.
     */
    fun delLabelMembers(name: String, members: List<Int>) {
        val act = Action(MiQuanReduce.ACTION_DEL_LABEL_MEMBER, null)
        act.appendParam("name", name)
        act.appendParam("members", members)
        dispatch(act)
    }

    fun chooseUserForForwarding(uids: ArrayList<String>, type: String){
        val act = Action(MiQuanReduce.ACTION_CHOOSE_USER_FOR_FORWARDING, null)
        // The uids are an ArrayList of Strings, unlike the Int member lists used for labels.
        act.appendParam("uids", uids)
        act.appendParam("type", type)
        dispatch(act)
    }

}
