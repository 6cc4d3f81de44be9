/*
 * Decrypts hex-encoded AES text with a key derived from Config.randomStr, and returns an empty
 * string if any step throws.
 */
package com.telradex.module.imp

import com.telradex.data.config.Config
import com.telradex.extension.md5
import com.telradex.module.api.EncryptApi
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object EncryptImp :EncryptApi {

    override fun decrypt(str: String): String {
        try {
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            // The key is the 16 characters at indices 8 to 23 of the md5 string of
            // Config.randomStr.
            val key = md5(Config.randomStr).subSequence(8, 24).toString()
            val secretKeySpec = SecretKeySpec(key.toByteArray(), "AES")
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec)
            return String(cipher.doFinal(parseHexStr2Byte(str)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    private fun parseHexStr2Byte(hexStr: String): ByteArray? {
        if (hexStr.isEmpty()) return null
        val result = ByteArray(hexStr.length / 2)
        for (i in result.indices) {
            // Each pair of hex digits makes one byte: "7f" gives 7*16+15 = 127, "ff" gives 255,
            // which toByte stores as -1; an odd trailing digit is dropped.
            val high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16) * 16
            val low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16)
            result[i] = (high + low).toByte()
        }
        return result
    }
}
