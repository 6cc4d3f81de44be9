/*
 * Adapts the NIM TeamService to the TeamApi interface. Each call's SDK callbacks are turned into a
 * Kotlin block that receives a string code: CODE_0200 on success, or the SDK's numeric failure
 * code as text. The object has no fields, and every method gets the service from
 * NIMClient.getService at call time, so calls don't depend on one another's state. Most methods
 * are single async requests. fetchTeams and fetchTeam first try a synchronous local lookup and
 * send a remote request only for what that lookup doesn't return.
 */
package com.telradex.IMSDK.imp

import com.telradex.IMSDK.api.TeamApi
import com.telradex.data.code.ServerCodeType.CODE_0200
import com.telradex.module.imp.LogImp
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import com.netease.nimlib.sdk.team.model.CreateTeamResult
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import java.io.Serializable

/**
 * As a singleton with no fields, every caller shares the same instance, and it carries nothing
 * between calls.
 */
object TeamImp : TeamApi {
    /**
     * Asks the server for the given ids. Success reaches the block, possibly with null. On
     * failure or exception the block receives null.
     */
    override fun fetchTeamsAsy(teamIds: List<String>, block: (List<Team>?) -> Unit) {
        // Nothing here guards against an empty id list; fetchTeams returns early before reaching
        // this call in that case.
        NIMClient.getService(TeamService::class.java).queryTeamListById(teamIds)
            .setCallback(object : RequestCallback<List<Team>> {
                override fun onSuccess(param: List<Team>?) {
                    block(param)
                }
                override fun onFailed(code: Int) {
                    block(null)
                }
                override fun onException(exception: Throwable?) {
                    LogImp.logThrowable(exception)
                    block(null)
                }
            })
    }

    /**
     * On each path shown, the block is called exactly once: right away for empty input or a full
     * local hit, otherwise from the remote callback.
     */
    override fun fetchTeams(teamIds: List<String>, block: (List<Team>?) -> Unit) {
        if (teamIds.isEmpty()) {
            // An empty request is answered with an empty list, and the SDK is never queried.
            block(listOf())
            return
        }
        // The result is returned directly, so the calling thread waits for the local lookup. A
        // null result sends all ids to the remote path below.
        val teams = NIMClient.getService(TeamService::class.java).queryTeamListByIdBlock(teamIds)
        // The count is compared with the distinct ids, so duplicates in the request don't make a
        // full result look incomplete. For example, ids [a, a, b] give a set of size 2, and two
        // local teams count as complete.
        teams?.let { lisTeams ->
            if (lisTeams.size == teamIds.toSet().size) {
                block(lisTeams)
                return
            }
            // Fetch the teams missing from the local cache and append them to the local result
            val localTeamIdsRemote = teamIds.toSet().minus(lisTeams.map { it.id }.toSet())
            // The ids still needed are the set difference. Ids [a, b, c] with local teams a and c
            // leave [b] for the remote request. Remote teams are added in place to the list the
            // local lookup returned, so local teams come first.
            fetchTeamsAsy(localTeamIdsRemote.toList()) { Teams ->
                Teams?.takeIf { it.isNotEmpty() }?.let { list ->
                    list.forEach { lisTeams.add(it) }
                }
                // The block is called once, after the remote step. If that remote call fails or
                // throws, the block receives only the local teams.
                block(lisTeams)
            }
        } ?: run {
            // When the local lookup returns null, every id goes remote, and the remote result,
            // which may be null, is passed through unchanged.
            fetchTeamsAsy(teamIds) { block(it) }
        }
    }

    /**
     * The synchronous local lookup runs first. queryTeam is called only when it returns null.
     */
    override fun fetchTeam(teamId: String, block: (Team?) -> Unit) {
        queryTeamBlock(teamId)?.let { block(it) } ?: run {
            // Any code other than CODE_0200 is reduced to a null team, so the caller can't tell a
            // failure from a team that doesn't exist.
            queryTeam(teamId) { code, team ->
                if (code != CODE_0200) {
                    block(null)
                } else {
                    block(team)
                }
            }
        }
    }

    override fun acceptInvite(teamId: String, inviter: String, block: (code: String) -> Unit) {
        NIMClient.getService(TeamService::class.java).acceptInvite(teamId, inviter)
            .setCallback(object : RequestCallback<Void?> {
                override fun onSuccess(param: Void?) {
                    block(CODE_0200)
                }

                override fun onFailed(code: Int) {
                    // The failure code is passed as its decimal text, for example 404 becomes
                    // "404", so callers compare codes as strings.
                    block(code.toString())
                }

                // Exceptions are only logged and the block is not called. The same holds for the
                // other RequestCallback-based methods in this object except fetchTeamsAsy, so a
                // caller gets no reply when the request throws.
                override fun onException(exception: Throwable?) {
                    LogImp.logThrowable(exception)
                }
            })
    }

    /**
     * On success, the SDK's account list is passed on as is, and it may be null. On failure, the
     * list is always null.
     */
    override fun addMembers(
        teamId: String,
        accounts: List<String>,
        block: (code: String, List<String>?) -> Unit
    ) {
        NIMClient.getService(TeamService::class.java).addMembers(teamId, accounts)
            .setCallback(object : RequestCallback<List<String>> {
                override fun onSuccess(param: List<String>?) {
                    block(CODE_0200, param)
                }

                override fun onFailed(code: Int) {
                    block(code.toString(), null)
                }

                override fun onException(exception: Throwable?) {
                    LogImp.logThrowable(exception)
                }
            })
    }

    override fun removeMembers(teamId: String, accounts: List<String>, block: (code: String) -> Unit) {
        NIMClient.getService(TeamService::class.java).removeMembers(
            teamId,
            accounts
        ).setCallback(object : RequestCallback<Void?> {
            override fun onSuccess(param: Void?) {
                block(CODE_0200)
            }

            override fun onFailed(code: Int) {
                block(code.toString())
            }

            override fun onException(exception: Throwable?) {
                LogImp.logThrowable(exception)
            }
        })
    }

    /**
     * postscript may be null and is forwarded unchanged. A successful reply can still carry a null
     * team.
     */
    override fun applyJoinTeam(
        teamId: String,
        postscript: String?,
        block: (code: String, team: Team?) -> Unit
    ) {
        NIMClient.getService(TeamService::class.java).applyJoinTeam(teamId, postscript)
            .setCallback(object : RequestCallback<Team?> {
                override fun onSuccess(param: Team?) {
                    block(CODE_0200, param)
                }

                override fun onFailed(code: Int) {
                    block(code.toString(), null)
                }

                override fun onException(exception: Throwable?) {
                    LogImp.logThrowable(exception)
                }
            })
    }

    /**
     * Every value in fields must be Serializable to match the SDK's map type. The cast checks only
     * the map itself, not its values.
     */
    override fun createTeam(
        fields: Map<TeamFieldEnum, Any>,
        type: TeamTypeEnum,
        postscript: String,
        members: List<String>,
        block: (code: String, team: Team?) -> Unit
    ) {
        NIMClient.getService(TeamService::class.java).createTeam(
            fields as MutableMap<TeamFieldEnum, Serializable>,
            type,
            postscript,
            members
        ).setCallback(object : RequestCallback<CreateTeamResult?> {
            override fun onSuccess(param: CreateTeamResult?) {
                block(CODE_0200, param!!.team)
            }

            override fun onFailed(code: Int) {
                block(code.toString(), null)
            }

            override fun onException(exception: Throwable?) {
                LogImp.logThrowable(exception)
            }
        })
    }

    /**
     * reason is forwarded unchanged to the SDK along with the inviter.
     */
    override fun declineInvite(
        teamId: String,
        inviter: String,
        reason: String,
        block: (code: String) -> Unit
    ) {
        NIMClient.getService(TeamService::class.java).declineInvite(teamId, inviter, reason)
            .setCallback(object : RequestCallback<Void?> {
                override fun onSuccess(param: Void?) {
                    block(CODE_0200)
                }

                override fun onFailed(code: Int) {
                    block(code.toString())
                }

                override fun onException(exception: Throwable?) {
                    LogImp.logThrowable(exception)
                }
            })
    }

    /**
     * Like the other Void-returning operations, success carries no payload. Only the code reaches
     * the block.
     */
    override fun dismissTeam(teamId: String, block: (code: String) -> Unit) {
        NIMClient.getService(TeamService::class.java).dismissTeam(teamId)
            .setCallback(object : RequestCallback<Void?> {
                override fun onSuccess(param: Void?) {
                    block(CODE_0200)
                }

                override fun onFailed(code: Int) {
                    block(code.toString())
                }

                override fun onException(exception: Throwable?) {
                    LogImp.logThrowable(exception)
                }
            })
    }

    /**
     * The Boolean type is passed unchanged as the SDK's mute argument.
     */
    override fun muteTeam(teamId: String, type: Boolean, block: (code: String) -> Unit) {
        NIMClient.getService(TeamService::class.java).muteTeam(teamId, type)
            .setCallback(object : RequestCallback<Void?> {
                override fun onSuccess(param: Void?) {
                    block(CODE_0200)
                }

                override fun onFailed(code: Int) {
                    block(code.toString())
                }

                override fun onException(exception: Throwable?) {
                    LogImp.logThrowable(exception)
                }
            })
    }

    /**
     * On success, the member list arrives as the SDK returns it, and it may be null. On failure,
     * the list is null.
     */
    override fun queryMemberList(
        teamId: String,
        block: (code: String, team: List<TeamMember>?) -> Unit
    ) {
        NIMClient.getService(TeamService::class.java).queryMemberList(teamId)
            .setCallback(object : RequestCallback<List<TeamMember>> {
                override fun onSuccess(param: List<TeamMember>?) {
                    block(CODE_0200, param)
                }

                override fun onFailed(code: Int) {
                    block(code.toString(), null)
                }

                override fun onException(exception: Throwable?) {
                    LogImp.logThrowable(exception)
                }
            })
    }

    /**
     * Returns the team only if the local store has it, and null otherwise. fetchTeam depends on
     * that null to decide when to query remotely.
     */
    override fun queryTeamBlock(teamId: String): Team? {
        return NIMClient.getService(TeamService::class.java).queryTeamBlock(teamId)
    }

    override fun queryTeam(teamId: String, block: (code: String, team: Team?) -> Unit) {
        NIMClient.getService(TeamService::class.java).queryTeam(teamId).setCallback(object :
            RequestCallbackWrapper<Team>() {
            // RequestCallbackWrapper sends success, failure and exception all through onResult, so
            // this block is called in every case, unlike most RequestCallback methods in this
            // object.
            override fun onResult(code: Int, team: Team?, exception: Throwable?) {
                val result: String
                // The raw SDK success value 200 is mapped to CODE_0200, so callers see the same
                // success code here as from the RequestCallback-based methods.
                if (code == 200) {
                    result = CODE_0200
                } else {
                    result = code.toString()
                }
                // The team is kept only when the code is 200. Any other result reaches the block
                // with a null team, even if the SDK supplied one.
                val resTeam: Team? = if (code == 200) team else null
                block(result, resTeam)

                // Logging runs after the block. The block has already received whatever code the
                // SDK reported with the exception.
                if (exception != null) {
                    LogImp.logThrowable(exception)
                }
            }
        })
    }


    /**
     * Takes no ids. On success it passes on whatever list the SDK returns for the current account,
     * and on failure it passes null.
     */
    override fun queryTeamList(block: (code: String, team: List<Team>?) -> Unit) {
        NIMClient.getService(TeamService::class.java).queryTeamList().setCallback(object :
            RequestCallback<List<Team>> {
            override fun onSuccess(teams: List<Team>?) {
                block(CODE_0200, teams)
            }

            override fun onFailed(code: Int) {
                block(code.toString(), null)
            }

            override fun onException(throwable: Throwable) {
                LogImp.logThrowable(throwable)
            }
        })
    }

    /**
     * Both teamId and account are needed to identify the member. On success the member may still
     * be null.
     */
    override fun queryTeamMember(
        teamId: String,
        account: String,
        block: (code: String, TeamMember: TeamMember?) -> Unit
    ) {
        NIMClient.getService(TeamService::class.java).queryTeamMember(teamId, account)
            .setCallback(object : RequestCallback<TeamMember?> {
                override fun onSuccess(param: TeamMember?) {
                    block(CODE_0200, param)
                }

                override fun onFailed(code: Int) {
                    block(code.toString(), null)
                }

                override fun onException(exception: Throwable?) {
                    LogImp.logThrowable(exception)
                }
            })
    }

    /**
     * On success, only CODE_0200 is passed. The SDK's Void payload is ignored.
     */
    override fun quitTeam(teamId: String, block: (code: String) -> Unit) {
        NIMClient.getService(TeamService::class.java).quitTeam(teamId)
            .setCallback(object : RequestCallback<Void> {
                override fun onSuccess(param: Void?) {
                    block(CODE_0200)
                }

                override fun onFailed(code: Int) {
                    block(code.toString())
                }

                override fun onException(exception: Throwable?) {
                    LogImp.logThrowable(exception)
                }
            })
    }

    /**
     * Unlike queryTeamBlock, this always goes through an async SDK request. The team passed on
     * success may be null.
     */
    override fun searchTeam(teamId: String, block: (code: String, team: Team?) -> Unit) {
        NIMClient.getService(TeamService::class.java).searchTeam(teamId)
            .setCallback(object : RequestCallback<Team?> {
                override fun onSuccess(team: Team?) {
                    block(CODE_0200, team)
                }

                override fun onFailed(code: Int) {
                    block(code.toString(), null)
                }

                override fun onException(exception: Throwable) {
                    LogImp.logThrowable(exception)
                }
            })
    }

    /**
     * Changes only the caller's own nickname in the team. updateMemberNick takes an explicit
     * account instead.
     */
    override fun updateMyTeamNick(teamId: String, nick: String, block: (code: String) -> Unit) {
        NIMClient.getService(TeamService::class.java).updateMyTeamNick(teamId, nick)
            .setCallback(object : RequestCallback<Void> {
                override fun onSuccess(param: Void?) {
                    block(CODE_0200)
                }

                override fun onFailed(code: Int) {
                    block(code.toString())
                }

                override fun onException(exception: Throwable) {
                    LogImp.logThrowable(exception)
                }
            })
    }

    /**
     * Changes one field per call. The value must be Serializable, and nothing here checks that its
     * type suits the chosen field.
     */
    override fun updateTeam(
        teamId: String,
        field: TeamFieldEnum,
        value: Serializable,
        block: (code: String) -> Unit
    ) {
        NIMClient.getService(TeamService::class.java).updateTeam(teamId, field, value)
            .setCallback(object : RequestCallback<Void?> {
                override fun onSuccess(param: Void?) {
                    block(CODE_0200)
                }

                override fun onFailed(code: Int) {
                    block(code.toString())
                }

                override fun onException(exception: Throwable?) {
                    LogImp.logThrowable(exception)
                }
            })
    }

    /**
     * The callback methods are declared in a different order here, but the SDK calls them by name,
     * so the order has no effect.
     */
    override fun updateMemberNick(
        teamId: String,
        account: String,
        nick: String,
        block: (code: String) -> Unit
    ) {
        NIMClient.getService(TeamService::class.java).updateMemberNick(
            teamId,
            account,
            nick
        ).setCallback(object : RequestCallback<Void?> {
            override fun onFailed(code: Int) {
                block(code.toString())
            }

            override fun onSuccess(param: Void?) {
                block(CODE_0200)
            }

            override fun onException(exception: Throwable?) {
                LogImp.logThrowable(exception)
            }
        })

    }


}
