/*
 * Writes the first address reported by location updates into the publish screen's location field.
 */
package com.telradex.view.activity.home

import android.widget.EditText
import com.telradex.R
import com.telradex.extension.exception
import com.telradex.location.TelradexLocation
import com.telradex.location.TelradexLocationListener

/** 定位监听 */
class LocationChangeListener(
    private val activity: PublishActivity
) : TelradexLocationListener {
    override fun onLocationChanged(location: TelradexLocation?) {
        // View work is posted to the UI thread.
        activity.runOnUiThread {
            exception {
                // hasLocation makes this one-shot: once a non-null addrStr is written, later
                // updates leave the field alone.
                if (location!!.addrStr != null && !activity.hasLocation) {
                    activity.hasLocation = true
                    activity.findViewById<EditText>(
                            R.id.et_publish_location
                    ).setText(location.addrStr)
                }
            }
        }
    }
}
