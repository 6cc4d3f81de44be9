/*
 * Presents the nearby-invisibility setting. Each call sends a request from the lazily built model
 * through dealObservable. Its handler passes the wrapper's msgId to generalAnalysisResponse along
 * with two callbacks that report to the view. Fetch and set results reach the view tagged with
 * different NearbyContract type constants.
 */
package com.telradex.mvp.presenter

import com.telradex.base.android.BasePresenter
import com.telradex.extension.dealObservable
import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.NearbyContract
import com.telradex.mvp.model.GeneralWrapper
import com.telradex.mvp.model.NearbyModel
import com.telradex.mvp.model.NearbyWrapper

class NearbyPresenter : BasePresenter<NearbyContract.View>(), NearbyContract.Presenter {

    /**
     * Created on first use, then shared by both requests.
     */
    val nearbyModel: NearbyModel by lazy {
        NearbyModel()
    }

    override fun getNearbyInvisible() {
        dealObservable(nearbyModel.getNearbyInvisible(), view) { wrapper: NearbyWrapper ->
            generalAnalysisResponse(wrapper.msgId, view, {
                // The safe call skips reporting when the view is null, and the fetched status goes
                // to the view as returned.
                view?.success(NearbyContract.TYPE_FETCH_INVISIBLE, wrapper.status)
            }, {
                // failures are ignored here
            })
        }
    }

    override fun setNearbyInvisible(type: Int) {
        dealObservable(nearbyModel.setNearbyInvisible(type), view) { wrapper: GeneralWrapper ->
            generalAnalysisResponse(wrapper.msgId, view, {
                // Only the set path reports both outcomes, each with a fixed message rather than a
                // value from the wrapper.
                view?.success(NearbyContract.TYPE_SET_INVISIBLE, "设置成功")
            }, {
                view?.error(NearbyContract.TYPE_SET_INVISIBLE, "设置失败")
            })
        }
    }
}
