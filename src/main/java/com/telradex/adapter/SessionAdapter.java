package com.telradex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.view.widget.circleView.CircleImageView;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of recent contacts, showing account, content, a tag as minutes ago, and unread
 * count.
 */
public class SessionAdapter extends BaseAdapter {

    List<RecentContact> recents = new ArrayList<>();

    public void refresh(List<RecentContact> rs) {
        recents.clear();
        for (RecentContact rc : rs) {
            recents.add(rc);
        }
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return recents.size();
    }

    @Override
    public Object getItem(int i) {
        return recents.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        RecentContact rc = recents.get(i);
        ItemViewHolder ivh;
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.adapter_contactlist, null);
            ivh = new ItemViewHolder();
            ivh.name = (TextView) view.findViewById(R.id.adapter_name);
            ivh.signature = (TextView) view.findViewById(R.id.adapter_signature);
            ivh.time = (TextView) view.findViewById(R.id.adapter_time);
            ivh.time.setVisibility(View.VISIBLE);
            ivh.civ = (CircleImageView) view.findViewById(R.id.adapter_civ);
            ivh.unread = (TextView) view.findViewById(R.id.unreadnum);
            // The avatar is loaded only when a new view is inflated, and from the account string.
            // Recycled views keep the image from the row they first showed.
            Glide.with(viewGroup.getContext()).load(rc.getFromAccount()).crossFade().into(ivh.civ);
            view.setTag(ivh);
        } else {
            ivh = (ItemViewHolder) view.getTag();
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ivh.name.setText(rc.getFromAccount());
        ivh.signature.setText(rc.getContent());
        // getTag() is shown as a minute count; a tag of 5 becomes "5分钟前".
        ivh.time.setText(rc.getTag()+"分钟前");
        if(rc.getUnreadCount()>0){
            ivh.unread.setText(""+rc.getUnreadCount());
        }else {
            // The badge is hidden here but never shown again, so a recycled view that was hidden
            // stays hidden even when its new row has unread messages.
            ivh.unread.setVisibility(View.GONE);
        }
        return view;
    }

    class ItemViewHolder {
        TextView name, signature, time,unread;
        CircleImageView civ;
    }
}
