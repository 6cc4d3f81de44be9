/*
 * Shows the signed-in user's profile page and keeps it current from two presenters and a shared
 * notification count. The user presenter and the square presenter report back through success,
 * with type 1 carrying the profile and type 14 carrying follow statistics, and both fetches run
 * again on every onResume. A photo-wall banner is built from a JSON string array stored in
 * Preferences under "photo_wall"; when that array is empty, a blurred copy of the avatar is shown
 * in its place. Dragging the scroll view changes one shared radius, currentRadius, that resizes
 * the menu icons and switches them between a labelled flow layout and a compact horizontal row.
 */
package com.telradex.view.fragment

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseFragment
import com.telradex.base.reduce.State
import com.telradex.data.entity.MenuItem
import com.telradex.extension.exception
import com.telradex.extension.formateUserNum
import com.telradex.extension.getBitmapFromView
import com.telradex.extension.getBlurBitmap
import com.telradex.extension.getUserNameWithIcon
import com.telradex.extension.gone
import com.telradex.extension.visible
import com.telradex.library.FlowLayoutManager
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.contract.UserContract
import com.telradex.mvp.model.SquareProfileWrapper
import com.telradex.mvp.model.UserProfileWrapper
import com.telradex.mvp.presenter.SquarePresenter
import com.telradex.mvp.presenter.UserPresenter
import com.telradex.redux.reduce.GeneralReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.activity.contacts.category.ContactsCategoryActivity
import com.telradex.view.activity.general.media.ImageWatcherActivity
import com.telradex.view.activity.home.SquareDetailActivity
import com.telradex.view.activity.profile.CollectionActivity
import com.telradex.view.activity.profile.FocusActivity
import com.telradex.view.activity.profile.PersonalInfoActivity
import com.telradex.view.activity.profile.PhotoWallActivity
import com.telradex.view.adapter.BannerAdapter
import com.telradex.view.widget.glide.GlideRoundTransform

import kotlinx.android.synthetic.main.fragment_profile.*

import org.json.JSONArray

class ProfileFragment : BaseFragment(), UserContract.View, SquareContract.View {

    /**
     * Failures from either presenter are ignored, so the views keep whatever they last showed.
     */
    override fun error(type: Int, data: Any) {
    }

    override fun success(type: Int, data: Any) {
        // The as? casts give null when the payload has a different type, so a mismatched result
        // renders nothing instead of throwing.
        when (type) {
            14 -> {
                (data as? SquareProfileWrapper)?.let {
                    renderStatistic(it)
                }
            }
            1 -> {
                (data as? UserProfileWrapper)?.let {
                    renderUserData(it)
                }
            }
        }
    }

    private fun renderStatistic(wrapper: SquareProfileWrapper) {
        personal_item_stars.text = formateUserNum(wrapper.followStatistic.focusUser)
        personal_item_fans.text = formateUserNum(wrapper.followStatistic.follower)
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    /**
     * Both presenters are lazy, so each is created on its first access, which is the attachView
     * call in initViews.
     */
    val userPresenter: UserPresenter by lazy {
        UserPresenter()
    }

    val squarePresenter: SquarePresenter by lazy {
        SquarePresenter()
    }

    var adapter: BannerAdapter? = null

    /**
     * The radius and step fields start as dp values, and initViews rescales them to pixels once
     * the context is available.
     */
    var currentRadius = 35F

    var minRadius = 25F

    var maxRadius = 35F

    /**
     * This holds the raw Y of the previous touch event, so each move event yields only the delta
     * since the last event.
     */
    var sv_last_y: Float = 0.toFloat()

    val DURATION: Long = 300

    /**
     * After scaling, each qualifying move event changes the radius by one dp's worth of pixels.
     */
    var step = 4F

    /**
     * This value is returned from the scroll view's touch listener, and true consumes the event so
     * the scroll view does not scroll.
     */
    var touchResult: Boolean = false


    /**
     * Holds the stored photo-wall entries as raw strings; they are converted through
     * OssImp.getCompableUrl only when handed to the banner or the image viewer.
     */
    val currentPhotoWall = arrayListOf<String>()

    override fun getLayoutRes() = R.layout.fragment_profile

    override fun initViews(view: View) {
        // Radii are given in dp and scaled to pixels here
        context?.run {
            // The dp values are truncated to Int before scaling: at density 3 this gives minRadius
            // 75, maxRadius 105 and step 3.
            val scale = resources.displayMetrics.density
            minRadius = minRadius.toInt() * scale
            maxRadius = maxRadius.toInt() * scale
            step = scale
            currentRadius = maxRadius
        }

        // setupControlPanel creates the adapter and installs the touch listener that drives the
        // radius, so the icons are resizable from the start.
        setupControlPanel()
        setupViewEvent()
        setupAvatarBanner()

        tv_edit_photo_wall.setOnClickListener {
            PhotoWallActivity.start(context!!, currentPhotoWall)
        }

        // The presenters are attached last, after every view listener exists, because their
        // results are written straight into these views.
        userPresenter.attachView(this)

        squarePresenter.attachView(this)
    }

    private fun setupAvatarBanner() {
        personal_avatar_banner.setAdapter(object : BGABanner.Adapter<ImageView, String> {
            override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: String?, position: Int) {
                Glide.with(this@ProfileFragment)
                        .load(model)
                        .placeholder(R.drawable.telradex_replace)
                        .error(R.drawable.telradex_replace)
                        .centerCrop()
                        .dontAnimate()
                        .into(itemView)
            }

        })

        // Tapping a banner page opens the image viewer at that same position over the converted
        // URLs.
        personal_avatar_banner.setDelegate { banner, itemView, model, position ->
            ImageWatcherActivity.start(context!!, currentPhotoWall.map { OssImp.getCompableUrl(it) } as ArrayList<String>, position, false, false, false)
        }

        personal_avatar_banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                banner_indicator.visible()
                // The indicator is one-based and appears only after a page is selected: position 0
                // of 3 pages shows "1/3".
                banner_indicator.text = "${position + 1}/${personal_avatar_banner.itemCount}"
            }
        })
    }

    private fun setupViewEvent() {
        rl_personal_info.setOnClickListener {
            // The click does nothing when no account is stored.
            val uid = Preferences.getUserAccount() ?: return@setOnClickListener
            PersonalInfoActivity.start(ActivityTaskStack.getTop(), uid)
        }

        rl_personal_dynamic.setOnClickListener {
            val uid = Preferences.getUserAccount() ?: return@setOnClickListener
            SquareDetailActivity.start(context!!, 3, "", uid.toString(), "")
        }

        ll_personal_i_focus.setOnClickListener {
            // The two focus entries open the same activity and differ only in the type string they
            // pass.
            FocusActivity.start(ActivityTaskStack.getTop(), "TYPE_I_FOCUS", Preferences.getUserAccount()!!)
        }

        ll_personal_focus_me.setOnClickListener {
            FocusActivity.start(ActivityTaskStack.getTop(), "TYPE_FOCUS_ME", Preferences.getUserAccount()!!)
            // Opening the focus-me list hides the badge at once and also resets the count kept by
            // GeneralImp, so a later refreshFocusNotify keeps it hidden.
            tv_focus_notify_num.text = "0"
            tv_focus_notify_num.gone()
            GeneralImp.resetNotifyNum()
        }

        rl_personal_collection.setOnClickListener {
            CollectionActivity.start(ActivityTaskStack.getTop())
        }

        ll_personal_item_friend.setOnClickListener {
            ContactsCategoryActivity.start(context!!, false, false)
        }
    }

    private fun renderUserData(user: UserProfileWrapper) {
        context?.run {
            showAvatar(this)

            // A sex value of 1 picks the male icon, and any other value picks the female icon.
            tv_name.text = getUserNameWithIcon(this, Preferences.getName()!!, if (user.profile.sex == 1) R.drawable.sex_man else R.drawable.sex_woman)

            // The signature comes from the IM user lookup rather than the wrapper; a null result
            // leaves the previous text in place.
            IMUserImp.fetchUserInformation(Preferences.getUserAccount().toString()) {
                it?.let {
                    tv_singal.text = it.signature
                }
            }

            personal_item_friend.text = user.profile.friend_count.toString()
        }
    }

    /**
     * Returns true only when the stored value parses as a JSON array with at least one element; a
     * missing or malformed value hits the empty catch and yields false.
     */
    private fun hasPhotoWall(): Boolean {
        var result = false
        try {
            result = (JSONArray(Preferences.getString("photo_wall")).length() > 0)
        } catch (e: Exception) {
        }

        return result
    }

    private fun showAvatar(ctx: Context) {
        // The avatar is loaded as a bitmap, center-cropped and then rounded, so the blur below
        // works on the finished image.
        Glide.with(this@ProfileFragment)
                .load(Preferences.getHeading())
                .asBitmap()
                .error(R.drawable.avatar_default_contacts)
                .transform(CenterCrop(ctx), GlideRoundTransform(ctx))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        // Glide can deliver after the fragment's view has gone, and the synthetic
                        // view lookups need that view.
                        if (resource == null || view == null) {
                            return
                        }

                        iv_item_avatar.setImageBitmap(resource)
                        iv_item_avatar.setOnClickListener {
                            val uid = Preferences.getUserAccount() ?: return@setOnClickListener
                            PersonalInfoActivity.start(ActivityTaskStack.getTop(), uid)
                        }

                        // The blur is taken from iv_item_avatar after its bitmap is set, so it
                        // reflects the avatar just loaded; with a photo wall present, the banner
                        // is loaded instead.
                        if (!hasPhotoWall()) {
                            iv_personal_no_photo_wall.setImageBitmap(iv_item_avatar.getBitmapFromView()!!.getBlurBitmap(context!!, 10))
                            iv_avatar_banner_place_holder.setImageResource(R.drawable.most_photo_wall)
                        } else {
                            loadAvatarBanner()
                        }
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // A stored flag of 1 causes a single banner reload, and the flag is written back to 0 so
        // later resumes skip the reload until it is set again.
        val changeHeading = Preferences.getInt("photo_wall_change", 0)
        if (changeHeading != null && changeHeading == 1) {
            Preferences.saveInt("photo_wall_change", 0)
            loadAvatarBanner()
        }

        // Both profile requests run on every resume, and their results come back through success.
        val uid = Preferences.getUserAccount()!!
        userPresenter.fetchUserByUid(uid)
        squarePresenter.fetchProfile(uid)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // setUserVisibleHint can run before the view exists, for example under a ViewPager, so the
        // badge is only touched once a view is present.
        if (isVisibleToUser && view != null) {
            refreshFocusNotify()
        }
    }

    private fun refreshFocusNotify() {
        val notifyCount = GeneralImp.getNotifyNum()

        if (notifyCount == 0) {
            tv_focus_notify_num.gone()
            return
        }

        tv_focus_notify_num.visible()
        // The badge is capped at 99, so a count of 150 displays as "99".
        tv_focus_notify_num.text = Math.min(99, notifyCount).toString()
    }

    private fun loadAvatarBanner() {
        exception {
            currentPhotoWall.clear()
            // The list is cleared before being refilled, so it always mirrors the stored JSON
            // instead of accumulating entries.
            currentPhotoWall.addAll(Gson().fromJson(Preferences.getString("photo_wall"), object : TypeToken<ArrayList<String>>() {}.type))

            // An empty wall clears the banner data and hides the indicator, then shows the same
            // blurred-avatar placeholder that showAvatar uses when there is no photo wall.
            if (currentPhotoWall.isEmpty()) {
                iv_personal_no_photo_wall.visible()
                iv_avatar_banner_place_holder.visible()
                personal_avatar_banner.setData(emptyList(), emptyList())
                banner_indicator.gone()
                iv_personal_no_photo_wall.setImageBitmap(iv_item_avatar.getBitmapFromView()!!.getBlurBitmap(context!!, 10))
                iv_avatar_banner_place_holder.setImageResource(R.drawable.most_photo_wall)
                return@exception
            }

            iv_personal_no_photo_wall.gone()
            iv_avatar_banner_place_holder.gone()
            personal_avatar_banner.setData(currentPhotoWall.map { OssImp.getCompableUrl(it) }, emptyList())
        }
    }

    private fun setupControlPanel() {
        adapter = BannerAdapter()
        // The entry titled "代理" is kept only when Preferences.getProxy() returns 1; every other
        // entry is always shown.
        adapter?.items?.addAll(mutableListOf(MenuItem(R.drawable.profile_icon_folder_new, "我的文件"),
                MenuItem(R.drawable.profile_icon_lamp_new, "推广"),
                MenuItem(R.drawable.profile_icon_diamond_new, "会员"),
                MenuItem(R.drawable.profile_icon_phone_new, "手机找回"),
                MenuItem(R.drawable.profile_icon_whitelist_new, "白名单"),
                MenuItem(R.drawable.profile_icon_purse_new, "钱包"),
                MenuItem(R.drawable.profile_icon_proxy, "代理"),
                MenuItem(R.drawable.profile_icon_settings_new2, "设置")).filter { Preferences.getProxy() == 1 || it.title != "代理" })

        rcv_profile.layoutManager = FlowLayoutManager()
        rcv_profile.adapter = adapter

        sv_profile.setOnTouchListener { v, event ->
            return@setOnTouchListener dealTouchEvent(event)
        }
    }

    // Shrinks or grows the menu icons while the scroll view is dragged
    private fun dealTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                sv_last_y = event.rawY
            }

            MotionEvent.ACTION_UP -> {
                // On release, a radius caught between the two bounds animates to the nearer bound.
                // With bounds 75 and 105 the midpoint is 90, so 85 goes to 75, while 95, and 90
                // exactly, go to 105.
                if (currentRadius !in listOf(minRadius, maxRadius)) {
                    animator(currentRadius,
                            if (currentRadius < getTargetValue()) minRadius else maxRadius)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                touchResult = true

                var currentY = event.rawY

                val deltaY = (sv_last_y - currentY)

                sv_last_y = currentY

                // sv_last_y is updated on every move event, so deltas never accumulate; a slow
                // drag that moves 8 px or less per event changes nothing.
                if (Math.abs(deltaY) > 8) {
                    // A negative delta means the finger moved down. The icons grow only while the
                    // scroll view sits at the top, so a downward drag inside scrolled content
                    // still shrinks them.
                    if (deltaY < 0) {
                        if (sv_profile.scrollY == 0) {
                            startOpen()
                        } else {
                            startClose()
                        }
                    } else {
                        startClose()
                    }
                }

                // Moves are consumed while the icons are larger than the minimum, so the content
                // scrolls only after the panel has fully shrunk.
                touchResult = currentRadius != minRadius
            }
        }

        return touchResult
    }

    private fun getTargetValue(): Float {
        return minRadius + ((maxRadius - minRadius) / 2)
    }


    private fun startClose() {
        if (currentRadius == minRadius) {
            return
        }

        // The radius shrinks by one step per event and is clamped so it never goes below
        // minRadius.
        currentRadius -= step

        currentRadius = Math.max(currentRadius, minRadius)

        // Within one step of the minimum, the panel switches to the compact text-free row; the
        // showText check makes that switch happen only once per shrink.
        if (currentRadius <= minRadius + step) {
            if (adapter == null || adapter!!.showText) {
                changeTopLine()
            }
        }

        refreshAdapter()
    }

    private fun changeTopLine() {
        adapter?.showText = false

        rcv_profile.layoutManager = LinearLayoutManager(rcv_profile.context, LinearLayoutManager.HORIZONTAL, false)

        sv_profile.smoothScrollTo(0, 0)
    }

    private fun startOpen() {
        if (currentRadius == maxRadius) {
            return
        }

        // This mirrors startClose: the radius grows by one step per event, clamped at maxRadius.
        currentRadius += step

        currentRadius = Math.min(currentRadius, maxRadius)

        // Once the radius is more than one step above the minimum, the labels and the flow layout
        // are restored, again only once thanks to the showText check.
        if (currentRadius > minRadius + step) {
            if (adapter == null || !adapter!!.showText) {
                adapter?.showText = true
                rcv_profile.layoutManager = FlowLayoutManager()
            }
        }

        refreshAdapter()
    }

    private fun refreshAdapter() {
        adapter?.circle = currentRadius
        adapter?.notifyDataSetChanged()
    }

    fun animator(from: Float, to: Float) {
        // Each animation frame writes the value into both the adapter and currentRadius, so a
        // later drag continues from where the animation left off.
        val animator = ValueAnimator.ofFloat(from, to)
        animator.duration = DURATION
        animator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            adapter?.circle = animatedValue
            adapter?.notifyDataSetChanged()
            currentRadius = animatedValue

            // When the target is minRadius, changeTopLine runs on every update, so the compact row
            // appears from the first frame.
            if (to == minRadius) {
                changeTopLine()
            }
        }
        animator.start()
    }

    override fun onStateChange(state: State) {
        if (state is CommonState<*>) {
            renderCommonReduce(state)
        }
    }

    private fun renderCommonReduce(commonState: CommonState<*>) {
        when (commonState.type) {
            GeneralReduce.ACTION_FOCUS_NOTIFY -> {
                // Notifications that arrive while the fragment is hidden are dropped;
                // setUserVisibleHint refreshes the badge when the page is shown again.
                if (!isVisible) {
                    return
                }

                Preferences.getUserAccount()?.let {
                    squarePresenter.fetchProfile(it)
                }

                refreshFocusNotify()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // These calls pair with the attachView calls in initViews.
        userPresenter.detachView()
        squarePresenter.detachView()
    }

}
