/*
 * Shows a map screen whose behaviour depends on the "tag" intent extra. parseIntent picks a map
 * view holder and title for that tag, and initViews then styles the toolbar and, through
 * renderView, sets up the AMap from the holder's settings and callbacks. Location fixes from
 * LocationManager go to renderCurrentLocation, which acts only on the first fix: it starts reverse
 * geocoding and data requests. Geocode results come back to onRegeocodeSearched, and redux states
 * come in through onStateChange. Both are passed on to the holder, and the isLongClick,
 * showLocation and firstLocation flags decide which holder callback receives an address.
 */
package com.telradex.view.activity.find

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.location.LocationManager
import com.telradex.location.TelradexLocation
import com.telradex.location.TelradexLocationListener
import com.telradex.redux.action.RedPackageActionCreator
import com.telradex.redux.action.UserNearByActionCreator
import com.telradex.redux.reduce.RedPackageReduce
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.GenericState
import com.telradex.redux.state.StringState
import com.telradex.view.activity.find.viewholder.MapViewHolderARPackage
import com.telradex.view.activity.find.viewholder.MapViewHolderARPackageLocation
import com.telradex.view.activity.find.viewholder.MapViewHolderBase
import com.telradex.view.activity.find.viewholder.MapViewHolderLocation
import com.telradex.view.activity.find.viewholder.MapViewHolderNearBy
import com.telradex.view.widget.toolbar.AppBarHelper
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_map.*

class MapActivity : BaseActivity(), MapViewHolderBase.onPrepareMarkers, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener {

    companion object {
        /**
         * Puts tag, coordinates and address into extras; a requestCode other than the default -1
         * casts ctx to Activity and starts for result. For example, start(ctx, "nearby") calls
         * startActivity with lat = lon = 0.0.
         */
        fun start(ctx: Context, tag: String, lat: Double = 0.0, lon: Double = 0.0, addressInfo: String = "", requestCode: Int = -1) {
            val intent = Intent(ctx, MapActivity::class.java)
            intent.putExtra("tag", tag)
            intent.putExtra("lat", lat)
            intent.putExtra("lon", lon)
            intent.putExtra("addressInfo", addressInfo)
            if (requestCode != -1) {
                (ctx as Activity).startActivityForResult(intent, requestCode)
            } else {
                ctx.startActivity(intent)
            }

        }
    }

    // Taken from mapView in renderView and null before that; later callers dereference it with !!.
    private var aMap: AMap? = null
    // Set by parseIntent only for the five known tags; with any other tag it stays null and
    // initViews skips renderView.
    private var viewholder: MapViewHolderBase? = null
    // Holds the last successfully reverse-geocoded address; both info-window methods display it,
    // and it keeps its default text until the first success.
    var formatAddress = "未知位置"
    private var tag = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_map
    }

    override fun initVariables() {
    }

    // Inflates a fresh view on each call and ignores the marker, so every marker's window shows
    // the same formatAddress; it is registered only for the "location" and "locationsel" tags.
    override fun getInfoContents(marker: Marker?): View {
        val textView = View.inflate(this, R.layout.map_mark_window_info, null).findViewById<View>(R.id.tv_mark_window_info) as TextView
        textView.text = formatAddress
        return textView
    }

    override fun getInfoWindow(marker: Marker?): View {
        val textView = View.inflate(this, R.layout.map_mark_window_info, null).findViewById<View>(R.id.tv_mark_window_info) as TextView
        textView.text = formatAddress
        return textView


    }

    override fun onInfoWindowClick(marker: Marker?) {
    }

    // mSM is set only when the holder asked for the sensor, so the ?. skips unregistering
    // otherwise.
    override fun onDestroy() {
        super.onDestroy()
        mapView!!.onDestroy()
        viewholder?.onDestroy()
        mSM?.unregisterListener(sensorListener)
    }

    // Registers the location listener again on each resume; every fix updates latitude/longitude,
    // but renderCurrentLocation ignores all fixes after the first.
    override fun onResume() {
        super.onResume()
        mapView!!.onResume()
        //注册定位监听
        LocationManager.getInstance()
                .setOnLocationChangedListener(object : TelradexLocationListener {
                    override fun onLocationChanged(location: TelradexLocation?) {
                        location?.apply {
                            this@MapActivity.latitude = location.latitude
                            this@MapActivity.longitude = location.longitude
                            renderCurrentLocation(location.latitude, location.longitude)
                        }
                    }
                }).request(1000)

        // For "ar" the data request is repeated on every resume, in addition to the one made on
        // the first location fix.
        if (tag == "ar") {
            requestDate()
        }
    }

    // lat and lon are read from the intent only for the "location" tag and otherwise stay 0.0.
    var lat: Double = 0.0
    var lon: Double = 0.0
    private var addressInfo: String = "未知未知"
    // Set in parseIntent and read by initToolbar, so parseIntent has to run before initViews.
    var titleText = ""
    override fun parseIntent() {
        tag = intent.getStringExtra("tag")
        when (tag) {
            "location", "locationsel" -> {
                // "location" shows a given point (showLocation true); "locationsel" leaves
                // showLocation false, so the first fix's address takes the selection path in
                // onRegeocodeSearched.
                if (tag == "location") {
                    lat = intent.getDoubleExtra("lat", 0.0)
                    lon = intent.getDoubleExtra("lon", 0.0)
                    addressInfo = intent.getStringExtra("addressInfo")
                    titleText = "位置"
                    showLocation = true
                } else {
                    titleText = "选择位置"
                    showLocation = false
                }
                viewholder = MapViewHolderLocation(this, tag)
            }
            "ar_location" -> {
                viewholder = MapViewHolderARPackageLocation(this)
                titleText = "选择位置"
            }
            "ar" -> {
                viewholder = MapViewHolderARPackage(this)
                titleText = "米淘淘"
            }
            "nearby" -> {
                viewholder = MapViewHolderNearBy(this)
                titleText = "地图"
            }

        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        mapView!!.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        mapView!!.onPause()
    }

    // CommonState goes to renderRedPackage, which filters it by type; GenericState and StringState
    // go to renderNearBy; any other state is ignored.
    override fun onStateChange(state: State) {

        when (state) {
            is CommonState<*> -> {
                renderRedPackage(state as CommonState<*>)
            }
            is GenericState<*>, is StringState -> {
                renderNearBy(state)
            }
        }

    }

    // When true, the next reverse-geocode result goes to the holder's onMapLongClick instead of
    // onRefreshLocationInfo; onRegeocodeSearched clears it when it takes that path.
    var isLongClick = false
    var myLocation: LatLng? = null
    // The point most recently sent for reverse geocoding, handed to onMapLongClick with the
    // resulting address.
    var searchLocation: LatLng? = null
    var latitude: Double = 0.toDouble()
    var longitude: Double = 0.toDouble()
    var showLocation = false
    // Makes renderCurrentLocation act once per activity instance, on whichever fix arrives first.
    var firstLocation = true

    override fun initViews() {
        toolbar.setAdjustToTransparentStatusBar(true)
        // "ar" gets a transparent bar with white back icon and title; every other tag gets a
        // translucent bar on a white background.
        if (tag == "ar") {
            initToolbar(R.drawable.ic_back_white, "#ffffff", Style.TRANSPARENT)
        } else {
            initToolbar(R.drawable.ic_back, "#333333", Style.TRANSLUCENCE)
            toolbar.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        if (viewholder != null) renderView()

    }

    private fun renderView() {
        // Passes null, so no saved map state is restored here.
        mapView!!.onCreate(null)
        aMap = mapView?.map
        aMap?.apply {
            viewholder!!.apply {
                //自定义地图样式

                if (getMapCustomEnable()) {
                    setCustomMapStylePath(getCustomMapStylePath())
                    setMapCustomEnable(true)
                } else setMapCustomEnable(false)
                //注册方向传感器
                if (isRegisterSensor()) {
                    mSM = getSystemService(Context.SENSOR_SERVICE) as SensorManager
                    mSensor = mSM!!.getDefaultSensor(Sensor.TYPE_ORIENTATION)
                    mSM!!.registerListener(sensorListener, mSensor,
                            SensorManager.SENSOR_DELAY_UI)
                }
                //最小缩放等级
                minZoomLevel = getMinZoom().toFloat()
                //最大缩放等级
                maxZoomLevel = getMaxZoom().toFloat()
                //地图类型
                setMapType(getMapType())
                uiSettings.isZoomControlsEnabled = false
                uiSettings.isTiltGesturesEnabled = false
                setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                    override fun onCameraChange(cameraPosition: CameraPosition) {
                        viewholder!!.onCameraChange(cameraPosition)
                    }

                    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                        viewholder!!.onCameraChangeFinish(cameraPosition)
                    }
                })
                // Returning true tells AMap the marker click is handled once the holder has seen
                // it.
                setOnMarkerClickListener { marker -> viewholder!!.onMarkerClick(marker);true }
                //显示3D建筑 地图地标
                showBuildings(showBuildings())
                //显示地图地标
                getMarks()?.let {
                    it.forEach { addMarker(it) }
                }
                // For the selection tags a long press reverse-geocodes the pressed point within a
                // 200 radius using the "autonavi" type; setting isLongClick routes that result to
                // onMapLongClick.
                if (this@MapActivity.tag == "locationsel" || this@MapActivity.tag == "ar_location") {
                    setOnMapLongClickListener { lng ->
                        isLongClick = true
                        searchLocation = lng
                        geocoderSearch!!.apply {
                            getFromLocationAsyn(RegeocodeQuery(LatLonPoint(searchLocation!!.latitude, searchLocation!!.longitude), 200f, "autonavi"))
                        }
                    }
                }
                if (tag == "location" || tag == "locationsel") {
                    setOnInfoWindowClickListener(this@MapActivity)
                    setInfoWindowAdapter(this@MapActivity)
                }
                // The activity is the callback; the holder returns its markers through
                // onPrepareMarkersFinished, which adds them to aMap.
                prepareMarks(this@MapActivity)
                //更改地图中心位置
                getAnimateCamera()?.apply {
                    animateCamera(this)

                }
                getCircleOptions()?.let {
                    addCircle(it)
                }
                getNavigationView()?.let {
                    val layout = findViewById<FrameLayout>(R.id.fl_map_navigation)
                    layout.addView(it)
                }
            }
            // renderView runs only when viewholder was set, which happens only for these five
            // tags, so the geocoder is created here before anything dereferences it.
            if (tag == "locationsel" || tag == "location" || tag == "nearby" || tag == "ar" || tag == "ar_location") {
                geocoderSearch = GeocodeSearch(this@MapActivity)
                geocoderSearch!!.setOnGeocodeSearchListener(this@MapActivity)
                if (viewholder != null && (tag == "locationsel" || tag == "location"))
                    (viewholder as MapViewHolderLocation).run {
                        showLocation(this@MapActivity.aMap!!, LatLng(lon, lat))
                    }

            }
            //获取最后一次上报的位置
            val myLocation = LocationManager.getInstance()
                    .lastKnownLocation
            // Runs after geocoderSearch exists, because renderCurrentLocation uses it with !!; if
            // no location is known yet, the first fix arrives later through the onResume listener.
            if (myLocation != null) {
                renderCurrentLocation(myLocation.latitude, myLocation.longitude)
            }


        }
    }


    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

    }

    /**
     * 地址转换
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        // Only results with code 1000 are used; any other code leaves formatAddress and the holder
        // unchanged.
        if (viewholder != null) {
            if (rCode == 1000) {
                formatAddress = result?.regeocodeAddress!!.formatAddress

                // When showLocation is set or no selection is pending, the address only refreshes
                // the location holder; addresses of four characters or fewer are treated as
                // failures, so "abc" (3) is replaced by the fallback text.
                if (showLocation || !isLongClick) {
                    if (formatAddress.length > 4) {
                        if (tag == "location" || tag == "locationsel") {
                            (viewholder as MapViewHolderLocation).onRefreshLocationInfo(formatAddress)
                        }

                    } else {
                        if (tag == "location" || tag == "locationsel") {
                            (viewholder as MapViewHolderLocation).onRefreshLocationInfo("获取地理位置失败")
                        }

                    }

                } else {
                    // Selection path: a long press, or the first fix for "locationsel". For
                    // "ar_location" the first fix leaves isLongClick false, so its result takes
                    // the refresh branch, which does nothing for that tag.
                    isLongClick = false
                    if (formatAddress.length > 4) {
                        viewholder!!.onMapLongClick(searchLocation, formatAddress)
                    } else {
                        viewholder!!.onMapLongClick(searchLocation, "获取地理位置失败")
                    }

                }
            }
        }
    }

    private var mSM: SensorManager? = null
    private var mSensor: Sensor? = null

    private fun initToolbar(icon: Int, colorStr: String, style: Style) {
        AppBarHelper.with(this).setStatusBarStyle(style).apply()
        // The left icon closes the screen; the title comes from titleText set in parseIntent.
        toolbar.addLeftIcon(1, icon, 15, 15, View.OnClickListener { finish() })
        toolbar.setTextColor(Color.parseColor(colorStr))
        toolbar.setTitle(titleText)
    }

    // Created in renderView; null before that.
    var geocoderSearch: GeocodeSearch? = null
    /**
     * 设置当前地图所在的位置
     */
    private fun renderCurrentLocation(latitude: Double, longitude: Double) {
        // Only the first fix matters: without showLocation it geocodes the user's own position and
        // requests the tag's data; otherwise it geocodes the point passed in the intent. In both
        // cases the holder is then told the first position.
        if (firstLocation) {
            firstLocation = false
            myLocation = LatLng(latitude, longitude)
            if (!showLocation) {
                // For every tag except "ar_location", the first fix's address is delivered through
                // onMapLongClick, as if the user had pressed at their own position.
                if (tag != "ar_location") isLongClick = true
                searchLocation = myLocation
                geocoderSearch!!.apply {
                    getFromLocationAsyn(RegeocodeQuery(LatLonPoint(myLocation!!.latitude, myLocation!!.longitude), 200f, "autonavi"))
                }

                requestDate()
            } else {
                geocoderSearch!!.apply {
                    getFromLocationAsyn(RegeocodeQuery(LatLonPoint(lon, lat), 200f, "autonavi"))
                }
            }
            viewholder!!.run {
                onLocationFirstChange(aMap, this@MapActivity.myLocation)
            }
        }

    }

    private fun renderRedPackage(state: CommonState<*>) {
        // Only the AR map result is forwarded; runOnUiThread makes the holder update its views on
        // the main thread whatever thread delivered the state.
        if (state.type == RedPackageReduce.ACTION_GET_AR_MAP) {
            this.runOnUiThread(Runnable {
                if (viewholder != null) {
                    viewholder!!.onChangeState(state as State?)
                }
            })

        }
    }

    override fun onPrepareMarkersFinished(markers: MutableList<MarkerOptions>?) {
        // A null list adds nothing.
        markers?.forEach {
            aMap!!.addMarker(it)
        }
    }

    /**
     * 请求数据
     */
    private fun requestDate() {
        // "nearby" fires two action requests; "ar" sends the last known longitude then latitude as
        // strings and does nothing if no location is known yet; other tags request nothing.
        when (tag) {
            "nearby" -> {
                UserNearByActionCreator.getUserNearBy(108)
                UserNearByActionCreator.getInvisiable()
            }
            "ar" -> {
                LocationManager.getInstance().lastKnownLocation?.let {
                    RedPackageActionCreator.getARMap(it.longitude.toString(), it.latitude.toString())
                }

            }
        }
    }

    /**
     * 渲染附近的人
     */
    private fun renderNearBy(state: State) {
        // Forwards any GenericState or StringState to the holder on the main thread; a null holder
        // drops it.
        this.runOnUiThread(Runnable {
            viewholder?.onChangeState(state)
        })
    }

    // Registered in renderView at SENSOR_DELAY_UI only when the holder asks for orientation data,
    // and forwards every reading to it; unregistered in onDestroy.
    private val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            viewholder!!.onSensorChanged(event)
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }

    }
}
