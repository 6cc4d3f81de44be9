package com.telradex.location

import android.location.Location

/**
 * A position fix with the street address found for it (null when none was found).
 */
class TelradexLocation(location: Location, val addrStr: String?) : Location(location)
