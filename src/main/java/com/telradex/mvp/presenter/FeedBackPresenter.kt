/*
 * Sends a user report and loads the list of report categories through a FeedBackModel built on
 * first use, passing each outcome to the attached view. Each call hands the model's observable to
 * dealObservable, and the response's msgId picks the success or error callback. Both callbacks
 * carry a FeedBackContract type constant, so one view can tell the two requests apart.
 */
package com.telradex.mvp.presenter

import com.telradex.base.android.BasePresenter
import com.telradex.extension.dealObservable
import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.FeedBackContract
import com.telradex.mvp.model.FeedBackModel

class FeedBackPresenter : BasePresenter<FeedBackContract.View>(), FeedBackContract.Presenter {

    private val feedBackModel:FeedBackModel by lazy { FeedBackModel() }

    override fun report(content: String, type: Int) {
        dealObservable(feedBackModel.report(content,type),view){
            it.msgId.generalAnalysisResponse(view,{
                view?.success(FeedBackContract.TYPE_REPORT,"举报成功")
            },{
                view?.error(FeedBackContract.TYPE_REPORT,"举报失败")
            })
        }
    }

    override fun fetchReportTypes() {
        dealObservable(feedBackModel.fetchReportTypes(),view){
            it.msgId.generalAnalysisResponse(view,{
                // On success the view gets the response's report_types list, not a text message;
                // on failure it gets only a fixed message.
                view?.success(FeedBackContract.TYPE_FETCH_REPORT_TYPES,it.report_types)
            },{
                view?.error(FeedBackContract.TYPE_FETCH_REPORT_TYPES,"获取举报分类失败")
            })
        }
    }
}
