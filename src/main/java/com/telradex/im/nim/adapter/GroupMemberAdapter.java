/*
 * Shows a short row of team member avatars and names in a RecyclerView. Callers feed TeamMember
 * objects through either refresh method, which append to the shared list and redraw. Each bind
 * then asks the NIM UserService for that member's profile and fills the name, avatar and avatar
 * click from the first result. Tapping an avatar opens the user profile screen for that account.
 */
package com.telradex.im.nim.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telradex.R;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.view.activity.profile.UserProfileActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 群详细里面显示群成员的适配器
 */
public class GroupMemberAdapter  extends RecyclerView.Adapter<GroupMemberAdapter.ItemViewHolder>
{
    /**
     * Backing list for all rows; only the refresh methods add to it, and nothing in this adapter
     * removes entries.
     */
    List<TeamMember>list=new ArrayList<>();
    /**
     * 更新适配器里面的数组（最多取前5个）
     */
    public void refresh(List<TeamMember>mList)
    {
        // Appends at most five entries per call and does not clear first, so an 8-member list adds
        // members 0–4, and a second call adds five more after them.
        for (int i=0;i<mList.size()&&i<5;i++)
        {
            list.add(mList.get(i));
        }
        notifyDataSetChanged();
    }

    public void refresh(TeamMember member)
    {
        // Adds one member at the end, whatever the current size.
        list.add(member);
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(View.inflate(parent.getContext(), R.layout.adapter_group_membe,null));
    }


    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {

        final TeamMember tm=list.get(position);
        // fetchUserInfo takes a list of accounts, so the single account is wrapped, and the reply
        // is read at index 0.
        List<String> account=new ArrayList<>();
        account.add(tm.getAccount());
        // The request is asynchronous, so the holder is filled only when onSuccess runs; the
        // failure and exception callbacks change nothing.
        NIMClient.getService(UserService.class).fetchUserInfo(account).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(final List<NimUserInfo> nimUserInfos) {


                holder.name.setText(nimUserInfos.get(0).getName());

                // Any exception from starting the avatar load is swallowed, so the name set above
                // still stands.
                try{
                    Glide.with(holder.headimg.getContext()).load(nimUserInfos.get(0).getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.headimg);
                }catch (Exception e)
                {

                }
                holder.headimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The account string is parsed as an int for the profile screen, so it
                        // must be numeric when the avatar is tapped.
                        UserProfileActivity.Companion.start(v.getContext(),Integer.parseInt(nimUserInfos.get(0).getAccount()));
                    }
                });
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }

        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the avatar, name and root views found in the inflated item layout.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        CircleImageView headimg;
        TextView name;

        LinearLayout root;
        public ItemViewHolder(View itemView) {
            super(itemView);

            headimg=(CircleImageView)itemView.findViewById(R.id.adapter_group_headimg);
            name=(TextView)itemView.findViewById(R.id.adapter_group_name);

            root=(LinearLayout)itemView.findViewById(R.id.root);
        }
    }
}
