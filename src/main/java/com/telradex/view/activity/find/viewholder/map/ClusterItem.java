/*
 * An item placed in a cluster only needs to supply its map position.
 */
package com.telradex.view.activity.find.viewholder.map;

import com.amap.api.maps.model.LatLng;

public interface ClusterItem {
	public LatLng getPosition();
}
