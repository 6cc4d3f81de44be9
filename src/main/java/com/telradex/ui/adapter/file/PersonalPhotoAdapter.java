/*
 * Shows a user's photos in a three-column grid with an optional pick mode. refresh appends
 * FileModel items, and setFlag turns pick mode on or off. In pick mode a tap toggles the item's
 * selected flag and its place in downFile; otherwise a tap opens ImagePagerActivity on that single
 * image. getDownLoadUrl hands the picked items to the caller, and DownloadChoice(false) forgets
 * them.
 */
package com.telradex.ui.adapter.file;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.module.model.FileModel;
import com.telradex.ui.activity.common.ImagePagerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersonalPhotoAdapter extends RecyclerView.Adapter<PersonalPhotoAdapter.ItemViewHolder> {
    /**
     * True while pick mode is on; only setFlag changes it.
     */
    boolean isAll = false;
    List<FileModel> urls = new ArrayList<>();
    /**
     * FileModel items picked in pick mode, in the order they were tapped.
     */
    List<FileModel> downFile = new ArrayList<>();
    int screenWidth;
    public PersonalPhotoAdapter(int screenW){
        screenWidth=screenW;
    }
    /**
     * Appends without checking for duplicates. clear is the only way to empty the grid.
     */
    public void refresh(List<FileModel> us) {
        for (FileModel s : us) {
            urls.add(s);
        }
        notifyDataSetChanged();
    }

    /**
     * Turning pick mode off clears every selected flag and redraws. Turning it on redraws nothing,
     * since no marks change. downFile is not touched here.
     */
    public void setFlag(boolean showOrHide) {

        this.isAll = showOrHide;
        if (!isAll) {
            Iterator<FileModel> iterator = urls.iterator();
            while (iterator.hasNext()) {
                iterator.next().selected = false;
            }
            notifyDataSetChanged();

        }
    }

    void getDownloadFilePaths() {

    }

    /**
     * Empties the grid but leaves downFile unchanged.
     */
    public void clear() {
        urls.clear();
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(View.inflate(parent.getContext(), R.layout.adapter_personal_image, null));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final FileModel img = urls.get(position);
        //calculate imageview width and height
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.img.getLayoutParams();
        // Each cell is a third of the given width minus 4 px, so a width of 1080 gives 356 by 356.
        params.width = screenWidth / 3 - 4;
        params.height = screenWidth / 3 - 4;
        holder.img.setLayoutParams(params);
        // Loads with the application context, so the request is not tied to the row's context.
        // icon_user shows until the image arrives.
        Glide.with(holder.img.getContext().getApplicationContext()).load(img.url).placeholder(R.drawable.icon_user).crossFade().into(holder.img);

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads isAll at tap time, so a mode change also applies to rows
                // already on screen.
                if (isAll) {
                    //设置选中还是没选中的标记
                    if (img.selected) {
                        downFile.remove(img);
                        holder.img_sel.setVisibility(View.GONE);
                        img.selected = false;
                    } else {
                        downFile.add(img);
                        holder.img_sel.setVisibility(View.VISIBLE);
                        img.selected = true;
                    }
                } else {
                    //预览图片
                    ArrayList<String> urls = new ArrayList<String>();
                    urls.add(img.url);
                    Intent intent = new Intent(holder.img.getContext(), ImagePagerActivity.class);
                    intent.putExtra("image_index", 0);
                    intent.putExtra("image_urls", urls);
                    holder.img.getContext().startActivity(intent);
                }

            }
        });
        // Recycled views need the mark reset from the item's selected flag.
        if (img.selected) {
            holder.img_sel.setVisibility(View.VISIBLE);
        } else {
            holder.img_sel.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img, img_sel;

        public ItemViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.personal_image);
            img_sel = (ImageView) itemView.findViewById(R.id.adapter_image_select);
        }
    }


    public void DownloadChoice(boolean isDownload) {
        // Passing false forgets the picked items, and true keeps them. The selected flags on the
        // items stay as they are either way.
        if (!isDownload) {
            downFile.clear();
        }
    }

    public List<FileModel> getDownLoadUrl() {
        // Returns the live list rather than a copy, so later picks and clears show through.
        return downFile;
    }
}
