/*
 * Declares a view and a presenter that read or set the nearby invisibility setting, passed as an
 * integer, with one code for each direction.
 */
package com.telradex.mvp.contract

import com.telradex.base.android.IBaseView
import com.telradex.base.android.IPresenter

/**
 * 附近
 */
interface NearbyContract {
    interface View:IBaseView {

    }
    interface Presenter:IPresenter<View> {
        /**
         * 隐身设置
         */
        fun setNearbyInvisible(type:Int)
        /**
         * 获取隐身设置
         */
        fun getNearbyInvisible()
    }
    companion object {
        const val TYPE_FETCH_INVISIBLE = 1
        const val TYPE_SET_INVISIBLE = 2
    }
}
