/*
 * Wraps each user-account request to the server (friend removal, search, login, registration,
 * password and phone changes, profile lookups and emergency contacts) in one call on the http
 * builder, with every endpoint built from Config.HOST. No method returns a value; each hands its
 * outcome to the caller's block. On success, the response text goes through
 * GeneralImp.analysisServer to get a status code and any named fields; the keyword search instead
 * reads msgId with JSONObject. On failure, the block gets a fixed code. The object holds no
 * fields, so calls do not depend on each other or on their order.
 */
package com.telradex.module.imp

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telradex.data.code.ServerCodeType.CODE_0200
import com.telradex.data.code.ServerCodeType.CODE_200
import com.telradex.data.code.ServerCodeType.CODE_ERROR
import com.telradex.data.code.ServerCodeType.CODE_SERVER_BUSY
import com.telradex.data.config.Config
import com.telradex.data.entity.User
import com.telradex.extension.exception
import com.telradex.module.api.UserApi
import com.telradex.module.tools.http
import com.telradex.view.widget.JsonFormate
import org.json.JSONArray
import org.json.JSONObject

/**
 * The failure code differs by method: sendSms, register, resetPassword, loginForMobile,
 * changePassword and findUserByPhone report CODE_ERROR, while every other method reports
 * CODE_SERVER_BUSY, so callers need to handle both.
 */
object UserImp : UserApi {

    /**
     * The friend id goes into the path, and only the status code from analysisServer reaches the
     * block, whatever else the response carries.
     */
    override fun deleteFriend(fid: Int, block: (String) -> Unit) {
        http {
            url = Config.HOST + "/user/friend/$fid"
            method = "delete"

            onSuccess {
                val (code) = GeneralImp.analysisServer(it)
                block(code)
            }
            onFail {
                block(CODE_SERVER_BUSY)
            }
        }
    }

    /**
     * The keyword is put into the path as given. On CODE_200, the users field is parsed into a
     * list; any other msgId gives the block the code with a null list.
     */
    override fun searchUserByKeyWord(keyword: String, block: (String, List<User>?) -> Unit) {
        http {
            url = Config.HOST + "/user/find/$keyword"
            method = "get"

            onSuccess {
                exception {
                    val json = JSONObject(it)
                    val code = json.getString("msgId")
                    if (code == CODE_200) {
                        // The anonymous TypeToken subclass keeps the generic List<User> type, so
                        // Gson builds User elements rather than untyped maps.
                        val users = Gson().fromJson<List<User>>(json.getString("users"), object : TypeToken<List<User>>() {}.type)
                        block(code, users)
                    } else {
                        block(code, null)
                    }
                }
            }
            onFail {
                block(CODE_SERVER_BUSY, null)
            }
        }
    }

    /**
     * The scanned QR code string is posted under the key "key", and only the status code comes
     * back.
     */
    override fun loginForWeb(qrcode: String, block: (String) -> Unit) {
        http {
            url = Config.HOST + "/user/qrcode/login"
            method = "post"
            params = mapOf("key" to qrcode)
            onSuccess {
                val (code) = GeneralImp.analysisServer(it)
                block(code)
            }
            onFail {
                block(CODE_SERVER_BUSY)
            }
        }
    }

    /**
     * The type comes before the phone in the path; for example, type 1 and phone p give
     * /vcode/1/p.
     */
    override fun sendSms(phone: String, sms_type: Int, block: (String) -> Unit) {
        http {
            url = Config.HOST + "/vcode/$sms_type/$phone"

            method = "get"

            onSuccess {
                val (code) = GeneralImp.analysisServer(it)
                block(code)
            }
            onFail {
                block(CODE_ERROR)
            }
        }
    }

    /**
     * All four fields are posted together, and the block receives only the status code.
     */
    override fun register(phone: String, vcode: String, password: String, expandId: String, block: (String) -> Unit) {
        http {
            url = Config.HOST + "/register"
            method = "post"

            params = mapOf(
                "phone" to phone,
                "vcode" to vcode,
                "password" to password,
                "expandId" to expandId
            )

            onSuccess {
                val (code) = GeneralImp.analysisServer(it)
                block(code)
            }

            onFail {
                block(CODE_ERROR)
            }
        }
    }

    /**
     * Posts the same fields as register except expandId, to a separate endpoint.
     */
    override fun resetPassword(phone: String, vcode: String, password: String, block: (String) -> Unit) {
        http {
            url = Config.HOST + "/forget/password"
            method = "post"

            params = mapOf(
                "phone" to phone,
                "vcode" to vcode,
                "password" to password
            )

            onSuccess {
                val (code) = GeneralImp.analysisServer(it)
                block(code)
            }

            onFail {
                block(CODE_ERROR)
            }
        }
    }

    /**
     * analysisServer is asked for the user and token fields besides the code. On CODE_200, the
     * user JSON is mapped to User and the token is asserted non-null with !!. Any other code
     * yields a null user and an empty token.
     */
    override fun loginForMobile(phone: String, password: String, block: (String, User?, String) -> Unit) {
        http {
            url = Config.HOST + "/login"

            method = "post"
            params = mapOf(
                "phone" to phone,
                "password" to password
            )
            onSuccess {

                val (code, user, token) = GeneralImp.analysisServer(it, "user", "token")

                if (code == CODE_200) {
                    block(code, Gson().fromJson(user, User::class.java), token!!)
                } else {
                    block(code, null, "")
                }
            }
            onFail {
                block(CODE_ERROR, null, "")
            }
        }
    }

    /**
     * The old and new passwords are sent as oldPwd and newPwd.
     */
    override fun changePassword(oldPassword: String, newPassword: String, block: (String) -> Unit) {
        http {
            url = Config.HOST + "/user/pwd"
            method = "post"
            params = mapOf(
                "oldPwd" to oldPassword,
                "newPwd" to newPassword
            )
            onSuccess {
                val (code) = GeneralImp.analysisServer(it)
                block(code)
            }
            onFail {
                block(CODE_ERROR)
            }
        }
    }

    /**
     * The phone is sent both as a path segment and as a param. The users field is parsed into a
     * list before the code is checked, and success here is tested against CODE_0200, while the
     * other methods use CODE_200.
     */
    override fun findUserByPhone(phone: String, type: String, block: (String, User?) -> Unit) {
        http {
            url = Config.HOST + "/user/find/$phone"
            method = "get"
            params = mapOf("phone" to phone)
            onSuccess {
                try {
                    val (code, users) = GeneralImp.analysisServer(it, "users")

                    val listType = object : TypeToken<List<User>>() {}.type

                    val list = Gson().fromJson<List<User>>(users, listType)

                    // Any code other than CODE_0200 gives a null user, even when the list parsed.
                    if (code != CODE_0200) {
                        block(code, null)
                        return@onSuccess
                    }
                    // An empty or missing list with a success code is reported with a null user.
                    // Any exception caught below invokes no callback; a caller waiting on this
                    // block will get no reply in that case.
                    if (list == null || list.isEmpty()) {
                        block(code, null)
                        return@onSuccess
                    }

                    // Only the first match is passed on; for example, three users in the list give
                    // the block the first of them.
                    block(code, list[0])
                } catch (e: Exception) {
                    LogImp.logException(e)
                }

            }
            onFail {
                block(CODE_ERROR, null)
            }
        }
    }

    /**
     * On CODE_200, the profile field is mapped to User and momentPics to a List<String>, both with
     * JsonFormate.gson. Any other code gives the block two nulls.
     */
    override fun findUserByUid(uid: String, block: (String, User?, List<String>?) -> Unit) {
        http {
            url = Config.HOST + "/user/profile/$uid"

            method = "get"

            params = mapOf("uid" to uid)

            onSuccess {
                val (code, profile, photos) = GeneralImp.analysisServer(it, "profile", "momentPics")

                if (code == CODE_200) {
                    block(code, JsonFormate.gson.fromJson(profile, User::class.java), JsonFormate.gson.fromJson(photos, object : TypeToken<List<String>>() {}.type))
                    return@onSuccess
                }
                block(code, null, null)
            }

            onFail {
                block(CODE_SERVER_BUSY, null, null)
            }
        }

    }

    /**
     * The caller's map is sent unchanged as the PUT body params.
     */
    override fun updataUserInformation(params: Map<String, Any>, block: (String) -> Unit) {

        http {
            url = Config.HOST + "/user"
            method = "put"
            // Inside the lambda, a bare params would name the function parameter, so this.params
            // is needed to reach the builder's property.
            this.params = params
            onSuccess {

                val (code) = GeneralImp.analysisServer(it)

                block(code)
            }

            onFail {
                block(CODE_SERVER_BUSY)
            }
        }
    }

    /**
     * The contacts field is parsed as a JSONArray, and each element is reduced to a map holding
     * only its name and phone. For example, an element {"name":"A","phone":"1","x":2} becomes
     * {name=A, phone=1}. A non-200 code and an empty array both give a null list, so the list
     * alone cannot tell the two apart.
     */
    override fun getEmergent(block: (String, List<Map<String, String>>?) -> Unit) {
        http {
            url = Config.HOST + "/user/emergent"
            method = "get"
            onSuccess {
                val (code, contacts) = GeneralImp.analysisServer(it, "contacts")

                if (code == CODE_200) {
                    val list = JSONArray(contacts)

                    if (list.length() > 0) {
                        val contactList = mutableListOf<Map<String, String>>()
                        // The inclusive range 0..length-1 covers every index. It is reached only
                        // when length is above zero.
                        for (index in 0..(list.length() - 1)) {
                            // Each element is turned back into a string and re-parsed, so each one
                            // must be a JSON object with name and phone, or getString throws.
                            val json = JSONObject(list.get(index).toString())
                            contactList.add(mapOf("name" to json.getString("name"), "phone" to json.getString("phone")))
                        }
                        block(code, contactList)
                        return@onSuccess
                    }

                }
                block(code, null)
            }
            onFail {
                block(CODE_SERVER_BUSY, null)
            }


        }
    }

    /**
     * The contact is posted as a single string under "contact".
     */
    override fun addEmergent(contact: String, block: (String) -> Unit) {
        http {
            url = Config.HOST + "/user/emergent"
            method = "post"
            params = mapOf("contact" to contact)
            onSuccess {
                val (code) = GeneralImp.analysisServer(it)
                block(code)
            }
            onFail {
                block(CODE_SERVER_BUSY)
            }

        }
    }


    override fun delEmergent(contact: String, block: (String) -> Unit) {
        http {
            // Unlike the other calls, the contact goes into the query string of the delete URL as
            // given, not through params.
            url = Config.HOST + "/user/emergent?contact=$contact"
            method = "delete"
            onSuccess {
                val (code) = GeneralImp.analysisServer(it)
                block(code)
            }
            onFail {
                block(CODE_SERVER_BUSY)
            }
        }
    }

    /**
     * The new phone, its verification code and the password are posted together, and only the
     * status code is returned.
     */
    override fun changePhone(phone: String, vcode: String, password: String, block: (String) -> Unit) {
        http {
            url = Config.HOST + "/user/change_phone"
            method = "post"
            params = mapOf(
                "phone" to phone,
                "vcode" to vcode,
                "password" to password
            )
            onSuccess {
                val (code) = GeneralImp.analysisServer(it)
                block(code)
            }
            onFail {
                block(CODE_SERVER_BUSY)
            }
        }
    }

    /**
     * The new number is posted under "number", and only the status code reaches the block.
     */
    override fun changeTelradexNumber(number: String, block: (String) -> Unit) {
        http {
            url = Config.HOST + "/user/mtnumber"
            method = "post"
            params = mapOf("number" to number)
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
