/*
 * Turns payment, wallet, profit, bill, withdrawal and pay-password requests into Action objects
 * and hands each to the dispatch inherited from ActionCreator. No method returns a value, so any
 * result has to come back through whatever handles the dispatched action. Each action is typed by
 * a PaymentReduce constant, and that constant is what links a call here to its handler. Parameters
 * are attached in two ways, either by appendParam after construction or by a hashMapOf passed to
 * the Action constructor. In both cases the map keys, not the Kotlin parameter names, are what the
 * action carries.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.redux.reduce.PaymentReduce

object PaymentActionCreator : ActionCreator() {
    /**
     * The amount goes in as a Float under "amount" with no range or sign check, so a zero or
     * negative value is passed on exactly as given.
     */
    fun recharge(amount: Float) {
        val action = Action(PaymentReduce.ACTION_RECHARGE)
        action.appendParam("amount", amount)
        dispatch(action)
    }

    fun getDeadLine() {
        val action = Action(PaymentReduce.ACTION_GET_DEAD_LINE)
        dispatch(action)
    }

    fun getBalance() {
        val action = Action(PaymentReduce.ACTION_GET_BALANCE)
        dispatch(action)
    }

    fun getTodayProfit() {
        val action = Action(PaymentReduce.ACTION_GET_TODAY_PROFIT)
        dispatch(action)
    }

    fun getLeftProfit() {
        val action = Action(PaymentReduce.ACTION_GET_LEFT_PROFIT)
        dispatch(action)
    }

    fun getTotalProfit(){
        val action = Action(PaymentReduce.ACTION_GET_TOTAL_PROFIT)
        dispatch(action)
    }

    fun getExpandNumber(){
        val action = Action(PaymentReduce.ACTION_GET_EXPAND_NUMBER)
        dispatch(action)
    }

    fun generateOrder(){
        val action = Action(PaymentReduce.ACTION_GENERATE_ORDER)
        dispatch(action)
    }

    /**
     * Called with no argument, the action still carries "lasttime" with the value 0L, so the key
     * is always present.
     */
    fun getBillsHistory(lasttime: Long=0){
        val action =  Action(PaymentReduce.ACTION_GET_BILLS_HISTORY)
        action.appendParam("lasttime",lasttime)
        dispatch(action)
    }

    fun transferIntoWallet(amount: Float,type: Int){
        val action = Action(PaymentReduce.ACTION_TRANSFER_TO_WALLET)
        action.appendParam("amount",amount)
        action.appendParam("type",type)
        dispatch(action)
    }

    fun getAlipayAccount() {
        val action = Action(PaymentReduce.ACTION_GET_ALIPAY_ACCOUNT)
        dispatch(action)
    }

    /**
     * All four values are attached under keys that match the parameter names, including money as a
     * Float, and none of them is validated before dispatch.
     */
    fun withdraw(name: String, account: String, money: Float, password: String) {
        val action = Action(PaymentReduce.ACTION_WITH_DRAW_TO_ALIPAY)
        action.appendParam("name",name)
        action.appendParam("account",account)
        action.appendParam("money",money)
        action.appendParam("password",password)
        dispatch(action)
    }

    fun updataAlipayAccount(account: String) {
        val action = Action(PaymentReduce.ACTION_UPDATA_ALIPAY_ACCOUNT)
        action.appendParam("account",account)
        dispatch(action)
    }

    fun initSettingPwd(passwd : String) {
        val action = Action(PaymentReduce.ACTION_INIT_SETTING_PWD, hashMapOf("passwd" to passwd))
        dispatch(action)
    }

    /**
     * The Kotlin names differ from the keys: passwordOld is stored as "passwdOld" and passwordNew
     * as "passwdNew".
     */
    fun changePayPwd(passwordOld : String, passwordNew: String) {
        val action = Action(PaymentReduce.ACTION_CHANGE_PAY_PWD, hashMapOf("passwdOld" to passwordOld, "passwdNew" to passwordNew))
        dispatch(action)
    }

    fun forgetPayPwd(msgCode : String, passwordNew: String) {
        val action = Action(PaymentReduce.ACTION_FORGET_PAY_PWD, hashMapOf("msgCode" to msgCode, "passwdNew" to passwordNew))
        dispatch(action)
    }

    fun checkPayPwd(passwd : String, type : String) {
        val action = Action(PaymentReduce.ACTION_CHECK_PAY_PWD, hashMapOf("passwd" to passwd, "type" to type))
        dispatch(action)
    }

    fun isInitPwd() {
        val action = Action(PaymentReduce.ACTION_IS_INIT_PWD)
        dispatch(action)
    }

    fun isCodeRight(passwd: String, msgCode : String) {
        val action = Action(PaymentReduce.ACTION_IS_CODE_RIGHT, hashMapOf("passwd" to passwd, "msgCode" to msgCode))
        dispatch(action)
    }

}
