/*
 * Forwards team actions (create, update, nickname, invite, notify setting, quit, release, kick) to
 * a lazily built TeamModel and reports each outcome to the attached view. Every method passes the
 * model's observable and the view to dealObservable, then hands the response's msgId to
 * generalAnalysisResponse with a success callback and a failure callback. Each callback calls the
 * view's success or error with a type value, so one view can tell the actions apart. Only create,
 * invite and kick send a payload on success; the rest send an empty string.
 */
package com.telradex.mvp.presenter

import com.telradex.base.android.BasePresenter
import com.telradex.data.code.ServerCodeType
import com.telradex.extension.dealObservable
import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.TeamContract
import com.telradex.mvp.model.GeneralWrapper
import com.telradex.mvp.model.InviteTeamWrapper
import com.telradex.mvp.model.TeamModel
import com.telradex.mvp.model.TeamWrapper

import java.util.HashMap

class TeamPresenter : BasePresenter<TeamContract.View>(), TeamContract.Presenter {
    /**
     * Built on first use, then shared by every method of this presenter.
     */
    private val teamModel by lazy { TeamModel() }

    /**
     * Unlike the other methods, the result type is not fixed here: the caller's type is echoed
     * back in both success and error, so one method can report for several kinds of update.
     */
    override fun updateTeam2(type:Int,tid: String, content: HashMap<String, Any>) {
        dealObservable(teamModel.updateTeam2(tid, content), view) { result:GeneralWrapper ->
            generalAnalysisResponse(result.msgId, view,{
                // The safe call skips the callback when no view is attached.
                view?.success(type, "")
            },{code->
                val msg = when(code){
                    ServerCodeType.CODE_602 ->"数据不存在"
                    ServerCodeType.CODE_403 ->"没有权限"
                    else ->"更新失败"
                }
                view?.error(type, msg)
            })
        }
    }

    override fun updateMemberNick2(tid: String, team_nick: String) {
        dealObservable(teamModel.updateMemberNick2(tid, team_nick), view) { result:GeneralWrapper ->
            generalAnalysisResponse(result.msgId, view,{
                view?.success(TeamContract.TYPE_UPDATE_TEAM_MEMBER_NICK, "")
            },{ code ->
                view?.error(TeamContract.TYPE_UPDATE_TEAM_MEMBER_NICK, "")
            })
        }
    }

    override fun createTeam2(content: HashMap<String, Any>) {
        dealObservable(teamModel.createTeam2(content), view) { mapData:TeamWrapper ->
            generalAnalysisResponse(mapData.msgId, view,{
                // The team object from the response becomes the success payload.
                view?.success(TeamContract.TYPE_CREATE_TEAM, mapData.team)
            },{ _ ->
                view?.error(TeamContract.TYPE_CREATE_TEAM, "")
            })
        }
    }

    override fun inviteToJoinTeam2(tid: String, content: HashMap<String, Any>) {
        dealObservable(teamModel.inviteToJoinTeam2(tid, content), view) { data:InviteTeamWrapper ->
            generalAnalysisResponse(data.msgId, view,{
                // The payload is the fids value from the server's response, not the invitees in
                // the request map.
                view?.success(TeamContract.TYPE_INVITE_JOIN_TEAM, data.fids)
            },{ _ ->
                view?.error(TeamContract.TYPE_INVITE_JOIN_TEAM, "")
            })
        }
    }

    override fun updateTeamMemberNotify2(tid: String, ope: Int) {
        dealObservable(teamModel.updateTeamMemberNotify2(tid, ope), view) { data:GeneralWrapper ->
            generalAnalysisResponse(data.msgId, view,{
                view?.success(TeamContract.TYPE_UPDATE_TEAM_TEAM_NOTIFY, "")
            },{ code ->
                view?.error(TeamContract.TYPE_UPDATE_TEAM_TEAM_NOTIFY, "")
            })
        }
    }

    override fun quitTeam2(tid: String) {
        dealObservable(teamModel.quitTeam2(tid), view) { data:GeneralWrapper ->
            generalAnalysisResponse(data.msgId, view,{
                view?.success(TeamContract.TYPE_QUITE_TEAM, "")
            },{ code ->
                view?.error(TeamContract.TYPE_QUITE_TEAM, "")
            })
        }
    }

    override fun releaseTeam2(tid: String) {
        dealObservable(teamModel.releaseTeam2(tid), view) { data:GeneralWrapper ->
            generalAnalysisResponse(data.msgId, view,{
                view?.success(TeamContract.TYPE_RELEASE_TEAM, "")
            },{ code ->
                view?.error(TeamContract.TYPE_RELEASE_TEAM, "")
            })
        }
    }

    override fun kickoutTeamMember2(tid: String, content: HashMap<String, Any>) {
        dealObservable(teamModel.kickoutTeamMember2(tid, content), view) { data:GeneralWrapper ->
            generalAnalysisResponse(data.msgId, view,{
                // The payload is read from the request map, so callers must put a "members" entry
                // in content; without it the !! throws when the success callback runs.
                view?.success(TeamContract.TYPE_TEAM_KICK_OUT_MEMBER, content["members"]!!)
            },{ code ->
                view?.error(TeamContract.TYPE_TEAM_KICK_OUT_MEMBER, "")
            })
        }
    }
}
