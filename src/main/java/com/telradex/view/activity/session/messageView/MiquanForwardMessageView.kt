/*
 * Draws a chat message that carries MiquanForwardData as a card. The card is coloured and mirrored
 * by message direction, shows a thumbnail loaded through Glide and the data's words, and has a
 * title built from the owner's name, which is fetched asynchronously. createView must run before
 * bindData because it assigns the lateinit views. A tap opens SquareDetailActivity for the data's
 * uid and mid.
 */
package com.telradex.view.activity.session.messageView

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telradex.R
import com.telradex.view.activity.home.SquareDetailActivity
import com.telradex.view.activity.session.customMsgAttachment.CustomMsgAttachment
import com.telradex.view.activity.session.customMsgAttachment.data.MiquanForwardData
import com.telradex.view.activity.session.messageView.support.MessageView
import com.telradex.view.widget.UserMainInfo
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

class MiquanForwardMessageView(context: Context) : MessageView(context) {
    private lateinit var mMsgContainer: ViewGroup
    private lateinit var mArticleContainer: CardView
    private lateinit var mTvDetails: TextView
    private lateinit var mTvUrl: TextView
    private lateinit var mIvArticle: ImageView
    override fun createView(context: Context, parent: ViewGroup): View {
        var view = LayoutInflater.from(context).inflate(R.layout.item_msg_view_url_forward, parent, false)
        mArticleContainer = view.findViewById(R.id.article_container)
        mMsgContainer = view.findViewById(R.id.msg_content)
        mTvDetails = view.findViewById(R.id.tv_details)
        mTvUrl = view.findViewById(R.id.tv_url)
        mIvArticle = view.findViewById(R.id.iv_article)
        return view
    }

    @SuppressLint("WrongConstant")
    override fun bindData(context: Context, view: View, message: IMMessage) {
        // Yellow for incoming and purple for outgoing; this and the direction below are applied
        // before the attachment type is checked.
        mArticleContainer.setCardBackgroundColor(ContextCompat.getColor(context, if (message.direct == MsgDirectionEnum.In) R.color.yellow else R.color.purple))
        mMsgContainer.layoutDirection = if (message.direct == MsgDirectionEnum.In) View.LAYOUT_DIRECTION_LTR else View.LAYOUT_DIRECTION_RTL

        var attachment = message.attachment
        if (attachment is CustomMsgAttachment) {
            var data = attachment.data
            if (data is MiquanForwardData) {
                // The uid is stored as the tag before the name fetch, and the callback compares
                // against it, so a late reply for an earlier uid cannot overwrite the title after
                // the view is rebound.
                mTvDetails.tag = data.uid
                UserMainInfo.fetchName(data.uid) { uid, name ->
                    if (uid == mTvDetails.tag) {
                        mTvDetails.text = "${name}的秘圈"
                    }
                }
                // The image loads as a bitmap and falls back to the article drawable on error;
                // RESULT caches the transformed image on disk, not the source.
                Glide.with(context).load(data.url)
                        .asBitmap()
                        .error(R.drawable.msg_view_article_forward)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(mIvArticle)
                mTvUrl.text = data.words
                view.setOnClickListener {
                    // Passes the fixed arguments 2 and an empty string together with the data's
                    // uid and mid.
                    SquareDetailActivity.start(context, 2, "", data.uid, data.mid)
                }

            }
        }
    }
}
