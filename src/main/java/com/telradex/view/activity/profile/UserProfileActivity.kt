/*
 * Shows the profile screen of the user whose uid arrives in the launch Intent, with follow, chat
 * and add-friend controls and a photo wall. parseIntent must set uid before initViews runs,
 * because the toolbar, chat buttons and both requests all read it. initViews attaches two
 * presenters and fires two independent requests; their answers come back through success, with
 * type 1 carrying the user profile and type 14 carrying the follow statistics, in whichever order
 * they finish. The uid and hasFocused fields are shared by the click handlers and the callbacks,
 * and onDestroy detaches both presenters.
 */
package com.telradex.view.activity.profile

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.telradex.IMSDK.imp.FriendImp
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.exception
import com.telradex.extension.formateUserNum
import com.telradex.extension.getBlurBitmap
import com.telradex.extension.getRealAgeByBirthday
import com.telradex.extension.getUserNameWithIcon
import com.telradex.extension.gone
import com.telradex.extension.toast
import com.telradex.extension.visible
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.contract.UserContract
import com.telradex.mvp.model.SquareProfileWrapper
import com.telradex.mvp.model.UserProfileWrapper
import com.telradex.mvp.presenter.SquarePresenter
import com.telradex.mvp.presenter.UserPresenter
import com.telradex.view.activity.general.VerifyFriendActivity
import com.telradex.view.activity.general.media.ImageWatcherActivity
import com.telradex.view.activity.home.SquareDetailActivity
import com.telradex.view.activity.session.main.SessionActivity
import com.telradex.view.adapter.UserProfileSpaceAdapter
import com.telradex.view.widget.UserMainInfo
import com.telradex.view.widget.glide.GlideRoundTransform
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

import kotlinx.android.synthetic.main.activity_user_profile2.*

class UserProfileActivity : BaseActivity(), SquareContract.View, UserContract.View {

    // State updates are ignored; results arrive only through success and error.
    override fun onStateChange(state: State) = Unit


    // Stays -1 when the Intent has no "uid" extra, and the requests are then sent with -1.
    var uid = -1
    // Lazy, so each presenter is built on first use, which is its attachView call in initViews.
    private val squarePresenter by lazy { SquarePresenter() }
    private val userPresenter by lazy { UserPresenter() }

    // Dispatches on the presenter's type code; codes other than 1 and 14 are dropped.
    override fun success(type: Int, data: Any) {
        when (type) {

            // The safe cast means a payload of another type is silently ignored.
            1 -> {
                (data as? UserProfileWrapper)?.let { realRenderUserData(it) }
            }

            14 -> { // 关注信息

                // Smart-casts data, so the block below can read SquareProfileWrapper fields.
                data as SquareProfileWrapper
                exception {
                    personal_item_stars.text = formateUserNum(data.followStatistic.focusUser)
                    personal_item_fans.text = formateUserNum(data.followStatistic.follower)
                    // The server's follow state overwrites whatever the local click toggle had
                    // set.
                    hasFocused = data.is_follower
                    refershFocusView(hasFocused)
                }
            }

        }
    }

    // Only error types 11 and 12 reach the user, as a toast of the payload text; other errors are
    // silent.
    override fun error(type: Int, data: Any) {
        when (type) {
            11, 12 -> toast(data.toString())
        }
    }

    override fun parseIntent() {
        uid = intent.getIntExtra("uid", -1)
    }

    override fun initViews() {
        setupTitle()
        initEvent()
        initChatView()
        initAvatarBanner()
        // Paints the button as "not followed" until the type 14 answer arrives.
        refershFocusView(hasFocused)

        squarePresenter.attachView(this)
        userPresenter.attachView(this)

        // INVISIBLE rather than gone keeps the row's space, and the row only shows for your own
        // uid, which is also the only case where realRenderUserData fills the friend count.
        val selfUid = Preferences.getUserAccount()
        if (selfUid == null || uid != selfUid) {
            ll_personal_item_friend.visibility = View.INVISIBLE
        }
        squarePresenter.fetchProfile(uid)
        userPresenter.fetchUserByUid(uid)

    }

    private fun initAvatarBanner() {
        rl_avatar_banner_bottom_control.gone()
    }

    // Picks one of three states: friend (chat label, no add-friend button), own profile (all three
    // action buttons hidden), or stranger (greeting label plus an add-friend button). The friend
    // check runs first, and when no account is stored the self check compares against "null" and
    // fails.
    private fun initChatView() {


        val isFriend = FriendImp.isMyFriend(uid.toString())

        if (isFriend) {
            tv_profile_addFriend.gone()
            tv_profile_chat.text = "聊天"

        } else if (uid.toString() == Preferences.getUserAccount().toString()) {
            hiddenPersonlView()

        } else {
            tv_profile_chat.text = "打招呼"
            tv_profile_addFriend.setOnClickListener {
                VerifyFriendActivity.start(this, uid.toString())
            }
        }
    }

    private fun hiddenPersonlView() {
        tv_profile_focus.gone()
        tv_profile_chat.gone()
        tv_profile_addFriend.gone()
    }

    // Re-checks friendship on every resume and hides the toolbar view tagged 2 if the uid is no
    // longer a friend; this code never shows it again once hidden.
    override fun onResume() {
        super.onResume()
        val rightView = toolbar.findViewWithTag<ImageView>(2)
        rightView?.apply {
            if (!FriendImp.isMyFriend(uid.toString())) {
                this.gone()
            }
        }
    }


    // Local follow flag; it is flipped on each click and replaced by the server value in success
    // type 14.
    var hasFocused = false

    private fun initEvent() {
        tv_profile_focus.setOnClickListener {

            // The request type is chosen from the state before the flip, so a followed user gets
            // TYPE_DEL_FOCUS. The flag and the button then change at once, without waiting for the
            // server.
            squarePresenter.focus(if (hasFocused) SquareContract.TYPE_DEL_FOCUS else SquareContract.TYPE_ADD_FOCUS, uid)
            hasFocused = !hasFocused
            refershFocusView(hasFocused)
        }
        tv_profile_chat.setOnClickListener {
            SessionActivity.start(this, uid.toString(), SessionTypeEnum.P2P)
        }

        ll_personal_i_focus.setOnClickListener {
            FocusActivity.start(this, "TYPE_I_FOCUS", uid)
        }

        ll_personal_focus_me.setOnClickListener {
            FocusActivity.start(this, "TYPE_FOCUS_ME", uid)
        }

    }

    // Renders from the parameter, not from the field, so callers pass the state to show.
    fun refershFocusView(hasfocused: Boolean) {

        tv_profile_focus.apply {
            text = if (hasfocused) "取消关注" else "关注"
            setBackgroundResource(if (hasfocused) R.drawable.rect_gray_bg
            else R.drawable.rect_gree_bg)
        }
    }

    private fun setupTitle() {
        with(toolbar) {
            setTitle("个人资料")
            // The icon ids are 1 and 2, and 2 is the same number onResume passes to
            // findViewWithTag.
            addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener {
                onBackPressed()
            })

            // The settings icon is added only if the uid is a friend when the screen is built.
            if (FriendImp.isMyFriend(uid.toString())) {
                addRightIcon(2, R.drawable.genaral_icon_more, View.OnClickListener {
                    ProfileSettingActivity.start(this@UserProfileActivity, uid.toString())
                })
            }
        }

    }

    override fun getLayoutId() = R.layout.activity_user_profile2

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }


    companion object {
        /**
         * Writes uid under the same "uid" key that parseIntent reads.
         */
        fun start(ctx: Context, uid: Int) {
            val intent = Intent(ctx, UserProfileActivity::class.java)
            intent.putExtra("uid", uid)
            ctx.startActivity(intent)
        }
    }

    fun onShowSpace(view: View) {
        SquareDetailActivity.start(this, 3, "", uid.toString(), "")
    }

    // Snapshots the view by drawing it onto a new ARGB_8888 bitmap of the view's current size. A
    // 200×200 view gives 200·200·4 = 160,000 bytes. A view not yet laid out has zero width, and
    // Bitmap.createBitmap rejects that.
    fun getBitmapFromView(v: View?): Bitmap? {
        if (v == null) {
            return null
        }
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        v.draw(canvas)
        return bitmap
    }

    @SuppressLint("SetTextI18n")
    private fun realRenderUserData(user: UserProfileWrapper) {
        val ctx = this@UserProfileActivity
        //头像
        Glide.with(this)
                .load(OssImp.getCompableUrl(user.profile.avatar, true, 512, 512))
                .asBitmap()
                .transform(CenterCrop(ctx), GlideRoundTransform(ctx))
                .into(object : SimpleTarget<Bitmap>() {


                    override fun onResourceReady(
                            resource: Bitmap?,
                            glideAnimation: GlideAnimation<in Bitmap>?
                    ) {
                        // A null bitmap leaves the avatar and the photo wall untouched.
                        resource?.let { b ->

                            iv_item_avatar.setImageBitmap(resource)
                            iv_item_avatar.setOnClickListener { view ->
                                val ctx = view.context
                                // The viewer gets the avatar URL built without the 512 size
                                // arguments.
                                ImageWatcherActivity.start(ctx, arrayListOf(OssImp.getCompableUrl(user.profile.avatar)),
                                        0,
                                        false,
                                        false, false)
                            }

                            exception {
                                // A non-empty photo wall goes to the banner. Otherwise the avatar
                                // view is snapshotted and blurred with radius 5 as a backdrop,
                                // inside exception so a failed snapshot does not escape.
                                if (!user.profile.photo_wall.isEmpty())
                                    showAvatarBanner(user.profile.photo_wall)
                                else {
                                    iv_personal_no_photo_wall.setImageBitmap(getBitmapFromView(iv_item_avatar)!!.getBlurBitmap(this@UserProfileActivity, 5))
                                    iv_avatar_banner_place_holder.setImageResource(R.drawable.no_photo_wall)
                                }
                            }

                        }
                    }
                })


        tv_singal.text = user.profile.autograph

        // The name is fetched asynchronously, and the callback is posted back with runOnUiThread
        // before touching tv_name. A sex value of 1 gets the male icon, and every other value gets
        // the female one.
        UserMainInfo.fetchName(uid.toString())
        { userId, name ->

            runOnUiThread {
                exception {
                    tv_name.text = getUserNameWithIcon(this@UserProfileActivity, userName = name,
                            sexDrawableId = if (user.profile.sex == 1) R.drawable.sex_man
                            else R.drawable.sex_woman)
                }
            }
        }



        tv_area.text = "地区：" + user.profile.area

        tv_age.text = "年龄：" + getRealAgeByBirthday(user.profile.birthday)

        // Shows the moments as a horizontal strip; an empty list hides the strip.
        if (user.momentPics.isNotEmpty()) {
            rcv_space.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
            rcv_space.adapter =
                    UserProfileSpaceAdapter(ctx, user.momentPics.toMutableList(), user.profile.uid.toString())


        } else {
            rcv_space.gone()
        }

        tv_mtnumber.text = "秘图号：" + user.profile.mt_number

        // If no account is stored, `?: return` leaves the method here. This is the last step, so
        // nothing else is skipped.
        if (uid == Preferences.getUserAccount() ?: return) {
            personal_item_friend.text = user.profile.friend_count.toString()
        }


    }

    // After detachView, late responses no longer reach this screen, and the banner is emptied and
    // its auto-play stopped.
    override fun onDestroy() {
        super.onDestroy()
        squarePresenter.detachView()
        userPresenter.detachView()

        personal_avatar_banner.setData(listOf(), listOf())
        personal_avatar_banner.stopAutoPlay()
    }

    // Binds the photo wall to the banner. Each page loads its URL at full size, a tap opens the
    // whole wall in the viewer at the tapped position, and page changes update the counter.
    fun showAvatarBanner(photoWall: List<String>) {

        personal_avatar_banner.setAdapter(object : BGABanner.Adapter<View, Any?> {
            override fun fillBannerItem(
                    banner: BGABanner, view: View?, model: Any?, position: Int) {

                // model is the photo URL string from photoWall, turned into a URL by toString.
                Glide.with(this@UserProfileActivity)
                        .load(OssImp.getCompableUrl(model.toString(), false, -1, -1))
                        .placeholder(R.drawable.telradex_replace)
                        .error(R.drawable.telradex_replace)
                        .centerCrop()
                        .dontAnimate()
                        .into(view as ImageView)
            }
        })

        personal_avatar_banner.setDelegate(object : BGABanner.Delegate<View, Any?> {
            override fun onBannerItemClick(
                    banner: BGABanner, view: View?, model: Any?, position: Int) {


                ImageWatcherActivity.start(this@UserProfileActivity, ArrayList(photoWall.map { OssImp.getCompableUrl(it) }), position, false, false, false)
            }
        })

        personal_avatar_banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // The counter is one-based, so page position 0 of 3 shows "1/3". It is written
                // only when a page is selected.
                banner_indicator.text = "${position + 1}/${personal_avatar_banner.itemCount}"
            }
        })
        // The second list is empty, so pages get no tip text.
        personal_avatar_banner.setData(photoWall, listOf())


        // Swiping is turned off, so pages change only through the banner itself.
        personal_avatar_banner.setAllowUserScrollable(false)

        // The bottom controls hidden by initAvatarBanner appear only once there is a photo wall.
        rl_avatar_banner_bottom_control.visible()
        tv_edit_photo_wall.gone()

    }

}
