/*
 * Renders a chat text message as a rounded card whose colour depends on the message direction.
 * createView must run before bindData, because bindData fills the views that createView builds.
 * bindData makes runs of eight or more digits and web addresses tappable. A tap on a web address
 * opens it in BrowserActivity. A tap on a digit run asks for contacts permissions, then offers a
 * dialog to dial the number or add it as a contact. A long click opens the message menu and sets a
 * flag so that the span tap fired on release is ignored.
 */
package com.telradex.view.activity.session.messageView

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.ContactsContract
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseActivity
import com.telradex.view.activity.general.BrowserActivity
import com.telradex.view.activity.session.main.support.TextFormatHelper
import com.telradex.view.activity.session.messageView.support.MessageView
import com.telradex.view.widget.dialog.TelradexFunctionsDialog
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.util.regex.Pattern

class TextMessageView(context: Context) : MessageView(context) {

    private lateinit var mTextContainer: CardView
    private lateinit var mTextView: TextView

    // Set by a long click so that the span click fired on release is ignored
    private var mIsLongClick = false

    override fun createView(context: Context, parent: ViewGroup): View {

        mTextContainer = CardView(context)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mTextContainer.layoutParams = params
        // Radius and padding values pass through dp2px, so they scale with screen density.
        mTextContainer.radius = dp2px(8 * 2).toFloat()
        mTextContainer.cardElevation = 0F

        mTextView = TextView(context)
        val textParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mTextView.layoutParams = textParams
        // Caps the bubble width so long messages wrap instead of stretching the card.
        mTextView.maxWidth = dp2px(130 * 2)
        mTextView.gravity = Gravity.LEFT
        mTextView.textSize = 16F
        mTextView.setPadding(dp2px(10 * 2), dp2px(7 * 2), dp2px(10 * 2), dp2px(15))

        mTextContainer.addView(mTextView)

        return mTextContainer
    }

    @SuppressLint("WrongConstant")
    override fun bindData(context: Context, view: View, data: IMMessage) {

        // Incoming messages get the yellow card and all other directions get purple.
        mTextContainer.setCardBackgroundColor(ContextCompat.getColor(context, if (data.direct == MsgDirectionEnum.In) R.color.yellow else R.color.purple))
        // Forces left-to-right so the card is not mirrored in right-to-left locales.
        mTextContainer.layoutDirection = View.LAYOUT_DIRECTION_LTR

        // Returning true consumes the long press, and the flag makes the next perform*Click call
        // do nothing.
        mTextView.setOnLongClickListener{
            mIsLongClick = true
            toggleMsgMenu(it)
            true
        }

        // When content is null nothing here runs, and the text view keeps whatever it showed
        // before.
        data.content?.let {
            mTextView.text = it
            TextFormatHelper.formatEmojiText(mTextView, it)
            // The text is read back after emoji formatting, so the link spans are laid over any
            // emoji spans. Phone spans are added first and URL spans second, on the same
            // spannable.
            mTextView.text = setPhoneNumberSpannableString(mTextView.text)
            mTextView.text = setURLSpannableString(mTextView.text)
            // Without LinkMovementMethod, taps would not reach the ClickableSpan onClick handlers.
            mTextView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun setURLSpannableString(text: CharSequence): CharSequence {
        // Reuses the text when it is already a SpannableString, so spans added earlier are kept.
        val style = text as? SpannableString ?: SpannableString(text)
        val matcher = Pattern.compile("(https://|http://|www.)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]").matcher(text)
        while (matcher.find()) {
            val url = matcher.group()
            val start = matcher.start()
            // The end index is start plus the match length, which is the same as matcher.end().
            val end = start + url.length
            style.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#0099EE")
                    ds.isUnderlineText = false
                }

                override fun onClick(view: View) {
                    performUrlClick(url)
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return style
    }

    private fun performUrlClick(url: String) {
        if (!mIsLongClick) {
            when {
                url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("http://") ->
                    BrowserActivity.start(context, 3, "", url)
                else -> BrowserActivity.start(context, 3, "", "https://" + url)
            }
        }
        // The flag is cleared on every span tap, so a long click suppresses only one following
        // tap.
        mIsLongClick = false
    }

    private fun setPhoneNumberSpannableString(text: CharSequence): CharSequence {
        val style = text as? SpannableString ?: SpannableString(text)
        // Matches any unbroken run of at least eight digits, so "12345678" becomes a link and
        // "1234567" does not. Separators such as spaces or dashes break the run.
        val matcher = Pattern.compile("[0-9]{8,}").matcher(style)
        while (matcher.find()) {
            val phoneNumber = matcher.group()
            val start = matcher.start()
            val end = start + phoneNumber.length
            style.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#0099EE")
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    performPhoneNumberClick(phoneNumber)
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return style
    }

    private fun performPhoneNumberClick(phoneNumber: String) {
        if (!mIsLongClick) {
            // The permission request goes through the activity at the top of ActivityTaskStack.
            // The dialog is shown only from onGranted.
            ActivityTaskStack.getTop().requestRuntimePermissions(
                    arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
                    object : BaseActivity.GrantedResult() {
                        override fun onGranted(context: Context) {
                            showDialog(phoneNumber)
                        }
                    }
            )
        }
        mIsLongClick = false
    }

    private fun showDialog(phoneNumber: String) {
        // Shows a two-column dialog in which item 0 dials the number and item 1 adds it to the
        // phone contacts.
        TelradexFunctionsDialog
                .init(context)
                .setColumnCount(2)
                .setImageSacle(0.3F)
                .addItem(R.drawable.chat_msg_call_phone_number, "呼叫联系人")
                .addItem(R.drawable.chat_msg_add_to_phone_contacts, "添加至手机通讯录")
                .setOnItemClickListener { _, _, position, dialog ->
                    when (position) {
                        0 -> {
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call.
                            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
                            // NEW_TASK lets startActivity work when this view's context is not an
                            // Activity.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                        }
                        1 -> {
                            val intentInsert: Intent
                            val insertUri = Uri.parse("content://com.android.contacts")
                            intentInsert = Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(insertUri, "contacts"))
                            intentInsert.type = "vnd.android.cursor.dir/person"
                            intentInsert.type = "vnd.android.cursor.dir/contact"
                            intentInsert.type = "vnd.android.cursor.dir/raw_contact"
                            // Fills the phone field of the new-contact screen with the tapped
                            // number.
                            intentInsert.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber)
                            intentInsert.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intentInsert)
                        }
                    }
                    // The dialog is dismissed after any item click, including positions other than
                    // 0 and 1.
                    dialog.dismiss()
                }
                .show()
    }
}
