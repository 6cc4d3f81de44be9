/*
 * Draws a chat message that carries a MiPackageData attachment. It mirrors the layout for incoming
 * and outgoing messages and colours it by a status stored per account in MiPackageDB through
 * LitePal. A tap calls RedPackageImp.getRedDetail, then, back on the UI thread, opens
 * TelradexMiPackageDialog or RedPackageDetailActivity, or shows an error toast.
 * changeBackgroundByMiPackageStatus both saves a status and recolours the view, and
 * getMiPackageStatus reads the status back, giving 0 when no row exists. isPerformClick ignores
 * taps while a detail request is pending.
 */
package com.telradex.view.activity.session.messageView

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telradex.R
import com.telradex.data.code.ServerCodeType
import com.telradex.extension.toast
import com.telradex.module.imp.RedPackageImp
import com.telradex.view.activity.session.customMsgAttachment.CustomMsgAttachment
import com.telradex.view.activity.session.customMsgAttachment.data.MiPackageData
import com.telradex.view.activity.session.function.miPackage.MiPackageDB
import com.telradex.view.activity.session.function.miPackage.RedPackageDetailActivity
import com.telradex.view.activity.session.messageView.support.MessageView
import com.telradex.view.widget.UserMainInfo
import com.telradex.view.widget.dialog.TelradexMiPackageDialog
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.litepal.crud.DataSupport

class MiPackageMessageView(context: Context) : MessageView(context) {
    private lateinit var mMainContainer: ViewGroup
    private lateinit var mContainer: ViewGroup
    private lateinit var mTvMark: TextView

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_msg_view_mi_package, parent, false)
        mContainer = view.findViewById(R.id.mi_package_container)
        mMainContainer = view.findViewById(R.id.mi_package_main_container)
        mTvMark = view.findViewById(R.id.tv_mark)
        return view
    }

    /**
     * Set when a detail request starts and cleared only inside the posted callback, so taps during
     * a request are ignored; it is shared by every listener bound on this instance.
     */
    var isPerformClick = false
    @SuppressLint("WrongConstant")
    override fun bindData(context: Context, view: View, message: IMMessage) {
        var attachment = message.attachment
        if (attachment is CustomMsgAttachment) {
            var data = attachment.data
            if (data is MiPackageData) {
                // Incoming messages lay out left-to-right and outgoing ones right-to-left, so one
                // layout mirrors to the sender's side.
                mContainer.layoutDirection = if (message.direct == MsgDirectionEnum.In) View.LAYOUT_DIRECTION_LTR else View.LAYOUT_DIRECTION_RTL
                // Reads the stored status and writes it straight back, which also creates a row
                // with status 0 for a package not seen before.
                changeBackgroundByMiPackageStatus(data.id, getMiPackageStatus(data.id))
                mTvMark.text = data.mark
                // The listener captures this bind's data and message; a later bind replaces it.
                view.setOnClickListener {
                    if (isPerformClick) return@setOnClickListener
                    performOnClick(data, message)

                }
            }

        }
    }

    private fun performOnClick(data: MiPackageData, message: IMMessage) {
        isPerformClick = true
        RedPackageImp.getRedDetail(data.id) { code, _ ->
            mContainer.post {
                if (code == ServerCodeType.CODE_200) {
                    // The dialog appears only when the stored status is 0 and the message is in a
                    // team session or was received; an outgoing one-to-one message with status 0
                    // opens the detail screen, which is told whether the current user sent it.
                    if (getMiPackageStatus(data.id) == 0 && (message.sessionType == SessionTypeEnum.Team || message.direct == MsgDirectionEnum.In)) {
                        showDialog(data)

                    } else {
                        RedPackageDetailActivity.start(context, data.id, message.fromAccount == UserMainInfo.myUid)
                    }
                } else {
                    val err = when (code) {
                        ServerCodeType.CODE_803 -> {
                            // Code 803 stores status 1, so the background turns gray before the
                            // toast shows.
                            changeBackgroundByMiPackageStatus(data.id, 1)
                            "该福包已失效"
                        }
                        ServerCodeType.CODE_602 -> {
                            "红包不存在"
                        }
                        ServerCodeType.CODE_402 -> "服务器繁忙"
                        else -> "服务器繁忙"
                    }
                    context.toast(err)

                }
                // Reached after every response code; no other place clears the flag.
                isPerformClick = false
            }
        }
    }

    fun getMiPackageStatus(miPackageId: Int): Int {

        // The query filters on both the current account and the package id, so each account keeps
        // its own status for the same package.
        var sp = DataSupport.select().where("currentAccount = ? and miPackageId = ?", UserMainInfo.myUid, miPackageId.toString()).find(MiPackageDB::class.java)
        // A null or empty result gives 0, the same status as a package not yet opened.
        return if (sp != null && sp.isNotEmpty()) {
            sp.first().miPackageStatus
        } else
            0
    }

    /**
     * Status changes reported by the dialog go back through changeBackgroundByMiPackageStatus, so
     * they are saved and redrawn at once.
     */
    fun showDialog(data: MiPackageData) {
        TelradexMiPackageDialog
                .init(context).bindMiPackageData(data)
                .setMiPackageStatusChangedListener { status ->
                    changeBackgroundByMiPackageStatus(data.id, status)
                }
                .show()
    }

    fun changeBackgroundByMiPackageStatus(miPackageId: Int, miPackageStatus: Int) {
        // saveOrUpdate uses the same condition as getMiPackageStatus, so it keeps one row per
        // account and package pair and updates it in place.
        MiPackageDB(UserMainInfo.myUid, miPackageId, miPackageStatus).saveOrUpdate("currentAccount = ? and miPackageId = ?", UserMainInfo.myUid, miPackageId.toString())

        // Status 0 paints green and 1 paints gray; any other value is still saved but leaves the
        // background unchanged.
        when (miPackageStatus) {
            0 -> {
                mMainContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.green))
            }
            1 -> {
                mMainContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_ddd))
            }
            else -> {
            }
        }
    }
}
