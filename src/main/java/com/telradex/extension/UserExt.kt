package com.telradex.extension

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.telradex.data.entity.MIMUser
import com.telradex.data.entity.User
import org.json.JSONObject

/**
 * The chat SDK's user info as the app's MIMUser; missing texts become "".
 */
fun NimUserInfo.convertToMIMUser(): MIMUser = MIMUser(
        account = account ?: "",
        signature = signature ?: "",
        gender = genderEnum?.value ?: 0,
        email = email ?: "",
        birthday = birthday ?: "",
        mobile = mobile ?: "",
        extension = extension ?: "",
        extensionMap = extensionMap ?: emptyMap(),
        avatar = avatar ?: "",
        name = name ?: "")

/**
 * The chat user as an app User. The account is the uid; level, tcode, telradex number and area come
 * from the server-side extension JSON of the user info (absent keys give 0 or "").
 */
fun MIMUser.convertUser(): User {
    val ext = try {
        JSONObject(extension ?: "")
    } catch (e: Exception) {
        JSONObject()
    }
    return User(
            uid = account.toIntOrNull() ?: 0,
            phone = mobile ?: "",
            avatar = avatar,
            name = name,
            lv = ext.optInt("lv"),
            sex = gender,
            tcode = ext.optString("tcode"),
            autograph = signature ?: "",
            birthday = birthday ?: "",
            mt_number = ext.optString("mt_number"),
            area = ext.optString("area"))
}

@JvmName("convertUserOf")
fun convertUser(user: MIMUser): User = user.convertUser()
