/*
 * Shows one mi package message in a full-screen dialog: the sender's avatar and name, which load
 * asynchronously, a badge for the package type, and the note. Call bindMiPackageData before show,
 * because mData is read by the click handlers and by the result callback. Tapping the status image
 * asks RedPackageImp for the envelope. mListener then switches the view to opened or empty, or
 * shows a toast. Every outcome except the fallback error branch calls the status listener with 1.
 */
package com.telradex.view.widget.dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.data.code.ServerCodeType
import com.telradex.data.entity.RedPackageDetail
import com.telradex.extension.toast
import com.telradex.module.imp.RedPackageImp
import com.telradex.view.activity.session.customMsgAttachment.data.MiPackageData
import com.telradex.view.activity.session.function.miPackage.RedPackageDetailActivity
import com.telradex.view.widget.UserMainInfo
import com.telradex.view.widget.dialog.base.Dialog

class TelradexMiPackageDialog(val context:Context){

    /**
     * Defaults to a no-op, so the result callback can call it even when no listener was set.
     */
    private var mMiPackageStatusChangedListener:((mPackage:Int)->Unit) = {}

    /**
     * Assigned only in bindMiPackageData; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mData: MiPackageData

    private lateinit var mDialog:Dialog
    private lateinit var mAvatar:ImageView
    private lateinit var mNickname:TextView
    private lateinit var mMark:TextView
    private lateinit var mDetails:TextView
    private lateinit var mIvMiPackageStatus:ImageView
    private lateinit var mTvOpened:TextView

    companion object {
        fun init(context: Context):TelradexMiPackageDialog{
            return TelradexMiPackageDialog(context = context)
        }
    }

    init {
        // The cancel lambda refers to mDialog, which is safe only because it runs on click, after
        // this assignment has completed.
        this.mDialog = Dialog.Builder(context)
            .setContentView(R.layout.dialog_telradex_mi_package)
            .setOnClickListener(R.id.btn_cancel, View.OnClickListener { mDialog.dismiss() })
            .setWindowSize(ratioWidth = 1F,ratioHeight = 1F)
            .setGravity(Gravity.CENTER)
            .addAnimation(R.style.DialogAnimBottom)
            .create()

        this.mAvatar = mDialog.getView(R.id.avatar)
        this.mNickname = mDialog.getView(R.id.nickname)
        this.mMark = mDialog.getView(R.id.mark)
        this.mDetails = mDialog.getView(R.id.details)
        this.mIvMiPackageStatus = mDialog.getView(R.id.iv_mi_package_status)
        this.mTvOpened = mDialog.getView(R.id.tv_mi_package_opened)
    }

    fun bindMiPackageData(data:MiPackageData):TelradexMiPackageDialog{
        this.mData = data
        UserMainInfo.fetchAvatar(uid = mData.uid.toString()){
                code, url ->
            Glide.with(context).load(url).into(mAvatar)
        }
        UserMainInfo.fetchName(uid = mData.uid.toString()){
            code, name ->
            mNickname.post {
                mNickname.text = name
            }
        }
        // A type of 1 selects the luck badge; any other value selects the quota badge.
        var ab = ContextCompat.getDrawable(mNickname.context, if (mData.type == 1) R.drawable.dialog_mi_package_luck else R.drawable.dialog_mi_package_quota)
        //这一步必须要做,否则不会显示.
        if (ab != null) {
            ab.setBounds(0, 0, ab.minimumWidth, ab.minimumHeight)
            mNickname.setCompoundDrawables(ab, null, null, null)
        }
        mMark.text = mData.mark

        mDetails.setOnClickListener {
            RedPackageDetailActivity.start(ctx = context,redId = mData.id,me = false)
            mDialog.dismiss()
        }

        // Every bind resets the view to the openable state, whatever an earlier bind showed.
        statusCanOpen()

        return this
    }

    fun setMiPackageStatusChangedListener(listener:((mPackage:Int)->Unit)):TelradexMiPackageDialog{
        this.mMiPackageStatusChangedListener = listener
        return this
    }

    fun show():Unit{
        mDialog.show()
    }

    private fun statusCanOpen(){
        mIvMiPackageStatus.visibility = View.VISIBLE
        mTvOpened.visibility = View.GONE
        mIvMiPackageStatus.setImageResource(R.drawable.mibao_normal)
        // Each tap sends a new request; the handler stays until statusOpened hides the image or
        // statusNull clears it.
        mIvMiPackageStatus.setOnClickListener {
            RedPackageImp.getEnvelope(red_id = mData.id, block = mListener)
        }
    }

    private fun statusOpened(amount:Float){
        // For example, an amount of 3.5 shows as "¥  3.50". String.format uses the default locale,
        // which sets the decimal separator.
        mTvOpened.text = "¥  " + String.format("%.2f",amount)
        mTvOpened.visibility = View.VISIBLE
        mIvMiPackageStatus.visibility = View.GONE
        mDetails.visibility = View.VISIBLE
    }

    private fun statusNull(){
        mIvMiPackageStatus.visibility = View.VISIBLE
        mTvOpened.visibility = View.GONE
        mDetails.visibility = View.VISIBLE
        mIvMiPackageStatus.setImageResource(R.drawable.mibao_nothing)
        mIvMiPackageStatus.setOnClickListener(null)
    }

    private val mListener:((code:String,mDetail: RedPackageDetail?) -> Unit) = { code, mDetail ->
        Handler(Looper.getMainLooper()).post {
            if (code == ServerCodeType.CODE_200) {
                // Throws if a 200 response carries no detail. If amount is 0 and second is not 0,
                // the view is left unchanged but the listener is still called.
                if (mDetail!!.amount > 0) {

                    statusOpened(mDetail.amount)
                } else if (mDetail.second == 0) {//已抢完

                    statusNull()
                }
            } else if (code == ServerCodeType.CODE_801) {//超过时间
                statusNull()
            } else if (code == ServerCodeType.CODE_803) {//失效
                // Only shows a toast: the view stays openable and control falls through to the
                // listener call.
                context.toast("该福包已失效")
            } else if (code == ServerCodeType.CODE_603) {//领取过
                //跳转到详情页面
                context.toast("该福包已被您抢过")
                // me is true when fid, as a string, equals the current user's uid.
                RedPackageDetailActivity.start(ctx = context,redId =  mData.id,me = mData.fid.toString() == UserMainInfo.myUid)

                mMiPackageStatusChangedListener(1)
                mDialog.dismiss()
                // Returns early because the listener has already been called and the dialog
                // closed.
                return@post
            } else {
                val toast = when (code) {
                    ServerCodeType.CODE_403 -> "没有权限"
                    ServerCodeType.CODE_608 -> "不满足条件"
                    else->"服务器繁忙"
                }
                context.toast(toast)
                // The error path returns without notifying the listener.
                return@post
            }

            // Reached from the 200, 801 and 803 branches.
            mMiPackageStatusChangedListener(1)
        }

    }
}
