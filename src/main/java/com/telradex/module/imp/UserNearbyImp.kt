/*
 * Wraps the server's location endpoints: reading and setting the current user's invisibility,
 * uploading coordinates, reading the account's stored position and listing nearby people. Each
 * method builds one request through the http block and reports through its callback instead of
 * returning a value. Responses are split by GeneralImp.analysisServer into a server code and,
 * where a key is given, that key's data, which is then mapped to a code, a coordinate pair or a
 * list. Failures, and timeouts where handled, end in a fallback callback.
 */
package com.telradex.module.imp

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telradex.data.code.ServerCodeType
import com.telradex.data.config.Config
import com.telradex.data.entity.Personal
import com.telradex.module.api.UserNearbyApi
import com.telradex.module.tools.Preferences
import com.telradex.module.tools.http
import org.json.JSONObject

/**
 * 用户位置相关接口实现
 */
object UserNearbyImp : UserNearbyApi {

    //获取用户可见状态
    override fun getInvisible(block: (String) -> Unit) {
        http {
            url = Config.HOST + "/location/invisible"
            method = "get"
            // Only the "status" field decides the result here; the server's own code is not
            // checked, so a request failure and status "1" both give CODE_400.
            onSuccess { result ->
                val (_, status) = GeneralImp.analysisServer(result, "status")
                //状态为 "1" 时回调 CODE_400
                if (status == "1") {
                    block(ServerCodeType.CODE_400)
                } else {
                    block(ServerCodeType.CODE_200)
                }
            }
            onFail {
                block(ServerCodeType.CODE_400)
            }
        }
    }

    //设置用户可见性
    override fun setInvisible(type: Int, block: (String) -> Unit) {
        http {
            url = Config.HOST + "/location/invisible"
            method = "post"
            // The type value is sent unchanged, with no range check in this method.
            params = mapOf("type" to type)
            onSuccess { result ->
                val (code) = GeneralImp.analysisServer(result)
                block(code)
            }
            // A failed request reports CODE_SERVER_BUSY, unlike getInvisible, which reports
            // CODE_400.
            onFail {
                block(ServerCodeType.CODE_SERVER_BUSY)
            }
        }
    }

    override fun updataClientLocation(longitude: String, latitude: String, block: (String) -> Unit) {
        http {
            url = Config.HOST + "/location"
            method = "post"
            // Coordinates go to the server as the strings given, without parsing.
            params = mapOf("longitude" to longitude, "latitude" to latitude)
            onSuccess { result ->
                val (code) = GeneralImp.analysisServer(result)
                block(code)
            }
            onFail {
                block(ServerCodeType.CODE_SERVER_BUSY)
            }
        }
    }

    override fun getClientCurrentLocation(block: (Double?, Double?) -> Unit) {

        http {
            // The path uses the account stored in Preferences, so this reads the current user's
            // own position.
            url = Config.HOST + "/location/" + Preferences.userAccount
            method = "get"
            onSuccess { result ->
                try {
                    // A missing longitude or latitude key or malformed data ends in the catch,
                    // which reports null for both values.
                    val (code, data) = GeneralImp.analysisServer(result, "location")
                    if (code == ServerCodeType.CODE_200) {
                        JSONObject(data).let {
                            block(
                                it.getDouble("longitude"),
                                it.getDouble("latitude")
                            )
                        }
                    } else {
                        block(null, null)
                    }
                } catch (e: Exception) {
                    block(null, null)
                    LogImp.logException(e)
                }
            }
            onFail {
                block(null, null)
            }
            // Timeouts also give (null, null), so callers cannot tell an error from a missing
            // location.
            onTimeOut {
                block(null, null)
            }
        }

    }

    override fun getPeopleNearBy(condition: () -> Int, block: (List<Personal>?) -> Unit) {
        http {
            // condition is called once while building the URL, and its Int becomes the last path
            // segment; for example, 5 gives /location/person/5.
            url = Config.HOST + "/location/person/" + condition()
            method = "get"
            onSuccess { result ->
                try {
                    val (code, data) = GeneralImp.analysisServer(result, "persons")
                    if (code == ServerCodeType.CODE_200) {
                        // The TypeToken keeps the List<Personal> element type at runtime so Gson
                        // builds Personal objects rather than generic maps.
                        Gson().fromJson<List<Personal>>(
                            data,
                            object : TypeToken<List<Personal>>() {}.type
                        ).apply {
                            block(this)
                        }
                    } else {
                        block(null)
                    }
                } catch (e: Exception) {
                    LogImp.logException(e)
                }
            }
            onFail {
                block(null)
            }
            onTimeOut {
                block(null)
            }
        }
    }
}
