/*
 * Lays out one group's talks as square grid cells, picking a text, photo or video cell from each
 * talk's type. The parent adapter creates one per group row, passes it the screen width and fills
 * it through refresh before attaching it. Photo and video cells read media addresses from resJson,
 * a JSON array of strings. Tapping a text cell, a video cell or a photo cell that has media opens
 * MiquanDetailActivity with the talk id as a string extra.
 */
package com.telradex.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telradex.R;
import com.telradex.ui.activity.discover.MiquanDetailActivity;
import com.telradex.sdk.entities.Talk;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MiquanPersonalItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    String TAG="MiquanPersonalItemAdapter";
    /**
     * Cell side length: one third of the width given to the constructor, so 360 for a width of
     * 1080.
     */
    int mHeight=0;
    List<Talk> list= new ArrayList<>();
    public MiquanPersonalItemAdapter(int width){
        mHeight=width/3;
    }
    /**
     * Appends to the talks already held. The parent makes a fresh adapter on each bind, so the
     * list starts empty.
     */
    public void refresh(List<Talk> talks){
        for(Talk t:talks){
            list.add(t);
        }
        notifyDataSetChanged();
    }
    public void refresh(Talk talk){
        list.add(talk);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Talk talk=list.get(position);
        // Type 0 maps to TEXT_ONLY and 1 to PHOTO; any other value, including values above 2, maps
        // to VIDEO.
        return  talk.type==0? ITEM_TYPE.TEXT_ONLY.ordinal():talk.type==1?ITEM_TYPE.PHOTO.ordinal():ITEM_TYPE.VIDEO.ordinal();
    }

    /**
     * View types are the ordinals of these constants, and both getItemViewType and
     * onCreateViewHolder compare against them.
     */
    public enum ITEM_TYPE{
        TEXT_ONLY,
        PHOTO,
        VIDEO,
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layouts are inflated without a parent; sizing is applied to inner views in
        // onBindViewHolder rather than to each cell's root.
        return viewType==ITEM_TYPE.TEXT_ONLY.ordinal()?new TextViewHolder(View.inflate(parent.getContext(), R.layout.adapter_miquan_item_text,null)):viewType==ITEM_TYPE.PHOTO.ordinal()?new PhotoViewHolder(View.inflate(parent.getContext(), R.layout.adapter_miquan_item_photo,null)): new VideoViewHolder(View.inflate(parent.getContext(), R.layout.adapter_miquan_item_video,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Talk talk=list.get(position) ;
        // Binding switches on talk.type itself, not on the view type. A type outside 0 to 2 gets a
        // video holder from onCreateViewHolder but matches no case here, so that cell keeps its
        // inflated state.
        switch (talk.type){
            case 0:
                final TextViewHolder tvh=(TextViewHolder)holder;
                LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)tvh.text.getLayoutParams();
                // Each inner view is a square of side mHeight-8 with a margin of 4 on every edge,
                // so the cell spans mHeight. With mHeight 360 the inner square is 352.
                params.width=mHeight-8;
                params.height=mHeight-8;
                params.setMargins(4,4,4,4);
                tvh.text.setLayoutParams(params);
                tvh.text.setText(talk.words);
                tvh.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent =new Intent(tvh.root.getContext(), MiquanDetailActivity.class);
                        // The id goes out as a String, not as a number.
                        intent.putExtra("talkId",""+talk.id);
                        tvh.root.getContext().startActivity(intent);
                    }
                });
                Log.i("dd","显示文本消息");
                break;
            case 1:
                final PhotoViewHolder pvh=(PhotoViewHolder)holder;
                Gson gson=new Gson();
                Type type=new TypeToken<ArrayList<String>>(){}.getType();
                // resJson is parsed into a list of strings; its first entry is the photo shown.
                ArrayList<String> res= gson.fromJson(talk.resJson,type);
                // With no entries the photo cell is neither resized nor given a click listener.
                if (res!=null && res.size()>0){
                    LinearLayout.LayoutParams param=(LinearLayout.LayoutParams)pvh.img.getLayoutParams();
                    param.width=mHeight-8;
                    param.height=mHeight-8;
                    param.setMargins(4,4,4,4);
                    pvh.img.setLayoutParams(param);
                    Glide.with(pvh.img.getContext().getApplicationContext()).load(res.get(0)).placeholder(R.drawable.icon_user).crossFade().into(pvh.img);
                    pvh.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent =new Intent(pvh.root.getContext(), MiquanDetailActivity.class);
                            intent.putExtra("talkId",""+talk.id);
                            pvh.root.getContext().startActivity(intent);
                        }
                    });
                }
                Log.i(TAG,"显示图片信息");
                break;
            case 2:
                final VideoViewHolder vvh=(VideoViewHolder)holder;
                Gson gson1=new Gson();
                Type type1=new TypeToken<ArrayList<String>>(){}.getType();
                ArrayList<String> res1= gson1.fromJson(talk.resJson,type1);

                // Both the thumbnail and its surrounding RelativeLayout get the same square size.
                // Unlike the photo case, this happens even when resJson has no entries.
                RelativeLayout.LayoutParams params1=(RelativeLayout.LayoutParams)vvh.miquan_personal_video.getLayoutParams();
                params1.width=mHeight-8;
                params1.height=mHeight-8;
                params1.setMargins(4,4,4,4);
                vvh.miquan_personal_video.setLayoutParams(params1);

                LinearLayout.LayoutParams params2=(LinearLayout.LayoutParams)vvh.miquan_personal_video_rl.getLayoutParams();
                params2.width=mHeight-8;
                params2.height=mHeight-8;
                params2.setMargins(4,4,4,4);
                vvh.miquan_personal_video_rl.setLayoutParams(params2);
                // Two or more entries show the second as the thumbnail; exactly one shows the
                // default bitmap; with none, nothing is loaded.
                if(res1!=null&&res1.size()>1)
                    Glide.with(vvh.miquan_personal_video.getContext()).load(res1.get(1)).into(vvh.miquan_personal_video);
                else if (res1 != null&&res1.size()==1) {
                    Glide.with(vvh.miquan_personal_video.getContext()).load(R.drawable.default_bitmap).into(vvh.miquan_personal_video);
                }
                // The click listener is set whatever resJson holds, so every video cell opens the
                // detail screen.
                vvh.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent =new Intent(vvh.root.getContext(), MiquanDetailActivity.class);
                        intent.putExtra("talkId",""+talk.id);
                        vvh.root.getContext().startActivity(intent);
                    }
                });
                Log.i(TAG,"显示视频信息");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Text cell: the text view is sized to the square and the root takes the click.
     */
    class TextViewHolder extends RecyclerView.ViewHolder{
        TextView text;
        LinearLayout root;
        public TextViewHolder(View itemView) {
            super(itemView);
            text=(TextView) itemView.findViewById(R.id.adapter_miquan_personal_text);
            root=(LinearLayout)itemView.findViewById(R.id.miquan_personal_root);

        }
    }
    class  PhotoViewHolder extends RecyclerView.ViewHolder{
        ImageView img;
        LinearLayout root;
        public PhotoViewHolder(View itemView) {
            super(itemView);
            img=(ImageView)itemView.findViewById(R.id.adapter_miquan_personal_photo);
            root=(LinearLayout)itemView.findViewById(R.id.miquan_personal_root);
        }
    }
    /**
     * Video cell: the thumbnail sits inside miquan_personal_video_rl, and both are sized to the
     * square.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder{
        ImageView miquan_personal_video;
        RelativeLayout miquan_personal_video_rl;
        LinearLayout root;

        public VideoViewHolder(View itemView) {
            super(itemView);
            root=(LinearLayout)itemView.findViewById(R.id.miquan_personal_root);
            miquan_personal_video=(ImageView)itemView.findViewById(R.id.miquan_personal_video);
            miquan_personal_video_rl=(RelativeLayout)itemView.findViewById(R.id.miquan_personal_video_rl);

        }
    }
    class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView month;
        TextView day;
        RecyclerView rcv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            month=(TextView) itemView.findViewById(R.id.miquan_personal_month);
            day=(TextView)itemView.findViewById(R.id.miquan_personal_day);
            rcv=(RecyclerView)itemView.findViewById(R.id.miquan_personal_rcv);
        }
    }
}
