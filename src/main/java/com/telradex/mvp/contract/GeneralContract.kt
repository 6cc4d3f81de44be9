/*
 * Declares a view and a presenter with one call to fetch activities, and a single integer code for
 * it.
 */
package com.telradex.mvp.contract

import com.telradex.base.android.IBaseView
import com.telradex.base.android.IPresenter

/**
 * 通用
 */
interface GeneralContract {
    interface View:IBaseView {

    }
    interface Presenter:IPresenter<View> {
        /**
         * 获取活动
         */
        fun getActivities()
    }

    companion object {
        const val TYPE_GET_ACTIVITIES = 1
    }
}
