/*
 * Binds social-feed moments into recycler rows: each row gets a shared header, text and action bar
 * from bindCommonView, and a FrameLayout body chosen by the moment's type in bindSubView. Bodies
 * are not inflated per row; getCacheItem hands out views from per-key pools that it cycles
 * through, and each body binder first empties the container before adding a pooled view. Like,
 * follow and expand state is written straight onto the Moment objects or into itemExpandableCache,
 * so it survives the rebinding of recycled rows. Like requests go through the SquarePresenter, and
 * payment, profile, video and comment screens are started from click listeners.
 */
package com.telradex.view.adapter

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.data.code.RequestCode
import com.telradex.data.entity.Moment
import com.telradex.extension.dp2px
import com.telradex.extension.disContent
import com.telradex.extension.exception
import com.telradex.extension.generateMinStr
import com.telradex.extension.gone
import com.telradex.extension.needPayView
import com.telradex.extension.realDealCountNumber
import com.telradex.extension.shouldVisible
import com.telradex.extension.visible
import com.telradex.library.DisplayManager
import com.telradex.library.loveBouquetView.LoveBouquetView
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.LogImp
import com.telradex.module.imp.MiQuanImp
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.presenter.SquarePresenter
import com.telradex.view.activity.general.PasswordInputActivity
import com.telradex.view.activity.general.media.VideoPlayerActivity
import com.telradex.view.activity.home.SquaresCommentActivity
import com.telradex.view.activity.profile.UserProfileActivity
import com.telradex.view.widget.TelradexVideoPlayer
import com.telradex.view.widget.dialog.TelradexPayDialog
import com.telradex.view.widget.glide.GlideRoundManager
import com.telradex.view.widget.videomanager.GSYVideoManager2

/**
 * Feed adapter over the datas list. needFocusFunction turns on follow buttons and the hide menu
 * entry, needHiddenOpPannel swaps the like, comment and share controls for hidden views, and
 * presenter receives like and unlike requests.
 */
class WorldAdapter(ctx: Context?,
                    val datas: List<Moment>?,
                    val needFocusFunction: Boolean = true,
                    val needCommentDialog: Boolean,
                    var onMomentForwardListener: (Moment, Int) -> Unit,
                    val presenter: SquarePresenter,
                    val wrv: RecyclerView? = null,
                    val needHiddenOpPannel: Boolean = false,
                    val delSuggest: (Int) -> Unit) : CommonRecyclerAdapter<Moment>(ctx, datas) {
    /**
     * Suggested-friend entries use their own row layout; every other moment uses the base layout
     * that bindCommonView and bindSubView fill.
     */
    override fun getLayoutRes(data: Moment, position: Int): Int {
        return if (data.isSuggest) R.layout.item_world_suggest_friend_layout else R.layout.item_home_wrv_base2
    }


    override fun convert(holder: CommonViewHolder, data: Moment, position: Int) {
        // Row binding is handed to convertTask inside an exception { } block.
        exception {
            convertTask(data, holder, position)
        }
    }

    internal fun bindSubView(data: Moment, holder: CommonViewHolder, container: FrameLayout, position: Int, clickable: Boolean = true) {
        // 文本
        if (data.type == 1) {
            clearContainerView(container, clickable)
        } else if (data.type == 2) {
            bindImageView(container, data, position, clickable)
        } else if (data.type == 3) {
            bindVideoView(holder, container, data, position, clickable)
        } else if (data.type == 4) {
            bindForwardArticle(container, data, position, clickable)
        } else if (data.type == 5) {
            bindForwardMiQuan(holder, container, data, position, clickable)
        } else if (data.type == 6) {
            bindGameView(container, data, position, clickable)
        }
    }

    internal fun bindGameView(fl: FrameLayout, data: Moment, position: Int, clickable: Boolean) {
        // Cleared and made visible before the game body is bound, so no view from the row's
        // previous moment stays.
        resetFrameContainer(fl)
        exception {
            bindGameTask(fl, position, data, clickable)
        }
    }

    private fun bindForwardMiQuan(holder: CommonViewHolder, fl: FrameLayout, data: Moment, position: Int, clickable: Boolean) {
        resetFrameContainer(fl)
        // The pooled forward view is taken before the deletion check, so the forward pool index
        // advances even when this view ends up unused.
        val view = getCacheItem(fl, R.layout.item_home_wrv_forward_base, "forward", position, null)
        val ivForwardBaseHeader = view.findViewById(R.id.iv_home_forward_base_header) as ImageView
        val tvForwardBaseTime = view.findViewById(R.id.tv_home_forward_base_time) as TextView
        val tvForwardBaseName = view.findViewById(R.id.tv_home_forward_base_name) as TextView
        val flForwardBaseContent = view.findViewById<FrameLayout>(R.id.fl_home_forward_base_content)
        // A deleted forwarded moment shows the pooled empty placeholder and skips all forward
        // binding.
        if (data.isDel) {
            fl.addView(getCacheItem(fl, R.layout.item_home_view_holder_empty, "empty", position, null))
            return
        }

        exception {
            bindForwardMiQuanTask(data, fl, ivForwardBaseHeader, tvForwardBaseTime, tvForwardBaseName, view, flForwardBaseContent, position, clickable, holder)
        }
    }


    internal fun bindWordView(tv: TextView, tipView: TextView, words: String, momentId: String, maxLines: Int = 5) {
        // Expanded state is kept per moment id in itemExpandableCache, so a row rebound after
        // scrolling reopens in the state the user left. Unknown ids start collapsed.
        var isExpandable = itemExpandableCache[momentId] ?: false
        var noShow = false
        if (words.isEmpty()) {
            noShow = true
        }
        shouldVisible(tv, !noShow)
        // 计算文字内容是否超过5行
        val textWidth = tv.paint.measureText(words)
        var screenWidth = tv.measuredWidth
        // Before the first layout, measuredWidth is 0, so 80% of the screen width is used instead.
        // The screenWidth > 0 check still stops the ratio from being taken over a zero width.
        if (screenWidth == 0) {
            screenWidth = (DisplayManager.getScreenWidth() * 0.8).toInt()
        }
        val shouldShow = screenWidth > 0 && textWidth > 0 && textWidth / screenWidth > 5
        shouldVisible(tipView, shouldShow)

        if (!noShow) {
            // Collapsed text is cut by generateMinStr(200) and also limited to maxLines. Expanded
            // text lifts the line limit and shows the full words.
            if (isExpandable) {
                tv.maxLines = Integer.MAX_VALUE
                tv.text = words
            } else {
                tv.maxLines = maxLines
                tv.text = words.generateMinStr(200)
            }
            // The long-click handler is attached only when there is text.
            tv.setOnLongClickListener(bindWordLongClick(words))
        }


        // The listener toggles the captured local isExpandable and writes it back under momentId.
        // Each click therefore flips the last state of this binding and is kept for later rebinds.
        tipView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                isExpandable = !isExpandable
                if (isExpandable) {
                    tv.maxLines = Integer.MAX_VALUE
                    tv.text = words
                    tipView.text = "点击折叠内容"
                } else {
                    tv.maxLines = maxLines
                    tv.text = words.generateMinStr(200)
                    tipView.text = "点击查看全文"
                }
                itemExpandableCache.put(momentId, isExpandable)
            }
        })

    }

    internal fun bindCommonView(holder: CommonViewHolder, item: Moment, position: Int) {
        // The avatar is decoded as a bitmap at 96x96, and the resized result is the one kept in
        // the disk cache.
        Glide.with(holder.itemView.context).load(item.avatar)
                .asBitmap()
                .override(96, 96)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop()
                .placeholder(R.drawable.telradex_replace)
                .into(holder.getView(R.id.iv_home_base_header) as ImageView)
        (holder.getView(R.id.iv_home_base_header) as ImageView).setOnClickListener(bindAvatarClick(holder, item))
        (holder.getView(R.id.tv_home_base_name) as TextView).text = item.name
        (holder.getView(R.id.tv_home_base_time) as TextView).text = item.before_time
        val tv = holder.getView(R.id.id_source_textview) as TextView
        val tipView = holder.getView(R.id.id_expand_textview) as TextView
        bindWordView(tv, tipView, item.words, item.mid, 5)
        bindRightPopWindow(holder, item, 1)
        bindFocus(holder, item)
        (holder.getView(R.id.tv_home_base_shared_count) as TextView).text = realDealCountNumber(item.forwards_times)
        bindLabel(holder, item)
        bindLocationView(holder, item)
        bindAward(holder, item)
        bindPayNotify(holder, item)
        // With the operation panel hidden, the like, comment and share views are only set to gone.
        // They get no counts or listeners from this binding.
        if (needHiddenOpPannel) {
            gone(holder.getView(R.id.tv_home_base_comment_count))
            gone(holder.getView(R.id.iv_home_base_shared_icon))
            gone(holder.getView(R.id.tv_home_base_shared_count))
            gone(holder.getView(R.id.iv_home_base_like_icon))
            gone(holder.getView(R.id.tv_home_base_like_count))
        } else {
            bindLike(holder, item)
            bindComment(this, holder, item)
            bindShareView(holder, item)
        }

        // Runs in both branches and hides the share-award icon whenever the panel is hidden.
        bindShareAward(holder, item)
    }

    /**
     * Passes disContent the moment's own mid, whether the type is other than 5, and the forwarded
     * moment's mid. When there is no forwarded moment, the own mid is passed instead.
     */
    fun generateForwardMid(item: Moment): String = disContent(item.mid, item.type != 5, item.forwardMoment?.mid ?: item.mid)

    private fun bindRightPopWindow(holder: CommonViewHolder, item: Moment, i: Int) {
        (holder.getView(R.id.iv_popwindow) as RelativeLayout).setOnClickListener(bindRightPopWindowClick(this, item, holder, i))
    }

    private fun bindShareAward(holder: CommonViewHolder, item: Moment) {
        val shareAwardIcon = holder.getView<View>(R.id.iv_share_award_icon)
        // Visible only when the operation panel is shown and the moment carries a forward reward.
        shouldVisible(shareAwardIcon, !needHiddenOpPannel && item.is_forward_reward)
    }

    private fun showSquarePay(holder: CommonViewHolder, item: Moment) {
        val context = holder.itemView.context
        // Opens the comment screen for the moment and passes on whether follow controls are
        // enabled.
        SquaresCommentActivity.start(context, item, needFocusFunction)
    }

    private fun bindPayNotify(holder: CommonViewHolder, item: Moment) {
        // The pay notice shows only for priced content (pay_view_money above 0) that is unpaid and
        // written by someone else. The account id is compared with uid as a string. Every other
        // case hides the notice, which also clears one left by a recycled row.
        if (item.pay_view_money > 0f && !item.is_paied) {
            if (item.uid != Preferences.getUserAccount().toString()) {
                val payNotifyLl = holder.getView(R.id.ll_home_base_should_pay_notify) as LinearLayout
                visible(payNotifyLl)
                payNotifyLl.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val context = holder.itemView.context
                        SquaresCommentActivity.start(context, item, needFocusFunction)
                    }
                })
            } else {
                holder.setViewVisibility(R.id.ll_home_base_should_pay_notify, View.GONE)
            }
        } else {
            holder.setViewVisibility(R.id.ll_home_base_should_pay_notify, View.GONE)
        }
    }

    private fun bindAward(holder: CommonViewHolder, item: Moment) {
        holder.setText(R.id.tv_home_wrv_base_pay_num, "${item.award_number}")
        (holder.getView(R.id.iv_home_wrv_base_gift) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showSquarePay(holder, item)
            }
        })
    }

    private fun bindFocus(holder: CommonViewHolder, item: Moment) {
        // 决定关注按钮有没有
        val focuseView = holder.getView(R.id.tv_focuse) as TextView
        // Shows the follow button on other users' moments when follow is enabled and either the
        // viewer does not follow yet or hasFocusExt is set. refreshDataSestsFocusState sets
        // hasFocusExt, so an author followed in this session keeps a button reading 已关注 instead of
        // having it vanish.
        if (needFocusFunction && item.uid != Preferences.getUserAccount().toString() && (!item.is_follower || item.hasFocusExt)) {
            visible(focuseView)
            refreshFocusFlag(focuseView, item.is_follower)
            focuseView.setOnClickListener(bindFocusClick(focuseView, this, item))
        } else {
            gone(focuseView)
        }
    }

    private fun bindLike(holder: CommonViewHolder, item: Moment) {
        (holder.getView(R.id.tv_home_base_like_count) as TextView).text = realDealCountNumber(item.thumbsup_number)
        refreshParseIcon(holder, item)
        val likeView = holder.getView<View>(R.id.like_anim_view)
        // The animation view is hidden on each bind and revealed only by a like tap, so recycled
        // rows do not show it.
        gone(likeView)
        (holder.getView(R.id.iv_home_base_like_icon) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if ((holder.getView(R.id.like_anim_view) as LoveBouquetView).visibility == View.GONE) {
                    visible(holder.getView(R.id.like_anim_view))
                }
                // The like is applied to the Moment at once and then sent to the presenter. The
                // icon and count are redrawn from the item without waiting for a result.
                item.is_thumbsup = !item.is_thumbsup
                if (item.is_thumbsup) {
                    item.thumbsup_number = item.thumbsup_number + 1
                    presenter.parse(SquareContract.TYPE_PARSE_UP, item.mid)
                    (holder.getView(R.id.like_anim_view) as LoveBouquetView).addLoves(6)
                } else {
                    item.thumbsup_number = item.thumbsup_number - 1
                    // Unliking never takes the count below zero: a stale 0 with is_thumbsup true
                    // becomes -1 and is clamped back to 0.
                    item.thumbsup_number = Math.max(item.thumbsup_number, 0)
                    presenter.parse(SquareContract.TYPE_PARSE_DOWN, item.mid)
                }
                refreshParseIcon(holder, item)
            }
        })
    }

    private fun bindComment(adapter: WorldAdapter, holder: CommonViewHolder, item: Moment) {
        val commentView = holder.getView(R.id.tv_home_base_comment_count) as TextView
        commentView.text = realDealCountNumber(item.comment_number)
        commentView.setOnClickListener(bindCommentClick(commentView, adapter, item, holder))
    }

    private fun bindLabel(holder: CommonViewHolder, item: Moment) {
        val labelContainer = holder.getView(R.id.ll_label_control) as LinearLayout
        // The label row is hidden for an empty topic and for the 我的兴趣 topic. Otherwise only the
        // first label is shown, wrapped in # marks.
        if (item.topic.isNotEmpty() && item.topic != "我的兴趣") {
            holder.setText(R.id.tv_home_base_category, item.topic)
            if (item.labels.isNotEmpty()) {
                holder.setText(R.id.tv_home_base_label, disContent("#${item.labels[0]}#", item.labels.isNotEmpty(), ""))
            } else {
                holder.setText(R.id.tv_home_base_label, "")
            }
            visible(labelContainer)
        } else {
            gone(labelContainer)
        }
    }

    internal fun refreshDataSestsFocusState(addFocus: Boolean, uid: String) {
        // Every moment by the same author is updated, not just the tapped one. hasFocusExt keeps
        // their follow buttons visible afterwards.
        datas?.forEach {
            if (it.uid == uid) {
                it.is_follower = addFocus
                it.hasFocusExt = true
            }
        }
        // A full rebind is used because any number of rows can share the author.
        notifyDataSetChanged()
    }


    internal fun generatePopWindowList(item: Moment): List<String> {
        var collectStr = "收藏"
        // Collect reads as undo when either this moment or the moment it forwards is collected.
        if (item.is_collect || item.forwardMoment?.is_collect == true) {
            collectStr = "取消收藏"
        }


        val reportText: String = if (item.is_report) {
            "已经举报了该状态"
        } else {
            "举报该状态"
        }

        // Other users' moments get collect, hide (only when follow is enabled) and report. The
        // viewer's own moments get collect, plus delete unless they are priced. The list therefore
        // has one to three entries.
        if (item.uid != Preferences.getUserAccount().toString()) {
            return if (needFocusFunction) {
                arrayListOf(collectStr, "隐藏该条状态", reportText)
            } else {
                arrayListOf(collectStr, reportText)
            }
        } else {
            return if (item.pay_view_money > 0) {
                arrayListOf(collectStr)
            } else {
                arrayListOf(collectStr, "删除")
            }
        }
    }

    internal fun refreshFocusFlag(textView: TextView, isFriend: Boolean) {
        val str = if (isFriend) "已关注" else "关注"
        val drawableRes = if (isFriend) R.drawable.following else R.drawable.follow
        val rectRes = if (isFriend) R.drawable.rect_gray_bg else R.drawable.rect_purple_bg
        realRefreshFocusFlag(textView, str, rectRes, drawableRes)
    }

    private fun realRefreshFocusFlag(textView: TextView, str: String, rectRes: Int, drawableRes: Int) {
        textView.text = str
        textView.setBackgroundResource(rectRes)
        val left = ContextCompat.getDrawable(textView.context, drawableRes)
        // setCompoundDrawables draws nothing for a drawable without bounds, so the drawable's
        // minimum size is set as its bounds first.
        left?.setBounds(0, 0, left.minimumWidth, left.minimumHeight)
        textView.setCompoundDrawables(left, null, null, null)
    }

    private fun bindLocationView(holder: CommonViewHolder, item: Moment) {
        // A null or blank location, or the placeholder text, hides the location row.
        var show = item.location != "不显示位置" && item.location?.trim()?.isNotEmpty() == true
        holder.setViewVisibility(R.id.ll_home_wrv_base_location_container, if (show) View.VISIBLE else View.GONE)
        // The location text is written even when its row is hidden.
        holder.setText(R.id.tv_home_wrv_base_location, item.location)
    }

    private fun bindShareView(holder: CommonViewHolder, item: Moment) {
        (holder.getView(R.id.iv_home_base_shared_icon) as ImageView).setOnClickListener(bindShareClick(this, item, holder))
    }

    private fun refreshParseIcon(holder: CommonViewHolder, item: Moment) {
        val likeIcon = holder.getView(R.id.iv_home_base_like_icon) as ImageView
        likeIcon.setBackgroundResource(if (item.is_thumbsup) R.drawable.home_icon_like_sel else R.drawable.home_icon_like_nor)
        val likeCountText = holder.getView(R.id.tv_home_base_like_count) as TextView
        // Counts above 99 show as 99+, replacing what realDealCountNumber wrote earlier in
        // bindLike. For example, 120 shows as 99+ and 42 shows as 42.
        likeCountText.text = if (item.thumbsup_number > 99) "99+" else "${item.thumbsup_number}"
    }

    private fun clearContainerView(fl: FrameLayout, clickable: Boolean) {
        // Text-only moments have no body, so any pooled child is detached from this container and
        // the space collapses.
        fl.removeAllViews()
        fl.visibility = View.GONE


    }

    /**
     * Pool size per key. Indices cycle modulo forwardCacheSize - 1, so each key holds at most 9
     * views.
     */
    private var forwardCacheSize: Int = 10
    /**
     * Pooled body views per key: image, forward, empty, video_cache and forwarding_url.
     */
    private var itemViewCache: HashMap<String, ArrayList<ViewGroup>> = hashMapOf()
    /**
     * Index of the last view handed out for each key.
     */
    private var itemViewIndexCache: MutableMap<String, Int> = mutableMapOf()
    /**
     * Expanded flag per moment id, read and written only by bindWordView.
     */
    private var itemExpandableCache: HashMap<String, Boolean> = hashMapOf()

    // 按 key 循环复用缓存的子视图
    internal fun getCacheItem(fl: FrameLayout, resId: Int, key: String, position: Int, item: Moment? = null): ViewGroup {
        // The first request for a key gets index 0. Later ones step by one and wrap after 8: 0, 1,
        // …, 8, then (8 + 1) % 9 = 0.
        val index = if (!itemViewIndexCache.containsKey(key)) {
            itemViewIndexCache.put(key, 0)
            0
        } else {
            val currentIndex = (itemViewIndexCache[key]!! + 1) % (forwardCacheSize - 1)
            itemViewIndexCache.put(key, currentIndex)
            currentIndex
        }
        val itemView = if (!itemViewCache.containsKey(key)) {
            val temp = LayoutInflater.from(fl.context).inflate(resId, fl, false) as ViewGroup
            // For the image key, the inflated layout is discarded and a RecyclerView built in code
            // is stored instead. Its horizontal layout manager and mid tag are set only at
            // creation and only when an item is passed, so a reused view keeps the tag of the
            // moment it was made for.
            if (key == "image") {
                val view = RecyclerView(fl.context)
                itemViewCache.put(key, arrayListOf(view))
                item?.run {
                    view.layoutManager = LinearLayoutManager(fl.context, LinearLayoutManager.HORIZONTAL, false)
                    view.tag = mid
                }
                view
            } else {
                itemViewCache.put(key, arrayListOf(temp))
                temp
            }
        } else {
            // Because the index grows by one, a missing slot is always the next one past the end
            // of the list. Appending keeps the list position equal to the pool index.
            if (index >= itemViewCache[key]!!.size) {
                val temp = LayoutInflater.from(fl.context).inflate(resId, fl, false) as ViewGroup
                if (key == "image") {
                    val view = RecyclerView(fl.context)
                    itemViewCache[key]!!.add(view)
                    item?.run {
                        view.layoutManager = LinearLayoutManager(fl.context, LinearLayoutManager.HORIZONTAL, false)
                        view.tag = mid
                    }
                    view
                } else {
                    itemViewCache[key]!!.add(temp)
                    temp
                }
            } else {
                itemViewCache[key]!![index]
            }
        }
        // A pooled view may still sit in another row's container. That whole parent is emptied so
        // the view can be added to fl.
        if (itemView.parent is ViewGroup) {
            (itemView.parent as ViewGroup).removeAllViews()
        }
        return itemView
    }

    internal fun bindImageView(fl: FrameLayout, item: Moment, position: Int, clickable: Boolean) {
        resetFrameContainer(fl)
        val view = getCacheItem(fl, R.layout.item_home_view_holder_image, "image", position, item) as RecyclerView
        // A new HomeImageAdapter is built on every bind from the resource list, pay state, price,
        // mid and author uid. The uid must parse as an Int.
        view.adapter = HomeImageAdapter(fl.context, item.resJsonList as MutableList<String>, needPayView(item), item.pay_view_money, item.mid, item.uid.toInt(), clickable)
        fl.addView(view)
    }

    private fun resetFrameContainer(fl: FrameLayout) {
        fl.removeAllViews()
        fl.visibility = View.VISIBLE
    }


    internal fun bindVideoView(holder: CommonViewHolder, fl: FrameLayout, item: Moment, position: Int, clickable: Boolean) {
        resetFrameContainer(fl)
        // The video body always comes from the video_cache pool, with a fixed position argument of
        // 0.
        val contentView = getCacheItem(fl, R.layout.item_home_view_holder_video, "video_cache", 0, null)
        val ivThumble = contentView.findViewById(R.id.iv_item_home_video) as ImageView
        val tvv = contentView.findViewById(R.id.tvv) as TelradexVideoPlayer
        val needPayToView = needPayView(item)
        gone(tvv)
        // resJsonList holds the video URL at index 0 and its cover image at 1. With fewer than two
        // entries, the body is added with no cover and no click handler.
        if (item.resJsonList.size > 1) {
            Glide.with(fl.context).load(item.resJsonList[1])
                    .placeholder(R.drawable.telradex_replace)
                    .diskCacheStrategy(if (needPayToView) DiskCacheStrategy.NONE else DiskCacheStrategy.RESULT)
                    .skipMemoryCache(needPayToView)
                    .transform(GlideRoundManager.centerCrop, GlideRoundManager.getGlideRoundTransform(fl.context, 10, needPayToView, 16))
                    .into(ivThumble)
            ivThumble.setOnClickListener(object : View.OnClickListener {
                override fun onClick(imgView: View?) {
                    playMiQuanVideo(tvv, clickable, needPayToView, item, imgView!!)
                }
            })

            // Locked videos get an empty tag and no listener on the player, undoing what an
            // earlier unlocked moment set on this pooled view.
            if (needPayToView) {
                gone(tvv)
                tvv.tag = ""
                tvv.setOnClickListener(null)
            } else {
                tvv.tag = item.resJsonList[0]
                tvv.setUp(item.resJsonList[0], true, "")
                // The query string asks OSS image processing for a cover scaled to fit within 320
                // by 240.
                tvv.loadThumble(item.resJsonList[1] + "?x-oss-process=image/resize,m_lfit,h_240,w_320", needPayToView)
                val lp = tvv.layoutParams
                lp.height = dp2px(fl.context, 200)
                tvv.layoutParams = lp

                // Mute is set on the shared video manager instance, not per player.
                GSYVideoManager2.instance().setNeedMute(true)


                (contentView.findViewById(R.id.rl_video_top) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        playMiQuanVideo(tvv, clickable, needPayToView, item, v)
                    }
                })
                // The player and cover are set to 200 dp high only for unlocked videos. Locked
                // rows keep whatever height the pooled view last had.
                val lpThumble = ivThumble.layoutParams
                lpThumble.height = dp2px(fl.context, 200)
                ivThumble.layoutParams = lpThumble
            }
        }

        fl.addView(contentView)

    }

    private fun playMiQuanVideo(tvv: TelradexVideoPlayer, clickable: Boolean, needPayToView: Boolean, item: Moment, it: View) {
        // The inline player is hidden first on every path.
        gone(tvv)
        // Non-clickable rows open the author's profile instead of the video.
        if (clickable) {
            if (needPayToView) {
                // A nonzero KEY_PWD_INIT means a payment password exists: the mid and price are
                // saved and the pay dialog is shown on the top activity. Otherwise the user is
                // sent to set the password first, with REQUEST_PASSWORD_INIT as the request code.
                val isPwdInit = Preferences.getInt(Preferences.KEY_PWD_INIT, 0)
                if (isPwdInit != 0) {
                    MiQuanImp.savePayMidwithMoney(item.mid, item.pay_view_money)
                    TelradexPayDialog(ActivityTaskStack.getTop() as Context).setMoney(item.pay_view_money).setPayClick(item.payClickAction).show()
                } else {
                    PasswordInputActivity.start(ActivityTaskStack.getTop() as Activity, RequestCode.REQUEST_PASSWORD_INIT, PasswordInputActivity.TYPE_PASSWORD_INIT)
                }
            } else {
                // Unlocked videos open full screen with the URL at index 0.
                VideoPlayerActivity.start(it.context, item.resJsonList!![0])
            }
        } else {
            UserProfileActivity.start(it.context, item.uid.toInt())
        }
    }

    internal fun bindForwardArticle(fl: FrameLayout, item: Moment, position: Int, clickable: Boolean) {
        resetFrameContainer(fl)
        // Any failure while binding the article is logged, and the container is left cleared but
        // visible.
        try {
            val contentView = getCacheItem(fl, R.layout.item_home_view_holder_forwarding_url, "forwarding_url", position, null)
            val tv = contentView.findViewById(R.id.tv_item_home_forwarding_article) as TextView
            val iv = contentView.findViewById(R.id.iv_item_home_forwarding_article_thumble) as ImageView
            val container = contentView.findViewById(R.id.rl_item_home_forwarding_article_container) as RelativeLayout
            tv.text = item.articleTitle
            // The article image URL goes through OssImp.getCompableUrl, and the placeholder is
            // shown on a load error.
            Glide.with(iv.context).load(OssImp.getCompableUrl(item.articleAvatar)).asBitmap().error(R.drawable.telradex_replace).into(iv)
            container.setOnClickListener(bindForwardArticleClick(clickable, fl, tv, item))
            fl.addView(contentView)
        } catch (e: Exception) {
            LogImp.logException(e)
        }

    }

}
