package com.telradex.base.android

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import com.telradex.base.reduce.BusProvider
import com.telradex.base.reduce.State

/**
 * Base of every screen. onCreate runs parseIntent, initVariables, setContentView(getLayoutId()),
 * initViews and initData in that order; from setContentView until onDestroy every State that
 * Store posts on BusProvider.instance is handed to onStateChange on the main thread.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Told the outcome of requestRuntimePermissions; the context is the activity that asked.
     */
    abstract class GrantedResult {
        open fun onGranted(context: Context) {}

        open fun onDenied(context: Context) {}
    }

    // Only the latest request is kept; an earlier one still waiting is not answered.
    private var grantedResult: GrantedResult? = null

    protected abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun onStateChange(state: State)

    open fun parseIntent() {}

    open fun initVariables() {}

    open fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityTaskStack.add(this)
        parseIntent()
        initVariables()
        setContentView(getLayoutId())
        BusProvider.instance.register(this)
        initViews()
        initData()
    }

    override fun onDestroy() {
        BusProvider.instance.unregister(this)
        ActivityTaskStack.remove(this)
        super.onDestroy()
    }

    /**
     * Called by the EventBus for each posted State.
     */
    fun onEventMainThread(state: State) {
        onStateChange(state)
    }

    /**
     * Calls onGranted at once when every permission is already held; otherwise asks for the
     * missing ones and calls onGranted only if all of them are granted, else onDenied.
     */
    fun requestRuntimePermissions(permissions: Array<String>, result: GrantedResult) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            result.onGranted(this)
            return
        }
        grantedResult = result
        ActivityCompat.requestPermissions(this, missing.toTypedArray(), REQUEST_PERMISSIONS)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_PERMISSIONS) return
        val result = grantedResult ?: return
        grantedResult = null
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            result.onGranted(this)
        } else {
            result.onDenied(this)
        }
    }

    companion object {
        private const val REQUEST_PERMISSIONS = 0x7e01
    }
}
