/*
 * Protects one string with a fingerprint. After a successful scan it either encrypts the data with
 * a keystore key and saves the ciphertext and IV to Preferences, or reads them back and decrypts
 * them. A caller checks availability, then calls generateKey (which also selects encryption) or
 * setPurpose with PURPOSE_DECRYPT, then authenticate. authenticate records the key and data names
 * and starts the scan with a CryptoObject from LocalAndroidKeyStore. The system then calls back
 * into this object, and each reported outcome goes to callBack as a result code plus a string.
 * stopAuthenticate cancels a pending scan.
 */
package com.telradex.view.widget.safe

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal
import android.security.keystore.KeyProperties
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.util.Base64

import com.telradex.extension.toast
import com.telradex.module.tools.Preferences

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

@RequiresApi(Build.VERSION_CODES.M)
class FingerPrintHelper(context: Context) : FingerprintManager.AuthenticationCallback() {
    companion object {
        /**
         * Result codes passed to callBack: success, failure, and lockout after too many attempts.
         */
        val FINGER_RESULT_SUCCESS = 1
        val FINGER_RESULT_FAILURE = 2
        val FINGER_RESULT_FAILURE_TOMUCH_TIMES = 3
    }

    /**
     * Null when the service lookup throws; checkFingerprintAvailable treats that as no hardware.
     */
    private val manager: FingerprintManager? = try{context.getSystemService(FingerprintManager::class.java)}catch (err:NoSuchMethodError){null}catch (err:Exception){null}
    private val mLocalAndroidKeyStore: LocalAndroidKeyStore = LocalAndroidKeyStore()
    /**
     * Must be assigned before authenticate, or the first system callback throws.
     */
    lateinit var callBack: (result: Int, data: String) -> Unit
    /**
     * Selects both the cipher mode in authenticate and the branch in onAuthenticationSucceeded, so
     * it must not change while a scan is pending. generateKey resets it to encrypt.
     */
    private var purpose = KeyProperties.PURPOSE_ENCRYPT
    // 加密的密钥
    private var mKey = ""
    // 需要加密的数据
    private var mData = ""
    // 存储的数据的key
    private var mDataKey = ""
    private var mCancellationSignal: CancellationSignal? = null

    private fun isKeyProtectedEnforcedBySecureHardware(): Boolean {
        return mLocalAndroidKeyStore.isKeyProtectedEnforcedBySecureHardware()
    }

    // 生成密钥
    fun generateKey(keyType: String) {
        mLocalAndroidKeyStore.generateKey(keyType)
        setPurpose(KeyProperties.PURPOSE_ENCRYPT)
    }

    /**
     * 检测指纹可用性
     * -1 受硬件限制而无法使用 0 未录入指纹 1 可使用
     */
    fun checkFingerprintAvailable(ctx: Context): Int {
        var result: Int = 0
        if (null == manager) {
            // 设备根本就不可用
            ctx.toast("该设备尚未检测到指纹硬件")
            result = -1
        } else {
            // This check writes a key under the alias "temp" on every call. A key that is not
            // backed by secure hardware gives -1 without a toast.
            if (!isKeyProtectedEnforcedBySecureHardware()) {
                result = -1
            } else {
                if (!manager.isHardwareDetected()) {
                    // 设备尚未检测到指纹硬件
                    ctx.toast("该设备尚未检测到指纹硬件")
                    result = -1
                } else if (!manager.hasEnrolledFingerprints()) {
                    ctx.toast("该设备未录入指纹，请去系统->设置中添加指纹")
                    result = 0
                }else{
                    result = 1
                }
            }
        }
        return result
    }

    /**
     * Uses the data key recorded by the most recent authenticate call.
     */
    fun containsToken():Boolean = Preferences.containsKey(mDataKey)

    fun setPurpose(purpose: Int) {
        this.purpose = purpose
    }

    /**
     * @param keyType 加密解密 密钥在StoreKey中的名称
     * @param dataKey 存储Token的Key
     * @param dataStr 如果是加密 则为需要加密的token, 解密则传空
     * @return Boolean 如果解密的CryptoObject为null或出现安全异常返回false
     */
    fun authenticate(keyType: String, dataKey: String, dataStr: String): Boolean {
        var objs : FingerprintManager.CryptoObject?
        var isSuccess = true
        // These are kept for onAuthenticationSucceeded, which runs later. keyType names both the
        // keystore alias and the preference that holds the IV; dataKey names the preference that
        // holds the ciphertext.
        mKey = keyType
        mData = dataStr
        mDataKey = dataKey
        try{
            if (purpose == KeyProperties.PURPOSE_DECRYPT) {
                // Decryption needs the IV that an earlier encrypt success saved under the same
                // name.
                val iv = Preferences.getString(mKey)
                objs = mLocalAndroidKeyStore.getCryptoObject(keyType, KeyProperties.PURPOSE_DECRYPT, Base64.decode(iv, Base64.URL_SAFE))
                if (objs == null) {
                    return false
                }
            } else {
                objs = mLocalAndroidKeyStore.getCryptoObject(keyType, KeyProperties.PURPOSE_ENCRYPT, null)
            }
            mCancellationSignal = CancellationSignal()
            // A true return only means the scan was requested; the outcome arrives through
            // callBack.
            manager?.authenticate(objs, mCancellationSignal, 0, this, null)
        }catch (err:java.lang.SecurityException){
            isSuccess = false
            err.printStackTrace()
        }
        return isSuccess
    }

    fun stopAuthenticate() {
        mCancellationSignal?.cancel()
        mCancellationSignal = null
    }

    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
        val cryptObjs = result.cryptoObject
        if (cryptObjs == null) {
            callBack(FINGER_RESULT_FAILURE, "")
            return
        }
        val cipher = cryptObjs.cipher
        if (purpose == KeyProperties.PURPOSE_DECRYPT) {
            // Decrypt path: the stored ciphertext is decoded and run through the unlocked cipher.
            // A missing value, a padding error or a block-size error reports failure.
            val savePassSign = Preferences.getString(mDataKey)
            if (!TextUtils.isEmpty(savePassSign)) {
                try {
                    val s = cipher.doFinal(Base64.decode(savePassSign, Base64.URL_SAFE))
                    callBack(FINGER_RESULT_SUCCESS, String(s))
                } catch (e: BadPaddingException) {
                    e.printStackTrace()
                    callBack(FINGER_RESULT_FAILURE, "")
                } catch (e: IllegalBlockSizeException) {
                    e.printStackTrace()
                    callBack(FINGER_RESULT_FAILURE, "")
                }

            } else {
                callBack(FINGER_RESULT_FAILURE, "")
            }
        } else {
            try {
                val input = mData.toByteArray()
                // Encrypt path: the provider chose the IV when the cipher was set up, so it is
                // read back and stored beside the ciphertext for a later decrypt.
                val encData = Base64.encodeToString(cipher.doFinal(input), Base64.URL_SAFE)
                val vi = Base64.encodeToString(cipher.iv, Base64.URL_SAFE)
                // Because && stops at the first failed save, the IV is not written if the
                // ciphertext save fails. On success the Base64 IV is returned, not the data.
                if (Preferences.saveString(mDataKey, encData) && Preferences.saveString(mKey, vi)) {
                    // 存储数据成功
                    callBack(FINGER_RESULT_SUCCESS, vi)
                } else {
                    callBack(FINGER_RESULT_FAILURE, "")
                }
            } catch (e: BadPaddingException) {
                e.printStackTrace()
                callBack(FINGER_RESULT_FAILURE, "")
            } catch (e: IllegalBlockSizeException) {
                e.printStackTrace()
                callBack(FINGER_RESULT_FAILURE, "")
            }
        }
    }

    /**
     * A single unmatched finger triggers no callback, and the scan keeps running.
     */
    override fun onAuthenticationFailed() {

    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        // Only lockout reaches callBack. Other errors, including cancellation by stopAuthenticate,
        // produce no callback.
        when(errorCode){
            FingerprintManager.FINGERPRINT_ERROR_LOCKOUT -> {
                callBack(FINGER_RESULT_FAILURE_TOMUCH_TIMES, "")
            }
            else -> {
            }
        }
    }

    override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence) {
    }
}
