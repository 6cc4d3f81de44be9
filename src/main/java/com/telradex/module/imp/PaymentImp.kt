/*
 * Wraps each wallet, profit, membership-deadline, Alipay and payment-password request in one http
 * call to Config.HOST and returns the outcome through a callback rather than a return value. Every
 * success handler first passes the raw response to GeneralImp.analysisServer, which yields a code
 * and, when a key is given, that key's data string. Most methods parse that data only when the
 * code equals CODE_200. Every failure handler reports CODE_SERVER_BUSY or CODE_ERROR with empty,
 * zero, false or null data. The object holds no fields, so the methods share no state and can be
 * called in any order.
 */
package com.telradex.module.imp

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telradex.data.code.ServerCodeType.CODE_200
import com.telradex.data.code.ServerCodeType.CODE_ERROR
import com.telradex.data.code.ServerCodeType.CODE_SERVER_BUSY
import com.telradex.data.config.Config
import com.telradex.data.entity.BillsHistory
import com.telradex.module.api.PaymentApi
import com.telradex.module.tools.http
import org.json.JSONObject

/**
 * A stateless singleton: each call builds its own request and its own Gson or JSONObject parser.
 */
object PaymentImp : PaymentApi{
    override fun getBillsHistory(lasttime: Long, block: (code: String, bills: List<BillsHistory>?) -> Unit) {
        http {
            // A lasttime of 0 sends the key with an empty value ("lasttime="), while 42 sends
            // "lasttime=42".
            url = "${Config.HOST}/pay/wallet/record?lasttime=${if(lasttime == 0L) "" else "$lasttime"}"
            method = "get"
            onSuccess {
                val (code, data) = GeneralImp.analysisServer(it, "wallet_records")
                if (code == CODE_200) {
                    // The anonymous TypeToken subclass keeps the element type List<BillsHistory>
                    // at runtime. Gson returns null for null input, so a 200 with no
                    // "wallet_records" value still delivers null bills.
                    val expands = Gson().fromJson<List<BillsHistory>>(data, object : TypeToken<List<BillsHistory>>() {}.type)
                    block(code, expands)
                } else {
                    block(code, null)
                }
            }
            // Every failure here is reported as CODE_SERVER_BUSY, whatever the cause.
            onFail {
                block(CODE_SERVER_BUSY, null)
            }
        }
    }

    override fun getExpandNumber(block: (code: String, month: Int) -> Unit) {
        http {
            url = "${Config.HOST}/expand/number/month"
            method = "get"
            onSuccess {
                val (code, data) = GeneralImp.analysisServer(it, "number")
                if (code == CODE_200) {
                    // On a 200, "number" must be present and be integer text such as "3".
                    // Otherwise !! or toInt throws inside the success handler.
                    block(code, data!!.toInt())
                } else {
                    // A month of 0 also stands for "no result", so callers must check code before
                    // trusting the value.
                    block(code, 0)
                }
            }
            onFail {
                block(CODE_SERVER_BUSY, 0)
            }
        }
    }

    override fun generateOrder(block: (code: String, data: String?) -> Unit) {
        http {
            url = "${Config.HOST}/pay/alipay/way/app"
            method = "get"
            onSuccess {
                // The "alipay_param" string is passed on unchanged, without parsing.
                val (code, data) = GeneralImp.analysisServer(it, "alipay_param")
                if (code == CODE_200) {
                    block(code, data)
                } else {
                    block(code, null)
                }
            }
            onFail {
                block(CODE_SERVER_BUSY, null)
            }
        }
    }

    override fun getDeadLine(block: (code: String, deadline: String?, left_date: String?) -> Unit) {
        http {
            url = "${Config.HOST}/pay/deadline"
            method = "get"
            onSuccess {
                val (code, data) = GeneralImp.analysisServer(it, "vip")
                if (code == CODE_200) {
                    // On a 200, data must be a JSON object string. getString throws JSONException
                    // if "deadline" or "left_date" is missing.
                    val json = JSONObject(data)
                    block(code, json.getString("deadline"), json.getString("left_date"))
                } else {
                    block(code, null, null)
                }
            }
            onFail {
                // Unlike the wallet reads, a failure here reports CODE_ERROR.
                block(CODE_ERROR, null, null)
            }
        }
    }

    override fun getBalance(block: (code: String, b: Map<String,Float>) -> Unit) {
        http {
            url = "${Config.HOST}/pay/wallet/balance"
            method = "get"
            onSuccess {
                val (code, data) = GeneralImp.analysisServer(it, "balance")
                if (code == CODE_200) {
                    val json = JSONObject(data)
                    // Each of the five fields is read as text and then converted, so "12.50"
                    // becomes 12.5f. A missing key or non-numeric text throws before the callback
                    // runs.
                    block(code, mapOf("money" to json.getString("money").toFloat(),
                            "profit" to json.getString("profit").toFloat(),
                            "recharge" to json.getString("recharge").toFloat(),
                            "transfer" to json.getString("transfer").toFloat(),
                            "envelope" to json.getString("envelope").toFloat()))
                } else {
                    // Both failure branches give an empty map, so a lookup such as b["money"]
                    // returns null rather than 0.
                    block(code, emptyMap())
                }
            }
            onFail {
                block(CODE_SERVER_BUSY, emptyMap())
            }
        }
    }

    override fun getTotalProfit(block: (code: String, totalProfit: Float) -> Unit) {
        http {
            url = "${Config.HOST}/pay/expand/total_profit"
            method = "get"
            onSuccess {
                val (code, data) = GeneralImp.analysisServer(it, "total_profit")
                if (code == CODE_200) {
                    // The profit arrives as text and is converted, so "8.3" becomes 8.3f. The
                    // value must be present on a 200, or !! throws.
                    block(code, data!!.toFloat())
                } else {
                    block(code, 0f)
                }
            }
            onFail {
                block(CODE_SERVER_BUSY, 0f)
            }
        }
    }

    override fun getTodayProfit(block: (code: String, todayProfit: Float) -> Unit) {
        http {
            url = "${Config.HOST}/pay/expand/today_profit"
            method = "get"
            onSuccess {
                val (code, data) = GeneralImp.analysisServer(it, "today_profit")
                if (code == CODE_200) {
                    // Same conversion as total profit, reading "today_profit" instead.
                    block(code, data!!.toFloat())
                } else {
                    block(code, 0f)
                }
            }
            onFail {
                block(CODE_SERVER_BUSY, 0f)
            }
        }
    }

    override fun updataAlipayAccount(account: String, block: (code: String) -> Unit) {
        http {
            url = "${Config.HOST}/pay/wallet/account/alipay"
            method = "post"
            // The account is sent as a single form parameter. No data key is read back, only the
            // code.
            params = mapOf("account" to account)
            onSuccess {
                // Destructuring takes only the first component, because no key is given and only
                // the status matters.
                val (code) = GeneralImp.analysisServer(it)
                block(code)
            }
            onFail {
                block(CODE_ERROR)
            }
        }
    }

    override fun getAlipayAccount(block: (code: String, account: String?) -> Unit) {
        http {
            url = "${Config.HOST}/pay/wallet/account/alipay"
            method = "get"
            onSuccess {
                val (code, data) = GeneralImp.analysisServer(it, "accounts")
                if (code == CODE_200) {
                    // The "accounts" value is itself a JSON object; only its "alipay_account"
                    // field is returned.
                    block(code, JSONObject(data).getString("alipay_account"))
                } else {
                    block(code, null)
                }
            }
            onFail {
                block(CODE_ERROR, null)
            }
        }
    }

    override fun withdraw(name: String, account: String, money: Float, password: String, block: (code: String) -> Unit) {
        http {
            url = "${Config.HOST}/pay/alipay/withdraw"
            method = "post"
            // money is sent as Float.toString(), so 10f goes out as "10.0" and 10.5f as "10.5".
            params = mapOf("name" to name, "pwd" to password, "money" to money.toString(), "account" to account)
            onSuccess {
                val (code) = GeneralImp.analysisServer(it)
                block(code)
            }
            onFail {
                block(CODE_SERVER_BUSY)
            }
        }
    }

    override fun getLeftProfit(block: (code: String, money: Float) -> Unit) {
        http {
            url = "${Config.HOST}/pay/expand/profit"
            method = "get"
            onSuccess {
                val (code, data) = GeneralImp.analysisServer(it, "left_profit")
                if (code == CODE_200) {
                    // Requires a "left_profit" value on a 200. A failure reports CODE_ERROR with
                    // 0f, matching the recharge call but not the other profit reads.
                    block(code, data!!.toFloat())
                } else {
                    block(code, 0f)
                }
            }
            onFail {
                block(CODE_ERROR, 0f)
            }
        }
    }

    //充值
    override fun recharge(amount: Float, block: (code: String, order: String?) -> Unit) {
        http {
            url = "${Config.HOST}/pay/wallet/recharge"
            method = "post"
            // The "type" parameter is fixed at "0" for every recharge. The returned "alipay_param"
            // string is handed back unparsed.
            params = mapOf("amount" to amount.toString(), "type" to "0")
            onSuccess {
                val (code, data) = GeneralImp.analysisServer(it, "alipay_param")
                if (code == CODE_200) {
                    block(code, data)
                } else {
                    block(code, null)
                }
            }
            onFail {
                block(CODE_ERROR, null)
            }
        }
    }

    //把利润转入钱包
    override fun transferIntoWallet(amount: Float, type: Int, block: (code: String) -> Unit) {
        http {
            url = "${Config.HOST}/pay/profit/transfer/wallet"
            method = "post"
            // amount is converted to text, but type goes into the map as the Int itself.
            params = mapOf("amount" to amount.toString(), "type" to type)
            onSuccess {
                val (code) = GeneralImp.analysisServer(it)
                block(code)
            }
            onFail {
                block(CODE_SERVER_BUSY)
            }
        }
    }

    override fun initSettingPwd(passwd: String, block: (code: String) -> Unit) {
        http {
            url = "${Config.HOST}/pay/passwd/init"
            method = "post"
            // Sets the first payment password. isInitPwd reads the "initialized" flag that this
            // state is reported through.
            params = mapOf("password" to passwd)
            onSuccess {
                val (code) = GeneralImp.analysisServer(it)
                block(code)
            }
            onFail {
                block(CODE_SERVER_BUSY)
            }
        }
    }

    override fun changePayPwd(oldPassword: String, newPassword: String, block: (code: String) -> Unit) {
        http {
            url = "${Config.HOST}/pay/passwd/change"
            method = "post"
            // Both the old and new password are sent in one request, so the server can verify the
            // old one before replacing it.
            params = mapOf("password_old" to oldPassword, "password_new" to newPassword)
            onSuccess {
                val (code) = GeneralImp.analysisServer(it)
                block(code)
            }
            onFail {
                block(CODE_SERVER_BUSY)
            }
        }
    }

    override fun forgetPayPwd(passwdNew: String, msgCode: String, block: (code: String) -> Unit) {
        http {
            url = "${Config.HOST}/pay/passwd/forget"
            method = "post"
            // Needs a message code alongside the new password. checkCodeIsRight posts the same
            // pair to a separate check path.
            params = mapOf("password_new" to passwdNew, "msg_code" to msgCode)
            onSuccess {
                val (code) = GeneralImp.analysisServer(it)
                block(code)
            }
            onFail {
                block(CODE_SERVER_BUSY)
            }
        }
    }

    override fun checkPayPwd(passwd: String, type: String, block: (code: String, isRight: Boolean) -> Unit) {
        http {
            url = "${Config.HOST}/pay/passwd/check"
            method = "post"
            params = mapOf("password" to passwd, "type" to type)
            onSuccess {
                val (code, data) = GeneralImp.analysisServer(it, "pass")
                // Runs whatever the code is. String.toBoolean gives true only for "true" in any
                // letter case, so a missing "pass" value or any other text becomes false.
                block(code, data?.toBoolean()?:false)
            }
            onFail {
                block(CODE_SERVER_BUSY, false)
            }
        }
    }

    override fun isInitPwd(block: (code: String, isInit: Boolean) -> Unit) {
        http {
            // Uses the same path as checkPayPwd but with GET, and reads "initialized" instead of
            // "pass".
            url = "${Config.HOST}/pay/passwd/check"
            method = "get"
            onSuccess {
                val (code, data) = GeneralImp.analysisServer(it, "initialized")
                // As in checkPayPwd, a non-200 code or absent data yields false, so false alone
                // does not mean "not initialized".
                block(code, data?.toBoolean()?:false)
            }
            onFail {
                block(CODE_SERVER_BUSY, false)
            }
        }
    }

    override fun checkCodeIsRight(passwd: String, msgCode: String, block: (code: String) -> Unit) {
        http {
            url = "${Config.HOST}/pay/passwd/forget/msg_code/check"
            method = "post"
            // Sends the password together with msg_code; only the returned code tells the caller
            // whether the pair was accepted.
            params = mapOf("password" to passwd, "msg_code" to msgCode)
            onSuccess {
                val (code) = GeneralImp.analysisServer(it)
                block(code)
            }
            onFail {
                block(CODE_SERVER_BUSY)
            }
        }

    }


}
