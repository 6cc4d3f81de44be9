package com.telradex.location

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.telradex.base.android.App

/**
 * The app's one source of position fixes (AMap location) and place searches (AMap POI search).
 * Fixes go to the one registered TelradexLocationListener; the latest is kept as lastKnownLocation.
 */
class LocationManager private constructor(private val context: Context) : AMapLocationListener {

    companion object {
        private var instance: LocationManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): LocationManager =
                instance ?: LocationManager(App.instance!!.applicationContext).also { instance = it }
    }

    private var client: AMapLocationClient? = null
    private var listener: TelradexLocationListener? = null
    private var city: String = ""
    private var search: String = ""

    var lastKnownLocation: TelradexLocation? = null
        private set

    fun setOnLocationChangedListener(listener: TelradexLocationListener): LocationManager {
        this.listener = listener
        return this
    }

    /**
     * Starts (or restarts) locating with a fix every interval milliseconds.
     */
    fun request(interval: Long) {
        val locationClient = client ?: AMapLocationClient(context).also {
            it.setLocationListener(this)
            client = it
        }
        locationClient.stopLocation()
        locationClient.setLocationOption(AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setNeedAddress(true)
                .setInterval(interval))
        locationClient.startLocation()
    }

    /**
     * Stops locating and forgets the listener.
     */
    fun unRegister() {
        client?.stopLocation()
        client?.onDestroy()
        client = null
        listener = null
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // Error code 0 is a valid fix; failed attempts are dropped.
        if (location == null || location.errorCode != 0) return
        location.city?.let { city = it }
        val fix = TelradexLocation(location, location.address)
        lastKnownLocation = fix
        listener?.onLocationChanged(fix)
    }

    /**
     * The text of the place last picked from a search, so typing it back does not search again.
     */
    val lastSearch: String
        get() = search

    fun setLastSearch(text: String) {
        search = text
    }

    fun isLastSearch(text: String): Boolean = text == search

    /**
     * A search for places matching keywords in the current city; it runs once a listener is set.
     */
    fun poiSearch(keywords: String): PoiSearchTask = PoiSearchTask(keywords)

    inner class PoiSearchTask(private val keywords: String) {
        fun setOnPOISearchListener(listener: TelradexPoiSearchListener) {
            val poiSearch = PoiSearch(context, PoiSearch.Query(keywords, "", city))
            poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(result: PoiResult?, code: Int) {
                    // 1000 is AMap's success code.
                    listener.onPoiSearched(if (code == 1000) result?.pois ?: emptyList<PoiItem>() else emptyList())
                }

                override fun onPoiItemSearched(item: PoiItem?, code: Int) {}
            })
            poiSearch.searchPOIAsyn()
        }
    }
}
