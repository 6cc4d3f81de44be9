/*
 * Background service that reports the device location. Five seconds after onCreate, it requests a
 * location and takes a partial wake lock for up to 10 minutes. onStartCommand starts a timer that
 * requests the location again every 5 minutes. Each fix with non-zero coordinates goes to
 * UserNearByActionCreator.updataLocation. isStop records whether the timer runs, so repeated start
 * commands schedule it only once. onDestroy cancels the timer, releases the wake lock and
 * unregisters the location listener.
 */
package com.telradex.view.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager
import com.telradex.extension.exception
import com.telradex.location.LocationManager
import com.telradex.redux.action.UserNearByActionCreator
import java.util.Timer
import java.util.TimerTask

class LocationService : Service() {
    @SuppressLint("InvalidWakeLockTag")
    override fun onCreate() {
        super.onCreate()
        exception {
            Handler().postDelayed({
                requestLocation()
                wakeLock = (getSystemService(Context.POWER_SERVICE) as PowerManager).run {
                    newWakeLock(PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE, LocationService::class.java.name)
                }
                // A timed acquire lets the lock lapse after 10 minutes even if onDestroy never
                // runs.
                wakeLock?.acquire(10 * 60 * 1000L /*10 minutes*/)
            }, 5000)
        }
    }
    var wakeLock: PowerManager.WakeLock? = null
    private var mTimer: Timer? = null
    private var mTimerTask: TimerTask? = null
    private var isStop = true
    /**
     * Passed to LocationManager.request on every requestLocation call; the timer period is a
     * separate value.
     */
    var intTimer = 10 * 60 * 1000L

    fun requestLocation() {
        LocationManager.getInstance().setOnLocationChangedListener {
            it?.run {
                // A zero longitude or latitude counts as no fix and is not reported.
                if (longitude == 0.toDouble() || latitude == 0.toDouble()) {
                    return@setOnLocationChangedListener
                }
                UserNearByActionCreator.updataLocation(longitude.toString(), latitude.toString())
            }
        }.request(intTimer)
    }

    override fun onBind(intent: Intent?): IBinder? = null
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (isStop) {
            // wakeLock is still null until the delayed block in onCreate has run, so this acquire
            // does nothing before then.
            wakeLock?.acquire(10 * 60 * 1000L /*10 minutes*/)
            startTimer()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        exception {
            if (wakeLock != null && (wakeLock as PowerManager.WakeLock).isHeld) {
                (wakeLock as PowerManager.WakeLock).release()
            }
            wakeLock = null
        }

        if (!isStop) {
            stopTimer()
        }
        LocationManager.getInstance().unRegister()
    }

    private fun startTimer() {
        isStop = false
        if (mTimer == null) {
            mTimer = Timer()
        }
        if (mTimerTask == null) {
            mTimerTask = object : TimerTask() {
                override fun run() {
                    try {
                        requestLocation()
                    } catch (e: Throwable) {
                    }
                }
            }
        }
        if (mTimer != null && mTimerTask != null)
            // The first run is immediate and later runs follow every 5 minutes; the task swallows
            // errors from requestLocation so the timer thread keeps running.
            mTimer?.schedule(mTimerTask, 0, 5 * 60 * 1000L /*5 minutes*/)
    }

    /**
     * Both are set to null because a cancelled Timer cannot schedule again, so startTimer creates
     * fresh ones.
     */
    private fun stopTimer() {
        mTimer?.cancel()
        mTimer = null
        mTimerTask?.cancel()
        mTimerTask = null
        isStop = true
    }
}
