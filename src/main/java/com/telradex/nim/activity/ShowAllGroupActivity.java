/*
 * Shows every member of the team named by the "teamId" extra in a grid and lets the user add more.
 * onCreate binds the grid and adapter, hooks the adapter's add action to open CreateTeamActivity
 * with request code 1, then loadData queries the member list from TeamService and hands it to the
 * adapter. When that screen returns result code 1, the account list under "results" is sent to
 * addMembers for the same team.
 */
package com.telradex.nim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telradex.R;
import com.telradex.activity.CreateTeamActivity;
import com.telradex.base.BaseActivity;
import com.telradex.nim.adapter.GroupMemberAllAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class ShowAllGroupActivity extends BaseActivity {
    RecyclerView rcv;
    GroupMemberAllAdapter gma;
    private String teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teamId = getIntent().getStringExtra("teamId");
        getToolbarTitle().setText("群聊成员");
        rcv = (RecyclerView) findViewById(R.id.rcv);
        // Four columns per row.
        rcv.setLayoutManager(new GridLayoutManager(this, 4));
        gma = new GroupMemberAllAdapter(teamId);
        gma.setDel(false);
        rcv.setAdapter(gma);
        gma.setListenr(new GroupMemberAllAdapter.AddFriendListener() {
            @Override
            public void onAdd() {
                Intent intent = new Intent(ShowAllGroupActivity.this, CreateTeamActivity.class);
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent,1);
            }
        });
        loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_all_group;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1; any other result, including a cancel, is ignored, so data is read
        // only when that screen returned code 1.
        if(requestCode == 1 && resultCode == 1) {
            ArrayList<String> accounts = data.getStringArrayListExtra("results");
            NIMClient.getService(TeamService.class).addMembers(teamId,accounts).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    toast("拉人成功");
                }

                @Override
                public void onFailed(int code) {
                    // Code 810 is reported as an invitation sent and awaiting the other side, not
                    // as an error; any other code is shown as a failure with its number.
                    if (code == 810) {
                        toast("向好友邀请成功，请耐心等待");
                    }
                    else{
                        toast("操作失败，错误码" + code);
                    }
                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }

    }

    private void loadData() {
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> teamMembers) {
                // The adapter receives the list as returned; a failed query leaves the adapter
                // untouched and only shows the code.
                gma.refresh(teamMembers);
            }

            @Override
            public void onFailed(int i) {
                toast("错误代码" + i);
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }
}
