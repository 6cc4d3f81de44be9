/*
 * Runs a POI search for the typed keywords and passes the results to
 * PublishActivity.refreshLocationSets, while empty keywords clear the activity's location list
 * instead.
 */
package com.telradex.view.activity.home

import com.amap.api.services.core.PoiItem
import com.telradex.location.LocationManager
import com.telradex.location.TelradexPoiSearchListener

class LocationSearchAction(private val activity: PublishActivity) : (String) -> Unit {

    override fun invoke(keywords: String) {
        // If isLastSearch returns true for these keywords, the else branch clears the list rather
        // than searching again.
        if (keywords.isNotEmpty() && !LocationManager.getInstance().isLastSearch(keywords)) {
            LocationManager.getInstance().poiSearch(keywords).setOnPOISearchListener(object : TelradexPoiSearchListener {

                override fun onPoiSearched(poiItems: List<PoiItem>?) {
                    if (poiItems != null) {
                        activity.refreshLocationSets(poiItems)
                    }
                }

            })
        } else {
            activity.locations.clear()
            activity.locationAdapter.notifyDataSetChanged()
        }
    }
}
