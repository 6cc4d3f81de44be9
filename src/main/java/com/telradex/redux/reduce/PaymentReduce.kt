/*
 * Turns payment-related actions into State objects for a redux-style store by matching each action
 * type to one PaymentImp request and passing the outcome to the caller's callback. Requests that
 * need input take it from the action payload. Payload keys are read with a non-null assertion and
 * cast before the request starts, so a missing payload or a wrongly typed value throws at that
 * point. Most handlers wrap the server code in a success or failure state. Some only call back on
 * code 200, and a few always report success. The only state kept between calls is the bills
 * history cursor.
 */
package com.telradex.redux.reduce

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.module.imp.PaymentImp
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.DeadLineState
import com.telradex.redux.state.FloatState
import com.telradex.redux.state.GenericState
import com.telradex.redux.state.IntState
import com.telradex.redux.state.SimpleState
import com.telradex.redux.state.StringState

/**
 * Reducer for payment actions; the companion's string constants are both the action types it
 * matches and the type stamped on every state it emits.
 */
class PaymentReduce : Reduce {
    companion object {
        val ACTION_GET_BALANCE = "GET_BALANCE"
        //剩余预估收益
        val ACTION_GET_LEFT_PROFIT = "GET_LEFT_PROFIT"
        //累计收益
        val ACTION_GET_TOTAL_PROFIT = "GET_TOTAL_PROFIT"
        //今日收益
        val ACTION_GET_TODAY_PROFIT = "GET_TODAY_PROFIT"
        //获取扩展奖励点
        val ACTION_GET_EXPAND_NUMBER = "GET_EXPAND_NUMBER"
        //转钱到钱包，
        val ACTION_TRANSFER_TO_WALLET = "TRANSFER_TO_WALLET"
        //获取支付宝账号
        val ACTION_GET_ALIPAY_ACCOUNT = "GET_ALIPAY_ACCOUNT"
        //提现
        val ACTION_WITH_DRAW_TO_ALIPAY = "WITH_DRAW_TO_ALIPAY"
        //修改绑定的支付宝账号
        val ACTION_UPDATA_ALIPAY_ACCOUNT = "UPDATA_ALIPAY_ACCOUNT"
        // 初始化查询密码
        val ACTION_INIT_SETTING_PWD = "INIT_SETTING_PWD"
        // 修改支付密码
        val ACTION_CHANGE_PAY_PWD = "CHANGE_PAY_PWD"
        // 忘记密码
        val ACTION_FORGET_PAY_PWD = "FORGET_PAY_PWD"
        // 使用密码
        val ACTION_CHECK_PAY_PWD = "CHECK_PAY_PWD"
        // 是否初始密码
        val ACTION_IS_INIT_PWD = "IS_INIT_PWD"
        // 获取产能截止时间
        val ACTION_GET_DEAD_LINE = "GET_DEAD_LINE"
        //生成订单
        val ACTION_GENERATE_ORDER = "GENERATE_ORDER"
        // 查询验证码
        val ACTION_IS_CODE_RIGHT = "IS_CODE_RIGHT"
        //获取出入信息
        val ACTION_GET_BILLS_HISTORY = "GET_BILLS_HISTORY"
        //充值
        val ACTION_RECHARGE = "RECHARGE"
    }

    /**
     * Paging cursor for bills history, kept on this instance across calls: reset to 0 by a -1
     * request and advanced to the last received item's create_time.
     */
    var billsHostoryLastTime = 0L

    /**
     * Matches action.type against each constant in turn; an unknown type falls through every
     * branch, so no request is made and the callback is never called.
     */
    override fun handleAction(action: Action, call: (State) -> Unit) {
        if (action.type == ACTION_GET_DEAD_LINE) {
            // Always reports RESULT_SUCCESS whatever the code is; the code, time and ms are passed
            // through so the receiver must judge the outcome itself.
            PaymentImp.getDeadLine { code, time, ms ->
                call(DeadLineState(ACTION_GET_DEAD_LINE, State.RESULT_SUCCESS, code, time, ms))
            }
        } else if (action.type == ACTION_GET_BALANCE) {
            // Only code 200 produces a state; on any other code the callback is never invoked, so
            // a caller waiting on balance gets no failure signal.
            PaymentImp.getBalance { code, balance ->
                if (code == ServerCodeType.CODE_200) {
                    call(GenericState(ACTION_GET_BALANCE, State.RESULT_SUCCESS, balance))
                }
            }
        } else if (action.type == ACTION_GET_TOTAL_PROFIT) {
            // Same pattern as balance: a non-200 code emits nothing.
            PaymentImp.getTotalProfit { code, total ->
                if (code == ServerCodeType.CODE_200) {
                    call(FloatState(ACTION_GET_TOTAL_PROFIT, State.RESULT_SUCCESS, total))
                }
            }
        } else if (action.type == ACTION_GET_TODAY_PROFIT) {
            // Like total profit, a non-200 code emits nothing.
            PaymentImp.getTodayProfit { code, today ->
                if (code == ServerCodeType.CODE_200) {
                    call(FloatState(ACTION_GET_TODAY_PROFIT, State.RESULT_SUCCESS, today))
                }
            }
        } else if (action.type == ACTION_GET_EXPAND_NUMBER) {
            // Both branches carry the returned expand value; only the result flag differs with the
            // code.
            PaymentImp.getExpandNumber { code, expand ->
                val state = if (code == ServerCodeType.CODE_200) {
                    IntState(ACTION_GET_EXPAND_NUMBER, State.RESULT_SUCCESS, expand)
                } else {
                    IntState(ACTION_GET_EXPAND_NUMBER, State.RESULT_FAILURE, expand)
                }
                call(state)
            }
        } else if (action.type == ACTION_GENERATE_ORDER) {
            PaymentImp.generateOrder { code, order ->
                val state = if (code == ServerCodeType.CODE_200) {
                    // On 200 the order is asserted non-null, so a null order with code 200 throws
                    // instead of emitting a state.
                    StringState(ACTION_GENERATE_ORDER, State.RESULT_SUCCESS, order!!)
                } else {
                    StringState(ACTION_GENERATE_ORDER, State.RESULT_FAILURE, "")
                }
                call(state)
            }
        } else if (action.type == ACTION_GET_BILLS_HISTORY) {
            // The payload value is used only as a sentinel: -1 restarts from the beginning, and
            // any other value continues from the stored cursor, not from the value sent.
            val lasttime = action.payload!!["lasttime"] as Long
            // Example: a -1 request sets the cursor to 0 and fetches. If the last item has
            // create_time 1000, a later request with lasttime 5 fetches from 1000.
            if (lasttime == -1L) {
                billsHostoryLastTime = 0
            }
            PaymentImp.getBillsHistory(billsHostoryLastTime) { code, billsList ->
                val state = if (code == ServerCodeType.CODE_200) {
                    // A null or empty page leaves the cursor unchanged, so repeating the request
                    // asks from the same point again.
                    if (billsList!=null && billsList.isNotEmpty()){
                        billsHostoryLastTime = billsList.last().create_time
                    }
                    GenericState(ACTION_GET_BILLS_HISTORY, State.RESULT_SUCCESS, billsList)
                } else {
                    GenericState(ACTION_GET_BILLS_HISTORY, State.RESULT_FAILURE, null)
                }
                call(state)
            }
        } else if (action.type == ACTION_GET_LEFT_PROFIT) {
            PaymentImp.getLeftProfit { code, left ->
                val state = if (code == ServerCodeType.CODE_200) {
                    // Asserts left is non-null on success; failure reports 0f so the float field
                    // is always filled.
                    FloatState(ACTION_GET_LEFT_PROFIT, State.RESULT_SUCCESS, left!!)
                } else {
                    FloatState(ACTION_GET_LEFT_PROFIT, State.RESULT_FAILURE, 0f)
                }
                call(state)
            }
        } else if (action.type == ACTION_TRANSFER_TO_WALLET) {
            // The payload must hold amount as Float and type as Int, or the casts throw before the
            // transfer is sent.
            PaymentImp.transferIntoWallet(
                action.payload!!["amount"] as Float,
                action.payload!!["type"] as Int
            ) {
                // Codes 604 and 607 each get their own fixed message; any other non-200 code falls
                // back to a generic failure text. Success carries an empty string.
                val state = if (it == ServerCodeType.CODE_200) {
                    StringState(ACTION_TRANSFER_TO_WALLET, State.RESULT_SUCCESS, "")
                } else if (it == ServerCodeType.CODE_604){
                    StringState(ACTION_TRANSFER_TO_WALLET, State.RESULT_FAILURE, "低于最小限制")
                }else if (it == ServerCodeType.CODE_607){
                    StringState(ACTION_TRANSFER_TO_WALLET, State.RESULT_FAILURE, "数量不足")
                }
                else {
                    StringState(ACTION_TRANSFER_TO_WALLET, State.RESULT_FAILURE, "提现失败")
                }
                call(state)
            }
        } else if (action.type == ACTION_GET_ALIPAY_ACCOUNT) {
            PaymentImp.getAlipayAccount { code, alipay_account ->
                val state = if (code == ServerCodeType.CODE_200) {
                    StringState(ACTION_GET_ALIPAY_ACCOUNT, State.RESULT_SUCCESS, alipay_account!!)
                } else {
                    StringState(ACTION_GET_ALIPAY_ACCOUNT, State.RESULT_FAILURE, "")
                }
                call(state)
            }
        } else if (action.type == ACTION_WITH_DRAW_TO_ALIPAY) {
            PaymentImp.withdraw(
                action.payload!!["name"] as String,
                action.payload!!["account"] as String,
                action.payload!!["money"] as Float,
                action.payload!!["password"] as String
            ){
                // Always emits RESULT_SUCCESS with the string returned by withdraw, so telling
                // success from failure is left to whoever reads that string.
                call(StringState(ACTION_WITH_DRAW_TO_ALIPAY, State.RESULT_SUCCESS, it))
            }
        } else if (action.type == ACTION_UPDATA_ALIPAY_ACCOUNT) {
            // Captured before the call so a success state can echo back the account that was
            // submitted.
            val account = action.payload!!["account"] as String
            PaymentImp.updataAlipayAccount(
                account
            ){
                if (it == ServerCodeType.CODE_200){
                    call(StringState(ACTION_UPDATA_ALIPAY_ACCOUNT, State.RESULT_SUCCESS, account))
                }else{
                    call(StringState(ACTION_UPDATA_ALIPAY_ACCOUNT, State.RESULT_FAILURE, ""))
                }
            }
        } else if (action.type == ACTION_INIT_SETTING_PWD) {
            val passwd = action.payload!!["passwd"] as String
            PaymentImp.initSettingPwd(passwd){
                // Only code 200 counts as success; every other code gives RESULT_FAILURE, and the
                // code itself is not attached here.
                val state = if (it == ServerCodeType.CODE_200) {
                    SimpleState(ACTION_INIT_SETTING_PWD, State.RESULT_SUCCESS)
                } else if (it == ServerCodeType.CODE_603){
                    SimpleState(ACTION_INIT_SETTING_PWD, State.RESULT_FAILURE)
                }else{
                    SimpleState(ACTION_INIT_SETTING_PWD, State.RESULT_FAILURE)
                }
                call(state)
            }
        } else if (action.type == ACTION_CHANGE_PAY_PWD) {
            val passwdOld = action.payload!!["passwdOld"] as String
            val passwdNew = action.payload!!["passwdNew"] as String
            PaymentImp.changePayPwd(passwdOld, passwdNew){
                val state = if (it == ServerCodeType.CODE_200) {
                    // The raw code is attached in every branch so the receiver can tell 609 apart
                    // from other failures.
                    SimpleState(ACTION_CHANGE_PAY_PWD, State.RESULT_SUCCESS, it)
                } else if (it == ServerCodeType.CODE_609){
                    SimpleState(ACTION_CHANGE_PAY_PWD, State.RESULT_FAILURE, it)
                }else{
                    SimpleState(ACTION_CHANGE_PAY_PWD, State.RESULT_FAILURE, it)
                }
                call(state)
            }
        } else if (action.type == ACTION_FORGET_PAY_PWD) {
            val msgCode = action.payload!!["msgCode"] as String
            val passwdNew = action.payload!!["passwdNew"] as String
            // The new password is passed before the message code, the reverse of the order they
            // are read from the payload.
            PaymentImp.forgetPayPwd(passwdNew, msgCode) {
                val state = if (it == ServerCodeType.CODE_200) {
                    SimpleState(ACTION_FORGET_PAY_PWD, State.RESULT_SUCCESS, it)
                } else if (it == ServerCodeType.CODE_606){
                    SimpleState(ACTION_FORGET_PAY_PWD, State.RESULT_FAILURE, it)
                }else{
                    SimpleState(ACTION_FORGET_PAY_PWD, State.RESULT_FAILURE, it)
                }
                call(state)
            }
        } else if (action.type == ACTION_CHECK_PAY_PWD) {
            val passwd = action.payload!!["passwd"] as String
            // The "type" key is cast to String here, unlike the transfer branch, which casts the
            // same key to Int.
            val taskId = action.payload!!["type"] as String
            // The result flag comes from the success boolean, not from the code; the code is
            // passed along as-is.
            PaymentImp.checkPayPwd(passwd, taskId) {code, success ->
                val state = CommonState(
                    ACTION_CHECK_PAY_PWD,
                    if (success) State.RESULT_SUCCESS else State.RESULT_FAILURE,
                    code
                )
                call(state)
            }
        } else if (action.type == ACTION_IS_INIT_PWD) {
            PaymentImp.isInitPwd {code, isInit ->
                val state =
                    if (code == ServerCodeType.CODE_200){
                        // On 200 the boolean is turned into one of two code constants, so the
                        // receiver checks the state's code rather than a flag.
                        SimpleState(ACTION_IS_INIT_PWD, State.RESULT_SUCCESS, if (isInit) ServerCodeType.CODE_0200 else ServerCodeType.CODE_1502)
                    }else{
                        SimpleState(ACTION_IS_INIT_PWD, State.RESULT_FAILURE, "")
                    }
                    call(state)
            }
        } else if (action.type == ACTION_IS_CODE_RIGHT){
            val msgCode = action.payload!!["msgCode"] as String
            val passwdOld = action.payload!!["passwd"] as String
            // The value read from the "passwd" key is sent first and the message code second.
            PaymentImp.checkCodeIsRight(passwdOld,msgCode){
                val state = if (it == ServerCodeType.CODE_200) {
                    SimpleState(ACTION_IS_CODE_RIGHT, State.RESULT_SUCCESS, it)
                } else if (it == ServerCodeType.CODE_606){
                    SimpleState(ACTION_IS_CODE_RIGHT, State.RESULT_FAILURE, it)
                }else{
                    SimpleState(ACTION_IS_CODE_RIGHT, State.RESULT_FAILURE, it)
                }
                call(state)
            }
        } else if (action.type == ACTION_RECHARGE){
            // On success the code and the asserted non-null info are packed into a map under the
            // keys msgId and alipay_param. Failure carries null.
            PaymentImp.recharge(action.payload!!["amount"] as Float){code, info ->
                if(code==ServerCodeType.CODE_200) {
                    val map = mapOf("msgId" to code, "alipay_param" to info!!)
                    call(GenericState(ACTION_RECHARGE, State.RESULT_SUCCESS, map))
                }else
                    call(GenericState(ACTION_RECHARGE, State.RESULT_FAILURE,null))
            }
        }
    }
}
