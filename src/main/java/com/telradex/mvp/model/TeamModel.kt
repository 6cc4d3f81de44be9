/*
 * Wraps the team endpoints of RetrofitManager.teamService. Most methods turn their arguments into
 * JSON with a new Gson instance and a body via createJsonBody, call the matching service method,
 * and return its Observable after dealComposeToMain. The class holds no state, so calls may come
 * in any order.
 */
package com.telradex.mvp.model

import com.google.gson.Gson
import com.telradex.extension.createJsonBody
import com.telradex.extension.dealComposeToMain
import com.telradex.net.RetrofitManager
import io.reactivex.Observable

class TeamModel {
    fun updateTeam2(tid: String, content: HashMap<String, Any>): Observable<GeneralWrapper> {
        // The caller's map is serialized as given, so its keys and values become the request
        // fields.
        val json = Gson().toJson(content)
        return RetrofitManager.teamService.updateTeam2(tid, json.createJsonBody()).dealComposeToMain()
    }

    fun updateMemberNick2(tid: String, team_nick: String): Observable<GeneralWrapper> {
        // Gson turns the bare string into a quoted JSON string, e.g. Bob becomes "Bob", not an
        // object with a team_nick key.
        return RetrofitManager.teamService.updateMemberNick2(tid, Gson().toJson(team_nick).createJsonBody())
            .dealComposeToMain()
    }

    fun createTeam2(content: HashMap<String, Any>): Observable<TeamWrapper> {
        val json = Gson().toJson(content)
        return RetrofitManager.teamService.createTeam2(json.createJsonBody()).dealComposeToMain()
    }

    fun inviteToJoinTeam2(
        tid: String,
        content: HashMap<String, Any>
    ): Observable<InviteTeamWrapper> {
        val json = Gson().toJson(content)
        return RetrofitManager.teamService.inviteToJoinTeam2(tid, json.createJsonBody()).dealComposeToMain()
    }

    fun updateTeamMemberNotify2(tid: String, ope: Int): Observable<GeneralWrapper> {
        // Builds a one-field object; ope = 1 yields {"ope":1}.
        val json = Gson().toJson(mapOf("ope" to ope))
        return RetrofitManager.teamService.updateTeamMemberNotify2(tid, json.createJsonBody())
            .dealComposeToMain()
    }

    /**
     * Sends only the team id; no body is built.
     */
    fun quitTeam2(tid: String): Observable<GeneralWrapper> {
        return RetrofitManager.teamService.quitTeam2(tid).dealComposeToMain()
    }

    fun releaseTeam2(tid: String): Observable<GeneralWrapper> {
        return RetrofitManager.teamService.releaseTeam2(tid).dealComposeToMain()
    }

    fun kickoutTeamMember2(tid: String, content: HashMap<String, Any>): Observable<GeneralWrapper> {
        val json = Gson().toJson(content)
        return RetrofitManager.teamService.kickoutTeamMember2(tid, json.createJsonBody())
            .dealComposeToMain()
    }
}
