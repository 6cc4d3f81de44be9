/*
 * Declares the feedback view and presenter: the presenter submits text with a numeric type and
 * fetches the list of types, and the companion holds one integer code for each of these two
 * operations.
 */
package com.telradex.mvp.contract

import com.telradex.base.android.IBaseView
import com.telradex.base.android.IPresenter

/**
 * 意见反馈
 */
interface FeedBackContract {
    interface View:IBaseView {

    }

    interface Presenter:IPresenter<View> {
        /**
         * 提交反馈意见
         * @param  content 反馈内容
         * @param  type 反馈类型
         */
        fun report(content:String,type:Int)
        /**
         * 获取反馈类型
         */
        fun fetchReportTypes()
    }
    companion object {
        const val TYPE_REPORT = 1
        const val TYPE_FETCH_REPORT_TYPES = 2
    }
}
