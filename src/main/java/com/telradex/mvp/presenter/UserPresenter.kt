/*
 * Fetches a user by uid through a lazily created UserModel and reports the result to the view
 * under TYPE_FETCH_USER_BY_UID.
 */
package com.telradex.mvp.presenter

import com.telradex.base.android.BasePresenter
import com.telradex.extension.dealObservable
import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.UserContract
import com.telradex.mvp.model.UserModel

class UserPresenter : BasePresenter<UserContract.View>(), UserContract.Presenter {

    val userModel: UserModel by lazy { UserModel() }


    override fun fetchUserByUid(uid: Int) {
        userModel.fetchUserByUid(uid).dealObservable(view) {
            // msgId picks the success or error callback; both use view?., so nothing is reported
            // while view is null.
            it.msgId.generalAnalysisResponse(view, {
                view?.success(UserContract.TYPE_FETCH_USER_BY_UID, it)
            }, {
                view?.error(UserContract.TYPE_FETCH_USER_BY_UID, "获取用户信息失败")
            })
        }
    }

}
