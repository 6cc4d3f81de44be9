/*
 * Wraps the Android keystore. It creates AES keys in CBC mode with PKCS7 padding that need user
 * authentication, tests whether such keys are held in secure hardware, and builds ciphers wrapped
 * as FingerprintManager CryptoObjects for encrypting or decrypting. Each method catches its own
 * exceptions, so a failure shows up only as false, as null, or as a key that was never created.
 */
package com.telradex.view.widget.safe

import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import android.support.annotation.RequiresApi

import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec

class LocalAndroidKeyStore {
    /**
     * Null if the keystore instance cannot be created. The !! uses below then throw inside each
     * try block, which gives false, null or no key.
     */
    private var mStore: KeyStore?=null

    init {
        try{
            mStore = KeyStore.getInstance("AndroidKeyStore")
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun isKeyProtectedEnforcedBySecureHardware(): Boolean {
        try {
            // Writes a key under the alias "temp", replacing any earlier one, only to inspect
            // where the provider keeps it.
            generateKey("temp")
            val secretKey = mStore!!.getKey("temp", null) as SecretKey
            val factory = SecretKeyFactory.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            val keyInfo = factory.getKeySpec(secretKey, KeyInfo::class.java) as KeyInfo
            // True only when the key sits in secure hardware and that hardware also enforces the
            // user-authentication rule.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    keyInfo.isInsideSecureHardware &&
                    keyInfo.isUserAuthenticationRequirementEnforcedBySecureHardware
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * 生成密钥
     * @param keyAlias 介绍该密钥的字符串
     */
    @RequiresApi(Build.VERSION_CODES.M)
    internal fun generateKey(keyAlias: String) {
        try {
            val keyGenerator = KeyGenerator
                    .getInstance(
                            KeyProperties.KEY_ALGORITHM_AES,
                            "AndroidKeyStore")
            // Loading with null initialises the keystore before the provider uses it.
            mStore!!.load(null)
            val builder = KeyGenParameterSpec.Builder(
                    keyAlias,
                    KeyProperties.PURPOSE_ENCRYPT
                            or KeyProperties.PURPOSE_DECRYPT)
            // 是否需要用户认证，true表示每次操作都需要进行用户认证
            builder.setUserAuthenticationRequired(true)
            // The mode and padding must match the transformation string in getCryptoObject, or
            // cipher init fails.
            builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            keyGenerator.init(builder.build())
            // Generating under an existing alias replaces that key, so data encrypted with the old
            // key can no longer be decrypted.
            keyGenerator.generateKey()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @RequiresApi(Build.VERSION_CODES.M)
    internal fun getCryptoObject(keyType: String, purpose: Int, iv: ByteArray?): FingerprintManager.CryptoObject? {
        try {
            mStore!!.load(null)
            // A missing alias returns null, the cast then throws, the catch handles it, and the
            // method returns null.
            val secretKey = mStore!!.getKey(keyType, null) as SecretKey
            if (secretKey != null) {
                val cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7)
                if (purpose == KeyProperties.PURPOSE_ENCRYPT) {
                    // Encrypt init lets the provider pick a random IV, which is read later from
                    // cipher.iv; decrypt must be given that same IV.
                    cipher.init(purpose, secretKey)
                } else {
                    cipher.init(purpose, secretKey, IvParameterSpec(iv))
                }
                return FingerprintManager.CryptoObject(cipher)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
