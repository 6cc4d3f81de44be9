/*
 * Supplies the drawable for a cluster, given how many items it holds and its position.
 */
package com.telradex.view.activity.find.viewholder.map;

import android.graphics.drawable.Drawable;

import com.amap.api.maps.model.LatLng;

public interface ClusterRender {
	public Drawable getDrawAble(int clusterNum, LatLng latLng);
}
