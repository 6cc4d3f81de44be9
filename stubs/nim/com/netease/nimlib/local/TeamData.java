// Stand-in for the chat cloud SDK's internals: a team as the cloud keeps it, with its members.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class TeamData implements Team {
    final String id;
    final TeamTypeEnum type;
    final String creator;
    final long createTime = System.currentTimeMillis();
    final Map<TeamFieldEnum, Serializable> fields = new EnumMap<>(TeamFieldEnum.class);
    final Map<String, Member> members = new LinkedHashMap<>();
    final Set<String> mutedBy = new HashSet<>();
    String extension;

    TeamData(String id, TeamTypeEnum type, String creator) {
        this.id = id;
        this.type = type;
        this.creator = creator;
    }

    private String field(TeamFieldEnum f) {
        Serializable v = fields.get(f);
        return v == null ? "" : v.toString();
    }

    boolean isMember(String account) {
        return account != null && members.containsKey(account);
    }

    boolean canManage(String account) {
        Member m = members.get(account);
        return m != null && m.type != TeamMemberType.Normal;
    }

    boolean freeToJoin() {
        return fields.get(TeamFieldEnum.VerifyType) == VerifyTypeEnum.Free;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return field(TeamFieldEnum.Name);
    }

    @Override
    public String getIcon() {
        return field(TeamFieldEnum.ICON);
    }

    @Override
    public TeamTypeEnum getType() {
        return type;
    }

    @Override
    public String getIntroduce() {
        return field(TeamFieldEnum.Introduce);
    }

    @Override
    public String getCreator() {
        return creator;
    }

    @Override
    public int getMemberCount() {
        return members.size();
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public boolean mute() {
        return mutedBy.contains(Server.account);
    }

    static final class Member implements TeamMember {
        final String tid;
        final String account;
        TeamMemberType type;
        String teamNick = "";

        Member(String tid, String account, TeamMemberType type) {
            this.tid = tid;
            this.account = account;
            this.type = type;
        }

        @Override
        public String getTid() {
            return tid;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public TeamMemberType getType() {
            return type;
        }

        @Override
        public String getTeamNick() {
            return teamNick;
        }

        @Override
        public Map<String, Object> getExtension() {
            return null;
        }
    }
}
