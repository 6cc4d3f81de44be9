/*
 * Shows contacts from the NIM user info model as rows with account, signature and an avatar loaded
 * by Glide. Tapping a row passes that user to the onItemClickListener. Both refresh overloads
 * append and then notify, while clear empties the list without notifying.
 */
package com.telradex.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.view.widget.circleView.CircleImageView;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {

    List<NimUserInfo> list = new ArrayList<>();

    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    private onItemClickListener listener;

    public interface onItemClickListener{
        void onItemClick(NimUserInfo userInfo);
    }

    public void setOnItemClick(onItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Does not call notifyDataSetChanged, so the view keeps its old rows until the next refresh or
     * notify.
     */
    public void clear() {
        list.clear();
    }

    /**
     * Appends the users in order; call clear first to replace the contents.
     */
    public void refresh(List<NimUserInfo> userInfos) {
        for (NimUserInfo nui : userInfos) {
            list.add(nui);
        }
        notifyDataSetChanged();
    }

    public void refresh( NimUserInfo nui) {
        list.add(nui);
        notifyDataSetChanged();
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
        ViewHolder vh;
        final NimUserInfo nui = list.get(i);
        if (view == null){
            vh = new ViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.adapter_contactlist, null);
            vh.ll = (LinearLayout) view.findViewById(R.id.adapter_ll_contact);
            vh.name = (TextView) view.findViewById(R.id.adapter_name);
            vh.signature = (TextView) view.findViewById(R.id.adapter_signature);
            vh.civ = (CircleImageView) view.findViewById(R.id.adapter_civ);
            view.setTag(vh);
        }else {
            vh = (ViewHolder) view.getTag();
        }
        // Rebound on every bind, so a recycled row reports the contact it now shows.
        vh.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(nui);
            }
        });
        // The row title is the account id, not a display name.
        vh.name.setText(nui.getAccount());
        // An empty signature clears the text, so a recycled row does not show the previous
        // contact's signature.
        if (!TextUtils.isEmpty(nui.getSignature()))
            vh.signature.setText(nui.getSignature());
        else
            vh.signature.setText("");
        // Glide is given the application context, so the load is not tied to the hosting screen's
        // lifecycle; the placeholder shows while the avatar loads.
        Glide.with(vh.civ.getContext().getApplicationContext()).load(nui.getAvatar())
                .placeholder(R.drawable.icon_user)
                .crossFade()
                .into(vh.civ);
        return view;
    }

    class ViewHolder{
        LinearLayout ll;
        TextView name;
        TextView signature;
        CircleImageView civ;
    }
}
