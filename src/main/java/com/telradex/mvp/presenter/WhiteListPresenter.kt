/*
 * Loads the two trust lists and adds users to or removes them from the "me trust" list. Each
 * request goes through dealObservable on a lazily built WhiteModel, and generalAnalysisResponse
 * splits the reply by msgId into a success action and an error action. List fetches turn the
 * numeric uids into strings, look them up through IMUserImp, and show the converted users. Adds
 * and removes report back through view.result.
 */
package com.telradex.mvp.presenter

import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.base.android.BasePresenter
import com.telradex.data.code.ServerCodeType
import com.telradex.data.entity.User
import com.telradex.extension.convertUser
import com.telradex.extension.dealObservable
import com.telradex.extension.exception
import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.WhiteListContract
import com.telradex.mvp.model.WhiteModel

class WhiteListPresenter: BasePresenter<WhiteListContract.View>() ,WhiteListContract.Presenter{

    private val whitListModel by lazy { WhiteModel() }

    override fun fetchMeTrust() {
        view?.showLoading()
        // Loading is shown before the request and dismissed on error or once the user lookup
        // returns.
        dealObservable(whitListModel.getMeTrust(),view){ wrapper ->
            generalAnalysisResponse(wrapper.msgId,view,
                action = {
                    val uids = wrapper.users.map { it.toString() }
                    convertUidsToUsers(uids){
                        view?.showMeTrust(it)
                        view?.dismissLoading()
                    }
                },
                errorAction = { view?.dismissLoading() })
        }
    }

    override fun fetchTrustMe() {
        view?.showLoading()
        dealObservable(whitListModel.getTrustMe(),view){wrapper ->
            generalAnalysisResponse(wrapper.msgId,view,
                action = {
                    val uids = wrapper.users.map { it.toString() }
                    convertUidsToUsers(uids){
                        view?.showTrustMe(it)
                        view?.dismissLoading()
                    }
                },
                errorAction = { view?.dismissLoading() })
        }
    }

    // Looks up the IM users for the given uids and hands them on as app users.
    private fun convertUidsToUsers(uids:List<String>, block:(List<User>) -> Unit){
        IMUserImp.fetchUserInformationMulti(uids){
            // A null lookup result skips block, so no list is shown, but loading is still
            // dismissed on the next line.
            if (it != null) exception { block(it.map { convertUser(it) }) }
            view?.dismissLoading()
        }
    }

    override fun addMeTrust(uids: List<Int>) {
        // The first argument of result is 1 for add and 2 for remove; the second is 1 on success
        // and 2 on failure, followed by a message or the uid as text.
        dealObservable(whitListModel.addMeTrust(uids), view){wrapper ->
            generalAnalysisResponse(wrapper.msgId,view,
                action = {
                    view?.result(1,1,"")
                },
                errorAction = {
                    val msg = when(it){
                        // Known server codes get specific messages, and any other code gets a
                        // general failure text.
                        ServerCodeType.CODE_601 -> "已被添加"
                        ServerCodeType.CODE_400 -> "该用户不是你的好友"
                        else -> "添加到白名单失败"
                    }
                    view?.result(1,2,msg)
                })
        }
    }

    override fun removeMeTrust(uid: Int) {
        dealObservable(whitListModel.removeMeTrust(uid),view){ wrapper ->
            generalAnalysisResponse(wrapper.msgId,view,
                action = { view?.result(2,1,uid.toString()) },
                errorAction = { view?.result(2,2,it)})
        }
    }


}
