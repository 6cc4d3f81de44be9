/*
 * Renders reward entries with avatar, sender name, formatted time and a content line. A show_type
 * from 1 to 5 picks a preset word from MiQuanImp.awardWords and an icon at the same index; any
 * other type shows either the amount alone or, when a message exists, the amount plus message in
 * three colored segments built by getCustomAwardWord.
 */
package com.telradex.view.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.extension.getTimeFormatText
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.MiQuanImp
import com.telradex.module.imp.OssImp
import com.telradex.mvp.model.SquareAward

class SquareAwardAdapter( ctx: Context, datas: List<SquareAward>) : CommonRecyclerAdapter<SquareAward>(ctx, datas) {

    /**
     * Order must match MiQuanImp.awardWords, since both are indexed by show_type - 1.
     */
    private val awardIcons = arrayListOf(
            R.drawable.home_reward_comment_gei,
            R.drawable.home_reward_comment_ni,
            R.drawable.home_reward_comment_dian,
            R.drawable.home_reward_comment_ge,
            R.drawable.home_reward_comment_zan
    )

    override fun convert(holder: CommonViewHolder, data: SquareAward, position: Int) {
        Glide.with(holder.itemView.context).load(OssImp.getCompableUrl(data.avatar)).asBitmap().into(holder.getView<ImageView>(R.id.civ_avatar))
        holder.setText(R.id.tv_from_name, data.name)
        holder.setText(R.id.tv_time, getTimeFormatText(data.create_time.toLong()))
        if (data.show_type in 1..5) {
            val awardTexts = MiQuanImp.awardWords
            val awardText = SpannableString(awardTexts[data.show_type - 1])
            val awardImageSpan = ImageSpan(holder.itemView.context, awardIcons[data.show_type - 1], ImageSpan.ALIGN_BOTTOM)
            // The icon replaces the preset word's first character; e.g. show_type 3 uses index 2
            // for both the text and the icon.
            awardText.setSpan(awardImageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.setText(R.id.tv_content, awardText)
        } else {
            // An empty message gives the amount-only text instead of the three-part line.
            if (data.message.isNotEmpty()) {
                holder.setText(R.id.tv_content, getCustomAwardWord(data))
            } else {
                holder.setText(R.id.tv_content, "打赏了${data.money}元")
            }
        }
    }

    /**
     * Span bounds come from the string lengths: with money 5 and message "hi", the prefix with its
     * trailing comma spans 0 to 6, the connector 6 to 9 and the message 9 to 11.
     */
    private fun getCustomAwardWord(data: SquareAward): SpannableString {
        val startWord = "打赏了${data.money}元,"
        val stringaBuilder = StringBuilder(startWord)
        val awardMessage = data.message
        stringaBuilder.append("并说:").append(awardMessage)
        val spanText = SpannableString(stringaBuilder.toString())
        // Each segment gets its own color; end positions are exclusive, so the segments meet
        // without overlapping.
        spanText.setSpan(ForegroundColorSpan(Color.parseColor("#ff4994")), 0, startWord.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanText.setSpan(ForegroundColorSpan(Color.parseColor("#2c272d")), startWord.length, startWord.length + "并说:".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanText.setSpan(ForegroundColorSpan(Color.parseColor("#c1a4f7")), startWord.length + "并说:".length, startWord.length + "并说:".length + awardMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanText
    }

    override fun getLayoutRes(data: SquareAward?, position: Int): Int {
        return R.layout.item_square_award_layout
    }
}
