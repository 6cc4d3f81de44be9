// Stand-in for the chat cloud SDK's internals: what the app's server asked of the chat cloud's server API
// (com.netease.nimlib.server.ChatCloud, shared with the backend stand-in) is played here, in order, into the
// accounts' chat state, and the logged-in account's observers hear of it as the cloud would push it. Each request
// is played on the main thread: posted when it is asked, and at login.
package com.netease.nimlib.local;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.DismissAttachment;
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.server.ChatCloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CloudSync {
    private static int played;

    private CloudSync() {
    }

    static void listen() {
        ChatCloud.listen(() -> new Handler(Looper.getMainLooper()).post(CloudSync::sync));
    }

    static void sync() {
        for (List<Object[]> ops = ChatCloud.since(played); !ops.isEmpty(); ops = ChatCloud.since(played)) {
            played++;
            play(ops.get(0));
        }
    }

    @SuppressWarnings("unchecked")
    private static void play(Object[] op) {
        switch ((String) op[0]) {
            case "account":
                Server.user((String) op[1]).name = (String) op[2];
                Server.user((String) op[1]).avatar = (String) op[3];
                break;
            case "userInfo":
                userInfo(Server.user((String) op[1]), (Map<String, String>) op[2]);
                break;
            case "friend":
                friend((String) op[1], (String) op[2], (Integer) op[3], (String) op[4]);
                break;
            case "unfriend":
                Server.box((String) op[1]).friends.remove(op[2]);
                Server.box((String) op[2]).friends.remove(op[1]);
                break;
            case "alias":
                FriendData f = Server.box((String) op[1]).friends.get(op[2]);
                if (f != null) {
                    f.alias = (String) op[3];
                }
                break;
            case "relation":
                Box b = Server.box((String) op[1]);
                Set<String> set = (Integer) op[3] == 1 ? b.blackList : b.muteList;
                if ((Boolean) op[4]) {
                    set.add((String) op[2]);
                } else {
                    set.remove(op[2]);
                }
                break;
            case "message":
                message((String) op[1], (String) op[2], (Boolean) op[3], (String) op[4]);
                break;
            case "notification":
                CustomNotification n = new CustomNotification();
                n.setSessionId((String) op[1]);
                n.setSessionType(SessionTypeEnum.P2P);
                n.setFromAccount((String) op[1]);
                n.setTime(System.currentTimeMillis());
                n.setContent((String) op[3]);
                if (op[2].equals(Server.account)) {
                    Server.customNotification.notify(n);
                } else {
                    Server.box((String) op[2]).offlineNotifications.add(n);
                }
                break;
            default:
                team(op);
        }
    }

    private static void userInfo(UserData u, Map<String, String> fields) {
        if (fields.containsKey("name")) {
            u.name = fields.get("name");
        }
        if (fields.containsKey("avatar")) {
            u.avatar = fields.get("avatar");
        }
        if (fields.containsKey("sign")) {
            u.signature = fields.get("sign");
        }
        if (fields.containsKey("birth")) {
            u.birthday = fields.get("birth");
        }
        if (fields.containsKey("mobile")) {
            u.mobile = fields.get("mobile");
        }
        if (fields.containsKey("ex")) {
            u.extension = fields.get("ex");
        }
        for (GenderEnum g : GenderEnum.values()) {
            if (String.valueOf(g.getValue()).equals(fields.get("gender"))) {
                u.gender = g;
            }
        }
        if (Server.account != null) {
            Server.userInfo.notify(Server.list(u));
        }
    }

    /** Played once: what the SDK did already (the app asks both) is not done or told twice. type 1 added directly, 2 a request, 3 / 4 the answer to to's pending request (none left: the SDK answered it). */
    private static void friend(String from, String to, int type, String msg) {
        AddFriendNotify.Event event = AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST;
        if (type >= 3) {
            boolean pending = false;
            for (SystemMessage sm : Server.box(from).systemMessages) {
                if (sm.getType() == SystemMessageType.AddFriend && sm.getStatus() == SystemMessageStatus.init
                        && to.equals(sm.getFromAccount()) && sm.getAttachObject() instanceof AddFriendNotify
                        && ((AddFriendNotify) sm.getAttachObject()).getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                    sm.setStatus(type == 3 ? SystemMessageStatus.passed : SystemMessageStatus.declined);
                    pending = true;
                }
            }
            if (!pending) {
                return;
            }
            event = type == 3 ? AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND : AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND;
        }
        if (type == 1 || type == 3) {
            FriendServiceImpl.befriend(from, to);
            event = type == 1 ? AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT : event;
        }
        Server.systemMessage(from, to, SystemMessageType.AddFriend, to, msg, new AddFriendNotify(from, event, msg));
    }

    private static void message(String from, String to, boolean team, String json) {
        Message m = new Message(to, team ? SessionTypeEnum.Team : SessionTypeEnum.P2P, MsgTypeEnum.custom);
        m.fromAccount = from;
        m.fromNick = Server.nick(from);
        m.status = MsgStatusEnum.success;
        m.attachment = new MsgAttachment() {
            @Override
            public String toJson(boolean send) {
                return json;
            }
        };
        TeamData t = team ? Server.teams.get(to) : null;
        if (team && t == null) {
            return;
        }
        for (String r : new ArrayList<>(team ? t.members.keySet() : java.util.Arrays.asList(from, to))) {
            Server.deliver(r, m);
        }
    }

    @SuppressWarnings("unchecked")
    private static void team(Object[] op) {
        String tid = (String) op[1];
        String who = (String) op[2];
        TeamData t = Server.teams.get(tid);
        if (op[0].equals("team")) {
            t = new TeamData(tid, TeamTypeEnum.Advanced, who);
            t.fields.put(TeamFieldEnum.Name, (String) op[3]);
            t.fields.put(TeamFieldEnum.VerifyType, (int) op[5] == 0 ? VerifyTypeEnum.Free : VerifyTypeEnum.Apply);
            t.members.put(who, new TeamData.Member(tid, who, TeamMemberType.Owner));
            Server.teams.put(tid, t);
            op = new Object[]{"teamAdd", tid, who, op[4]};
        }
        if (t == null) {
            return;
        }
        List<String> before = new ArrayList<>(t.members.keySet());
        List<String> changed = new ArrayList<>();
        switch ((String) op[0]) {
            case "teamAdd":
                for (String a : (List<String>) op[3]) {
                    if (t.members.putIfAbsent(a, new TeamData.Member(tid, a, TeamMemberType.Normal)) == null) {
                        changed.add(a);
                    }
                }
                if (!changed.isEmpty()) {
                    Server.teamNotice(who, t, new MemberChangeAttachment(NotificationType.InviteMember, changed), t.members.keySet());
                }
                break;
            case "teamKick":
                for (String a : (List<String>) op[3]) {
                    if (t.members.remove(a) != null) {
                        changed.add(a);
                    }
                }
                if (!changed.isEmpty()) {
                    Server.teamNotice(who, t, new MemberChangeAttachment(NotificationType.KickMember, changed), before);
                }
                break;
            case "teamLeave":
                if (t.members.remove(who) != null) {
                    Server.teamNotice(who, t, new LeaveTeamAttachment(), before);
                }
                break;
            case "teamDismiss":
                Server.teamNotice(who, t, new DismissAttachment(), before);
                t.members.clear();
                Server.teams.remove(tid);
                break;
            case "teamUpdate":
                Map<String, String> fields = (Map<String, String>) op[3];
                for (TeamFieldEnum f : new TeamFieldEnum[]{TeamFieldEnum.Name, TeamFieldEnum.Introduce, TeamFieldEnum.ICON}) {
                    String v = fields.get(f == TeamFieldEnum.Name ? "name" : f == TeamFieldEnum.ICON ? "icon" : "intro");
                    if (v != null && !v.equals(t.fields.get(f))) {
                        t.fields.put(f, v);
                        Server.teamNotice(who, t, new UpdateTeamAttachment(f, v), before);
                    }
                }
                break;
            case "teamNick":
                TeamData.Member m = t.members.get(who);
                if (m != null) {
                    m.teamNick = (String) op[3];
                }
                break;
            case "teamMute":
                if ((Boolean) op[3]) {
                    t.mutedBy.add(who);
                } else {
                    t.mutedBy.remove(who);
                }
                break;
            default:
        }
    }
}
