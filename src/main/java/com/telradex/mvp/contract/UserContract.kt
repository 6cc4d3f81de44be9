/*
 * Declares a view and presenter pair for loading one user by numeric uid, with one operation code.
 */
package com.telradex.mvp.contract

import com.telradex.base.android.IBaseView
import com.telradex.base.android.IPresenter

interface UserContract {

    interface View: IBaseView {

    }

    interface Presenter: IPresenter<View> {
        fun fetchUserByUid(uid: Int)
    }

    companion object {
        const val TYPE_FETCH_USER_BY_UID = 1
    }
}
