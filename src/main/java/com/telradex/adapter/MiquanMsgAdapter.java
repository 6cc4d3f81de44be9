/*
 * Shows comment and like notifications from MiQuanModel records in a RecyclerView, with avatar,
 * label, content, time and an attachment image. Tapping a row reports its talk id to the
 * ItemClickListener. The adapter keeps the list given to its constructor by reference, so callers
 * change that list and then call refreshList to redraw.
 */
package com.telradex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.module.db.MiQuanModel;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.utils.DateFormatUtil;

import java.util.Date;
import java.util.List;

public class MiquanMsgAdapter extends RecyclerView.Adapter<MiquanMsgAdapter.MyViewHolder> {

    List<MiQuanModel> list;
    /**
     * Row being bound; each onBindViewHolder call overwrites it.
     */
    MiQuanModel model;
    Context context;

    ItemClickListener listener;

    /**
     * Keeps the caller's list reference, so changes the caller makes to that list are what later
     * binds display.
     */
    public MiquanMsgAdapter(Context context, List<MiQuanModel> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MiquanMsgAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MiquanMsgAdapter.MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mi_quan_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MiquanMsgAdapter.MyViewHolder holder, int position) {
        // A null entry is skipped, leaving the recycled holder showing whatever it last held.
        model = list.get(position);
        if (model != null) {
            Glide.with(context)
                    .load(model.getUserImageUrl())
                    .placeholder(R.drawable.icon_user)
                    .crossFade()
                    .into(holder.userImage);
            // Type 3 shows the comment text and hides the type icon; type 2 shows the icon and
            // hides the text. Any other type keeps the visibility and name that the holder already
            // had.
            if (model.getType() == 3){
                holder.imageType.setVisibility(View.GONE);
                holder.msgContent.setVisibility(View.VISIBLE);
                holder.userName.setText(model.getUserName()+"  评论了你");
            }else if (model.getType() == 2){
                holder.imageType.setVisibility(View.VISIBLE);
                holder.msgContent.setVisibility(View.GONE);
                holder.userName.setText(model.getUserName()+"  赞了你");
            }
            holder.msgContent.setText(model.getContent());
            // getTime must be epoch milliseconds as a decimal string; any other text makes
            // parseLong throw NumberFormatException.
            holder.msgTime.setText(DateFormatUtil.format(new Date(Long.parseLong(model.getTime()))));
            Log.i("NetworkUtil", "onBindViewHolder: " + model.toString());
            // An empty image URL shows a fixed drawable instead of starting a Glide load.
            if(model.getMsgImageUrl().equals("")){
                holder.msgImage.setImageResource(R.drawable.icon_wrighting);
            }else {
                Glide.with(context)
                        .load(model.getMsgImageUrl())
                        .placeholder(R.drawable.icon_user)
                        .crossFade()
                        .into(holder.msgImage);
            }
            // the shared field is overwritten by later binds, so keep this row's id
            final int talkId = model.getTalkId();
            holder.itemLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setOnItemClickListener must have been called before a tap, because the
                    // listener is used without a null check.
                    listener.ItemClick(talkId);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The argument is used only for logging; an empty list logs null as its first element.
     */
    public void refreshList(List<MiQuanModel> list) {
        Log.i("存储", "存储成功: " + (list.isEmpty() ? null : list.get(0)) + "  " + list.size());
        Log.i("存储", "存储成功: " + (this.list.isEmpty() ? null : this.list.get(0)) + "  " + this.list.size());
        // Redraws from this.list, which the caller must already have updated.
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView msgType;
        CircleImageView userImage;
        ImageView msgImage;
        ImageView imageType;
        TextView userName;
        TextView msgContent;
        TextView msgTime;
        LinearLayout itemLinear;

        /**
         * Each view is looked up once per holder, and the holder is reused as RecyclerView
         * recycles rows.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            userImage = (CircleImageView) itemView.findViewById(R.id.mq_user_image);
            msgImage = (ImageView) itemView.findViewById(R.id.mg_content_file_image);
            imageType = (ImageView) itemView.findViewById(R.id.mq_content_type_image);
            userName = (TextView) itemView.findViewById(R.id.mq_content_title);
            msgContent = (TextView) itemView.findViewById(R.id.mq_content_content);
            msgTime = (TextView) itemView.findViewById(R.id.mq_content_time);
            itemLinear = (LinearLayout) itemView.findViewById(R.id.item_linear);
        }
    }

    public interface ItemClickListener{
        void ItemClick(int talkId);
    }

    /**
     * Replaces any earlier listener; every row's click handler reads the field at tap time.
     */
    public void setOnItemClickListener(ItemClickListener listener){
        this.listener = listener;
    }

}
