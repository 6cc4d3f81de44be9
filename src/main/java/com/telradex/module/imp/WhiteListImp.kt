/*
 * Wraps the server's trust-list endpoints as callback calls. Each method builds a request with the
 * http helper and passes the response to GeneralImp.analysisServer, whose first component is the
 * result code and second the payload text. It then reports to the caller's block once per outcome.
 * A failed request is always reported as CODE_SERVER_BUSY. No state is kept between calls.
 */
package com.telradex.module.imp

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telradex.data.code.ServerCodeType
import com.telradex.data.config.Config
import com.telradex.module.api.WhiteListApi
import com.telradex.module.tools.http
import org.json.JSONArray

/**
 * 信任列表实现
 */
object WhiteListImp: WhiteListApi {
    /**
     * 获取信任我的用户列表
     */
    override fun getTrustMe(block: (code:String, data:List<Int>?)->Unit) {
        http {
            url = "${Config.HOST}/vip/user/trust/trust_me"
            method = "get"
            onSuccess {
                // Passing "users" makes the second component carry the payload that Gson decodes
                // below.
                val res = GeneralImp.analysisServer(it,"users")
                val code = res.component1()

                if (code == ServerCodeType.CODE_200) {
                    val json = res.component2()
                    val data: List<Int>? =
                        Gson().fromJson(json, object : TypeToken<List<Int>?>() {}.type)
                    block(ServerCodeType.CODE_200, data)
                }else{
                    // Server codes other than 200 are passed on unchanged with no data. This lets
                    // callers tell them apart from a failed request.
                    block(code,null)
                }
            }
            onFail {
                block(ServerCodeType.CODE_SERVER_BUSY,null)
            }
        }
    }

    /**
     * 获取我信任的用户列表
     */
    override fun getMeTrust(block: (code:String, data:List<Int>?)->Unit) {
        http {
            url = "${Config.HOST}/vip/user/trust/me_trust"
            method = "get"
            onSuccess {
                // Same decoding as getTrustMe; only the endpoint path differs.
                val res = GeneralImp.analysisServer(it,"users")
                val code = res.component1()

                if (code == ServerCodeType.CODE_200) {
                    val json = res.component2()
                    val data: List<Int>? =
                        Gson().fromJson(json, object : TypeToken<List<Int>?>() {}.type)
                    block(ServerCodeType.CODE_200, data)
                }else{
                    block(code,null)
                }
            }
            onFail {
                block(ServerCodeType.CODE_SERVER_BUSY,null)
            }
        }
    }

    /**
     * 通过信任的用户查询他的位置
     */
    override fun getLocationByTrustMe(uid: String, block: (code:String,longitude:Double, latitude: Double) -> Unit) {
        http {
            url = "${Config.HOST}/vip/user/trust/location/$uid"
            method = "get"
            onSuccess {

                val res = GeneralImp.analysisServer(it,"location")
                val code = res.component1()

                if (code == ServerCodeType.CODE_200) {
                    // The payload must be JSON array text, otherwise JSONArray throws and nothing
                    // here catches it.
                    val locArray = JSONArray(res.component2())

                    if(locArray.length() == 2)
                        // Element 0 becomes longitude and element 1 latitude, so [116.4, 39.9]
                        // gives longitude 116.4. Each element goes through toString, so numeric
                        // strings parse too.
                        block(ServerCodeType.CODE_200,locArray.get(0).toString().toDouble(),locArray.get(1).toString().toDouble())
                    else
                        block(ServerCodeType.CODE_SERVER_BUSY,0.toDouble(),0.toDouble())
                }else{
                    // Unlike the list methods, any non-200 code collapses to CODE_SERVER_BUSY,
                    // with 0.0 for both coordinates.
                    block(ServerCodeType.CODE_SERVER_BUSY,0.toDouble(),0.toDouble())
                }

            }
            onFail {
                block(ServerCodeType.CODE_SERVER_BUSY,0.toDouble(),0.toDouble())
            }
        }
    }

    /**
     * 添加信任
     */
    override fun addTrust(uids: List<String>, block: (code:String) -> Unit) {
        http {
            url = "${Config.HOST}/vip/user/trust"
            method = "post"
            // The whole uid list goes under the single key trustUids.
            params = mapOf("trustUids" to uids)
            onSuccess {
                // With no field name, only the code is used and any payload is ignored.
                val res = GeneralImp.analysisServer(it)
                val code = res.component1()
                block(code)
            }
            onFail {
                block(ServerCodeType.CODE_SERVER_BUSY)
            }
        }
    }

    /**
     * 删除信任
     */
    override fun delTrust(uid: Int, block: (code:String) -> Unit) {
        http {
            // The uid is an Int here, while addTrust takes strings; it is placed directly in the
            // path.
            url = "${Config.HOST}/vip/user/trust/$uid"
            method = "delete"
            onSuccess {
                val res = GeneralImp.analysisServer(it)
                val code = res.component1()
                block(code)
            }
            onFail {
                block(ServerCodeType.CODE_SERVER_BUSY)
            }
        }
    }
}
