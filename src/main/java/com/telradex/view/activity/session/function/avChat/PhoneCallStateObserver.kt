package com.telradex.view.activity.session.function.avChat

import android.content.Context
import android.media.AudioManager
import com.telradex.base.android.App

/**
 * The state of the phone's own (carrier) call, read from the audio mode, which needs no permission;
 * an incoming chat call is answered as busy unless it is IDLE.
 */
class PhoneCallStateObserver private constructor() {

    enum class PhoneCallStateEnum {
        IDLE, INCOMING_CALL, OFFHOOK
    }

    fun getPhoneCallState(): PhoneCallStateEnum {
        val audio = App.instance?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        return when (audio?.mode) {
            AudioManager.MODE_RINGTONE -> PhoneCallStateEnum.INCOMING_CALL
            AudioManager.MODE_IN_CALL -> PhoneCallStateEnum.OFFHOOK
            else -> PhoneCallStateEnum.IDLE
        }
    }

    companion object {
        private val INSTANCE = PhoneCallStateObserver()

        fun getInstance() = INSTANCE
    }
}
