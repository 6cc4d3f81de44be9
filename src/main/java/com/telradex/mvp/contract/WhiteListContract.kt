package com.telradex.mvp.contract

import com.telradex.base.android.IBaseView
import com.telradex.base.android.IPresenter
import com.telradex.data.entity.User

interface WhiteListContract {
    /**
     * Codes passed back as the type argument of View.result, telling an add from a remove.
     */
    companion object {
        const val TYPE_ADD = 1
        const val TYPE_REMOVE = 2
    }

    interface View: IBaseView {
        fun showTrustMe(users: List<User>)
        fun showMeTrust(users: List<User>)
        /**
         * resultCode and msg come from the add or remove request named by type.
         */
        fun result(type: Int, resultCode: Int, msg: String)
    }

    interface Presenter: IPresenter<View> {
        fun fetchTrustMe()
        fun fetchMeTrust()
        fun addMeTrust(uids: List<Int>)
        fun removeMeTrust(uid: Int)
    }
}
