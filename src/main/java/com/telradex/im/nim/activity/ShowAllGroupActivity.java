/*
 * Shows every member of one team in a four-column grid, with the team creator first, and lets the
 * user add more members. The team id and creator account come from the "teamId" and "teamCreator"
 * extras. loadData queries the members from the NIM TeamService and refills both the adapter and
 * memberList, which is the account list handed to the contact picker. When the picker returns
 * accounts, onActivityResult adds them to the team and reloads the grid on success. Tapping an
 * avatar opens the photo viewer from the tapped image's position.
 */
package com.telradex.im.nim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;

import com.telradex.R;
import com.telradex.im.nim.adapter.GroupMemberAllAdapter;
import com.telradex.ui.activity.common.PhotoShowActivity;
import com.telradex.ui.base.BaseActivity;
import com.telradex.view.activity.contacts.query.ContactsQueryActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class ShowAllGroupActivity extends BaseActivity {

    RecyclerView rcv;
    GroupMemberAllAdapter gma;
    /**
     * Accounts currently shown, creator first; rebuilt on every loadData call.
     */
    ArrayList<String> memberList;
    private String teamId;
    /**
     * Creator account from the intent; it is placed first both in memberList and in the adapter
     * list.
     */
    String teamCreator;

    @Override
    public void permissionGranted() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teamId = getIntent().getStringExtra("teamId");
        teamCreator = getIntent().getStringExtra("teamCreator");
        getToolbarTitle().setText("群聊成员");
        rcv = (RecyclerView) findViewById(R.id.rcv);
        rcv.setLayoutManager(new GridLayoutManager(this,4));
        memberList = new ArrayList<>();
        gma = new GroupMemberAllAdapter(teamId);
        gma.setDel(false);
        rcv.setAdapter(gma);
        gma.setListenr(new GroupMemberAllAdapter.AddFriendListener() {
            @Override
            public void onAdd() {
                // memberList holds the current accounts, so the picker leaves them out.
                ContactsQueryActivity.Companion.start(ShowAllGroupActivity.this, ContactsQueryActivity.TYPE_CHECK_CONTACTS_FOR_RESULT_IDS, memberList);
            }

            // Full-screen photo launch: URL with net 1, the image's screen position and size, and
            // no activity transition animation.
            @Override
            public void showPhoto(String filepath, ImageView img) {
                Intent intent = new Intent(ShowAllGroupActivity.this, PhotoShowActivity.class);
                intent.putExtra("fileName", filepath);
                intent.putExtra("net", 1);
                int[] location = new int[2];
                img.getLocationOnScreen(location);
                intent.putExtra("left", location[0]);
                intent.putExtra("top", location[1]);
                intent.putExtra("height", img.getHeight());
                intent.putExtra("width", img.getWidth());
                img.getContext().startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });


        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker (request code TYPE_CHECK_CONTACTS_FOR_RESULT_IDS, 1) puts the accounts in
        // EXTRA_CONTACTS_IDS.
        if (requestCode == ContactsQueryActivity.TYPE_CHECK_CONTACTS_FOR_RESULT_IDS && resultCode == RESULT_OK) {
            ArrayList<String> accounts = data.getStringArrayListExtra(ContactsQueryActivity.EXTRA_CONTACTS_IDS);

            // addMembers is asynchronous; on success the grid is reloaded so the new members show.
            // Code 810 is reported as an invitation sent and awaiting acceptance, every other code
            // as a plain failure, and neither of those reloads.
            NIMClient.getService(TeamService.class).addMembers(teamId, accounts).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    toast("拉人成功");
                    loadData();
                }

                @Override
                public void onFailed(int code) {
                    if (code == 810) {
                        toast("向好友邀请成功，请耐心等待");
                    } else {
                        toast("操作失败");
                    }
                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }
    }


    /**
     * Rebuilds both lists from the server result. memberList gets the creator first, even if the
     * creator is not among the returned members, then every other account in server order. The
     * adapter list gets the creator's TeamMember only if it is found, then the rest. Example:
     * members b, a, c with creator a give a, b, c in both.
     */
    private void loadData() {
        NIMClient.getService(TeamService.class)
                .queryMemberList(teamId)
                .setCallback(new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> members) {
                        Log.i("eeee", "onSuccess: " + members.size());
                        memberList.clear();
                        memberList.add(teamCreator);

                        for (TeamMember member : members
                                ) {
                            if (!member.getAccount().equals(teamCreator))
                                memberList.add(member.getAccount());
                        }

                        // 群主排在第一位
                        List<TeamMember> ltm = new ArrayList<>();
                        for (TeamMember tm : members
                                ) {
                            if (tm.getAccount().equals(teamCreator)) {
                                ltm.add(tm);
                                // The break keeps the creator to a single entry in the adapter
                                // list even if the result lists it twice.
                                break;
                            }
                        }
                        for (TeamMember tm : members
                                ) {
                            if (!tm.getAccount().equals(teamCreator)) {
                                ltm.add(tm);
                            }
                        }
                        // Because this runs again after a successful add, any old items are
                        // cleared before the newly ordered list is passed to refresh.
                        if (gma.getItemCount() > 0){
                            gma.clear();
                        }
                        gma.refresh(ltm);
                    }

                    // A failed query leaves memberList and the grid as they were.
                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_all_group;
    }
}
