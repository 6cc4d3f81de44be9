package com.telradex.view.activity.find.viewholder

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.SensorEvent
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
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
import com.telradex.base.reduce.State
import com.telradex.data.entity.Personal
import com.telradex.extension.dp2px
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.module.imp.OssImp
import com.telradex.redux.reduce.UserNearByReduce
import com.telradex.redux.state.GenericState
import com.telradex.redux.state.StringState
import com.telradex.view.activity.profile.UserProfileActivity
import com.telradex.view.widget.glide.GlideCircleTransform

/**
 * The find menu's map ("nearby"): the friends near me (MapActivity asks for them at the first fix) as avatar
 * markers titled with their uid; a marker opens that person. Whether I am hidden comes as a StringState.
 */
class MapViewHolderNearBy(internal var ctx: Context) : MapViewHolderBase() {

    override fun getTag() = "nearby"

    private var prepareMarkersListener: MapViewHolderBase.onPrepareMarkers? = null
    override fun prepareMarks(listener: MapViewHolderBase.onPrepareMarkers) {
        this.prepareMarkersListener = listener
    }

    override fun onChangeState(state: State) {
        when (state) {
            is GenericState<*> -> if (state.type == UserNearByReduce.ACTION_GET_USER_NEAR_BY) {
                if (state.result == State.RESULT_SUCCESS) (state.data as List<Personal>).forEach { addPersonal(it) }
                else tips(ctx as Activity, "提示", "附近的人获取失败")
            }
            // UserNearbyImp.getInvisible answers success unless the status is 1 (shown to people nearby)
            is StringState -> if (state.type == UserNearByReduce.ACTION_GET_INVISIBLE && state.result == State.RESULT_SUCCESS) {
                ctx.toast("隐身")
            }
        }
    }

    // The avatar, drawn round as HomeNearByFragment draws one, is the person's marker
    private fun addPersonal(personal: Personal) {
        Glide.with(ctx)
                .load(OssImp.getCompableUrl(personal.avatar))
                .asBitmap()
                .override(dp2px(ctx, 32), dp2px(ctx, 32))
                .transform(GlideCircleTransform(ctx, 2, Color.parseColor("#ffffff")))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                        prepareMarkersListener?.onPrepareMarkersFinished(arrayListOf(MarkerOptions().apply {
                            position(LatLng(personal.latitude, personal.longitude))
                            title(personal.uid.toString())
                            draggable(false)
                            icon(BitmapDescriptorFactory.fromBitmap(resource))
                            anchor(0.5f, 0.5f)
                            setFlat(false)
                            infoWindowEnable(false)
                        }))
                    }
                })
    }

    override fun onMarkerClick(marker: Marker) {
        marker.title?.toIntOrNull()?.let { UserProfileActivity.start(ctx, it) }
    }

    override fun onLocationFirstChange(amap: AMap, latlng: LatLng) {
        amap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latlng, 16f, 0f, 0f)))
    }

    override fun getNavigationView(): View? = null

    override fun isMyLocationEnable(): Boolean = false

    override fun getMyLocationStyle(): MyLocationStyle? = null

    override fun getCustomMapStylePath(): String = ""

    override fun getMapType(): Int = 1

    override fun showBuildings(): Boolean = false

    override fun getMapCustomEnable(): Boolean = false

    override fun getMinZoom(): Int = 10

    override fun getMaxZoom(): Int = 19

    override fun getMarks(): MutableList<MarkerOptions>? = null

    override fun onSensorChanged(event: SensorEvent?) {
    }

    override fun isRegisterSensor(): Boolean = false

    override fun getCircleOptions(): CircleOptions? = null

    override fun onCameraChange(cameraPosition: CameraPosition?) {
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
    }

    override fun getAnimateCamera(): CameraUpdate? = null

    override fun onMapLongClick(latLng: LatLng?, address: String) {
    }

    override fun OnMapLongClickListener(listener: AMap.OnMapLongClickListener?) {
    }

    override fun onDestroy() {
    }
}
