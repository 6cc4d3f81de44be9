/*
 * Configures a map screen for AR money packages: a custom style file, zoom limited to 16–19, a
 * camera that turns with the device heading, the user's avatar pin with a range circle, and one
 * marker per package. onLocationFirstChange stores the map and the first position, and the sensor
 * and marker-click handlers depend on both. onCameraChange keeps the camera center, zoom and a
 * moving flag current, and onSensorChanged reads them to rotate the camera. onChangeState takes
 * the package list, drops duplicate positions and passes the markers to the listener given to
 * prepareMarks, so prepareMarks must run before results arrive.
 */
package com.telradex.view.activity.find.viewholder

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.telradex.R
import com.telradex.base.reduce.State
import com.telradex.data.config.Config
import com.telradex.data.entity.ARPackage
import com.telradex.extension.md5
import com.telradex.extension.tips
import com.telradex.library.floatingMenuView.FloatingMenuView
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.reduce.RedPackageReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.activity.find.arpackage.ARBillsActivity
import com.telradex.view.activity.find.arpackage.AREditMiTaoActivity
import com.telradex.view.activity.find.arpackage.ARPickUpMoneyActivity
import com.telradex.view.widget.avchat.RippleSpreadView
import com.telradex.view.widget.glide.GlideCircleTransform

import java.io.File

class MapViewHolderARPackage(internal var ctx: Context) : MapViewHolderBase(){

    override fun getTag(): String {
        return "arpackage"
    }

    override fun getCustomMapStylePath(): String? {
        return Config.AR_MAP_PATH + "/" + md5(OssImp.OSSHost + Config.DEFAULT_AR_MAP) + ".data"
    }

    override fun getMapCustomEnable(): Boolean {
        // Checks the same path that getCustomMapStylePath returns, so the custom style is enabled
        // only once that file exists on disk.
        return File(Config.AR_MAP_PATH + "/" + md5(OssImp.OSSHost + Config.DEFAULT_AR_MAP) + ".data").exists()
    }

    /**
     * Stays null until onLocationFirstChange runs, and onSensorChanged does nothing before then.
     */
    var curAmap: AMap? = null
    /**
     * Set only on the first location fix and never updated, so package pickups always receive that
     * first position.
     */
    private var latlng: LatLng? = null
    /**
     * lateinit, so onDestroy needs getNavigationView to have run first or it throws.
     */
    lateinit var rippleFloatView: RippleSpreadView
    override fun onDestroy() {
        rippleFloatView.stopSpread()
    }
    /**
     * Each call inflates a new layout and starts its ripple, which repeats with a frequency value
     * of 4000. A floating menu that opens to the left offers two items: bills and the screen for
     * scattering change.
     */
    override fun getNavigationView(): View? {
        var view = View.inflate(ctx,R.layout.include_ar_control_navigation,null)
        rippleFloatView = view.findViewById<RippleSpreadView>(R.id.ripple_float_view)
        rippleFloatView.setSpreadColor(ContextCompat.getColor(ctx,R.color.yellow))
        rippleFloatView.setSpreadFrequency(4000.toLong())
        rippleFloatView.startSpread()
        val floatingMenuView = view.findViewById<View>(R.id.floatmenu) as ImageView
        FloatingMenuView.Converter(floatingMenuView)
                .setMenuToggleDuration(200, 180)
                .setDirection(FloatingMenuView.Direction.HORIZONTAL_LEFT)
                .addMenuItem(R.drawable.anline_icon,"账单",object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        ARBillsActivity.start(ctx)
                    }

                }).addMenuItem(R.drawable.yes,"米淘淘撒零钱",object :View.OnClickListener{
            override fun onClick(v: View?) {
                AREditMiTaoActivity.start(ctx)
            }

        })
                .convert()
        return view
    }
    /**
     * Tracks the camera target so that heading rotations keep the view centered where the user
     * last panned.
     */
    var center_latitude:Double = 0.0
    var center_longitude:Double = 0.0
    /**
     * True from the first camera change until it finishes, and sensor updates are ignored during
     * that time so rotation does not fight a pan.
     */
    private var MOVING:Boolean = false

    override fun onCameraChange(cameraPosition: CameraPosition) {
        MOVING = true
        center_latitude = cameraPosition.target.latitude
        center_longitude = cameraPosition.target.longitude
        currentZoom = cameraPosition.zoom
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        MOVING = false
    }

    override fun getAnimateCamera(): CameraUpdate? {
        return null
    }

    override fun OnMapLongClickListener(listener: AMap.OnMapLongClickListener?) {

    }

    override fun getCircleOptions(): CircleOptions? {
        return null
    }

    override fun isRegisterSensor(): Boolean {
        return true
    }

    override fun getMaxZoom(): Int {
        return 19
    }

    override fun getMinZoom(): Int {
        return 16
    }

    override fun getMapType(): Int {
        return 0
    }

    override fun getMarks(): MutableList<MarkerOptions>? {
        return null
    }

    override fun getMyLocationStyle(): MyLocationStyle? {
        return null
    }

    override fun isMyLocationEnable(): Boolean {
        return isMyLocationEnable_2()
    }

    override fun onMapLongClick(latLng: LatLng, addressInfo: String) {

    }

    override fun showBuildings(): Boolean {
        return false
    }

    // Marker titles have the form "<id>#<type>"; the own position marker uses "-1#-1"
    override fun onMarkerClick(marker: Marker) {
        // A null title makes the !! throw. dropLastWhile removes trailing empty pieces, so "5#"
        // yields one part and is ignored. For "12#1" the id is 12 and the type is 1, which opens
        // the pickup screen. Ids of 0 or below, other than -1, do nothing, and non-numeric parts
        // make parseInt throw.
        val split = marker.title?.split("#".toRegex())
        val strings = split!!.dropLastWhile { it.isEmpty() }.toTypedArray()
        if(strings.size==2){
            val id = Integer.parseInt(strings[0])
            if(id==-1){
                return
            }
            if(id>0){
                val type = Integer.parseInt(strings[1])
                // Throws if this runs before onLocationFirstChange has set latlng.
                ARPickUpMoneyActivity.start(ctx,id,latlng?.latitude!!,latlng?.longitude!!,type)
            }
        }
    }
    /**
     * Starts at 16, the minimum zoom, and afterwards follows the camera.
     */
    private var currentZoom = 16.0f
    /**
     * The value -999 marks that no heading has been applied yet.
     */
    private var lastDegree:Float = -999f
    /**
     * Heading, in degrees, of the last reading that rotated the camera. It starts at 0, so a first
     * heading within 15 of 0 causes no rotation.
     */
    internal var temp:Double = 0.0
    override fun onSensorChanged(event: SensorEvent) {
        if(MOVING) return
        if(curAmap == null) return
        var sensor = event.sensor
        if (sensor.type == Sensor.TYPE_ORIENTATION) {
            var x = event.values[0]
            // Acts only on changes larger than 15 degrees from temp. With temp 20, readings of 30
            // are ignored and 36 rotates the camera. Wraparound is not handled: 359 against 2
            // counts as a change of 357.
            if (Math.abs(x - temp) > 15){
                if(lastDegree == -999f){
                    // The camera keeps the stored center and zoom, with a tilt of 60 and the
                    // bearing set to the heading.
                    curAmap!!.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(center_latitude, center_longitude), currentZoom, 60f, event.values[0])))
                }else{
                    if(Math.abs(event.values[0] - lastDegree) > 0.01 ){
                        curAmap!!.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(center_latitude, center_longitude), currentZoom, 60f, event.values[0])))
                    }
                }
                lastDegree = event.values[0]
                temp = x.toDouble()
            }
        }
    }
    private var prepareMarkersListener: MapViewHolderBase.onPrepareMarkers?=null
    /**
     * dealARPackage builds markers only when a listener has been stored here.
     */
    override fun prepareMarks(listener: MapViewHolderBase.onPrepareMarkers) {
        this.prepareMarkersListener = listener
    }
    // Draws bmp2 horizontally centered near the top of bmp1
    private fun overlay(bmp1: Bitmap, bmp2: Bitmap): Bitmap {
        var bitmap = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig())
        var canvas = Canvas(bitmap)
        canvas.drawBitmap(bmp1, Matrix(), null)
        // Both shifts halve a width. A 100-px base and an 80-px top give x = 50 − 40 = 10, and y
        // is fixed at 10 px.
        canvas.drawBitmap(bmp2, (bmp1.width shr 1) - (bmp2.width shr 1).toFloat(), 10f, null)
        return bitmap
    }
    /**
     * Stores the map and position, then recenters at the current zoom with a tilt of 60 and a
     * north bearing. It adds the range circle at once and adds the avatar pin later, when the
     * image finishes loading.
     */
    override fun onLocationFirstChange(amap: AMap,latlng: LatLng) {
        this.latlng = latlng
        this.curAmap = amap
        center_latitude = latlng.latitude
        center_longitude = latlng.longitude
        amap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latlng,amap.cameraPosition.zoom,60f,0f)))
        // The avatar URL comes from preferences and is cropped to a circle with a white border.
        // The marker is added only in the success callback, so a failed load leaves no
        // own-position pin.
        Glide.with(ctx)
                .load(Preferences.getHeading())
                .asBitmap() //必须

                .transform(GlideCircleTransform(ctx, 0, Color.parseColor( "#ffffff")))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                        var options = MarkerOptions()
                        options.position(latlng)
                        // This title makes onMarkerClick return without action.
                        options.title("-1#-1")
                        options.draggable(true)

                        var img1 = ctx.resources.getDrawable(R.drawable.position) as BitmapDrawable

                        val bitmap = img1.bitmap
                        // Scales the avatar to a square 80% of the pin width, so a 50-px pin gives
                        // a 40×40 avatar.
                        val b = Bitmap.createScaledBitmap(resource, (bitmap.width * 0.8).toInt(), (bitmap.width * 0.8).toInt(), true)
                        val newbm = overlay(img1.bitmap, b)
                        options.icon(BitmapDescriptorFactory.fromBitmap(newbm))
                        options.setFlat(false)
                        options.infoWindowEnable(false)
                        amap.addMarker(options)
                    }
                })
        // The radius is in metres as AMap reads it.
        amap.addCircle(CircleOptions().center(latlng)
                .radius(generateViewDistance())
                .fillColor(Color.parseColor("#15000000"))
                .strokeColor(Color.parseColor("#1068d4")).strokeWidth(3f))
    }

    /**
     * Returns 20000 unless the "view_distance" preference holds a number. Unparsable text throws
     * inside the try, and the default is kept.
     */
    private fun generateViewDistance(): Double {
        var distance = 20000.0
        try{
            val view_distance = Preferences.getString("view_distance")
            if (view_distance != null) {
                distance = view_distance.toDouble()
            }
        }catch (e:Exception){

        }
        return distance
    }

    private var selPetBitmap:BitmapDescriptor? = null
    private var unSelPetBitmap:BitmapDescriptor? = null

    /**
     * Decoded once and cached, so every type-1 marker reuses one descriptor. The unselected icon
     * below works the same way.
     */
    private fun getSelPetBitmap():BitmapDescriptor{
        if(selPetBitmap==null){
            selPetBitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ctx.resources, R.drawable.ic_pet_sel))
        }
        return selPetBitmap!!
    }

    private fun getUnSelPetBitmap():BitmapDescriptor{
        if(unSelPetBitmap==null){
            unSelPetBitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ctx.resources, R.drawable.ic_pet))
        }
        return unSelPetBitmap!!
    }

    fun isMyLocationEnable_2(): Boolean {
        return true
    }
    /**
     * Only CommonState results of the get-AR-map action are handled. The generic cast is
     * unchecked, and the failure tip casts ctx to Activity, so ctx must be one.
     */
    override fun onChangeState(state: State) {
        if(state is CommonState<*>){
            val commonState = state as CommonState<List<ARPackage>>
            if(commonState.type== RedPackageReduce.ACTION_GET_AR_MAP){
                if(commonState.result== State.RESULT_SUCCESS){
                    dealARPackage(commonState)

                }else{
                    tips(ctx as Activity,"提示","ar米包获取失败")
                }
            }
            return
        }
    }

    /**
     * Cleared and refilled on each successful result, so it always holds only the latest list.
     */
    private val arPackages = mutableListOf<ARPackage>()
    /**
     * Keys have the form "longitude#latitude". They serve only to drop duplicates, and their
     * values are never read.
     */
    val tempMap = mutableMapOf<String, Int>()
    private fun dealARPackage(state:CommonState<*>) {
        arPackages.clear()
        tempMap.clear()

        var data = state.data as Collection<ARPackage>

        arPackages.addAll(data)

        if(prepareMarkersListener!=null){
            // Keep only the first package at each position
            var list = arPackages.filter {
                var flag = true
                // Matches the exact text of the position, so "116.40" and "116.4" count as
                // different places.
                if(tempMap.containsKey(it.longitude+"#"+it.latitude)){
                    flag = false
                }else{
                    tempMap[it.longitude+"#"+it.latitude] = 0
                }
                return@filter flag
            }

            // Destructuring reads ARPackage's first four components as id, type, longitude and
            // latitude, so their order matters. Each package reaches the listener as its own
            // one-element list.
            for((id,type,longitude,latitude) in list){
                prepareMarkersListener!!.onPrepareMarkersFinished(arrayListOf(MarkerOptions().apply {
                    position(com.amap.api.maps.model.LatLng(latitude.toDouble(),longitude.toDouble()))
                    title(id.toString() + "#" + type)
                    draggable(false)
                    // Type 1 gets the selected pet icon, and every other type gets the unselected
                    // one.
                    icon(if(type==1) getSelPetBitmap() else getUnSelPetBitmap())
                    setFlat(false)
                    infoWindowEnable(false)
                }))
            }
        }
    }

}
