/*
 * Shows nearby users in a RecyclerView with name, avatar, age, last-seen text, signature, gender
 * icon and distance. Items only accumulate through the two refresh overloads until clear empties
 * the list. Every change redraws the whole list. Tapping a row opens that user's profile by uid.
 */
package com.telradex.ui.adapter.common;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.sdk.entities.UserLocation;
import com.telradex.view.activity.profile.UserProfileActivity;
import com.telradex.utils.AgeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UserLocationAdapter extends RecyclerView.Adapter<UserLocationAdapter.ItemViewHolder> {

    private List<UserLocation> lists=new ArrayList<>();
    /**
     * Appends one user. Calling it twice with the same user adds a duplicate row.
     */
    public void refresh(UserLocation u){
        lists.add(u);
        notifyDataSetChanged();
    }
    public void clear(){
        lists.clear();
        notifyDataSetChanged();
    }
    /**
     * Appends a batch after the existing items, as needed for paging.
     */
    public void refresh(List<UserLocation> lu){
        for (UserLocation u:lu) {
            lists.add(u);
        }
        notifyDataSetChanged();
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with a null parent, so the layout params declared on the row layout's root are
        // not applied.
        return new ItemViewHolder(View.inflate(parent.getContext(), R.layout.adapter_user_location,null));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final UserLocation ul=lists.get(position);
        holder.name.setText(ul.name);
        // The listener is rebound on every bind, so a recycled holder opens the profile of the
        // user it now shows.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileActivity.Companion.start(holder.content.getContext(), ul.uid);

            }
        });
        Glide.with(holder.head_img.getContext()).load(ul.avatar).into(holder.head_img);
        float dis=ul.distance;
        // distance is read as kilometres. Below 1 it is shown in metres, so 0.35 becomes "350.0m";
        // otherwise 2.5 becomes "2.5km". The "##0.0" pattern always keeps one decimal.
        if (ul.distance<1){
            DecimalFormat fnum  = new DecimalFormat("##0.0");
            String dd=fnum.format(dis * 1000);
            holder.distance.setText(dd+"m");
        }else {
            DecimalFormat fnum  = new DecimalFormat("##0.0");
            String dd=fnum.format(dis);
            holder.distance.setText(dd+"km");
        }
        // A missing birthday shows age "0" without calling AgeUtil.
        if(!TextUtils.isEmpty(ul.birthday)){
            holder.age.setText(AgeUtil.caluAge(ul.birthday));
        }else {
            holder.age.setText("0");
        }
        holder.time.setText(ul.before_time);
        holder.signature.setText(ul.autograph);
        // Any sex value other than 1 gets the female icon.
        if (ul.sex==1){
            holder.sex.setImageResource(R.drawable.nim_male);
        }else {
            holder.sex.setImageResource(R.drawable.nim_female);
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView name, age, signature, time, distance;
        ImageView sex, isVip;
        CircleImageView head_img;
        LinearLayout content;

        public ItemViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.ul_name);
            age = (TextView) itemView.findViewById(R.id.ul_age);
            signature = (TextView) itemView.findViewById(R.id.ul_signature);
            time = (TextView) itemView.findViewById(R.id.ul_time);
            distance = (TextView) itemView.findViewById(R.id.ul_distance);
            head_img = (CircleImageView) itemView.findViewById(R.id.ul_headimg);
            content = (LinearLayout) itemView.findViewById(R.id.ul_content);
            sex = (ImageView) itemView.findViewById(R.id.gender_img);
            isVip = (ImageView) itemView.findViewById(R.id.is_vip);
        }
    }
}
