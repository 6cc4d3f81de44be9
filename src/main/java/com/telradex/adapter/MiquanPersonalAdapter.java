/*
 * Shows one account's talks in a RecyclerView: a header with profile images and name, an optional
 * add-row, one row per dated group of talks, and a footer image. The caller fills the group list
 * through refresh and clear. getItemCount, getItemViewType and onBindViewHolder must agree on one
 * position layout, which shifts by one when the viewed account is the logged-in one and its first
 * group is not dated today. Each group row builds its own MiquanPersonalItemAdapter, which lays
 * that group's talks out in a three-column grid sized from the width given to the constructor.
 */
package com.telradex.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telradex.R;
import com.telradex.view.activity.home.PublishActivity;
import com.telradex.module.config.preference.Preferences;
import com.telradex.module.db.SP;
import com.telradex.http.Api;
import com.telradex.sdk.entities.LoginResponse;
import com.telradex.sdk.entities.PersonalTalks;
import com.telradex.im.nim.network.CallBack2;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.utils.StringUtils;
import com.telradex.module.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MiquanPersonalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    String TAG="MiquanPersonalAdapter";
    List<PersonalTalks> list;
    Context context;
    String accountId;
    /**
     * Width in pixels passed by the caller; it sizes the add-row and each grid row, and is handed
     * to every nested grid adapter.
     */
    int mScreenWidth=0;
    /**
     * TYPE_TODAY marks the add-row that opens the publish screen; TYPE_OLD marks a group row. Both
     * differ from the header and footer values 2 and 3.
     */
    final int TYPE_TODAY=0;
    final int TYPE_OLD=1;
    public static final int TYPE_HEAD_VIEW = 2;
    public static final int TYPE_FOOTER_VIEW2 = 3;


    @Override
    public int getItemViewType(int position) {
        // Header and footer are checked before position 1. With the own account and one group
        // dated today the count is 3, so position 2 is the footer.
        if(position==0){
            return TYPE_HEAD_VIEW;
        }else if(this.isFooterView(position)) {
            return TYPE_FOOTER_VIEW2;
        }else if(position==1){
            // Position 1 is the add-row only for the logged-in account when its first group is not
            // from today. Own account with 2 older groups gives count 5: header 0, add-row 1,
            // groups 2 and 3, footer 4.
            if(accountId.equals(Preferences.getUserAccount())){
                if(!containToday()){
                    return TYPE_TODAY;
                }else {
                    return TYPE_OLD;
                }
            }
        }
        return TYPE_OLD;
    }


    /**
     * The footer is always the last position. When the own list is empty the count is 1 and
     * position 0 is taken by the header check first, so no footer row is shown.
     */
    private boolean isFooterView(int position) {
        return position>=getItemCount()-1  ;
    }
    /**
     * Formats the current time with StringUtils.timestamp2Date2 and compares the result with the
     * first group's date. Only the first group is checked, so a today group counts only when it is
     * at the front of the list. An empty list returns false, and the first group's date must not
     * be null.
     */
    boolean containToday(){
        boolean ret=false;
        if(list.size()==0)return false;
        PersonalTalks pt=list.get(0);
        if(pt.date.equals(StringUtils.timestamp2Date2(""+new Date().getTime()))){
            Log.i(TAG,StringUtils.timestamp2Date2(""+new Date().getTime()));
            return true;
        }
        return ret;
    }

    /**
     * When true, binding the footer hides its inner layout. The caller sets the field directly.
     */
    public boolean noDataLoadMore =false;
    /**
     * accountId must not be null, because equals is called on it for every count, type lookup and
     * bind.
     */
    public MiquanPersonalAdapter(Context context, int width, String accountId){
        list=new ArrayList<>();
        this.accountId=accountId;
        this.context=context;
        mScreenWidth =width;
    }
    /**
     * Appends rather than replaces; call clear first to reload. notifyDataSetChanged rebinds every
     * row, since adding a group can move the add-row and the footer.
     */
    public void refresh(PersonalTalks talks){
        list.add(talks);
        notifyDataSetChanged();
    }
    public void refresh(List<PersonalTalks> talksList){
        for(PersonalTalks talks:talksList){
            list.add(talks);
        }
        notifyDataSetChanged();
    }
    public void clear(){
        list.clear();
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater=LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        // The add-row is inflated without a parent, so onBindViewHolder adjusts only the inner
        // rl_root and not the inflated root.
        if(viewType==TYPE_TODAY){
            holder=new EmptyItemHolder(View.inflate(parent.getContext(), R.layout.adapter_miquan_personal_new,null));
        }else if (TYPE_FOOTER_VIEW2 == viewType) {
            View foot = mInflater.inflate(R.layout.activity_miquan_footview,parent,false);
            holder = new FootItem(foot);
        } else if (TYPE_HEAD_VIEW == viewType) {
            View head = mInflater.inflate(R.layout.header_miquan, parent, false);
            holder=new HeaderItem(head);
        }
        else {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_miquan_personal, parent, false);
            holder=new ItemViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        PersonalTalks talks=null;
        if(getItemViewType(position)==TYPE_TODAY){
            final EmptyItemHolder eih=(EmptyItemHolder)holder;
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)eih.root.getLayoutParams();
            params.width=mScreenWidth;
            eih.root.setLayoutParams(params);
            eih.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublishActivity.Companion.start(eih.add.getContext(), PublishActivity.TYPE_TEXT, null, "", "");
                }
            });
        }else if(TYPE_FOOTER_VIEW2==getItemViewType(position)){
            Glide.with(context).load(R.drawable.miquanpush).diskCacheStrategy( DiskCacheStrategy.SOURCE ).into(((FootItem)holder).foorView);
        }else if (TYPE_HEAD_VIEW==getItemViewType(position)){
            // The logged-in account's header reads cached values from SP. Any other account's
            // profile is fetched with Api.getUserInfo, and the same holder is filled when the
            // callback arrives.
            if (accountId.equals(Preferences.getUserAccount())){
                String tcode= SP.getValue("tcode");
                Glide.with(context).load(tcode).crossFade().into(((HeaderItem)holder).headerBackground);
                Glide.with(context).load(SP.getValue("heading")).crossFade().into(((HeaderItem)holder).headerCiv);
                ((HeaderItem)holder).tvName.setText(SP.getValue("name"));
            }else {
                Api.getUserInfo(accountId, new CallBack2<LoginResponse>() {
                    @Override
                    public void onError(String error) {
                        // A failed request and a non-success state both show a server-busy toast
                        // and leave the header unfilled.
                        Toast.makeText(((HeaderItem)holder).headerBackground.getContext(), "服务器繁忙", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResult(LoginResponse loginResponse) {
                        if (loginResponse.state.equals("success")){
                            Glide.with(context).load(loginResponse.user.getTcode()).crossFade().into(((HeaderItem)holder).headerBackground);
                            Glide.with(context).load(loginResponse.user.getHeading()).crossFade().into(((HeaderItem)holder).headerCiv);
                            ((HeaderItem)holder).tvName.setText(loginResponse.user.getName());
                        }else {
                            ToastUtil.show(((HeaderItem)holder).headerBackground.getContext(), "服务器繁忙");
                        }
                    }
                });
            }
        }else{
        // Maps the adapter position back to a list index: subtract 1 for the header, and 1 more
        // when the add-row takes position 1. For the own account with no group today, position 2
        // reads index 0.
        if(accountId.equals(Preferences.getUserAccount())){
            if(containToday()){
                talks=list.get(position-1);
                Log.i("position1111",position+"");
            }else {
                talks=list.get(position-2);
            }

        }else {
            talks=list.get(position-1);
        }
        final ItemViewHolder ivh=(ItemViewHolder)holder;
        // The date needs at least three dash-separated parts; the second is shown as the month and
        // the third as the day.
        String[] data=talks.date.split("-");
        ivh.day.setText(data[2]);
        ivh.month.setText(data[1]);

        // A new layout manager and nested adapter are created on every bind, so a recycled row
        // drops the previous group's grid.
        ivh.rcv.setLayoutManager(new GridLayoutManager(ivh.rcv.getContext(), 3, LinearLayoutManager.VERTICAL, false));
        ViewGroup.LayoutParams layoutParams = ivh.rcv.getLayoutParams();
        // Rows needed for three columns, rounded up: 7 talks give 3 rows, and 6 talks give 2.
        int num=talks.talkdata.size()%3==0?talks.talkdata.size()/3:talks.talkdata.size()/3+1;
        // One square cell per row, 10 between rows and 20 extra. Width 1080 with 3 rows gives
        // 360*3+20+20 = 1120; an empty group gives 0 rows and height 10.
        layoutParams.height = mScreenWidth / 3 * num+(num-1)*10+20;
        ivh.rcv.setLayoutParams(layoutParams);
        MiquanPersonalItemAdapter mpa=new MiquanPersonalItemAdapter(mScreenWidth);
        mpa.refresh(talks.talkdata);
        ivh.rcv.setAdapter(mpa);
        }

        // Only footer holders are affected; every other row type skips this.
        if(noDataLoadMore&&holder instanceof FootItem){
            ((FootItem)holder).footLinear.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        // Own account with groups, none dated today: header, add-row, the groups, and footer, so
        // size+3. With 3 groups that is 6. Other groups: header, groups and footer, size+2.
        if(accountId.equals(Preferences.getUserAccount())){
            // With an empty list both of the first two conditions fail, so only the header is
            // counted and no add-row appears.
            if(list.size()>0&&containToday()){
                return list.size()+2;
            }
            else if(list.size()>0&&!containToday()){
                return list.size()+3;
            }
            else {
                return list.size()+1;
            }
        }else {
            return list.size()+2;
        }

    }
    /**
     * Holds the add-row: rl_root is widened to the full width, and the add image opens
     * PublishActivity in text mode.
     */
    class EmptyItemHolder extends RecyclerView.ViewHolder{
        ImageView add;
        RelativeLayout root;
        public EmptyItemHolder(View itemView) {
            super(itemView);
            root=(RelativeLayout)itemView.findViewById(R.id.rl_root);
            add=(ImageView)itemView.findViewById(R.id.add);
        }
    }
    /**
     * Holds one dated group: the day and month labels and the nested grid of that group's talks.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView month;
        TextView day;
        RecyclerView rcv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rcv=(RecyclerView)itemView.findViewById(R.id.miquan_personal_rcv);
            month=(TextView) itemView.findViewById(R.id.miquan_personal_month);
            day=(TextView)itemView.findViewById(R.id.miquan_personal_day);
        }
    }
    /**
     * Holds the header: background image, round avatar and name.
     */
    class HeaderItem extends RecyclerView.ViewHolder {
        ImageView headerBackground;
        CircleImageView headerCiv;
        TextView tvName;
        public HeaderItem(View itemView) {
            super(itemView);
            headerBackground=(ImageView) itemView.findViewById(R.id.tcode);
            headerCiv=(CircleImageView)itemView.findViewById(R.id.adapter_header_civ);
            tvName=(TextView)itemView.findViewById(R.id.header_name);
        }
    }
    /**
     * Holds the footer: foorView receives the footer image and footLinear is what noDataLoadMore
     * hides.
     */
    class FootItem extends RecyclerView.ViewHolder {
        LinearLayout footLinear;
        ImageView foorView;

        public FootItem(View footView) {
            super(footView);
            footLinear = (LinearLayout) footView.findViewById(R.id.miquan_personal_footer);
            foorView=(ImageView)footView.findViewById(R.id.foot_imageView);
        }
    }
    public void setFooterVisivle(boolean visivle){
    }
}
