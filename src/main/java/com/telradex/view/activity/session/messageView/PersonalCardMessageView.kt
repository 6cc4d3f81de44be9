/*
 * Renders a chat message that carries a shared personal card. createView inflates the layout and
 * keeps its child views in fields, and bindData later fills those fields from one message.
 * bindData sets the layout direction from the message direction. Only when the attachment is a
 * CustomMsgAttachment holding PersonalCardData does it style the avatar ripple, load the avatar
 * with Glide, set the name and number texts, and make the whole view open the card owner's
 * profile. createView must run before bindData, because the fields are assigned only there.
 */
package com.telradex.view.activity.session.messageView

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.profile.UserProfileActivity
import com.telradex.view.activity.session.customMsgAttachment.CustomMsgAttachment
import com.telradex.view.activity.session.customMsgAttachment.data.PersonalCardData
import com.telradex.view.activity.session.messageView.support.MessageView
import com.telradex.view.widget.avchat.RippleSpreadView
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

// Message view showing a shared personal card; tapping it opens the user's profile
class PersonalCardMessageView(context: Context) : MessageView(context) {

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_msg_view_personal_card, parent, false)

        mContainer = view.findViewById(R.id.personal_card_container)
        mRsvAvatar = view.findViewById(R.id.ripple_avatar)
        mIvAvatar = view.findViewById(R.id.iv_avatar)
        mTvName = view.findViewById(R.id.tv_name)
        mTvMtNumber = view.findViewById(R.id.tv_mt_number)
        return view
    }

    /**
     * These lateinit fields are assigned only in createView, so reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContainer: ViewGroup
    private lateinit var mRsvAvatar: RippleSpreadView
    private lateinit var mIvAvatar: ImageView
    private lateinit var mTvName: TextView
    private lateinit var mTvMtNumber: TextView

    @SuppressLint("WrongConstant")
    override fun bindData(context: Context, view: View, message: IMMessage) {
        // Incoming messages lay the card out left-to-right and all others right-to-left, so the
        // children's order is mirrored for outgoing messages.
        mContainer.setLayoutDirection(if (message.direct == MsgDirectionEnum.In) View.LAYOUT_DIRECTION_LTR else View.LAYOUT_DIRECTION_RTL)

        (message.attachment as? CustomMsgAttachment)?.also {
            (it.data as? PersonalCardData)?.also {data->
                mRsvAvatar.setRippleCount(3)
                mRsvAvatar.setSpreadColor(ContextCompat.getColor(context, R.color.green_light))
                mRsvAvatar.ensureSpreadPercent()
                // The avatar URL first passes through OssImp.getCompableUrl, and Glide loads the
                // result into the avatar image.
                Glide.with(context)
                    .load(OssImp.getCompableUrl(data.avatar))
                    .into(mIvAvatar)
                mTvName.text = data.name
                mTvMtNumber.text = data.mt_number

                // The listener is set on the root view passed in, not on mContainer, so a tap
                // anywhere on the item opens the profile for this card's uid.
                view.setOnClickListener {
                    UserProfileActivity.start(context, data.uid.toInt())
                }
            }
        }
    }
}
