/*
 * Shows a right-hand side panel of five quick actions and opens the matching screen when one is
 * tapped. The constructor builds the dialog at once, fills its FunctionPanel and registers itself
 * as the click listener, so show can be called straight away. Taps are dispatched by the item's
 * label text, and the dialog is then dismissed. The scan, recording and video actions ask for
 * runtime permissions through the top activity in ActivityTaskStack, and the last two are first
 * gated on Preferences.userLv.
 */
package com.telradex.view.widget.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseActivity
import com.telradex.data.code.RequestCode
import com.telradex.extension.tips
import com.telradex.module.tools.Preferences
import com.telradex.view.activity.contacts.query.ContactsQueryActivity
import com.telradex.view.activity.general.NewFriendActivity
import com.telradex.view.activity.general.QRCodeActivity
import com.telradex.view.activity.general.media.AudioRecordActivity
import com.telradex.view.activity.general.media.TakeVideoActivity
import com.telradex.view.widget.FunctionPanel
import com.telradex.view.widget.dialog.base.Dialog

class TelradexSwipeMenuDialog(val context: Context) : FunctionPanel.OnItemClickListener {
    private lateinit var mDialog: Dialog

    init {
        initDialog()
    }

    private fun initDialog() {
        // The window is one third of the screen width by the full height, so a 1080x1920 px screen
        // gives a 360x1920 panel. A dim amount of 0 leaves the content behind it undimmed.
        mDialog = Dialog.Builder(context)
                .setContentView(R.layout.dialog_recent_contacts_menu)
                .setGravity(Gravity.BOTTOM or Gravity.RIGHT)
                .setWindowDimAmount(0f)
                .setWindowSize(context.resources.displayMetrics.widthPixels / 3, context.resources.displayMetrics.heightPixels)
                .addAnimation(R.style.DialogAnimRight)
                .setCanceledOnTouchOutside(true)
                .create()

        // The non-null assertion means the layout must contain function_panel, or construction
        // throws.
        val fp = mDialog.getView(R.id.function_panel) as FunctionPanel?
        fp!!.setColumnCount(1)
        fp.setRowMargin(20)
        fp.setImageWidthPercent(0.65f)
        fp.setTextSize(13f)
        // -0x1 is 0xFFFFFFFF, which is opaque white as an ARGB colour int.
        fp.setTextColor(-0x1)

        //添加展示项
        fp.addFunction(R.drawable.general_icon_chatting, "发起群聊")
        fp.addFunction(R.drawable.general_icon_add_friend, "添加好友")
        fp.addFunction(R.drawable.general_icon_scan, "扫一扫")
        fp.addFunction(R.drawable.general_icon_video, "摄像")
        fp.addFunction(R.drawable.general_icon_voice, "录音")
        fp.setOnItemClickListener(this)
    }

    override fun onFunctionPanelItemClick(v: View, itemName: String, position: Int) {
        // Dispatch matches the labels added in initDialog, so renaming a label there needs the
        // same change in this branch.
        when(itemName) {
            "发起群聊" -> {
                // The dialog's context must be an Activity here, or the cast throws.
                ContactsQueryActivity.start(context as Activity, 4)
            }

            "添加好友" -> {
                NewFriendActivity.start(context, NewFriendActivity.TYPE_ADD_FRIEND)
            }

            "扫一扫" -> {
                // The granted callback starts the screen with the context it receives, not the
                // dialog's context.
                ActivityTaskStack.getTop().requestRuntimePermissions(arrayOf(Manifest.permission.CAMERA), object: BaseActivity.GrantedResult() {
                    override fun onGranted(context: Context) {
                        QRCodeActivity.start(context as Activity)
                    }
                })
            }

            "录音" -> {
                // A userLv of "0" only shows a tip and requests no permission.
                if(Preferences.userLv == "0") {
                    (ActivityTaskStack.getTop() as Activity).tips("提示", "非会员不能使用该功能")
                } else {
                    ActivityTaskStack.getTop().requestRuntimePermissions(arrayOf(Manifest.permission.RECORD_AUDIO), object : BaseActivity.GrantedResult() {
                        override fun onGranted(context: Context) {
                            AudioRecordActivity.start(context)
                        }
                    })
                }
            }

            "摄像" -> {
                if(Preferences.userLv == "0") {
                    (ActivityTaskStack.getTop() as Activity).tips("提示", "非会员不能使用该功能")
                } else {
                    ActivityTaskStack.getTop().requestRuntimePermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO), object : BaseActivity.GrantedResult() {
                        override fun onGranted(context: Context) {
                            TakeVideoActivity.start(context as Activity, RequestCode.REQUEST_TAKE_VIDEO_FOR_YUN, false)
                        }
                    })
                }
            }
        }
        // This runs for every tap, including labels with no branch. Permission requests finish
        // later, so the dialog closes before any grant result arrives.
        mDialog.dismiss()
    }

    fun show() {
        mDialog.show()
    }

    companion object {
        /**
         * This only wraps the constructor, which already builds the dialog.
         */
        fun init(context: Context): TelradexSwipeMenuDialog {
            return TelradexSwipeMenuDialog(context)
        }
    }
}
