/*
 * Callback contract with a single method that receives a TelradexLocation value.
 */
package com.telradex.location;

public interface TelradexLocationListener {
    void onLocationChanged(TelradexLocation telradexLocation);
}
