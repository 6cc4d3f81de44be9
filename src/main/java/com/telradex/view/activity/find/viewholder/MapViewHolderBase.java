/*
 * Abstract contract for a screen built on an AMap map. Subclasses supply the map setup, such as
 * style, type, zoom bounds, the my-location layer, markers and a circle overlay, and receive
 * sensor, camera, long-press, marker-click, state and destroy events. Markers can be returned
 * directly from getMarks or delivered later through prepareMarks and the onPrepareMarkers
 * callback.
 */
package com.telradex.view.activity.find.viewholder;

import android.hardware.SensorEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.telradex.base.reduce.State;

import java.util.List;

/**
 * 地图
 */
public abstract class MapViewHolderBase {

	/**
	 * 标识
	 */
	public abstract String getTag();

	/**
	 * 获取pois.
	 */
	public abstract void prepareMarks(onPrepareMarkers onPrepareMarkers);


	/**
	 * 设置导航图标
	 */
	public abstract View getNavigationView();

	/**
	 * 设置我的位置
	 */
	public abstract Boolean isMyLocationEnable();

	/**
	 * AMap style object for the my-location layer enabled by isMyLocationEnable.
	 */
	public abstract MyLocationStyle getMyLocationStyle();

	/**
	 * 设置底图
	 */
	public abstract String getCustomMapStylePath();

	/**
	 * An AMap map type constant.
	 */
	public abstract int getMapType();

	public abstract boolean showBuildings();

	public abstract boolean getMapCustomEnable();

	/**
	 * Lower zoom bound, paired with getMaxZoom.
	 */
	public abstract int getMinZoom();

	public abstract int getMaxZoom();

	/**
	 * Markers put on the map once it is set up; null for none.
	 */
	public abstract List<MarkerOptions> getMarks();


	/**
	 * 传感器
	 */
	public abstract void onSensorChanged(SensorEvent event);

	/**
	 * Whether onSensorChanged should be fed sensor events.
	 */
	public abstract boolean isRegisterSensor();


	/**
	 * 第一次定位到某个位置
	 */
	public abstract void onLocationFirstChange(AMap aMap, LatLng target);

	/**
	 * 圆圈覆盖物
	 */
	public abstract CircleOptions getCircleOptions();

	/**
	 * 相机状态变化
	 */
	public abstract void onCameraChange(CameraPosition cameraPosition);

	/**
	 * Counterpart of onCameraChange, for when the camera stops moving.
	 */
	public abstract void onCameraChangeFinish(CameraPosition cameraPosition);

	/**
	 * AMap camera update to animate the map to.
	 */
	public abstract CameraUpdate getAnimateCamera();

	/**
	 * 长按事件
	 */
	public abstract void onMapLongClick(final LatLng latLng, String address);

	/**
	 * Takes an AMap long-click listener. This is separate from onMapLongClick, which also receives
	 * an address string.
	 */
	public abstract void OnMapLongClickListener(AMap.OnMapLongClickListener onMapLongClickListener);

	/**
	 * marker点击
	 */
	public abstract void onMarkerClick(Marker marker);

	/**
	 * 状态改变
	 */
	public abstract void onChangeState(State state);

	/**
	 * 销毁
	 */
	public abstract void onDestroy();

	//====================回调====================

	/**
	 * 回调marks
	 */
	public interface onPrepareMarkers {
		/**
		 * Receives the markers once prepareMarks has gathered them.
		 */
		public  void onPrepareMarkersFinished(List<MarkerOptions> markers);
	}


}
