/*
 * Shows a list of interaction messages, each with the sender's avatar, a caption from the user
 * name, text content, a time and an image. A model of type 3 is captioned as a comment and shows
 * its text. A type 2 model is captioned as a like and shows the type icon in place of the text.
 * Tapping a row passes the model's uid and talkId to the ItemClickListener given to
 * setOnItemClickListener.
 */
package com.telradex.ui.adapter.miquan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.module.db.MiQuanModel;
import com.telradex.utils.DateFormatUtil;

import java.util.Date;
import java.util.List;

public class MiquanMsgAdapter extends RecyclerView.Adapter<MiquanMsgAdapter.MyViewHolder> {

     List<MiQuanModel>list;
     Context context;
     public MiquanMsgAdapter(Context context, List<MiQuanModel> modelList) {
         // Keeps the caller's list object itself, so the caller changes that list and then calls
         // refreshList to redraw.
         list=modelList;
         this.context=context;
     }

    @Override
    public  MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         return   new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mi_quan_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, int position) {
        final MiQuanModel model=list.get(position);
        // A null entry is skipped, and the recycled holder keeps whatever it showed before.
        if (model!=null){
            Glide.with(context).load(model.getUserImageUrl()).crossFade().into(holder.userImage);
            // Other type values set neither visibility nor caption, so those views keep the state
            // of the holder's previous row.
            if (model.getType()==3){
                holder.imageType.setVisibility(View.GONE);
                holder.msgContent.setVisibility(View.VISIBLE);
                holder.userName.setText(model.getUserName()+"  评论了你");
            }else if (model.getType()==2){
                holder.imageType.setVisibility(View.VISIBLE);
                holder.msgContent.setVisibility(View.GONE);
                holder.userName.setText(model.getUserName()+"  赞了你");

            }
            holder.msgContent.setText(model.getContent());
            // getTime is parsed as a long millisecond count for Date; a non-numeric value is
            // swallowed and the previous time text stays.
            try{
                holder.msgTime.setText(DateFormatUtil.format(new Date(Long.parseLong(model.getTime()))));
            }catch (Exception e){}


            // An empty image URL shows the local drawable without loading; any other value goes
            // through Glide with icon_user as the placeholder.
            if (model.getMsgImageUrl().equals("")){
                holder.msgImage.setImageResource(R.drawable.icon_wrighting);
            }else {
                Glide.with(context).load(model.getMsgImageUrl()).placeholder(R.drawable.icon_user).crossFade().into(holder.msgImage);
            }
            holder.itemLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setOnItemClickListener must have been called before a row is tapped.
                    listener.ItemClick(model.getUid(),model.getTalkId());
                }
            });

        }
    }

    @Override
    public int getItemCount() {
       return list.size();
    }
    class MyViewHolder extends  RecyclerView.ViewHolder{
        CircleImageView userImage;
        TextView userName,msgType,msgContent,msgTime;
        ImageView msgImage,imageType;
        LinearLayout itemLinear;
        public MyViewHolder(View itemView) {
            super(itemView);
            userImage=(CircleImageView) itemView.findViewById(R.id.mq_user_image);
            msgImage=(ImageView)itemView.findViewById(R.id.mg_content_file_image);
            imageType=(ImageView)itemView.findViewById(R.id.mq_content_type_image);
            userName=(TextView)itemView.findViewById(R.id.mq_content_title);
            msgContent=(TextView)itemView.findViewById(R.id.mq_content_content);
            msgTime=(TextView)itemView.findViewById(R.id.mq_content_time);
            itemLinear=(LinearLayout)itemView.findViewById(R.id.item_linear);

        }
    }

    /**
     * Ignores its argument and only redraws from the list given to the constructor.
     */
    public void refreshList(List<MiQuanModel> modelList){
        notifyDataSetChanged();
    }

    public  void setOnItemClickListener(ItemClickListener listener){
           this.listener=listener;
    }
    ItemClickListener listener;
    public interface ItemClickListener{
        void  ItemClick(int uid,int talkId);
    }
}
