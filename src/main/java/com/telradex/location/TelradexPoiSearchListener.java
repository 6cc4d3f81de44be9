/*
 * Callback contract with a single method that receives a list of PoiItem results.
 */
package com.telradex.location;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public interface TelradexPoiSearchListener {
    void onPoiSearched(List<PoiItem> poiItems);
}
