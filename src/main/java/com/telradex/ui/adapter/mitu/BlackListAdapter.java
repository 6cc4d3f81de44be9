package com.telradex.ui.adapter.mitu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.telradex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the black list: avatar and name of each blocked user; removal is the screen's long press.
 */
public class BlackListAdapter extends BaseAdapter {

    private final Context context;
    public List<NimUserInfo> lists = new ArrayList<>();

    public BlackListAdapter(Context context) {
        this.context = context;
    }

    public void refresh(List<NimUserInfo> users) {
        lists.addAll(users);
        notifyDataSetChanged();
    }

    public void refresh(NimUserInfo user) {
        lists.add(user);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_black_list, null);
            view.findViewById(R.id.tv_item_black_list_remove).setVisibility(View.GONE);
        }
        NimUserInfo user = lists.get(i);
        ((TextView) view.findViewById(R.id.tv_item_balck_list_name)).setText(user.getName() != null ? user.getName() : user.getAccount());
        Glide.with(context.getApplicationContext()).load(user.getAvatar())
                .placeholder(R.drawable.icon_user)
                .into((ImageView) view.findViewById(R.id.iv_item_black_list_header));
        return view;
    }
}
