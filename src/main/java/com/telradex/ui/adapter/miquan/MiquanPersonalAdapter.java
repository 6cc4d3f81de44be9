/*
 * Shows a user's moments framed by a header at position 0 and a footer at the last position.
 * Between them is one row per MomentWrapper, at list index position minus 1. The header fills from
 * locally stored values when accountId equals the logged-in account, and otherwise from an
 * asynchronous profile lookup. Each row shows its group's day and month above a nested
 * three-column grid of its moments, whose height is set here from the moment count. refresh
 * appends groups, clear empties them, and remove drops one moment and then its group once it is
 * empty.
 */
package com.telradex.ui.adapter.miquan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telradex.R;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.module.config.preference.Preferences;
import com.telradex.module.db.SP;
import com.telradex.sdk.AuthService;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.Moment;
import com.telradex.sdk.entities.MomentWrapper;
import com.telradex.sdk.entities.UserProfileResponse;
import com.telradex.ui.activity.common.PhotoShowActivity;

import java.util.ArrayList;
import java.util.List;

public class MiquanPersonalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    String TAG = "MiquanPersonalAdapter";
    int mScreenWidth = 0;
     final int TYPE_TODAY = 0;
     final int TYPE_OLD = 1;
    public static final int TYPE_HEAD_VIEW = 2;
    public static final int TYPE_FOOTER_VIEW2 = 3;
    public List<MomentWrapper> list;
    String accountId;
    Context context;
    /**
     * When true, footers bound afterwards hide their footLinear layout.
     */
    public boolean noDataLoadMore = false;

    /**
     * Nested adapter of the item row bound last, replaced on every item bind.
     */
    MiquanPersonalItemAdapter mpa;

    public MiquanPersonalAdapter(Context context, int screenWidth, String uid) {
        list = new ArrayList<>();
        accountId = uid;
        this.context = context;
        mScreenWidth = screenWidth;
    }

    public void refresh(MomentWrapper talks) {
        list.add(talks);
        notifyDataSetChanged();
    }

    public void refresh(List<MomentWrapper> l) {
        for (MomentWrapper p : l) {
            list.add(p);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    //返回Item的布局类型
    @Override
    public int getItemViewType(int position) {
        // Example with 3 groups: the count is 5, so position 0 is the header, 1 to 3 are list[0]
        // to list[2] with type 1, and 4 is the footer.
        if (position == 0) {
            return TYPE_HEAD_VIEW;
        } else if (isFooterView(position)) {
            return TYPE_FOOTER_VIEW2;
        }
        return 1;
    }

    //根据位置来确定是否为Footer
    private boolean isFooterView(int position) {
        // Only the last position qualifies, because getItemCount adds exactly two slots to the
        // group count.
        return position >= getItemCount() - 1;
    }

    public void setFooterVisivle(boolean visivle) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View inflate;
        LayoutInflater mInflater = LayoutInflater.from(context);
        if (TYPE_FOOTER_VIEW2 == viewType) {
            inflate = mInflater.inflate(R.layout.activity_miquan_footview, parent, false);
            holder = new FootItem(inflate);
        } else if (TYPE_HEAD_VIEW == viewType) {
            inflate = mInflater.inflate(R.layout.header_miquan, parent, false);
            holder = new HeaderItem(inflate);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_miquan_personal, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER_VIEW2) {
            Glide.with(context).load(R.drawable.miquanpush).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((FootItem) holder).foorView);
        } else if (getItemViewType(position) == TYPE_HEAD_VIEW) {
            // Own profile: background, avatar and name come from SP values, and tapping the avatar
            // opens it full screen.
            if (accountId.equals(Preferences.getUserAccount())) {
                String tcode = SP.getValue("tcode");
                Glide.with(context).load(tcode).crossFade().into(((HeaderItem) holder).headerBackground);
                Glide.with(context).load(SP.getValue("heading")).crossFade().into(((HeaderItem) holder).headerCiv);
                ((HeaderItem) holder).tvName.setText(SP.getValue("name"));
                ((HeaderItem)holder).headerCiv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the avatar URL plus the avatar's on-screen left, top, width and
                        // height; the cast after startActivity requires context to be an Activity.
                        Intent i = new Intent(context,PhotoShowActivity.class);
                        i.putExtra("fileName",SP.getValue("heading"));
                        i.putExtra("net",1);
                        int[] location = new int[2] ;
                        v.getLocationOnScreen(location);
                        i.putExtra("left",location[0]);
                        i.putExtra("top",location[1]);
                        i.putExtra("height",v.getHeight());
                        i.putExtra("width",v.getWidth());
                        v.getContext().startActivity(i);
                        ((Activity)context).overridePendingTransition(0,0);

                    }
                });

            } else {
                // Another user: the header fills when the lookup returns, using the holder
                // captured at bind time, and a failure only shows a toast.
                AuthService.findUserByUid(accountId, new ResponseListener<UserProfileResponse>() {
                    @Override
                    public void onSuccess(UserProfileResponse value) {
                        Glide.with(context).load(value.user.tcode).crossFade().into(((HeaderItem) holder).headerBackground);

                        Glide.with(context).load(value.user.avatar).crossFade().into(((HeaderItem) holder).headerCiv);
                        ((HeaderItem) holder).tvName.setText(value.user.name);
                    }

                    @Override
                    public void onFailure(String msg) {
                        Toast.makeText(((HeaderItem) holder).headerBackground.getContext(), "服务器正忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {

            MomentWrapper talks;
            if (accountId.equals(Preferences.getUserAccount())) {
                // Both branches read list[position - 1], the offset for the header row.
                talks = list.get(position - 1);
            } else {
                talks = list.get(position - 1);
            }

            ItemViewHolder ivh = (ItemViewHolder) holder;
            // create_date needs at least two '-' separators; the third part is shown as the day
            // and the second as the month, and fewer parts make the indexing throw.
            String[] data = talks.create_date.split("-");
            ivh.day.setText(data[2]);
            ivh.month.setText(data[1]);
            ivh.rcv.setLayoutManager(new GridLayoutManager(ivh.rcv.getContext(), 3, GridLayoutManager.VERTICAL, false));
            ViewGroup.LayoutParams layoutParams = ivh.rcv.getLayoutParams();
            int i;
            // Row count is the moment count divided by 3, rounded up.
            if (talks.moments.size() % 3 == 0) {
                i = talks.moments.size() / 3;
            } else {
                i = talks.moments.size() / 3 + 1;
            }
            // Example: width 1080 with 7 moments gives 3 rows, so 360 * 3 + 2 * 10 + 20 = 1120;
            // zero moments give 0 rows and a height of 10.
            layoutParams.height = mScreenWidth / 3 * i + (i - 1) * 10 + 20;
            ivh.rcv.setLayoutParams(layoutParams);
            // A fresh nested adapter on every bind gets the screen width, this row's adapter
            // position and the group's moments.
            mpa = new MiquanPersonalItemAdapter(mScreenWidth, context, position);
            mpa.refresh(talks.moments);
            ivh.rcv.setAdapter(mpa);
        }

        if (noDataLoadMore) {
            if (holder instanceof FootItem) {
                ((FootItem) holder).footLinear.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {

        // Both branches add two slots, one for the header and one for the footer.
        return accountId.equals(Preferences.getUserAccount()) ? list.size() + 2 : list.size() + 2;
    }

    /**
     * position is the adapter position, so the group is list[position - 1] and position must be at
     * least 1.
     */
    public void remove(int talkId, int position) {
        if (talkId < 0) return;
        if (position < 0) return;
        int removeId = 0;
        // Counts moments until one has mid equal to talkId; if none matches, removeId ends equal
        // to the size and the removal below throws IndexOutOfBoundsException.
        for (Moment talk : list.get(position - 1).moments) {
            if (talk.mid == talkId) {
                break;
            }
            removeId++;
        }
        Log.i(TAG, "remove: " + removeId);
        // An int argument selects List.remove by index, not by value.
        list.get(position - 1).moments.remove(removeId);
        // A group left with no moments is removed too, shifting every later group up one position.
        if (list.get(position - 1).moments.size() == 0) {
            list.remove(position - 1);
        }
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView month, day;
        RecyclerView rcv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rcv = (RecyclerView) itemView.findViewById(R.id.miquan_personal_rcv);
            month = (TextView) itemView.findViewById(R.id.miquan_personal_month);
            day = (TextView) itemView.findViewById(R.id.miquan_personal_day);
        }
    }

    class HeaderItem extends RecyclerView.ViewHolder {
        ImageView headerBackground;
        CircleImageView headerCiv;
        TextView tvName;

        public HeaderItem(View itemView) {
            super(itemView);
            headerBackground = (ImageView) itemView.findViewById(R.id.tcode);
            headerCiv = (CircleImageView) itemView.findViewById(R.id.adapter_header_civ);
            tvName = (TextView) itemView.findViewById(R.id.header_name);
        }
    }

    //    加载FootView的ViewHolder
    class FootItem extends RecyclerView.ViewHolder {
        LinearLayout footLinear;
        ImageView foorView;

        public FootItem(View itemView) {
            super(itemView);
            footLinear = (LinearLayout) itemView.findViewById(R.id.miquan_personal_footer);
            foorView = (ImageView) itemView.findViewById(R.id.foot_imageView);
        }
    }
}
