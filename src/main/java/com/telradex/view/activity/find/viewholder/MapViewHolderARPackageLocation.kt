/*
 * Sets up a map screen for picking a spot. A long press turns the pressed coordinate and its
 * address into a text payload, passes it to LocationActionCreator.sendLocation and closes the
 * hosting activity. On the first location fix the camera flies to that point with a tilt, keeping
 * the current zoom. A custom map style is used only when a style file already exists at the path
 * built here; the other hooks are empty or return nothing, and zoom stays between 15 and 19.
 */
package com.telradex.view.activity.find.viewholder

import android.app.Activity
import android.content.Context
import android.hardware.SensorEvent
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.telradex.base.reduce.State
import com.telradex.data.config.Config
import com.telradex.extension.md5
import com.telradex.module.imp.OssImp
import com.telradex.redux.action.LocationActionCreator
import java.io.File

class MapViewHolderARPackageLocation(internal var ctx:Context):MapViewHolderBase(){

    override fun getTag() = "arLocation"

    override fun prepareMarks(listener: MapViewHolderBase.onPrepareMarkers?) {

    }

    override fun onMapLongClick(latLng:LatLng?,addressInfo:String?){
        latLng?.let{
            // The payload is latitude, longitude and address joined by '#': 31.2, 121.5 and "Park"
            // give "31.2#121.5#Park", and a null address is written as the text null.
            var result = it.latitude.toString()+"#"+it.longitude+"#"+addressInfo
            LocationActionCreator.sendLocation(result)
            (ctx as Activity).finish()
        }

    }

    override fun OnMapLongClickListener(listener: AMap.OnMapLongClickListener?) {

    }

    override fun getAnimateCamera(): CameraUpdate?{
        return null

    }

    override fun onLocationFirstChange(amap:AMap?, latlng: LatLng?){
        // Keeps the current zoom, tilts the camera 60 degrees and sets the bearing to 0; a null
        // amap makes the !! throw.
        var postion = CameraPosition(latlng,amap!!.cameraPosition.zoom,60f,0f)
        amap!!.animateCamera(CameraUpdateFactory.newCameraPosition(postion))
    }

    override fun getCircleOptions(): CircleOptions? {
       return null
    }

    override fun getCustomMapStylePath(): String {
        return "${Config.AR_MAP_PATH}/${md5("${OssImp.OSSHost}${Config.DEFAULT_AR_MAP}")}.data"
    }

    override fun getMapCustomEnable(): Boolean {
        // Built the same way as the path in getCustomMapStylePath, so the two must change
        // together; the custom style is enabled only when that file exists.
        var cachePath = "${Config.AR_MAP_PATH}/${md5("${OssImp.OSSHost}${Config.DEFAULT_AR_MAP}")}.data"
        return  File(cachePath).exists()
    }

    override fun getMapType(): Int {
        return 0
    }

    override fun getMarks(): MutableList<MarkerOptions> {
        return ArrayList<MarkerOptions>()
    }

    override fun getMaxZoom(): Int {
        return 19
    }

    override fun getMinZoom(): Int {
        return 15
    }

    override fun getMyLocationStyle(): MyLocationStyle? {
        return null
    }

    override fun getNavigationView(): View? {
        return null
    }

    override fun isMyLocationEnable(): Boolean? {
        return false
    }

    override fun isRegisterSensor(): Boolean {
        return false
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {

    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {

    }

    override fun onChangeState(state: State?) {

    }

    override fun onDestroy() {

    }

    override fun onMarkerClick(marker: Marker?) {

    }

    override fun onSensorChanged(event: SensorEvent?) {

    }
    override fun showBuildings(): Boolean {
        return false
    }


}
