/*
 * Shows a map of nearby people with clustered avatar markers, a strip of up to three online
 * people, a visibility switch and a slide-out filter menu. When the page becomes visible it asks
 * for location permission. If no people are cached yet, it centers the map on the last known
 * location, draws the user's own position and requests nearby people. Results arrive through
 * onStateChange, and prepareMarks fetches each profile and avatar, caches a composed marker bitmap
 * keyed by "lat#lng" and the Personal keyed by uid, then adds a cluster item. The cluster overlay
 * calls back getDrawAble for marker images and onClick for taps, and both read those two caches,
 * while the presenter's success and error callbacks drive the visibility switch.
 */
package com.telradex.view.fragment

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.App
import com.telradex.base.android.BaseActivity
import com.telradex.base.android.BaseFragment
import com.telradex.base.reduce.State
import com.telradex.data.entity.Personal
import com.telradex.extension.dp2px
import com.telradex.extension.toast
import com.telradex.extension.zoomImage
import com.telradex.library.DisplayManager
import com.telradex.location.LocationManager
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.mvp.contract.NearbyContract
import com.telradex.mvp.presenter.NearbyPresenter
import com.telradex.redux.action.UserNearByActionCreator
import com.telradex.redux.reduce.UserNearByReduce
import com.telradex.redux.state.GenericState
import com.telradex.redux.state.StringState
import com.telradex.view.activity.find.viewholder.map.ClusterClickListener
import com.telradex.view.activity.find.viewholder.map.ClusterItem
import com.telradex.view.activity.find.viewholder.map.ClusterOverlay
import com.telradex.view.activity.find.viewholder.map.ClusterRender
import com.telradex.view.activity.find.viewholder.map.RegionItem
import com.telradex.view.activity.home.NearByDetailActivity
import com.telradex.view.activity.profile.NearbyChatActivity
import com.telradex.view.activity.profile.UserProfileActivity
import com.telradex.view.widget.RoundCornerButton
import com.telradex.view.widget.dialog.TelradexTextDialog
import com.telradex.view.widget.glide.GlideCircleTransform

import kotlinx.android.synthetic.main.fragment_nearby.*

class HomeNearByFragment : BaseFragment(), ClusterRender, ClusterClickListener, View.OnClickListener, NearbyContract.View {

    // Set from the map view in initViews and null until then, so every use goes through a safe
    // call.
    private var aMap: AMap? = null

    // Set true when a filter-menu animation starts and cleared in each animator's end callback;
    // the filter button ignores taps while it is true.
    var isAnimatioring = false
    // Tells the filter button whether the next tap should slide the icons back or out.
    var isMenuOpen = false


    // Built by addClusterOverlay when the first person is shown, then reused; resume and removal
    // do nothing while it is null.
    private var mClusterOverlay: ClusterOverlay? = null

    //聚类聚合像素半径
    private val clusterRadius = 300
    // Handed to the ClusterOverlay constructor as its item list.
    val items = arrayListOf<ClusterItem>()
    // Cluster backgrounds keyed by size bucket (1 for the single-marker pin, 2, 3 and 4 for
    // growing clusters), so each one is created only once.
    private val mBackDrawAbles = HashMap<Int, Drawable>()

    // Composed marker bitmaps keyed by "latitude#longitude". getDrawAble builds the same key for a
    // single marker, so both places must format it identically.
    val avatarCache = mutableMapOf<String, Bitmap>()
    // People from the latest result, keyed by uid as a string. RegionItem titles carry the same
    // uid, which is how a tapped marker finds its person. An empty map also tells resumeAllMarks
    // that the map still needs configuring.
    val cachePeopleMap = mutableMapOf<String, Personal>()
    // Online people for the avatar strip and the chat screen; prepareMarks only adds to it while
    // it is empty at the start of a result.
    val onlinePeoples = arrayListOf<Personal>()

    // The four filter icons in slide order; an icon's index sets how far it slides.
    val nearbySelects = mutableListOf<ImageView>()

    private val nearbyPresenter: NearbyPresenter by lazy { NearbyPresenter() }

    // Type codes sent to the presenter by the switch; a TYPE_OFFLINE answer from the presenter
    // turns the switch off.
    val TYPE_ONLINE: Int = 1
    val TYPE_OFFLINE: Int = 2

    // The map view's onCreate gets no saved state, and the presenter is attached before any
    // listener can reach it. The last call asks for the stored visibility, which is answered in
    // success.
    override fun initViews(view: View) {
        mv_nearby.onCreate(null)
        nearbyPresenter.attachView(this)

        rl_nearby_control.setOnClickListener {
            context?.let {
                if (onlinePeoples.isNotEmpty())
                    // Opens the chat screen with 1 and the online list; with nobody online only a
                    // toast is shown.
                    NearbyChatActivity.start(context!!, 1, onlinePeoples)
                else
                    it.toast("附近没有在线的人")
            }
        }
        initNearbySelects()

        // Updates the label and icon right away, then sends the matching type code to the
        // presenter.
        switch_nearby_control.setOnCheckedChangeListener { _, isChecked ->
            setVisible(isChecked)
            nearbyPresenter.setNearbyInvisible(if (isChecked) TYPE_ONLINE else TYPE_OFFLINE)
        }

        // Taps are dropped while an animation runs; otherwise an open menu closes and a closed one
        // opens.
        iv_nearby_filter.setOnClickListener {
            if(!isAnimatioring) {
                isAnimatioring = true
                if (isMenuOpen) {
                    stopNearbyControlAnimator()
                    return@setOnClickListener
                }
                startNearbyControlAnimator()
            }
        }


        // configureAmap does nothing until this is set.
        aMap = mv_nearby.map

        nearbyPresenter.getNearbyInvisible()
    }

    // Slides each icon right by (index + 1) × 66 dp over one second with a bounce, so the icons
    // fan out in a row. At density 2 the fourth icon ends (3 + 1) × 132 = 528 px away.
    private fun startNearbyControlAnimator() {
        isMenuOpen = true
        nearbySelects.forEachIndexed { index, imageView ->
            val translateAnim = ObjectAnimator.ofFloat(imageView, "translationX", 0f, (index + 1) * (DisplayManager.density * 66f))
            translateAnim.duration = 1000
            translateAnim.interpolator = BounceInterpolator()
            translateAnim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationStart(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    // All four animators clear the flag when they end, and they share one
                    // duration, so they finish together.
                    isAnimatioring = false
                }
            })
            translateAnim.start()

        }
    }


    // Reverses the opening slide: each icon moves from its open offset back to 0 over 300 ms at a
    // constant speed.
    private fun stopNearbyControlAnimator() {
        isMenuOpen = false
        nearbySelects.forEachIndexed { index, imageView ->
            val translateAnim = ObjectAnimator.ofFloat(imageView, "translationX", (index + 1) * (DisplayManager.density * 66f), 0f)
            translateAnim.duration = 300
            translateAnim.interpolator = LinearInterpolator()
            translateAnim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationStart(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    isAnimatioring = false
                }
            })
            translateAnim.start()

        }
    }

    // Order fixes the slide distance: woman moves one step, man two, friends three, all four.
    private fun initNearbySelects() {
        nearbySelects.add(iv_nearby_woman)
        nearbySelects.add(iv_nearby_man)
        nearbySelects.add(iv_nearby_friends)
        nearbySelects.add(iv_nearby_all)
        nearbySelects.forEach {
            it.setOnClickListener(this)
        }
    }

    // Sets zoom limits of 10 to 19 and turns off the zoom buttons and tilt. With a last known
    // location it flies the camera there at zoom 16, draws the user's own position, posts the
    // location and requests nearby people with 108, the same code the friends icon sends. Without
    // a location it stops after the settings.
    private fun configureAmap() {
        aMap?.let { map ->
            map.uiSettings.isZoomControlsEnabled = false
            map.uiSettings.isTiltGesturesEnabled = false
            map.minZoomLevel = 10f
            map.maxZoomLevel = 19f

            LocationManager.getInstance()?.let {
                it.lastKnownLocation?.let {
                    aMap?.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(it.latitude, it.longitude), 16f, 0f, 0f)))
                    refreshMyCircler(LatLng(it.latitude, it.longitude))
                    UserNearByActionCreator.updataLocation(it.longitude.toString(), it.latitude.toString())
                    UserNearByActionCreator.getUserNearBy(108)
                }
            }
        }
    }

    // Each filter icon requests nearby people with its own code, and then the menu slides closed.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_nearby_all -> UserNearByActionCreator.getUserNearBy(110)
            R.id.iv_nearby_woman -> UserNearByActionCreator.getUserNearBy(109)
            R.id.iv_nearby_man -> UserNearByActionCreator.getUserNearBy(111)
            R.id.iv_nearby_friends -> UserNearByActionCreator.getUserNearBy(108)
        }
        stopNearbyControlAnimator()
    }

    // Only generic and string states are passed on, and renderNearBy acts only on a successful
    // nearby-people result.
    override fun onStateChange(state: State) {
        if (state is GenericState<*>|| state is StringState) {
            renderNearBy(state)
        }
    }

    private fun renderNearBy(state:State) {
        when (state) {
            is GenericState<*> -> {
                if (state.type == UserNearByReduce.ACTION_GET_USER_NEAR_BY)
                    if (state.result == State.RESULT_SUCCESS)
                        // Marker building is posted to the map view, so it runs on the main
                        // thread.
                        mv_nearby.post { prepareMarks(state.data as List<Personal>) }
            }

        }
    }

    // Markers come back only when this page is the one shown; setUserVisibleHint restores them
    // when the page becomes visible.
    override fun onResume() {
        super.onResume()
        if (userVisibleHint) resumeAllMarks()
    }

    override fun onPause() {
        super.onPause()
        // Markers are taken off whenever the fragment pauses.
        removeAllMarks()
    }

    // Each time the page becomes visible it asks the top activity for coarse and fine location. A
    // grant starts a location request with 1000, and a denial shows a dialog. Markers are restored
    // right away, not after the grant.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            ActivityTaskStack.getTop().requestRuntimePermissions(
                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION
                            , Manifest.permission.ACCESS_FINE_LOCATION)
                    , object : BaseActivity.GrantedResult() {
                override fun onDenied(activity: Context) {
                    showWarning()
                }

                override fun onGranted(activity: Context) {
                    LocationManager.getInstance().request(1000)
                }
            })
            resumeAllMarks()
        } else {
            removeAllMarks()
        }
    }

    // One-button dialog on the top activity whose button only dismisses it.
    private fun showWarning() {
        TelradexTextDialog.init(ActivityTaskStack.getTop()).setDialogCenterText("使用该功能需要定位权限").setCancelButtonVisibility(false).setRightButton("确定") { _, dialog ->
            dialog.dismiss()
        }.show()
    }

    // An empty cache means no result has been shown yet, so the map is set up from the start;
    // otherwise the overlay is asked to resume.
    private fun resumeAllMarks() {
        if (cachePeopleMap.isEmpty())
            configureAmap()
        else
            mClusterOverlay?.resume()
    }

    private fun removeAllMarks() {
        mClusterOverlay?.removeAllMarks()
    }

    /**
     * @param bmp1 :padding bg image
     * *
     * @param bmp2 icon
     * *
     * @return overlay bitmap
     */
    internal fun overlay(bmp1: Bitmap, bmp2: Bitmap): Bitmap {
        // The result has the background's size and config. The icon is centered horizontally and
        // drawn 10 px from the top: on a 100 px wide background, a 60 px icon has its left edge at
        // 50 - 30 = 20.
        val bmOverlay = Bitmap.createBitmap(bmp1.width, bmp1.height, bmp1.config)
        val canvas = Canvas(bmOverlay)
        canvas.drawBitmap(bmp1, Matrix(), null)
        canvas.drawBitmap(bmp2, ((bmp1.width shr 1) - (bmp2.width shr 1)).toFloat(), 10f, null)
        return bmOverlay
    }

    // Draws two circles of radius 500 and 200 on the position, the same color with different
    // alpha. It then loads the user's own avatar, circle-cropped at 32 dp, and adds it as a
    // centered, non-draggable marker titled with the account.
    private fun refreshMyCircler(latlng: LatLng) {

        aMap?.addCircle(CircleOptions().center(latlng).radius((500).toDouble()).fillColor(Color.parseColor("#33c1a4f7"))
                .strokeColor(Color.parseColor("#33c1a4f7")).strokeWidth(3f))
        aMap?.addCircle(CircleOptions().center(latlng).radius((200).toDouble()).fillColor(Color.parseColor("#b2c1a4f7"))
                .strokeColor(Color.parseColor("#b2c1a4f7")).strokeWidth(3f))

        Glide.with(context)
                .load(Preferences.heading)
                .asBitmap()
                .override(dp2px(context!!, 32), dp2px(context!!, 32))
                .transform(GlideCircleTransform(context!!, 2, Color.parseColor("#ffffff")))
                .into(object : SimpleTarget<Bitmap>(){
                    // The marker is added only if the map still exists when the avatar finishes
                    // loading; the circles are already drawn by then.
                    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                        aMap?.let {
                            val markerOptions = MarkerOptions()
                            markerOptions.position(latlng)
                            markerOptions.title(Preferences.userAccount.toString())
                            markerOptions.draggable(false)
                            // 设置Marker是否开启近大远小效果
                            markerOptions.perspective(true)
                            // 设置Marker图标
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(resource))
                            markerOptions.anchor(0.5f, 0.5f)
                            // 设置Marker是否平贴地图
                            markerOptions.setFlat(false)
                            markerOptions.infoWindowEnable(false)
                            it.addMarker(markerOptions)
                        }
                    }
                })

    }


    /**
     * 响应逐个添加
     */
    private fun prepareMarks(datas: List<Personal>) {
        // The previous result is cleared before refilling. empty is read once here, so online
        // people are collected only when the list starts the result empty.
        cachePeopleMap.clear()
        mClusterOverlay?.clearClusterItem()
        val empty = onlinePeoples.isEmpty()
        datas.forEach { personal ->

            IMUserImp.fetchUserInformation(personal.uid.toString(), {
                // Skipped when the profile is null or the fragment has no context.
                it?.takeIf { context != null }?.let {
                    Glide.with(context)
                            .load(OssImp.getCompableUrl(it.avatar))   // the profile keeps the avatar's object key
                            .asBitmap()
                            .override(dp2px(context!!, 16), dp2px(context!!, 16))
                            .transform(GlideCircleTransform(context!!, 0, Color.parseColor("#ffffff")))
                            .into(object : SimpleTarget<Bitmap>(){
                                override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {

                                    val latLng = LatLng(personal.latitude, personal.longitude)
                                    // The marker image is the position pin with
                                    // zoomImage(resource, 60f, 60f) drawn on top by overlay,
                                    // stored under the lat#lng key that getDrawAble reads.
                                    avatarCache[latLng.latitude.toString() + "#" + latLng.longitude] = overlay((context!!.resources.getDrawable(R.drawable.find_nearby_position) as BitmapDrawable).getBitmap(), zoomImage(resource, 60f, 60f))

                                    // Distances below 0.01 are raised to 0.01, so a distance of
                                    // 0.0 is stored as 0.01.
                                    if (personal.distance < 0.01)
                                        personal.distance = 0.01f

                                    // The person is cached before the item is added, so a tap on
                                    // the new marker can find them by uid.
                                    cachePeopleMap["" + personal.uid] = personal
                                    addClusterOverlay(latLng, personal.uid)
                                }
                            })



                    // A non-zero latest_online_time counts as online; the strip is redrawn only
                    // while the view exists.
                    if (personal.latest_online_time != 0L && empty) {
                        onlinePeoples.add(personal)
                        if (view != null) refershOnlineUserAvatar()
                    }
                }
            })
        }
        // This runs right after the fetches are started, not when they complete; on a first load
        // the strip is redrawn again as each online person is added.
        refershOnlineUserAvatar()
    }

    // Rebuilds the avatar strip: a green "+N" badge as the ellipsis view and at most three avatars
    // of size 30 with offset 3 and a white border of 1. The avatar URLs come from getOnlineByTop3
    // and load through Glide.
    private fun refershOnlineUserAvatar() {
        val count = onlinePeoples.size

        val tvOtherCount = RoundCornerButton(context)
        tvOtherCount.gravity = Gravity.CENTER
        tvOtherCount.setBackgroundColorResource(R.color.green)
        tvOtherCount.setTextColor(-0x1)
        tvOtherCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        // The "+N" badge is hidden when three or fewer people are online. With count = 5 it
        // reads "+2".
        tvOtherCount.visibility = if (count <= 3) View.GONE else View.VISIBLE
        tvOtherCount.text = "+" + (count - 3)

        cnv_nearby.setImageSize(30)
        cnv_nearby.setLeftOffset(3)
        cnv_nearby.setMaxCount(3)
        cnv_nearby.setImageBorder(1, Color.WHITE)
        cnv_nearby.setEllipsisView(tvOtherCount, false, null)
        // Clearing first keeps repeated redraws from stacking avatars.
        cnv_nearby.clear()
        cnv_nearby.addImageItems(getOnlineByTop3().map { return@map OssImp.getCompableUrl(it.avatar) }, { context, imageInfo, imageView -> Glide.with(context).load(imageInfo).into(imageView as ImageView?) })
    }

    private fun getOnlineByTop3(): List<Personal> {
        // Lists of three or fewer are shown in full. Longer lists are cut with subList(0, 3),
        // which keeps indices 0, 1 and 2.
        return if (onlinePeoples.size < 4) onlinePeoples else onlinePeoples.subList(0, 3)
    }

    // The first call builds the overlay with the shared items list, the 300 pixel radius and this
    // fragment as renderer and click listener. Each call then adds one item titled with the uid.
    internal fun addClusterOverlay(latlong: LatLng, uid: Int) {
        if (mClusterOverlay == null) {
            mClusterOverlay = ClusterOverlay(aMap, items,
                    clusterRadius,
                    context)
            mClusterOverlay!!.setClusterRenderer(this)
            mClusterOverlay!!.setOnClusterClickListener(this)
        }


        val latLng = LatLng(latlong.latitude, latlong.longitude, false)
        mClusterOverlay?.addClusterItem(RegionItem(latLng, uid.toString()))//动态添加点
    }

    // A single marker uses the cached avatar bitmap for its position, so prepareMarks must fill
    // that key before adding the item. With no position a shared pin drawable is returned. Larger
    // clusters get a circle 160 dp across, colored by size: 2 to 4 items use key 2, 5 to 9 use key
    // 3, 10 and up use key 4.
    override fun getDrawAble(clusterNum: Int, latLng: LatLng?): Drawable? {
        val radius = dp2px(context!!, 80)
        if (clusterNum == 1) {
            latLng?.let {
                val bitmap = avatarCache[latLng.latitude.toString() + "#" + latLng.longitude]!!

                return BitmapDrawable(bitmap)
            }
            if (mBackDrawAbles.containsKey(1)) return mBackDrawAbles[1]
            val findNearbyPosition = App.instance!!.resources.getDrawable(R.drawable.find_nearby_position)
            mBackDrawAbles[1] = findNearbyPosition
            return findNearbyPosition
        } else {
            val key: Int
            val color: Int
            if (clusterNum < 5) {
                key = 2
                color = Color.argb(159, 255, 120, 160)
            } else if (clusterNum < 10) {
                key = 3
                color = Color.argb(199, 236, 63, 115)
            } else {
                key = 4
                color = Color.argb(235, 207, 34, 109)
            }

            // Each bucket's circle is drawn once and reused after that.
            if (mBackDrawAbles.containsKey(key)) return mBackDrawAbles[key]

            val bitmap = drawCircle(radius, color)
            val bitmapDrawable = BitmapDrawable(null, bitmap)
            mBackDrawAbles[key] = bitmapDrawable
            return bitmapDrawable
        }
    }

    /**
     * 按给定半径和颜色绘制实心圆
     */
    private fun drawCircle(radius: Int, color: Int): Bitmap {
        // The bitmap is the circle's diameter on each side, and a full 360° arc with useCenter
        // true fills the disc. For example, a radius of 160 px gives a 320×320 bitmap.
        val bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val rectF = RectF(0f, 0f, (radius * 2).toFloat(), (radius * 2).toFloat())
        paint.color = color
        canvas.drawArc(rectF, 0f, 360f, true, paint)
        return bitmap
    }

    // A tap on several items opens the detail screen with the item count and whichever of those
    // people are in the cache. A single item opens that person's profile. Items whose title is not
    // in cachePeopleMap are left out.
    override fun onClick(marker: Marker?, clusterItems: List<ClusterItem>?) {
        clusterItems?.let {
            if (it.isNotEmpty()) {
                if (it.size > 1) {
                    val userInfoByuids = arrayListOf<Personal>()
                    it.forEach {
                        it.position
                        // Titles are the uid strings set in addClusterOverlay, so they match the
                        // cache keys.
                        val personal = cachePeopleMap["" + (it as? RegionItem)?.title]
                        personal?.let {
                            userInfoByuids.add(personal)
                        }
                    }
                    NearByDetailActivity.start(context!!, it.size, userInfoByuids)

                } else {
                    it[0].position
                    val personal = cachePeopleMap["" + (it[0] as? RegionItem)?.title]

                    personal?.let {
                        UserProfileActivity.start(context!!, personal.uid)
                    }
                }
            }
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_nearby
    }

    // Type 1 answers getNearbyInvisible, and other types are ignored. Any value other than
    // TYPE_OFFLINE counts as visible.
    override fun success(type: Int, data: Any) {
        when (type) {
            1 -> {
                val state = data as? Int  //返回2表示隐身，1表示可见
                if (state != null) setVisible(state != TYPE_OFFLINE)
            }
            else -> {}
        }

    }

    // Keeps the switch, label and head icon in step; called by the switch listener and by success.
    private fun setVisible(visible: Boolean) {
        switch_nearby_control.isChecked = visible
        tv_nearby_control_tips.text = if (visible) "可见" else "隐身"
        iv_nearbr_control_head.setBackgroundResource(if (visible) R.drawable.switch_on else R.drawable.switch_off)
    }


    // Only type 2 errors are shown, as a toast of the data's text, and only while a context
    // exists.
    override fun error(type: Int, data: Any) {
        when (type) {
            2 -> context?.let { it.toast(data.toString()) }
            else -> {}
        }
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun onDestroyView() {
        // The map view was created with the view (initViews), so it is released with it.
        mv_nearby.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter lives with the fragment rather than its view, so it is detached here and
        // not in onDestroyView.
        nearbyPresenter.detachView()
    }
}
