/*
 * Requests activities from a lazily built model through dealObservable, then
 * generalAnalysisResponse checks the response's msgId and picks the success or error branch, each
 * reported to the view under TYPE_GET_ACTIVITIES.
 */
package com.telradex.mvp.presenter

import com.telradex.base.android.BasePresenter
import com.telradex.extension.dealObservable
import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.GeneralContract
import com.telradex.mvp.model.GeneralModel

class GeneralPresenter :BasePresenter<GeneralContract.View>(), GeneralContract.Presenter{
    private val generalModel by lazy { GeneralModel() }

    override fun getActivities() {
        dealObservable(generalModel.getActivities(),view){
            generalAnalysisResponse(it.msgId,view,action = {
                if (it.activities.isNotEmpty()){
                    // When the activities list is empty, neither success nor error is sent, so the
                    // view gets no callback.
                    view?.success(GeneralContract.TYPE_GET_ACTIVITIES,it.activities)
                }
            },errorAction = {
                view?.error(GeneralContract.TYPE_GET_ACTIVITIES,"")
            })
        }
    }
}
