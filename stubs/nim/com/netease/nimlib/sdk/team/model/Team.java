// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.team.model.Team.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

import java.io.Serializable;

public interface Team extends Serializable {
    String getId();

    String getName();

    String getIcon();

    TeamTypeEnum getType();

    String getIntroduce();

    String getCreator();

    int getMemberCount();

    long getCreateTime();

    String getExtension();

    void setExtension(String extension);

    /** Whether the logged-in account muted this team's notifications. */
    boolean mute();
}
