/*
 * Lists red package entries as rows of avatar, nickname and amount, and marks the row of whoever
 * got the largest amount. refresh appends a batch and, when status is 1, also scans it for the
 * highest amount, keeping that amount in temp and its uid in bestRed. onBindViewHolder then shows
 * the best badge on each row whose uid equals bestRed. Names and avatars are looked up from the
 * NIM user service per row at bind time.
 */
package com.telradex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.sdk.entities.RedPackage;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class RedPackageAdapter extends RecyclerView.Adapter<RedPackageAdapter.RedViewHolder>{

    List<RedPackage> lists = new ArrayList<>();

    /**
     * uid of the largest amount seen so far. 0 means none is known, and then onBindViewHolder
     * leaves the badge visibility as it is.
     */
    int bestRed = 0;
    /**
     * Largest amount seen so far across refresh calls. clear leaves it and bestRed as they are.
     */
    float temp = 0;


    public void refresh(List<RedPackage> redPackages,int status){
        if(status == 1){
            for(RedPackage redPackage : redPackages){
                // The strict comparison keeps the earliest of tied amounts. For example, amounts
                // 1.5, 3.2 and 3.2 from uids 7, 8 and 9 give temp 3.2 and bestRed 8.
                if(redPackage.amount > temp){
                    temp = redPackage.amount;
                    bestRed = redPackage.uid;
                }
                lists.add(redPackage);
            }
        }else {
            for (RedPackage redPackage : redPackages) {
                lists.add(redPackage);
            }
        }
        notifyDataSetChanged();
    }

    public void clear(){
        lists.clear();
        notifyDataSetChanged();
    }

    @Override
    public RedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent.
        return new RedViewHolder(View.inflate(parent.getContext(), R.layout.item_red_layout,null));
    }

    @Override
    public void onBindViewHolder(RedViewHolder holder, int position) {

        RedPackage redPackage = lists.get(position);

        if(bestRed != 0){
            // The badge is matched by uid, so a uid that appears in several rows gets the badge on
            // each of them.
            if(redPackage.uid == bestRed)
                holder.best.setVisibility(View.VISIBLE);
            else
                holder.best.setVisibility(View.GONE);
        }


        // uid is turned into the account string passed to NIM's UserService. A null result leaves
        // the avatar and name views unset for this row.
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(redPackage.uid+"");
        if(user != null) {
            Glide.with(holder.heading.getContext()).load(user.getAvatar()).into(holder.heading);
            holder.nickname.setText(user.getName());
        }
        // The amount is printed through float-to-string concatenation, so 3.2 shows as ￥3.2 and 5
        // as ￥5.0.
        holder.money.setText("￥"+redPackage.amount);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }
    public class RedViewHolder extends RecyclerView.ViewHolder{
        CircleImageView heading;
        TextView nickname;
        TextView money;
        LinearLayout best;

        public RedViewHolder(View itemView) {
            super(itemView);
            heading = (CircleImageView)itemView.findViewById(R.id.heading);
            nickname = (TextView)itemView.findViewById(R.id.nickname);
            money = (TextView)itemView.findViewById(R.id.money);
            best = (LinearLayout)itemView.findViewById(R.id.best);
        }
    }
}
