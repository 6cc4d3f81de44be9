/*
 * Lists every member of one team in a RecyclerView, followed by two fixed cells: an add button and
 * a delete toggle. Members are appended through refresh and removed through clear; positions 0 to
 * n-1 are members, n is the add cell and n+1 is the delete cell. The add cell hands off to the
 * host's AddFriendListener. The delete cell checks with the NIM TeamService that the current user
 * created the team and then flips isDel, which every member cell reads to show or hide its remove
 * badge. Member cells load their name and avatar from UserService asynchronously and can remove
 * that member from the team.
 */
package com.telradex.im.nim.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.module.config.preference.Preferences;
import com.telradex.view.activity.profile.UserProfileActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Members in display order; the two extra cells are not stored here but are added by
     * getItemCount.
     */
    List<TeamMember> members;
    //0: 增加添加好友按钮
    //1：增加删除好友功能
    //2:展示群成员类型
    final int TYPE_ADD=0;
    final int TYPE_DEL=1;
    final int TYPE_GROUP=2;
    /**
     * Whether member cells show their remove badge; changed by setDel, or by the delete cell when
     * the current user is the team creator.
     */
    private boolean isDel=false;

    /**
     * Team id passed to TeamService for the owner lookup and for member removal.
     */
    String teamId;

    /**
     * Host callback; it must be set with setListenr before the add cell is tapped, because the
     * click calls it without a null check.
     */
    AddFriendListener listener;

    public GroupMemberAllAdapter(String teamId)
    {
        this.teamId=teamId;
        members=new ArrayList<>();
    }

    /**
     * 设置是否可以删除成员的标示位
     */
    public void setDel(boolean isDel)
    {
        this.isDel=isDel;
        notifyDataSetChanged();
    }
    /**
     * Appends every given member without clearing, so a full reload needs clear first or members
     * appear twice.
     */
    public void refresh(List<TeamMember>teamMember)
    {
        for (TeamMember tm:teamMember)
        {
            members.add(tm);
        }
        notifyDataSetChanged();
    }
    public void setListenr(AddFriendListener listenr)
    {
        this.listener=listenr;
    }

    public void clear()
    {
        members.clear();
        notifyDataSetChanged();
    }
    /**
     * With n members, position n is the add cell, n+1 is the delete cell, and the rest are
     * members. For example, n=3 gives members at 0–2, add at 3 and delete at 4; with no members, 0
     * is add and 1 is delete.
     */
    @Override
    public int getItemViewType(int position) {
        //判断当前显示的显示添加还是群成员

        if (position==members.size())
        {
            return TYPE_ADD;//是否增加好友按钮
        }else if (position==members.size()+1)
        {
            return TYPE_DEL;
        }else {
            return TYPE_GROUP;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout and holder, and onBindViewHolder casts holders by
        // the same type.
        if (viewType==TYPE_GROUP)
        {
            return new GroupmemberViewHolder(View.inflate(parent.getContext(), R.layout.adapter_group_member_all,null));
        }else if (viewType==TYPE_ADD)
        {
            return new GroupMemberAddHolder(View.inflate(parent.getContext(),R.layout.adapter_group_add,null));
        }else {
            return new GroupMemberDelHolder(View.inflate(parent.getContext(),R.layout.adapter_group_del,null));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // With no members nothing is bound, so the add and delete cells still appear but get no
        // click listeners.
        if (members.size()>0)
        {
            int type=getItemViewType(position);
            switch (type)
            {
                case TYPE_ADD:
                    final GroupMemberAddHolder aholder=(GroupMemberAddHolder)holder;
                    aholder.add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAdd();
                        }
                    });
                    break;
                case TYPE_DEL:
                    final GroupMemberDelHolder dholder=(GroupMemberDelHolder)holder;
                    dholder.del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Looks up the team on each tap to compare its creator with the
                            // logged-in account from Preferences; failures and exceptions are
                            // ignored, leaving isDel unchanged.
                            NIMClient.getService(TeamService.class).searchTeam(teamId).setCallback(new RequestCallback<Team>() {
                                @Override
                                public void onSuccess(Team team) {


                                    if (team.getCreator().equals(Preferences.getUserAccount()))
                                    {
                                        // Flips delete mode; the full refresh makes every member
                                        // cell rebind and show or hide its badge.
                                        if (isDel)
                                        {
                                            isDel=false;
                                        }else {
                                            isDel=true;
                                        }
                                        //更新
                                        notifyDataSetChanged();
                                    }else {
                                        Toast.makeText(dholder.del.getContext(),"您不是群主，无权删除",Toast.LENGTH_SHORT).show();
                                    }


                                }

                                @Override
                                public void onFailed(int i) {

                                }

                                @Override
                                public void onException(Throwable throwable) {

                                }
                            });

                        }
                    });
                    break;
                case TYPE_GROUP:
                    Log.i("组成员适配器","load");
                    // getItemViewType gives member cells only indexes below members.size(), so
                    // this guard only keeps get() in range.
                    if (position<members.size()) {
                        final TeamMember member = members.get(position);
                        List<String> accounts = new ArrayList<>();
                        accounts.add(member.getAccount());

                        final GroupmemberViewHolder mholder = (GroupmemberViewHolder) holder;
                        // Delete mode shows the badge and wires it to remove this member from the
                        // team on the server.
                        if (isDel) {
                            //可以删除
                            mholder.delMember.setVisibility(View.VISIBLE);
                            mholder.delMember.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On success the member object is dropped from the local list
                                    // and all rows rebind, which moves the add and delete cells up
                                    // by one; on failure a toast shows the error code.
                                    NIMClient.getService(TeamService.class).removeMember(teamId, member.getAccount()).setCallback(new RequestCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            //从适配器中清除
                                            members.remove(member);
                                            notifyDataSetChanged();
                                            Toast.makeText(((GroupmemberViewHolder) holder).delMember.getContext(), "删除成功", Toast.LENGTH_SHORT).show();

                                        }

                                        @Override
                                        public void onFailed(int i) {
                                            Toast.makeText(((GroupmemberViewHolder) holder).delMember.getContext(), "删除失败，错误代码:" + i, Toast.LENGTH_SHORT).show();

                                        }

                                        @Override
                                        public void onException(Throwable throwable) {

                                        }
                                    });
                                }
                            });

                        } else {
                            //不可以删除
                            mholder.delMember.setVisibility(View.GONE);

                        }

                        // The tag records which account this holder currently shows. Clearing the
                        // name and avatar click keeps a recycled holder from showing the previous
                        // member while the fetch runs.
                        mholder.itemView.setTag(member.getAccount());
                        mholder.nickname.setText("");
                        mholder.civ.setOnClickListener(null);
                        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                            @Override
                            public void onSuccess(final List<NimUserInfo> nimUserInfos) {
                                // Drops late replies: if the holder was rebound before this fetch
                                // returned, the tag no longer matches, so a reply for account A
                                // arriving after the holder was tagged B is ignored.
                                if (!member.getAccount().equals(mholder.itemView.getTag())) {
                                    return;
                                }

                                // An empty reply makes get(0) throw, and the catch leaves the cell
                                // with its blank name.
                                try{
                                    mholder.nickname.setText("" + nimUserInfos.get(0).getName());
                                    // Glide is given the application context rather than the
                                    // view's own context.
                                    Glide.with(mholder.civ.getContext().getApplicationContext()).load(nimUserInfos.get(0).getAvatar()).crossFade().into(mholder.civ);
                                    mholder.civ.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The account is parsed as an int for the profile
                                            // screen, so a non-numeric account fails when tapped.
                                            UserProfileActivity.Companion.start(v.getContext(),Integer.parseInt(nimUserInfos.get(0).getAccount()));
                                        }
                                    });
                                }catch (Exception e)
                                {

                                }
                            }

                            @Override
                            public void onFailed(int i) {

                            }

                            @Override
                            public void onException(Throwable throwable) {

                            }
                        });
                    }
                    break;
            }
        }

    }



    @Override
    public int getItemCount() {
        // Two extra rows for the add and delete cells follow the members.
        return members.size()+2;
    }

    /**
     * Holds the avatar, nickname and remove badge of one member cell.
     */
    class GroupmemberViewHolder extends RecyclerView.ViewHolder{
        CircleImageView civ;
        TextView nickname;
        RelativeLayout delMember;
        public GroupmemberViewHolder(View itemView) {
            super(itemView);
            civ=(CircleImageView)itemView.findViewById(R.id.adapter_civ);
            nickname=(TextView)itemView.findViewById(R.id.adapter_nickname);

            delMember=(RelativeLayout)itemView.findViewById(R.id.adapter_del);
        }
    }
    //添加成员
    class GroupMemberAddHolder extends RecyclerView.ViewHolder {
        ImageView add;
        public GroupMemberAddHolder(View itemView) {
            super(itemView);
            add=(ImageView)itemView.findViewById(R.id.group_add);

        }
    }

    //删除成员
    class GroupMemberDelHolder extends RecyclerView.ViewHolder {
        ImageView del;
        public GroupMemberDelHolder(View itemView) {
            super(itemView);

            del=(ImageView)itemView.findViewById(R.id.group_del);
        }
    }
    /**
     * Host callbacks; onAdd runs when the add cell is tapped.
     */
    public interface AddFriendListener
    {
        void onAdd();

        void showPhoto(String path,ImageView iv);
    }

}
