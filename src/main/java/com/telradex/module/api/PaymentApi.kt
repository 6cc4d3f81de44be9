/*
 * Declares wallet and payment calls: orders, profits, balance, recharge, bill history,
 * pay-password setup and checks, transfers, the Alipay account and withdrawal. Every call reports
 * through a callback whose first argument is a String. Amounts are Float here, and several results
 * are nullable.
 */
package com.telradex.module.api

import com.telradex.data.entity.BillsHistory

interface PaymentApi {

    /**
     * The callback gets a code plus a nullable data String, so check data for null before use.
     */
    fun generateOrder(block: (code: String, data: String?) -> Unit)
    
    fun getTodayProfit(block: (err:String, profit: Float) -> Unit)

    fun getLeftProfit(block: (err:String, profit: Float) -> Unit)

    fun getTotalProfit(block: (err:String, profit: Float) -> Unit)

    /**
     * The balance arrives as a map from String keys to Float amounts rather than as one number.
     */
    fun getBalance(block: (err:String, telradexBalance: Map<String,Float>) -> Unit)

    fun getExpandNumber(block:(err:String,num:Int) -> Unit)

    /**
     * Both deadline and left_date may be null.
     */
    fun getDeadLine(block: (code: String, deadline: String?, left_date: String?) -> Unit)

    //充值
    fun recharge(amount: Float, block: (code: String, order: String?) -> Unit)
    
    //账单消息
    fun getBillsHistory(lasttime: Long, block: (code: String, bills: List<BillsHistory>?) -> Unit)

    fun forgetPayPwd(passwdNew:String,msgCode:String,block:(error:String) -> Unit)

    fun checkCodeIsRight(passwd:String,msgCode:String,block: (error:String) -> Unit)

    fun isInitPwd(block: (error:String,is_init:Boolean) -> Unit)

    fun initSettingPwd(passwd:String,block:(error:String) -> Unit)

    fun changePayPwd(oldPassword:String,newPassword:String,block: (error:String) -> Unit)

    /**
     * type is passed as a plain String, and the answer comes back as passwdRight in the callback,
     * not as a return value.
     */
    fun checkPayPwd(passwd: String, type: String, block: (err:String, passwdRight:Boolean) -> Unit)

    fun transferIntoWallet(amount: Float,type:Int,block: (error:String) -> Unit)

    fun updataAlipayAccount(account:String,block: (error:String) -> Unit)

    fun getAlipayAccount(block: (code: String, account: String?) -> Unit)

    /**
     * The payment password goes in as a plain String together with name, account and a Float
     * amount.
     */
    fun withdraw(name:String,account:String,money:Float,password:String,block: (error:String) -> Unit)
}
