/*
 * Callback for a tap on a cluster marker, with the items that cluster groups.
 */
package com.telradex.view.activity.find.viewholder.map;

import com.amap.api.maps.model.Marker;

import java.util.List;

public interface ClusterClickListener {
	void onClick(Marker marker, List<ClusterItem> clusterItems);
}
