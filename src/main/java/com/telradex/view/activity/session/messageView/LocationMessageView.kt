/*
 * Shows a location chat message as an address line that opens a map when tapped. createView
 * inflates the layout and caches the address TextView. bindData fills that TextView from the
 * message's location attachment and sets the click handler. bindData uses the lateinit field, so
 * createView must run first on the same instance.
 */
package com.telradex.view.activity.session.messageView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telradex.R
import com.telradex.view.activity.find.MapActivity
import com.telradex.view.activity.session.messageView.support.MessageView
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

class LocationMessageView(context: Context) : MessageView(context) {

    private lateinit var mTvAddress: TextView

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_msg_view_location, parent, false)
        mTvAddress = view.findViewById(R.id.tv_address)
        return view
    }

    override fun bindData(context: Context, view: View, message: IMMessage) {
        // The message must carry a LocationAttachment, because this hard cast throws on any other
        // attachment type.
        val attachment = message.attachment as LocationAttachment
        mTvAddress.text = attachment.address
        // The listener captures this attachment, so a tap opens MapActivity with the longitude,
        // latitude and address of the most recently bound message.
        view.setOnClickListener {
            MapActivity.start(
                context,
                "location",
                attachment.longitude,
                attachment.latitude,
                attachment.address
            )
        }
    }
}
