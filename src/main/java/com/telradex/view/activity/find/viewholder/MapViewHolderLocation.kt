/*
 * Drives a map screen with two modes picked by type: "locationsel" lets the user pick a point and
 * send it, and any other value shows a given target with the distance to it and a navigation
 * button. It keeps two coordinates and one marker: lastLatLng is the shown target, myLatLng is the
 * own fix or the long-pressed point, and myMaker is the marker they move. getNavigationView must
 * run before the location callbacks, because they reach its views through !!. The marker must come
 * from showLocation or from the first fix in select mode before a long press or a refresh. In view
 * mode, the button lists the installed navigation apps and starts a route to lastLatLng.
 */
package com.telradex.view.activity.find.viewholder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.SensorEvent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.telradex.R
import com.telradex.base.reduce.State
import com.telradex.extension.tips
import com.telradex.redux.action.LocationActionCreator
import com.telradex.view.widget.dialog.TelradexFunctionsDialog
import java.io.File
import java.text.DecimalFormat

/**
 * type equal to "locationsel" switches on select mode; any other value means view mode.
 */
class MapViewHolderLocation(internal var ctx:Context,internal var type:String): MapViewHolderBase(){
    /**
     * These three views stay null until getNavigationView inflates the bottom panel.
     */
    var addressTextView:TextView?=null
    var controlImageView:ImageView?=null
    var distancetextView:TextView?=null

    /**
     * Sent as the address in select mode; only onMapLongClick replaces it, because
     * onRefreshLocationInfo changes the label and marker title but not this field.
     */
    var addressInfo :String = "未知"
    /**
     * Destination for both the distance label and the navigation intents; set only by
     * showLocation.
     */
    var lastLatLng:LatLng?=null
    /**
     * Set by the first location fix and then by every long press; it is the origin for the
     * distance and the coordinate sent in select mode.
     */
    var myLatLng:LatLng?=null
    private var myMaker:Marker?=null

    // An app counts as installed when the package manager knows its package
    private fun isInstallByread(packageName: String):Boolean {
        return try {
            // Only NameNotFoundException is caught, so any other failure from the package manager
            // propagates.
            ctx.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    override fun getTag() = "location"

    override fun prepareMarks(listener: MapViewHolderBase.onPrepareMarkers?) {
    }

    fun showLocation(amap:AMap,latlng: LatLng){
        lastLatLng = latlng
        // Select mode shows no distance; if there is no fix yet, view mode shows "0m".
        distancetextView?.text = if(type=="locationsel") "" else calculateLineDistance()
        var postion = CameraPosition(latlng,amap.cameraPosition.zoom,0f,0f)
        amap.animateCamera(CameraUpdateFactory.newCameraPosition(postion))
        // Each call adds a new marker and keeps a reference only to the latest one.
        myMaker = amap.addMarker(defaultMarkerOptions())
        myMaker!!.position = latlng
        myMaker!!.title = "位置信息"
        myMaker!!.showInfoWindow()
    }



    /**
     * Moves the existing marker instead of adding one, so myMaker must already exist.
     */
    override fun onMapLongClick(latLng:LatLng?,addressInfo:String){
        this.addressInfo = addressInfo
        myLatLng = latLng
        addressTextView?.let{
            it.text = addressInfo
        }

        myMaker!!.position = latLng;
        myMaker!!.title = addressInfo;
        myMaker!!.showInfoWindow();
    }

    fun onRefreshLocationInfo(addresInfo:String){
        // Needs getNavigationView to have run and a marker to exist; otherwise the !! throws.
        addressTextView!!.text = addresInfo
        myMaker!!.title = addresInfo
        myMaker!!.showInfoWindow()
    }

    private fun defaultMarkerOptions():MarkerOptions{
        var markerOptions = MarkerOptions()
        markerOptions.anchor(0.5f, 0.5f)
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.find_nearby_position_type2))
        return markerOptions
    }

    /**
     * Straight-line metres between myLatLng and lastLatLng with two decimals: 1534.2 m becomes
     * "1.53km", and 250 m becomes "250.00m".
     */
    private fun calculateLineDistance():String{
        if(myLatLng == null){
            return "0m"
        }
        var distance = AMapUtils.calculateLineDistance(myLatLng,lastLatLng)
        if(distance>=1000){
            var df = DecimalFormat("0.00")
            return "${df.format(distance/1000.0f)}km"
        }else{
            var df = DecimalFormat("0.00")
            return "${df.format(distance)}m"
        }
    }

    override fun onLocationFirstChange(amap:AMap, latlng: LatLng?){
        myLatLng = latlng

        // In select mode the own fix becomes the picked point, with a centred marker. In view mode
        // only the distance to the target set earlier is refreshed.
        if(type=="locationsel"){
            var postion = CameraPosition(latlng,amap.cameraPosition.zoom,0f,0f)
            amap.animateCamera(CameraUpdateFactory.newCameraPosition(postion))
            myMaker = amap.addMarker(defaultMarkerOptions())
            myMaker!!.position = latlng
            myMaker!!.title = "位置信息"
            myMaker!!.showInfoWindow()
        }else{
            distancetextView!!.text = calculateLineDistance()
        }
    }

    override fun OnMapLongClickListener(listener: AMap.OnMapLongClickListener?) {
    }

    override fun getAnimateCamera(): CameraUpdate {
        // A fixed starting camera at zoom 16, used before any fix arrives.
        var postion = CameraPosition(LatLng(39.909230,116.397428),16f,0f,0f)
        return CameraUpdateFactory.newCameraPosition(postion)
    }


    override fun getCircleOptions(): CircleOptions? {
        return null
    }

    override fun getCustomMapStylePath(): String {
        return  ""
    }

    override fun getMapCustomEnable(): Boolean {
        return  false
    }

    override fun getMapType(): Int {
        return 1
    }

    override fun getMarks(): MutableList<MarkerOptions>? {
        return null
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
        var view = LayoutInflater.from(ctx).inflate(R.layout.include_location_control_navigation,null)
        addressTextView = view.findViewById<TextView>(R.id.tv_include_addressinfo)
        controlImageView = view.findViewById<ImageView>(R.id.iv_include_address_control)
        distancetextView = view.findViewById<TextView>(R.id.tv_include_address_distance)

        // Select mode turns the button into a send action; view mode turns it into a navigation
        // chooser.
        if(type=="locationsel"){
            distancetextView!!.text = ""
            controlImageView!!.setBackgroundResource(R.drawable.chat_send)
            controlImageView!!.setOnClickListener(object:View.OnClickListener{
                override fun onClick(view: View) {
                    // Same "lat#lng#address" payload as a long-press send; tapping before any fix
                    // or long press makes myLatLng!! throw.
                    LocationActionCreator.sendLocation(""+myLatLng!!.latitude+"#"+myLatLng!!.longitude+'#'+addressInfo);
                    (ctx as Activity).finish()
                }
            })
        }else{
            controlImageView!!.setBackgroundResource(R.drawable.navigation)
            controlImageView!!.setOnClickListener(object:View.OnClickListener{
                override fun onClick(view: View) {
                    alertMapSelect()
                }
            })
        }
        return view;
    }

    private fun alertMapSelect(){
        // The dialog gets one column per installed app, and an empty list ends with a tip instead
        // of a dialog.
        val dialog = TelradexFunctionsDialog.init(ctx)
        val items = getInstalledMap()
        if(items.isEmpty()){
           tips(ctx as Activity,"提示","您还没有安装高德地图或百度地图")
            return
        }
        dialog.setColumnCount(items.size)
        items.forEach {
            when(it){
                "gaode"->{
                    dialog.addItem(R.drawable.gaodemap,"高德地图")
                }
                "baidu"->{
                    dialog.addItem(R.drawable.baidumap,"百度地图")
                }
            }
        }
        // The image scale grows with the number of items: two apps give 2 / 8 = 0.25.
        dialog.setImageSacle(items.size / 8f)
                .setOnItemClickListener { view, itemName, position, id ->
                    when(itemName){
                        "高德地图"->{
                            // Only the destination lastLatLng goes into this URI, so unlike the
                            // Baidu branch no own fix is required.
                            val uri = Uri.parse("androidamap://route?sourceApplication=com.telradex&dlat=${lastLatLng!!.latitude}&dlon=${lastLatLng!!.longitude}&dev=0&t=1")
                            val intent = Intent("android.intent.action.VIEW", uri)
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            ctx.startActivity(intent);
                        }
                        "百度地图"->{
                            // The Baidu route needs an origin, so it waits until a fix has set
                            // myLatLng.
                            if(myLatLng == null){
                                tips(ctx as Activity,"提示","正在获取您的位置，请稍后再试")
                                return@setOnItemClickListener
                            }
                            val intent = Intent()
                            val uri = Uri.parse("baidumap://map/direction?origin=name:我的位置|latlng:${myLatLng!!.latitude},${myLatLng!!.longitude}&destination=${lastLatLng!!.latitude},${lastLatLng!!.longitude}&mode=transit&sy=0&index=0&target=1")
                            intent.data = uri;
                            // Restricting the intent to this package sends the URI only to the
                            // Baidu app.
                            intent.setPackage("com.baidu.BaiduMap")
                            ctx.startActivity(intent);
                        }
                    }
                }
                .show()
    }

    /**
     * The order of these checks sets the order of the dialog items, with gaode before baidu.
     */
    private fun getInstalledMap():List<String>{
        val packages = arrayListOf<String>()
        if(isInstallByread("com.autonavi.minimap")){
            packages.add("gaode")
        }
        if(isInstallByread("com.baidu.BaiduMap")){
            packages.add("baidu")
        }
        return packages;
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
