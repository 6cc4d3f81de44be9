/*
 * Wraps one chat message's content view so that a recycler holder can reuse it. The view is built
 * once in the constructor. init then places it into a holder's container, and bindIMMessage fills
 * it with the holder's status indicator, a background chosen by message direction, and the
 * subclass's data. A long press opens a menu, and the chosen item name comes back through
 * onFunctionPanelItemClick to act on the bound message. init must run before bindIMMessage,
 * because the status update reads mBindHolder, and both must run before any menu action reads
 * mBindMessage.
 */
package com.telradex.view.activity.session.messageView.support

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.data.entity.Sticker
import com.telradex.extension.toast
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.OssImp
import com.telradex.redux.action.IMActionCreator
import com.telradex.redux.action.StickerActionCreator
import com.telradex.view.activity.contacts.query.ContactsQueryCompatActivity
import com.telradex.view.activity.session.customMsgAttachment.CustomMsgAttachment
import com.telradex.view.activity.session.customMsgAttachment.data.StickerData
import com.telradex.view.activity.session.function.stickerManager.StickerManager
import com.telradex.view.activity.session.messageView.menu.MessageMenuView
import com.telradex.view.service.DownloadManager
import com.telradex.view.widget.FunctionPanel
import com.telradex.view.widget.StatusView
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * @brief MessageViewHolder的辅助类，负责一个消息item的内容添加和对收到或发出的消息的绑定
 * @remark 规则：mBindMessage在以下情景中会被修改
 *         1 - item被复用，MessageViewHolder
 *         2 - 更新消息Item类型
 */
abstract class MessageView(val context: Context) :
    FunctionPanel.OnItemClickListener {

    /**
     * Every child of this container is removed on each init, so it only ever holds this instance's
     * view.
     */
    private lateinit var mBindContainer   : ViewGroup                        // 上次绑定的ViewContainer
    internal lateinit var mBindMessage: IMMessage                            // holder绑定的消息
    internal lateinit var mBindHolder : CommonViewHolder                     // 绑定的holder
    /**
     * Built once per instance and moved between holders, so one MessageView shows at most one item
     * at a time.
     */
    private val mView : View

    init {
        // create view
        val root = (context as Activity).window.decorView as ViewGroup
        // Runs while the base class is constructing, so a subclass's createView executes before
        // that subclass's own property initializers.
        mView = createView(context, root)

        // long click listener
        mView.setOnLongClickListener {
            // Returning true consumes the long press so no click follows it.
            toggleMsgMenu(mView)
            true
        }
    }

    /**
     * 初始化View，将消息视图添加到holder的容器中
     */
    fun init(holder: CommonViewHolder) : MessageView {
        mBindContainer = holder.getView(R.id.msg_view_container)
        // Clearing first drops whatever view an earlier MessageView left in this reused holder;
        // addView throws IllegalStateException if mView still has another parent, which isLeisure
        // lets callers check.
        mBindContainer.removeAllViews()
        mBindContainer.addView(mView)
        mBindHolder = holder
        return this
    }

    /**
     *  绑定消息的内容
     */
    fun bindIMMessage(message: IMMessage) : MessageView {
        // Assigned before the next three calls because all of them read mBindMessage.
        mBindMessage = message
        updateMessageStatus()
        setMessageBackground()
        bindData(context, mView, mBindMessage)

        return this
    }

    /**
     * 绑定图片地址列表，默认直接返回自身
     */
    open fun bindImageUrls(imageUrls: ArrayList<String>) : MessageView {
        return this
    }

    /**
     * Although declared nullable, calling this before bindIMMessage throws
     * UninitializedPropertyAccessException instead of returning null.
     */
    fun getBindMessage(): IMMessage? {
        return mBindMessage
    }

    /**
     * True only when the view has neither a parent nor a window, meaning no holder is currently
     * showing it.
     */
    fun isLeisure() : Boolean {
        return mView.parent == null && !mView.isAttachedToWindow
    }
    /**
     * 子类自定义的视图
     * @param context 上下文
     * @param parent 父容器
     * @return View holder中添加的View
     */
    abstract fun createView(context: Context, parent: ViewGroup) : View

    /**
     * @param view holder中添加的View
     * @param message 绑定的视图消息
     */
    abstract fun bindData(context: Context, view: View, message: IMMessage)

    /**
     * 当消息状态发生改变,如发送中变为发送成功，发送失败等
     * 如果需要监听，子类手动实现
     */
    open fun onMsgStatusChanged(context: Context,  view : View, message: IMMessage) {

    }

    /**
     *  更新整个消息状态，并调用onMsgStatusChanged，更新子类UI
     */
    fun onMsgStatusChanged() {
        // update message status bar
        updateMessageStatus()

        // call child class to update
        onMsgStatusChanged(context, mView, mBindMessage)
    }

    /**
     * 切换消息长按的Menu的显示
     */
    fun toggleMsgMenu(anchorView : View) {
        MessageMenuView.show(anchorView, MessageViewHelper.getMenuItems(this), this)
    }

    /**
     * 更新消息的状态（发送中，成功，失败），失败时点击重新发送
     */
    private fun updateMessageStatus() {
        // set message status
        val messageStatusView  = mBindHolder.getView(R.id.msg_load_view) as StatusView
        // Only sending and fail get their own indicator; any other SDK status shows as SUCCESS.
        val status = when (mBindMessage.status) {
            MsgStatusEnum.sending       -> StatusView.Status.SENDING
            MsgStatusEnum.fail          -> StatusView.Status.FAILED
            else                        -> StatusView.Status.SUCCESS
        }
        messageStatusView.setCurrentStatus(status)

        // The listener is replaced on each bind and checks the status at click time, so once the
        // status becomes SUCCESS a tap does nothing.
        messageStatusView.setOnClickListener {
            if (messageStatusView.getCurrentStatus() == StatusView.Status.FAILED) {
                IMActionCreator.resendMessage(mBindMessage)
            }
        }
    }

    private fun setMessageBackground() {
        // A null direction returns early, so a reused view keeps whatever background it had
        // before.
        when (mBindMessage.direct ?: return) {
            // A value of -1 means the subclass supplies no resource, and the current background is
            // left as is.
            MsgDirectionEnum.In     -> if (getLeftBackgroundRes() != -1)  mView.setBackgroundResource(getLeftBackgroundRes())
            MsgDirectionEnum.Out    -> if (getRightBackgroundRes() != -1) mView.setBackgroundResource(getRightBackgroundRes())
            else                    -> {}
        }
    }

    /**
     * 返回左侧背景，如果没有返回-1
     */
    open fun getLeftBackgroundRes() : Int {
        return -1
    }

    /**
     * 返回右侧背景，如果没有返回-1
     */
    open fun getRightBackgroundRes() : Int {
        return -1
    }

    /**
     * dp转像素
     */
    protected fun dp2px(dp: Int): Int {
        // The result is truncated, not rounded: 8 dp at density 2.0 gives 16, and 3 dp at density
        // 1.33 gives 3.99, which becomes 3.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
    }

    /**
     * sp转像素
     */
    protected fun sp2px(dp: Int): Int {
        // The parameter is named dp but is treated as sp, so the result also scales with the
        // user's font size.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp.toFloat(), context.resources.displayMetrics).toInt()
    }

    override fun onFunctionPanelItemClick(v: View, itemName: String, position: Int) {
        // Dispatch goes by the menu item's display text, so a label that matches no branch does
        // nothing.
        when (itemName) {
            "保存" -> {
                val attachment = mBindMessage.attachment ?: return
                if (attachment is FileAttachment) {
                    MessageViewHelper.saveToLocal(attachment)
                } else if (attachment is CustomMsgAttachment && attachment.type == 3) {
                    val data = attachment.data
                    // Only a custom attachment of type 3 whose data is StickerData is saved; any
                    // other attachment is ignored.
                    val stickerData = data as? StickerData ?: return

                    // get sticker url
                    val stickerUrl = when {
                        // An explicit url wins; an empty one falls back to a lookup by catalog and
                        // chartlet.
                        stickerData.url.isNotEmpty()    -> stickerData.url
                        else                            -> StickerManager.getStickerUrl(stickerData.catalog, stickerData.chartlet)
                    }
                    val compableUrl = OssImp.getCompableUrl(stickerUrl)

                    // save it to local
                    if (compableUrl.contains("#!")) {
                        // For example, "a#!b" splits into two parts, and the converted "b" is
                        // downloaded with "#!gif" appended and saved as mp4; "a#!b#!c" gives three
                        // parts, so the whole url is downloaded with an extension guessed from it.
                        val  urls = compableUrl.split("#!")
                        if (urls.size == 2) {
                            DownloadManager.downloadNotify("${OssImp.getCompableUrl(urls[1])}#!gif", "mp4", false)
                        }else DownloadManager.downloadNotify(compableUrl, GeneralImp.getImageExtensionByUrl(compableUrl))
                    } else DownloadManager.downloadNotify(compableUrl, GeneralImp.getImageExtensionByUrl(compableUrl))
                }
            }
            "复制"-> {
                // Null or empty content is skipped, so messages without text produce no toast.
                if (!mBindMessage.content.isNullOrEmpty()) {
                    GeneralImp.copyToClipboard(mBindMessage.content)
                    context.toast("复制成功")
                }
            }
            "删除"-> {
                IMActionCreator.deleteChattingHistory(mBindMessage)
            }
            "撤回"-> {
                IMActionCreator.revokeMessage(mBindMessage)
            }
            "收藏"-> {
                // The attachment is passed as is, even when the message has none.
                MessageViewHelper.uploadToYunServer(mBindMessage.fromAccount, mBindMessage.attachment)
            }
            "添加表情"->{
                if (mBindMessage.msgType == MsgTypeEnum.image) {
                    GeneralImp.initOss(listOf("images")) {
                        // The failure path posts to the item view so that the toast runs on the UI
                        // thread.
                        if (it != null) MessageViewHelper.uploadImageToSticker(context, mBindMessage.attachment as ImageAttachment)
                        else mBindHolder.itemView.post{ context.toast("添加到表情失败") }
                    }
                } else if (mBindMessage.attachment is CustomMsgAttachment) {
                    val attachment = mBindMessage.attachment
                    val customAttachment = attachment as? CustomMsgAttachment ?: return
                    // A custom attachment whose data is not a sticker leaves without doing
                    // anything.
                    val stickerData = customAttachment.data as? StickerData ?: return

                    val chartlet = stickerData.chartlet
                    val url = stickerData.url

                    // 检查收藏中，是否已有这个表情
                    if (StickerManager.stickerListFAV.any {
                            // Every favourite is cast to Sticker, so any other element throws; a
                            // match is the same sid with the converted url, or simply the same raw
                            // url.
                            val sticker = it as Sticker
                            (sticker.sid == chartlet && sticker.url == OssImp.getCompableUrl(url)) || sticker.url == url
                        }) {
                        context.toast("该表情已经添加过")
                        return
                    }

                    // 添加云端或收藏
                    when {
                        // A sticker with a chartlet id is collected by that id; otherwise it is
                        // added by url under "collect".
                        chartlet.isNotEmpty()   -> StickerActionCreator.collectSticker(url, chartlet)
                        else                    -> StickerActionCreator.addStickersByUrls(arrayListOf(url), "collect")
                    }
                }
            }
            "转发"-> {
                // The message is kept in a shared helper field so that the screen started next can
                // read it.
                MessageViewHelper.forwardingMessage =  mBindMessage
                ContactsQueryCompatActivity.start(
                    ActivityTaskStack.getTop(),
                    3
                )
            }
            "多选"-> {
                // The flag is set before the toggle is dispatched, so anything reacting to the
                // toggle already sees multi-select on.
                MessageViewHelper.isMultiChecked = true
                IMActionCreator.toggleMultiCheckedMessages()
            }
        }
    }
}
