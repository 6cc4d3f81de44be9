/*
 * Minimal cluster item holding a position and a title. Both are set once in the constructor and
 * never changed.
 */
package com.telradex.view.activity.find.viewholder.map;

import com.amap.api.maps.model.LatLng;

public class RegionItem implements ClusterItem {
	private LatLng mLatLng;
	private String mTitle;

	public RegionItem(LatLng latLng, String title) {
		mLatLng = latLng;
		mTitle = title;
	}

	@Override
	public LatLng getPosition() {
		return mLatLng;
	}

	public String getTitle() {
		return mTitle;
	}
}
