/*
 * Turns red-envelope and transfer actions into calls on RedPackageImp and reports each server
 * reply back as a state. Each branch of handleAction reads its arguments from action.payload,
 * starts one RedPackageImp request and passes a callback. That callback maps the returned server
 * code to a success, failure or more specific result, then hands a CommonState, GenericState or
 * StringState to the caller's call function. The only state kept between calls is the page counter
 * for AR envelope records: a refresh resets it, and it moves forward only after a page loads
 * successfully.
 */
package com.telradex.redux.reduce

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType.CODE_0200
import com.telradex.data.code.ServerCodeType.CODE_200
import com.telradex.data.code.ServerCodeType.CODE_400
import com.telradex.data.code.ServerCodeType.CODE_402
import com.telradex.data.code.ServerCodeType.CODE_602
import com.telradex.data.code.ServerCodeType.CODE_803
import com.telradex.module.imp.RedPackageImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.GenericState
import com.telradex.redux.state.StringState

/**
 * One instance keeps its own record page counter, so paging only continues if the same instance
 * handles every records request.
 */
class RedPackageReduce : Reduce {

    /**
     * Page number used for the next AR records request. It is reset to 1 on refresh and increases
     * by one only after a successful load.
     */
    var ar_record_page = 1

    /**
     * The action type decides the branch. Payload entries are read with !! and as, so a missing
     * payload or an entry of the wrong type throws here, before any request starts. A type that
     * matches no branch does nothing, and call is never invoked.
     */
    override fun handleAction(action: Action, call: (State) -> Unit) {
        when (action.type) {

            ACTION_GET_AR_MAP -> {
                // Longitude and latitude must be Strings in the payload. Only CODE_200 carries
                // data back; any other code reports failure with null.
                RedPackageImp.getARPackageMap(action.payload!!["longitude"] as String, action.payload!!["latitude"] as String, { code, data ->
                    call(
                            when (code) {
                                CODE_200 -> CommonState(ACTION_GET_AR_MAP, State.RESULT_SUCCESS, data)
                                else -> CommonState(ACTION_GET_AR_MAP, State.RESULT_FAILURE, null)
                            }
                    )
                })
            }

            ACTION_GET_AR_ENVELOPE_DETAIL -> {
                // Several server codes map to distinct results: 402 is failure, 602 is no-exist,
                // 803 is time-out and 400 is empty. Any other code returns from the lambda without
                // calling call, so the caller gets no state for it.
                RedPackageImp.getARPackageDetail(action.payload!!["redId"] as Int, { code, detail ->
                    call(when {
                                code == CODE_200 -> GenericState(ACTION_GET_AR_ENVELOPE_DETAIL, State.RESULT_SUCCESS, detail)
                                code == CODE_402 -> GenericState(ACTION_GET_AR_ENVELOPE_DETAIL, State.RESULT_FAILURE, null)
                                code == CODE_602 -> GenericState(ACTION_GET_AR_ENVELOPE_DETAIL, State.RESULT_NO_EXIST, null)
                                code == CODE_803 -> GenericState(ACTION_GET_AR_ENVELOPE_DETAIL, State.RESULT_TIME_OUT, null)
                                code == CODE_400 -> GenericState(ACTION_GET_AR_ENVELOPE_DETAIL, State.RESULT_EMPTY, null)
                                else -> return@getARPackageDetail
                            })
                })
            }

            ACTION_GET_AR_ENVELOPE -> {
                RedPackageImp.getARPackage(action.payload!!["redId"] as Int, action.payload!!["longitude"] as String, action.payload!!["latitude"] as String, { msgId, amount ->
                    if (msgId == CODE_200) {
                        // The amount is sent back as a string under "amount". On failure, the raw
                        // code goes back under "msgId" so the caller can tell failure kinds apart.
                        call(GenericState(ACTION_GET_AR_ENVELOPE, State.RESULT_SUCCESS, mapOf("amount" to amount.toString())))
                    } else call(GenericState(ACTION_GET_AR_ENVELOPE, State.RESULT_FAILURE, mapOf("msgId" to msgId)))
                })
            }

            ACTION_SEND_AR_REMARK -> {
                RedPackageImp.sendARMark(action.payload!!["redId"] as Int, action.payload!!["remark"] as String, {
                    if (it == CODE_200) {
                        // The success state repeats the redId and remark from the request payload,
                        // not from the server reply. The !! here runs inside the callback.
                        call(CommonState(ACTION_SEND_AR_REMARK, State.RESULT_SUCCESS, mapOf("redId" to action.payload!!["redId"]!!,"remark" to action.payload!!["remark"]!!)))
                    } else call(CommonState(ACTION_SEND_AR_REMARK, State.RESULT_FAILURE, emptyMap<String,Any>()))
                })
            }

            ACTION_GET_AR_CLAIMEDDETAIL -> {
            }

            ACTION_TRANSFER -> {
                // Money must already be a Double in the payload. An Int or a String fails the
                // cast.
                RedPackageImp.transfer(action.payload!!["account"] as String, action.payload!!["money"] as Double, action.payload!!["description"] as String, action.payload!!["password"] as String) {
                    // A successful transfer carries CODE_200 itself as its string. A failed one
                    // carries the returned code.
                    if (it == CODE_200) call(StringState(ACTION_TRANSFER, State.RESULT_SUCCESS, CODE_200))
                    else call(StringState(ACTION_TRANSFER, State.RESULT_FAILURE, it))
                }
            }

            ACTION_SEND_ENVELOPE -> {
                RedPackageImp.sendEnvelope(action.payload!!["envelope"] as Map<String, String>) {
                    // Both branches carry the server code, so the caller gets it whether or not
                    // the send succeeded.
                    call(if (it == CODE_200) StringState(ACTION_SEND_ENVELOPE, State.RESULT_SUCCESS, it)
                    else StringState(ACTION_SEND_ENVELOPE, State.RESULT_FAILURE, it))
                }
            }

            ACTION_GET_REDPACKAGE_DETAIL -> {
                // redId goes through toString().toInt(), so either an Int or a numeric String such
                // as "42" is accepted.
                RedPackageImp.getEnvelopeDetail(action.payload!!["redId"].toString().toInt()) { code, detail ->
                    if (code == CODE_200) {

                        // 标记手气最佳
                        val mlucky = detail!!.red?.maxBy { it.amount }
                        // maxBy gives null when red is null or empty, and then nothing is
                        // reordered. When several entries tie, the first one with the highest
                        // amount is chosen. For amounts [1.0, 3.5, 2.0], the 3.5 entry is removed
                        // and put back at index 0, giving [3.5, 1.0, 2.0]. Inside run, luck and
                        // uid belong to that entry.
                        mlucky?.run {
                            detail.red!!.remove(this)
                            detail.red!!.add(0, this)
                            luck = true
                            // detail.luck is set only when the luckiest claimer is the account
                            // stored in Preferences.
                            if (uid == Preferences.getUserAccount()) {
                                detail.luck = true
                            }
                        }

                        // The success state carries the reordered detail and the code. Failure
                        // carries only the code under "msgId".
                        call(GenericState(ACTION_GET_REDPACKAGE_DETAIL, State.RESULT_SUCCESS,
                                mapOf("data" to detail,
                                        "msgId" to code)))
                    } else {
                        call(GenericState(ACTION_GET_REDPACKAGE_DETAIL, State.RESULT_FAILURE, mapOf("msgId" to code)))
                    }
                }
            }

            ACTION_GET_AR_ENVELOPE_RECORDS -> {
                // A refresh must reset the page before the request is built, or the old page
                // number would be sent.
                if (action.payload!!["refresh"] as Boolean) ar_record_page = 1
                RedPackageImp.getAREnvelopeRecored(ar_record_page) { code, data ->
                    call(
                            if (code == CODE_200) {
                                // The page counter moves forward only on success, so a failed load
                                // asks for the same page again next time. For example: a refresh
                                // requests page 1, success sets the counter to 2, and the next
                                // non-refresh load requests page 2.
                                ar_record_page++
                                GenericState(ACTION_GET_AR_ENVELOPE_RECORDS, State.RESULT_SUCCESS, data)
                            } else GenericState(ACTION_GET_AR_ENVELOPE_RECORDS, State.RESULT_FAILURE, null))
                }
            }
            ACTION_GET_AR_ENVELOPE_CLAIMED_DETAIL -> {
                // Here 602 means RESULT_EMPTY, while the AR detail branch maps 602 to
                // RESULT_NO_EXIST. A successful result requires non-null data because of !!.
                RedPackageImp.getAREnvelopClaimedDetail(action.payload!!["redId"] as Int) { code, uid, data ->
                    call(if (code== CODE_200) GenericState(ACTION_GET_AR_ENVELOPE_CLAIMED_DETAIL, State.RESULT_SUCCESS, mapOf("uid" to uid, "data" to data!!))
                        else if (code== CODE_602) GenericState(ACTION_GET_AR_ENVELOPE_CLAIMED_DETAIL, State.RESULT_EMPTY, null)
                        else GenericState(ACTION_GET_AR_ENVELOPE_CLAIMED_DETAIL, State.RESULT_FAILURE, null))
                }
            }

            ACTION_SEND_AR_ENVELOPE -> {
                RedPackageImp.sendAREnvelope(action.payload!!["longitude"] as String,
                        action.payload!!["latitude"] as String,
                        action.payload!!["amount"].toString().toFloat(),
                        action.payload!!["count"] as String,
                        action.payload!!["payPwd"] as String,
                        action.payload!!["image"] as String,
                        action.payload!!["url"] as String,
                        action.payload!!["type"].toString(),
                        action.payload!!["resource_links"] as List<String>) { code ->
                    call(if (code == CODE_200) StringState(ACTION_SEND_AR_ENVELOPE, State.RESULT_SUCCESS, "")
                    else StringState(ACTION_SEND_AR_ENVELOPE, State.RESULT_FAILURE, code))
                }

            }

            // This branch and the team-envelope branch make the same getEnvelope call and differ
            // only in the action type stamped on the state.
            ACTION_GET_P2P_ENVELOPE_OTHER -> RedPackageImp.getEnvelope(action.payload!!["redId"] as Int) { code, result ->
                if (code == CODE_200)  call(GenericState(ACTION_GET_P2P_ENVELOPE_OTHER, State.RESULT_SUCCESS,
                        mapOf("data" to result!!,
                                "msgId" to code)))
                else call(GenericState(ACTION_GET_P2P_ENVELOPE_OTHER, State.RESULT_FAILURE, mapOf("msgId" to code)))
            }

            // Success here is tested against CODE_0200 rather than CODE_200.
            ACTION_GET_P2P_ENELOPE_ME -> RedPackageImp.getEnvelopeMe(action.payload!!["redId"] as Int) { code, data ->
                        if (CODE_0200 == code) call(GenericState(ACTION_GET_P2P_ENELOPE_ME, State.RESULT_SUCCESS, data))
                        else call(GenericState(ACTION_GET_P2P_ENELOPE_ME, State.RESULT_FAILURE, null))
                    }

            ACTION_GET_TEAM_ENVELOPE -> RedPackageImp.getEnvelope(action.payload!!["redId"] as Int) { code, result ->
                if (code == CODE_200)
                    call(GenericState(ACTION_GET_TEAM_ENVELOPE, State.RESULT_SUCCESS,
                            mapOf("data" to result!!,
                                    "msgId" to code)))
                else call(GenericState(ACTION_GET_TEAM_ENVELOPE, State.RESULT_FAILURE, mapOf("msgId" to code)))
            }

        }
    }

    /**
     * handleAction's when compares the action type against these strings by equality, so each
     * value must stay unique.
     */
    companion object {
        val ACTION_GET_P2P_ENVELOPE_OTHER = "GET_P2P_ENVELOPE_OTHER"
        val ACTION_GET_P2P_ENELOPE_ME = "GET_P2P_ENELOPE_ME"
        val ACTION_GET_TEAM_ENVELOPE = "GET_TEAM_ENVELOPE"
        val ACTION_SEND_ENVELOPE = "SEND_ENVELOPE"
        val ACTION_GET_REDPACKAGE_DETAIL = "GET_REDPACKAGE_DETAIL"
        val ACTION_GET_AR_ENVELOPE_RECORDS = "GET_AR_ENVELOPE_RECORDS"
        val ACTION_GET_AR_ENVELOPE_CLAIMED_DETAIL = "GET_AR_ENVELOPE_CLAIMED_DETAIL"
        val ACTION_TRANSFER = "TRANSFER"

        val ACTION_GET_AR_MAP = "GET_AR_MAP"
        val ACTION_SEND_AR_REMARK = "SEND_AR_REMARK"

        // 获取AR红包详情
        val ACTION_GET_AR_ENVELOPE_DETAIL = "GET_AR_ENVELOPE_DETAIL"

        // 抢AR红包
        val ACTION_GET_AR_ENVELOPE = "GET_AR_ENVELOPE"
        val ACTION_GET_AR_CLAIMEDDETAIL = "GET_AR_CLAIMEDDETAIL"
        val ACTION_SEND_AR_ENVELOPE = "SEND_AR_ENVELOPE"

    }
}
