/*
 * Wraps the red-envelope and AR-envelope server endpoints in one singleton implementing
 * RedPackageApi. Each method builds a request with the `http` builder, setting the URL, the method
 * and sometimes params, then registers an onSuccess and an onFail handler. Most success handlers
 * pass the raw body to GeneralImp.analysisServer and destructure the result into a status code
 * followed by the values for any key names passed in. Callers get that code as the first callback
 * argument, and any failed request reports CODE_SERVER_BUSY. Entity values are deserialized with
 * Gson, or with JsonFormate.gson in some methods.
 */
package com.telradex.module.imp

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telradex.data.code.ServerCodeType.CODE_0200
import com.telradex.data.code.ServerCodeType.CODE_200
import com.telradex.data.code.ServerCodeType.CODE_SERVER_BUSY
import com.telradex.data.config.Config.HOST
import com.telradex.data.entity.AREnvelopeClaimedDetail
import com.telradex.data.entity.ARPackage
import com.telradex.data.entity.ARPackageDetail
import com.telradex.data.entity.Records
import com.telradex.data.entity.RedPackageDetail
import com.telradex.module.api.RedPackageApi
import com.telradex.module.tools.http
import com.telradex.view.widget.JsonFormate
import org.json.JSONObject

object RedPackageImp : RedPackageApi {
    override fun getAREnvelopeRecored(page: Int, block: (String, List<Records>?) -> Unit) {
        // The page number goes into the path, so page 3 requests HOST + "/ar_envelope/record/3".
        http {
            url = HOST + "/ar_envelope/record/$page"
            method = "get"

            onSuccess {
                // GeneralImp.run makes analysisServer callable without a qualifier inside this
                // block.
                GeneralImp.run {
                    var (msgId, data) = analysisServer(it, "records")
                    if (msgId == CODE_200) {
                        // The anonymous TypeToken subclass keeps the generic List<Records> type at
                        // runtime, so Gson builds Records elements rather than untyped maps.
                        Gson().fromJson<List<Records>>(data, object : TypeToken<List<Records>>() {}.type)
                            .apply { block(msgId, this) }
                    } else {
                        block(msgId, null)
                    }
                }
            }

            onFail {
                block(CODE_SERVER_BUSY, null)
            }
        }
    }

    override fun sendAREnvelope(longitude: String, latitude: String, amount: Float, count: String, payPwd: String, image: String, webUrl: String, type: String, resource_links: List<String>, block: (String) -> Unit) {
        http {
            url = HOST + "/ar_envelope/send"
            method = "post"

            // amount goes into the map as a Float while the other values are strings, so the
            // builder gets mixed value types.
            params = mapOf(
                "longitude" to longitude,
                "latitude" to latitude,
                "amount" to amount,
                "count" to count,
                "payPwd" to payPwd,
                "image" to image,
                "url" to webUrl,
                "resource_links" to JsonFormate.gson.toJson(resource_links),
                "type" to type
            )


            onSuccess {
                GeneralImp.run {
                    // Only the status code is used, and the callback gets nothing else.
                    var (msgId) = analysisServer(it)
                    block(msgId)
                }

            }

            onFail {
                block(CODE_SERVER_BUSY)
            }
        }


    }

    override fun getEnvelopeMe(redId: Int, block: (String, Map<String, Any>?) -> Unit) {
        http {
            url = HOST + "/red_envelope/get"
            method = "post"

            params = mapOf(
                "red_id" to redId.toString()
            )

            onSuccess {
                // The body is read directly with JSONObject instead of through analysisServer.
                try {
                    val json = JSONObject(it)
                    // Success here is compared against CODE_0200, not the CODE_200 that the other
                    // handlers use.
                    if (json.getString("msgId") == CODE_0200) {
                        // On success the callback gets a map whose keys match the server fields.
                        // Ints, a Double amount and string timestamps are copied, and the msgId is
                        // copied too.
                        block(
                            CODE_0200, mapOf(
                                "is_get" to json.getInt("is_get"),
                                "uid" to json.getInt("uid"),
                                "fid" to json.getInt("fid"),
                                "amount" to json.getDouble("amount"),
                                "create_time" to json.getString("create_time"),
                                "out_time" to json.getString("out_time"),
                                "msgId" to json.getString("msgId")
                            )
                        )

                    } else {
                        block(json.getString("msgId"), null)
                    }
                } catch (e: Exception) {
                    LogImp.logException(e)
                }


            }

            onFail {
                block(CODE_SERVER_BUSY, null)
            }
        }
    }

    override fun getEnvelopeDetail(redId: Int, block: (String, RedPackageDetail?) -> Unit) {
        http {
            url = HOST + "/red_envelope/get_detail"
            method = "post"

            params = mapOf(
                "red_id" to redId.toString()
            )

            onSuccess {
                GeneralImp.analysisServer(it).apply {
                    var (msgId) = this

                    if (msgId == CODE_200) {
                        // On success the whole response body, not a nested field, is deserialized
                        // into RedPackageDetail.
                        block(msgId, Gson().fromJson(it, RedPackageDetail::class.java))
                    } else {
                        block(msgId, null)

                    }
                }

            }

            onFail {
                block(CODE_SERVER_BUSY, null)
            }
        }
    }

    override fun transfer(account: String, money: Double, description: String, password: String, block: (String) -> Unit) {
        http {
            // The account appears both in the path and as a form parameter.
            url = HOST + "/pay/wallet/transfer/$account"
            method = "post"

            params = mapOf(
                "account" to account,
                "money" to money.toString(),
                "description" to description,
                "password" to password
            )

            onSuccess {
                GeneralImp.analysisServer(it).let {
                    val (msgId) = it
                    block(msgId)
                }


            }

            onFail {
                block(CODE_SERVER_BUSY)
            }

        }
    }

    override fun getAREnvelopClaimedDetail(redId: Int, block: (String, String, List<AREnvelopeClaimedDetail>?) -> Unit) {
        http {
            url = HOST + "/ar_envelope/seize/detail/" + redId
            method = "get"

            onSuccess {
                // The values come back in the order their keys are requested, so uid is second and
                // the claimed-detail list is third.
                var (msgId, uid, data) = GeneralImp.analysisServer(it, "uid", "detail")

                if (msgId == CODE_200) {
                    block(msgId, uid.toString(), Gson().fromJson<List<AREnvelopeClaimedDetail>>(data, object : TypeToken<List<AREnvelopeClaimedDetail>>() {}.type))
                } else {
                    // An empty uid string and a null list mark a non-success code.
                    block(msgId, "", null)
                }
            }

            onFail {
                block(CODE_SERVER_BUSY, "", null)
            }
        }
    }

    override fun getARPackageMap(longitude: String, latitude: String, block: (String, List<ARPackage>?) -> Unit) {
        http {
            // Coordinates are path segments, so their string form goes into the URL unchanged.
            url = HOST + "/ar_envelope/map/$longitude/$latitude"
            method = "get"

            onSuccess {
                val (msgId, data) = GeneralImp.analysisServer(it, "arEnvelopes")
                if (msgId == CODE_200) {
                    block(msgId, Gson().fromJson<List<ARPackage>>(data, object : TypeToken<List<ARPackage>>() {}.type))
                } else {
                    block(msgId, null)
                }
            }
            onFail {
                block(CODE_SERVER_BUSY, null)
            }
        }
    }

    override fun getARPackageDetail(redId: Int, block: (String, ARPackageDetail?) -> Unit) {
        http {
            url = HOST + "/ar_envelope/" + redId
            method = "get"

            onSuccess {
                try {
                    // The status is read with JSONObject, while the entity is parsed from the same
                    // full body with JsonFormate.gson.
                    JSONObject(it).let { json ->
                        var msgId = json.getString("msgId")
                        if (msgId == CODE_200) {
                            block(CODE_200, JsonFormate.gson.fromJson(it, ARPackageDetail::class.java))
                        } else {
                            // Unlike the other getters, every non-success path, including the
                            // catch and onFail, passes an empty ARPackageDetail instead of null.
                            // Callers must therefore check the code, not test for null.
                            block(msgId, ARPackageDetail())
                        }
                    }
                } catch (e: Exception) {
                    LogImp.logException(e)
                    // A parse failure is logged and reported as CODE_SERVER_BUSY, so the callback
                    // still runs.
                    block(CODE_SERVER_BUSY, ARPackageDetail())
                }

            }

            onFail {
                block(CODE_SERVER_BUSY, ARPackageDetail())

            }
        }
    }

    override fun getARPackage(redId: Int, longitude: String, latitude: String, block: (String, Float?) -> Unit) {
        http {
            url = HOST + "/ar_envelope/seize"
            method = "post"

            params = mapOf(
                "redId" to redId.toString(),
                "longitude" to longitude,
                "latitude" to latitude
            )

            onSuccess {
                val (msgId, amount) = GeneralImp.analysisServer(it, "amount")

                if (msgId == CODE_200) {
                    // On success the amount must be present, because !! throws when it is null.
                    // The value is converted with toFloat.
                    block(msgId, amount!!.toFloat())
                } else {
                    // Any other code reports an amount of 0f instead of null.
                    block(msgId, 0f)
                }

            }

            onFail {
                block(CODE_SERVER_BUSY, 0f)
            }

        }
    }

    override fun sendARMark(redId: Int, mark: String, block: (String) -> Unit) {
        http {
            url = HOST + "/ar_envelope/mark"
            method = "post"

            params = mapOf(
                "redId" to redId,
                "mark" to mark
            )

            onSuccess {
                GeneralImp.analysisServer(it).let {
                    val (msgId) = it
                    block(msgId)
                }
            }

            onFail {
                block(CODE_SERVER_BUSY)
            }
        }
    }

    override fun getRedDetail(red_id: Int, block: (String, RedPackageDetail?) -> Unit) {
        http {
            url = HOST + "/red_envelope/get_detail"
            method = "post"

            params = mapOf(
                "red_id" to red_id.toString()
            )



            onSuccess {
                // JSONObject throws on a non-JSON body, and nothing here catches that.
                var msgId = JSONObject(it).getString("msgId")
                // The body is deserialized and passed with its msgId whatever the code is. Callers
                // must check msgId before trusting the detail fields.
                Gson().fromJson<RedPackageDetail>(it, object : TypeToken<RedPackageDetail>() {}.type).let { data ->
                    block(msgId, data)

                }
            }

            onFail {
                block(CODE_SERVER_BUSY, null)
            }
        }
    }

    override fun sendEnvelope(red: Map<String, Any>, block: (String) -> Unit) {

        http {

            url = HOST + "/red_envelope/give"
            method = "post"
            // The caller's map becomes the request params as given, so the caller decides every
            // key and value.
            params = red

            onSuccess {
                GeneralImp.analysisServer(it).apply {
                    val (msgId) = this
                    block(msgId)
                }
            }

            onFail {
                block(CODE_SERVER_BUSY)
            }
        }
    }

    override fun getEnvelope(red_id: Int, block: (String, RedPackageDetail?) -> Unit) {
        http {
            url = HOST + "/red_envelope/get"
            method = "post"
            params = mapOf(
                "red_id" to red_id.toString()
            )
            onSuccess {

                // Only the status is taken from analysisServer, and the full body is parsed again
                // below when it signals success.
                GeneralImp.analysisServer(it).let { response ->

                    var (msgId) = response

                    if (msgId == CODE_200) {
                        block(msgId, Gson().fromJson(it, RedPackageDetail::class.java))
                    } else {
                        block(msgId, null)
                    }
                }


            }

            onFail {
                block(CODE_SERVER_BUSY, null)
            }
        }
    }


}
