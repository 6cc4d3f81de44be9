// Stand-in for the chat cloud SDK's internals: TeamService. Member changes, field updates and dismissal are
// announced to the members as notification messages in the team session, as the cloud does.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.DismissAttachment;
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class TeamServiceImpl implements TeamService {
    /** The team, if the logged-in account is a member; otherwise the failure code goes to *code. */
    private static TeamData mine(String teamId, int[] code) {
        TeamData t = Server.teams.get(teamId);
        code[0] = Server.me() == null ? Server.NOT_LOGGED_IN : t == null ? Server.TEAM_NOT_FOUND
                : !t.isMember(Server.account) ? Server.NOT_IN_TEAM : Server.OK;
        return code[0] == Server.OK ? t : null;
    }

    @Override
    public InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type, String postscript, List<String> members) {
        if (Server.me() == null) {
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        TeamData t = new TeamData(String.valueOf(Server.nextId()), type, Server.account);
        t.fields.putAll(fields);
        t.members.put(Server.account, new TeamData.Member(t.id, Server.account, TeamMemberType.Owner));
        List<String> invited = new ArrayList<>();
        for (String a : members) {
            if (!t.members.containsKey(a)) {
                t.members.put(a, new TeamData.Member(t.id, a, TeamMemberType.Normal));
                invited.add(a);
            }
        }
        Server.teams.put(t.id, t);
        Server.teamNotice(t, new MemberChangeAttachment(NotificationType.InviteMember, invited), t.members.keySet());
        return Future.ok(new CreateTeamResult(t));
    }

    @SuppressWarnings("rawtypes")
    @Override
    public InvocationFuture addMembers(String teamId, List<String> accounts) {
        int[] code = new int[1];
        TeamData t = mine(teamId, code);
        if (t == null) {
            return Future.fail(code[0]);
        }
        List<String> added = new ArrayList<>();
        for (String a : accounts) {
            if (!t.members.containsKey(a)) {
                t.members.put(a, new TeamData.Member(t.id, a, TeamMemberType.Normal));
                added.add(a);
            }
        }
        if (!added.isEmpty()) {
            Server.teamNotice(t, new MemberChangeAttachment(NotificationType.InviteMember, added), t.members.keySet());
        }
        return Future.ok(null);
    }

    @Override
    public InvocationFuture<Void> removeMember(String teamId, String account) {
        return removeMembers(teamId, Collections.singletonList(account));
    }

    /** Owner and managers only; the removed members get the notice too. */
    @Override
    public InvocationFuture<Void> removeMembers(String teamId, List<String> accounts) {
        int[] code = new int[1];
        TeamData t = mine(teamId, code);
        if (t == null) {
            return Future.fail(code[0]);
        }
        if (!t.canManage(Server.account) || accounts.contains(t.creator)) {
            return Future.fail(Server.TEAM_NO_PERMISSION);
        }
        List<String> before = new ArrayList<>(t.members.keySet());
        List<String> removed = new ArrayList<>();
        for (String a : accounts) {
            if (t.members.remove(a) != null) {
                removed.add(a);
            }
        }
        if (!removed.isEmpty()) {
            Server.teamNotice(t, new MemberChangeAttachment(NotificationType.KickMember, removed), before);
        }
        return Future.ok(null);
    }

    @Override
    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        int[] code = new int[1];
        TeamData t = mine(teamId, code);
        if (t == null) {
            return Future.fail(code[0]);
        }
        t.fields.put(field, value);
        Server.teamNotice(t, new UpdateTeamAttachment(field, value), t.members.keySet());
        return Future.ok(null);
    }

    /** Owner only. */
    @Override
    public InvocationFuture<Void> dismissTeam(String teamId) {
        int[] code = new int[1];
        TeamData t = mine(teamId, code);
        if (t == null) {
            return Future.fail(code[0]);
        }
        if (!Server.account.equals(t.creator)) {
            return Future.fail(Server.TEAM_NO_PERMISSION);
        }
        Server.teamNotice(t, new DismissAttachment(), t.members.keySet());
        t.members.clear();
        Server.teams.remove(teamId);
        return Future.ok(null);
    }

    /** The owner cannot leave; he dismisses the team instead. */
    @Override
    public InvocationFuture<Void> quitTeam(String teamId) {
        int[] code = new int[1];
        TeamData t = mine(teamId, code);
        if (t == null) {
            return Future.fail(code[0]);
        }
        if (Server.account.equals(t.creator)) {
            return Future.fail(Server.TEAM_NO_PERMISSION);
        }
        Server.teamNotice(t, new LeaveTeamAttachment(), t.members.keySet());
        t.members.remove(Server.account);
        return Future.ok(null);
    }

    @Override
    public InvocationFuture<Team> queryTeam(String teamId) {
        Team t = Server.teams.get(teamId);
        return t == null ? Future.fail(Server.TEAM_NOT_FOUND) : Future.ok(t);
    }

    @Override
    public Team queryTeamBlock(String teamId) {
        return mine(teamId, new int[1]);
    }

    @Override
    public InvocationFuture<Team> searchTeam(String teamId) {
        return queryTeam(teamId);
    }

    @Override
    public InvocationFuture<List<Team>> queryTeamList() {
        return Server.me() == null ? Future.fail(Server.NOT_LOGGED_IN) : Future.ok(queryTeamListBlock());
    }

    /** The teams the logged-in account is a member of. */
    @Override
    public List<Team> queryTeamListBlock() {
        List<Team> result = new ArrayList<>();
        for (TeamData t : Server.teams.values()) {
            if (t.isMember(Server.account)) {
                result.add(t);
            }
        }
        return result;
    }

    /** Any existing teams among the ids. */
    @Override
    public InvocationFuture<List<Team>> queryTeamListById(List<String> teamIds) {
        List<Team> result = new ArrayList<>();
        for (String id : teamIds) {
            TeamData t = Server.teams.get(id);
            if (t != null && !result.contains(t)) {
                result.add(t);
            }
        }
        return Future.ok(result);
    }

    /** The teams among the ids that the logged-in account is a member of. */
    @Override
    public List<Team> queryTeamListByIdBlock(List<String> teamIds) {
        List<Team> result = new ArrayList<>();
        for (String id : teamIds) {
            TeamData t = Server.teams.get(id);
            if (t != null && t.isMember(Server.account) && !result.contains(t)) {
                result.add(t);
            }
        }
        return result;
    }

    /** A team open to all is joined at once; otherwise the owner gets a request and the caller code 808. */
    @Override
    public InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
        TeamData t = Server.teams.get(teamId);
        if (Server.me() == null) {
            return Future.fail(Server.NOT_LOGGED_IN);
        }
        if (t == null) {
            return Future.fail(Server.TEAM_NOT_FOUND);
        }
        if (t.isMember(Server.account)) {
            return Future.ok(t);
        }
        if (!t.freeToJoin()) {
            Server.systemMessage(t.creator, SystemMessageType.ApplyJoinTeam, t.id, postscript, null);
            return Future.fail(Server.TEAM_APPLY_SENT);
        }
        t.members.put(Server.account, new TeamData.Member(t.id, Server.account, TeamMemberType.Normal));
        Server.teamNotice(t, new MemberChangeAttachment(NotificationType.PassTeamApply, Server.list(Server.account)), t.members.keySet());
        return Future.ok(t);
    }

    /** Members are added without asking them, so an invitation is only ever "accepted" by being a member. */
    @Override
    public InvocationFuture<Void> acceptInvite(String teamId, String inviter) {
        int[] code = new int[1];
        return mine(teamId, code) == null ? Future.fail(code[0] == Server.NOT_IN_TEAM ? Server.NOT_FOUND : code[0]) : Future.ok(null);
    }

    /** Members are added without asking them, so there is never an invitation left to decline. */
    @Override
    public InvocationFuture<Void> declineInvite(String teamId, String inviter, String reason) {
        return Future.fail(Server.NOT_FOUND);
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        int[] code = new int[1];
        TeamData t = mine(teamId, code);
        return t == null ? Future.fail(code[0]) : Future.ok(new ArrayList<TeamMember>(t.members.values()));
    }

    @Override
    public InvocationFuture<TeamMember> queryTeamMember(String teamId, String account) {
        int[] code = new int[1];
        TeamData t = mine(teamId, code);
        if (t == null) {
            return Future.fail(code[0]);
        }
        TeamMember m = t.members.get(account);
        return m == null ? Future.fail(Server.NOT_IN_TEAM) : Future.ok(m);
    }

    @Override
    public InvocationFuture<Void> updateMyTeamNick(String teamId, String nick) {
        return updateMemberNick(teamId, Server.account, nick);
    }

    /** One's own nick, or anyone's for the owner and managers. */
    @Override
    public InvocationFuture<Void> updateMemberNick(String teamId, String account, String nick) {
        int[] code = new int[1];
        TeamData t = mine(teamId, code);
        if (t == null) {
            return Future.fail(code[0]);
        }
        TeamData.Member m = t.members.get(account);
        if (m == null) {
            return Future.fail(Server.NOT_IN_TEAM);
        }
        if (!account.equals(Server.account) && !t.canManage(Server.account)) {
            return Future.fail(Server.TEAM_NO_PERMISSION);
        }
        m.teamNick = nick == null ? "" : nick;
        return Future.ok(null);
    }

    /** mute: the logged-in account gets no status-bar notices for this team. */
    @Override
    public InvocationFuture<Void> muteTeam(String teamId, boolean mute) {
        int[] code = new int[1];
        TeamData t = mine(teamId, code);
        if (t == null) {
            return Future.fail(code[0]);
        }
        if (mute) {
            t.mutedBy.add(Server.account);
        } else {
            t.mutedBy.remove(Server.account);
        }
        return Future.ok(null);
    }
}
