package com.telradex.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.telradex.data.entity.Moment
import com.telradex.library.recyclerView.common.CommonViewHolder

/**
 * WorldAdapter's row binding, delegated to the action and listener classes of this package.
 */
internal fun WorldAdapter.convertTask(data: Moment, holder: CommonViewHolder, position: Int) =
        BindConvertAction(this, data, holder, position).invoke()

internal fun WorldAdapter.bindGameTask(fl: FrameLayout, position: Int, data: Moment, clickable: Boolean) =
        GameViewAction(this, fl, position, data, clickable).invoke()

internal fun WorldAdapter.bindForwardMiQuanTask(data: Moment, fl: FrameLayout, forwardHeader: ImageView, forwardTime: TextView,
                                                forwardName: TextView, container: ViewGroup, forwardContent: FrameLayout,
                                                position: Int, clickable: Boolean, holder: CommonViewHolder) =
        ForwardMiQuanAction(this, data, fl, forwardHeader, forwardTime, forwardName, container, forwardContent, position, clickable, holder).invoke()

internal fun bindWordLongClick(words: String): View.OnLongClickListener = WordLongClickListener(words)

internal fun bindAvatarClick(holder: CommonViewHolder, item: Moment): View.OnClickListener = CommonViewClickListener(holder, item)

internal fun bindRightPopWindowClick(adapter: WorldAdapter, item: Moment, holder: CommonViewHolder, typeFromWorld: Int): View.OnClickListener =
        RightPopWindowClickListener(adapter, item, holder, typeFromWorld)

internal fun bindFocusClick(textView: TextView, adapter: WorldAdapter, item: Moment): View.OnClickListener =
        FocusClickListener(textView, adapter, item)

internal fun bindCommentClick(textView: TextView, adapter: WorldAdapter, item: Moment, holder: CommonViewHolder): View.OnClickListener =
        CommentClickListener(textView, adapter, item, holder)

internal fun bindShareClick(adapter: WorldAdapter, item: Moment, holder: CommonViewHolder): View.OnClickListener =
        ShareViewClickListener(adapter, item, holder)

internal fun bindForwardArticleClick(clickable: Boolean, layout: FrameLayout, summary: TextView, item: Moment): View.OnClickListener =
        ForwardArticleClickListener(clickable, layout, summary, item)

/** Paying to view a moment's video asks for the pay password first. */
internal val Moment.payClickAction: (Double) -> Unit
    get() = PlayMiQuanVideoCallback
