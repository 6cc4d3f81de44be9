package com.telradex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.sdk.entities.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the trust lists (whom I trust, who trusts me): name and portrait of each user.
 */
public class MeTrustAdapter extends BaseAdapter {

    List<User> list = new ArrayList<>();

    public void clear() {
        list.clear();
    }

    public void refresh(List<User> users) {
        list.addAll(users);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        list.remove(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.item_white_list, null);
        }
        User user = list.get(i);
        ((TextView) view.findViewById(R.id.name)).setText(user.name != null ? user.name : user.id);
        Glide.with(viewGroup.getContext().getApplicationContext()).load(user.heading)
                .placeholder(R.drawable.icon_user)
                .into((ImageView) view.findViewById(R.id.portrait));
        return view;
    }
}
