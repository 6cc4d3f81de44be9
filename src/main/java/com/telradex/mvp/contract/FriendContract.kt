/*
 * Declares the friend view and presenter, whose calls add, delete or annotate a friend by numeric
 * id, plus two groups of integer codes.
 */
package com.telradex.mvp.contract

import com.telradex.base.android.IBaseView
import com.telradex.base.android.IPresenter

/**
 * 好友
 */
interface FriendContract {
    interface View:IBaseView {

    }
    interface Presenter:IPresenter<View> {
        /**
         * 添加好友
         */
        fun addFriend(fid:Int,type:Int,message:String,remarks:String)
        /**
         * 删除好友
         */
        fun delFriend(fid:Int)
        /**
         * 好友备注
         */
        fun remark(fid:Int,remarks:String)
    }
    companion object {
        const val TYPE_FRIEND_ADD = 1
        const val TYPE_FRIEND_REMARK = 2
        const val TYPE_FRIEND_DEL = 3

        /**
         * These values 1 to 3 repeat those of the group above, so a bare number does not show
         * which group it belongs to.
         */
        const val TYPE_FRIEND_ADD_TYPE_REQUEST = 1 // 请求添加
        const val TYPE_FRIEND_ADD_TYPE_AGREE = 2//同意添加
        const val TYPE_FRIEND_ADD_TYPE_REJECT = 3//不同意添加
    }
}
