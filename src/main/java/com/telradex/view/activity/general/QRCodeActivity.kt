/*
 * Scans a QR code with the camera view, or decodes one from a picked image, and hands the decoded
 * text back to the caller as the "data" extra with RESULT_OK. The scanning view is started in
 * initViews. Its camera is opened in onStart, closed in onStop and released in onDestroy, so it
 * runs only while the screen is visible. A picked image comes back through onActivityResult, which
 * decodes the first path. A camera scan always finishes the screen, while a failed image decode
 * shows a toast and leaves it open.
 */
package com.telradex.view.activity.general

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.RelativeLayout
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.RequestCode
import com.telradex.extension.dp2px
import com.telradex.extension.toast
import com.telradex.module.imp.LogImp
import com.telradex.view.activity.general.media.ImagePickerActivity
import kotlinx.android.synthetic.main.activity_qrcode.*
import tech.wangjie.qrcodetools.QRCodeDecoder

class QRCodeActivity : BaseActivity(), QRCodeView.Delegate {

    companion object {

        /**
         * The caller gets the decoded text from the "data" extra in its own onActivityResult under
         * REQUEST_QRCODE_SCAN.
         */
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, QRCodeActivity::class.java), RequestCode.REQUEST_QRCODE_SCAN)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qrcode
    }

    override fun initViews() {
        // The cast requires the tips view to sit in a RelativeLayout, and the bottom margin is
        // given in dp converted through dp2px.
        val params = tv_qrcode_tips.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, 0, 0, dp2px(150))
        tv_qrcode_tips.layoutParams = params
        // Registers this activity so that results of the scan started next arrive in
        // onScanQRCodeSuccess.
        zbarview.setDelegate(this)
        zbarview.startSpot()
    }

    fun onClose(view: View) {
        finish()
    }

    fun onSelectQRCode(view: View) {
        // The chosen image paths return under REQUEST_SELECT_QRCODE in onActivityResult below.
        ImagePickerActivity.start(this, RequestCode.REQUEST_SELECT_QRCODE, 1)
    }

    override fun onStateChange(state: State) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RequestCode.REQUEST_SELECT_QRCODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The picker returns file paths in the "images" string list, and only the
                        // first entry is decoded.
                        val images = data?.getStringArrayListExtra("images")
                        val result = if (images != null && images.size > 0) {
                            val bitmap = QRCodeDecoder.Builder().build().decode(BitmapFactory.decodeFile(images[0]))
                            // A non-null decode result ends the screen at once, and the return
                            // skips the toast below.
                            if (bitmap != null) {
                                setResult(Activity.RESULT_OK, Intent().putExtra("data", bitmap))
                                finish()
                                return
                            }
                            // Reached when the file gives no result; both branches yield a message
                            // that is toasted, and the screen stays open for another try.
                            getString(R.string.qr_parse_error)
                        } else {
                            getString(R.string.qr_not_select)
                        }
                        toast(result)
                    } catch (e: Exception) {
                        LogImp.logException(e)
                        toast(getString(R.string.qr_parse_error))
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Opened on every onStart and stopped in onStop, matching the activity's visible lifetime.
        zbarview.startCamera()
        zbarview.showScanRect()
    }

    override fun onStop() {
        zbarview.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        zbarview.onDestroy()
        super.onDestroy()
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // An empty or null scan still finishes the screen without setting a result, so the caller
        // receives RESULT_CANCELED.
        if (result.isNullOrEmpty()) {
            toast(getString(R.string.qr_parse_error))
        } else {
            setResult(Activity.RESULT_OK, Intent().putExtra("data", result))
        }
        finish()
    }

    override fun onScanQRCodeOpenCameraError() {

    }

}
