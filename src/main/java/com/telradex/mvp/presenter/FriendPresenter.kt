/*
 * Adds, remarks and deletes friends through a FriendModel built on first use, and reports each
 * result to the attached view. Each method passes the model's observable to dealObservable, and
 * the response's msgId chooses the success or error callback. Both callbacks are tagged with a
 * FriendContract type constant, and the ?. calls skip them when view is null.
 */
package com.telradex.mvp.presenter

import com.telradex.base.android.BasePresenter
import com.telradex.extension.dealObservable
import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.FriendContract
import com.telradex.mvp.model.FriendModel

class FriendPresenter : BasePresenter<FriendContract.View>(), FriendContract.Presenter {

    private val friendModel:FriendModel by lazy { FriendModel() }

    override fun addFriend(fid: Int, type: Int, message: String, remarks: String) {
        dealObservable(friendModel.addFriend(fid,type,message,remarks),view){
            it.msgId.generalAnalysisResponse(view,{
                // Both branches send the same map of type and fid, so the view tells the outcome
                // apart only by which callback fires.
                view?.success(FriendContract.TYPE_FRIEND_ADD, mapOf("type" to type,"fid" to fid))
            },{
                view?.error(FriendContract.TYPE_FRIEND_ADD, mapOf("type" to type,"fid" to fid))
            })
        }
    }

    override fun remark(fid: Int, remarks: String) {
        dealObservable(friendModel.remark(fid,remarks),view){
            it.msgId.generalAnalysisResponse(view,{
                // Success echoes the fid and remarks that were sent; failure carries only a fixed
                // message, without the fid.
                view?.success(FriendContract.TYPE_FRIEND_REMARK, mapOf("fid" to fid,"remarks" to remarks))
            },{
                view?.error(FriendContract.TYPE_FRIEND_REMARK,"备注设置失败")
            })
        }
    }

    override fun delFriend(fid: Int) {
        dealObservable(friendModel.delFriend(fid),view){
            it.msgId.generalAnalysisResponse(view,{
                // Only the deleted fid is passed back on success.
                view?.success(FriendContract.TYPE_FRIEND_DEL,fid)
            },{
                view?.error(FriendContract.TYPE_FRIEND_DEL,"好友关系解除失败")
            })
        }
    }
}
