/*
 * Shows image thumbnails in a RecyclerView, loaded with Glide from each ImageFile's path into
 * square tiles sized from the window width. refresh appends items and remove drops them, each
 * followed by a full notifyDataSetChanged. A long press reports the image and the tile's window
 * position to an onItemImageLongClick listener.
 */
package com.telradex.ui.adapter.common;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.module.file.filter.entity.ImageFile;
import com.telradex.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder>{
    List<ImageFile> imageInfos = new ArrayList<>();
    Activity context;
    int width;
    onMove moveListener;
    onItemImageLongClick longLostener;
    public ImageAdapter(Activity context){
        this.context = context;
        // Takes a fifth of the window width after reserving 100 px: a 1080 px window gives 196,
        // and integer division drops any remainder.
        width = (DensityUtils.getWindowWidth(context)-100)/5;
    }
    public void setMoveListener(onMove moveListener) {
        this.moveListener = moveListener;
    }
    public void setLongLostener(onItemImageLongClick longClickLostener) {
        this.longLostener = longClickLostener;
    }

    /**
     * Appends to the current items rather than replacing them.
     */
    public void refresh(List<ImageFile> is){
        for(ImageFile ii:is){
            imageInfos.add(ii);
        }
        this.notifyDataSetChanged();
    }
    /**
     * Removes by index; an index outside the list makes ArrayList.remove throw
     * IndexOutOfBoundsException.
     */
    public void remove(int position){
        imageInfos.remove(position);
        this.notifyDataSetChanged();
    }
    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(View.inflate(parent.getContext(),R.layout.image_view_holder,null));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        final ImageFile imageInfo = imageInfos.get(position);
        // The cast requires the image's parent to be a LinearLayout. Height takes the computed
        // size, with 10 px margins on every side.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
        lp.weight = width;
        lp.height = width;
        lp.leftMargin = 10;
        lp.rightMargin = 10;
        lp.topMargin = 10;
        lp.bottomMargin = 10;
        holder.img.setLayoutParams(lp);
        holder.img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(longLostener!=null){
                    // Reports the tile's top-left corner in window coordinates, with y raised by
                    // 56. Returning false leaves the long click unconsumed.
                    int []position01 = new int[2];
                    holder.img.getLocationInWindow(position01);
                    longLostener.onLongClick(imageInfo,position01[0],position01[1]- 56);
                }
                return false;
            }
        });
        Glide.with(holder.img.getContext()).load(imageInfo.getPath()).into(holder.img);

    }

    @Override
    public int getItemCount() {
        return imageInfos.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder{
        ImageView img;
        public ImageViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img_viewholder);
        }
    }


    public interface onMove{
        public void move(float x, float y);
    }
    public interface onItemImageLongClick{
        public void onLongClick(ImageFile imageInfo, float x, float y);
    }
}
