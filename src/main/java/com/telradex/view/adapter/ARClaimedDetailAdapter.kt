/*
 * Binds rows of envelope claim details: each row shows the user's avatar and name fetched
 * asynchronously, the claim time, an optional mark and the amount. The row at mKingOfLuckyPosition
 * gets highlight colors. convert only reads that stored index, so updateKingOfLuckyPosition must
 * run on the list being shown before the highlight matches the largest amount.
 */
package com.telradex.view.adapter

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bumptech.glide.Glide
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.R
import com.telradex.data.entity.AREnvelopeClaimedDetail
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.view.activity.find.arpackage.ARRemarkActivity
import com.telradex.view.activity.profile.UserProfileActivity
import com.telradex.view.widget.circleView.CircleImageView
import java.text.DecimalFormat

class ARClaimedDetailAdapter(context: Context, data: MutableList<AREnvelopeClaimedDetail>, private val mRedId: Int)
    : CommonRecyclerAdapter<AREnvelopeClaimedDetail>(context, data){

    /**
     * Index of the row to highlight; it starts at 0, so the first row is highlighted until
     * updateKingOfLuckyPosition moves it.
     */
    private var mKingOfLuckyPosition = 0

    override fun getLayoutRes(data: AREnvelopeClaimedDetail, position: Int): Int {
        return R.layout.item_activity_mitao_bills_details
    }

    /**
     * The sequence is lazy, so each index is compared with the position as already updated by the
     * earlier indices. This gives a running maximum where ties go to the later index: amounts 1,
     * 3, 3, 2 starting from position 0 end at 2. The search starts from the previously stored
     * index, and an empty list leaves that index unchanged. Rows already bound keep their colors
     * until they are bound again.
     */
    fun updateKingOfLuckyPosition(data: MutableList<AREnvelopeClaimedDetail>) {
        // 找到手气王
        (data.indices).asSequence().filter { Math.max(data[it].amount, data[mKingOfLuckyPosition].amount) == data[it].amount }.forEach { mKingOfLuckyPosition = it }
    }

    override fun convert(holder: CommonViewHolder, data: AREnvelopeClaimedDetail, position: Int) {
        val item = holder.getView<CardView>(R.id.card_view)
        val userIcon = holder.getView<CircleImageView>(R.id.user_icon)
        val userName = holder.getView<TextView>(R.id.user_name)
        val time = holder.getView<TextView>(R.id.time)
        val markButton = holder.getView<Button>(R.id.mark_button)
        val markText = holder.getView<TextView>(R.id.mark_text)
        val money = holder.getView<TextView>(R.id.money)

        userIcon.setOnClickListener {
            UserProfileActivity.start(userIcon.context, data.uid)
        }

        // The callback may arrive on another thread, so the views are updated inside post on the
        // UI thread; a recycled holder ignores a user that no longer belongs to its row.
        val uid = data.uid
        userName.tag = uid
        IMUserImp.fetchUserInformation(data.uid.toString()) {
            if (it == null) return@fetchUserInformation

            userIcon.post {
                if (userName.tag != uid) return@post
                Glide.with(userIcon.context).load(OssImp.getCompableUrl(it.avatar)).asBitmap().centerCrop().into(userIcon)
                userName.text = it.name
            }
        }

        time.text = data.seizeTime
        markText.visibility = if (TextUtils.isEmpty(data.mark)) View.GONE else View.VISIBLE
        if (markText.visibility == View.VISIBLE) markText.text = data.mark
        // The add-mark button appears only on the logged-in user's own row and only while that row
        // has no mark.
        markButton.visibility = if (Preferences.userAccount!! == data.uid && TextUtils.isEmpty(data.mark)) View.VISIBLE else View.GONE
        markButton.setOnClickListener {
            // Every row opens the remark screen with the same id passed to the adapter, not a
            // value taken from the row.
            ARRemarkActivity.start(it.context, mRedId)
        }
        // Always two decimals and at least one integer digit: 5 becomes 5.00元 and 0.5 becomes
        // 0.50元.
        money.text = "${DecimalFormat("######0.00").format(data.amount)}元"

        // 设置高亮的内容的文字色
        if (position == mKingOfLuckyPosition) {
            // 如果是高亮内容则设置 卡片背景, 这条item中其它textView的颜色
            item.setCardBackgroundColor(Color.parseColor("#9022f6"))
            userName.setTextColor(Color.WHITE)
            markText.setTextColor(ContextCompat.getColor(markText.context, R.color.yellow))
        } else {
            // 否则恢复默认颜色
            item.setCardBackgroundColor(Color.WHITE)
            userName.setTextColor(Color.BLACK)
            markText.setTextColor(ContextCompat.getColor(markText.context, R.color.gray_666))
        }
    }

}
