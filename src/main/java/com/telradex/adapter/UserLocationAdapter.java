/*
 * Shows nearby users in a RecyclerView, each row with an avatar, name, age, distance in km,
 * signature, last update time and a gender icon, and tapping a row opens that user's profile. Both
 * refresh methods add to the existing list, so a caller replaces the contents by calling clear
 * first.
 */
package com.telradex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.activity.UserProfileActivity;
import com.telradex.model.UserLocation;
import com.telradex.view.widget.circleView.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class UserLocationAdapter extends RecyclerView.Adapter<UserLocationAdapter.ItemViewHolder> {

    private List<UserLocation> lists = new ArrayList<>();

    /**
     * Appends a single user and redraws every row.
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
     * Appends without clearing, so users passed twice appear twice.
     */
    public void refresh(List<UserLocation> lu) {
        for (UserLocation u : lu) {
            lists.add(u);
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(View.inflate(parent.getContext(), R.layout.adapter_user_location, null));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final UserLocation ul = lists.get(position);

        holder.name.setText(ul.user.name);

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile is opened by user id, and the extra false flag is passed to
                // UserProfileActivity.start as given.
                UserProfileActivity.start(holder.content.getContext(), ul.user.id, false);
            }
        });
        Glide.with(holder.head_img.getContext()).load(ul.user.heading).into(holder.head_img);
        // Age and update time become text through string concatenation, so they appear
        // unformatted; a distance of 3 is shown as "3km".
        holder.age.setText("" + ul.age);
        holder.distance.setText(ul.distance + "km");
        holder.signature.setText(ul.user.autograph);
        holder.time.setText("" + ul.updateDate);
        // Only the exact value "男" picks the male icon, and any other value shows the female icon.
        if(ul.user.sex.equals("男")){
            holder.sex.setImageResource(R.drawable.nim_male);
        }else{
            holder.sex.setImageResource(R.drawable.nim_female);
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    /**
     * Looks up the row's child views once per view, so each bind only assigns values.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView name, age, signature, time,distance;
        CircleImageView head_img;LinearLayout content;
        ImageView sex;
        public ItemViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.ul_name);
            age = (TextView) itemView.findViewById(R.id.ul_age);
            signature = (TextView) itemView.findViewById(R.id.ul_signature);
            time = (TextView) itemView.findViewById(R.id.ul_time);
            distance = (TextView) itemView.findViewById(R.id.ul_distance);
            head_img = (CircleImageView) itemView.findViewById(R.id.ul_headimg);
            content = (LinearLayout)itemView.findViewById(R.id.ul_content);
            sex = (ImageView)itemView.findViewById(R.id.gender_img);
        }
    }
}
