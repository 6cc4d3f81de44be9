/*
 * Declares audio playback controls: paired play and stop calls for calling and warning sounds,
 * plus three integer volume setters.
 */
package com.telradex.module.api

interface AudioApi {

    fun stopPhoneCalling()

    fun playPhoneCalling()

    fun playWarning()

    fun stopWarning()

    fun playNotification()

    fun setNotificationVolume(volume:Int)

    fun setRingVolume(volume:Int)

    fun setSystemVolume(volume:Int)
}
