/*
 * Shows photos in a three-column grid and lets the user either open one photo full screen or, in
 * selection mode, pick photos to download. The isAll flag chooses what a tap does. Picked photos
 * collect in downFile, which getDownLoadUrl hands out and DownloadChoice(false) empties. Each
 * FileModel's selected flag mirrors whether it is in downFile and drives the checkmark on bind.
 */
package com.telradex.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.ui.activity.common.ImagePagerActivity;
import com.telradex.sdk.entities.FileModel;

import java.util.ArrayList;
import java.util.List;

public class PersonalPhotoAdapter extends RecyclerView.Adapter<PersonalPhotoAdapter.ItemViewHolder> {

    boolean isAll = false;//全选状态

    List<FileModel> urls = new ArrayList<>();
    List<FileModel> downFile = new ArrayList<>();//需要下载的图片
    //屏幕宽度
    int screenWidth;

    /**
     * screenWidth is in pixels and sets the size of every cell.
     */
    public PersonalPhotoAdapter(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Appends to the existing rows instead of replacing them, so clear must run first to get a
     * fresh list.
     */
    public void refresh(List<FileModel> us) {
        for (FileModel s : us) {
            urls.add(s);
        }
        notifyDataSetChanged();
    }

    //设置全选 or 删除 or 选择下载
    public void setFlag(boolean isAll) {
        // Leaving selection mode clears every selected flag and rebinds, but downFile keeps its
        // entries until DownloadChoice(false).
        this.isAll = isAll;
        if (!isAll) {
            for (FileModel f : urls) {
                f.selected = false;
            }

            notifyDataSetChanged();
        }
    }

    void getDownloadFilePaths(){

    }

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
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.img.getLayoutParams();
        // Each cell is a square a third of the screen wide minus 4 pixels, e.g. 1080 gives 356.
        layoutParams.width = screenWidth/3-4;
        layoutParams.height = screenWidth/3-4;
        holder.img.setLayoutParams(layoutParams);
        Glide.with(holder.img.getContext().getApplicationContext())
                .load(img.url).placeholder(R.drawable.icon_user).crossFade().into(holder.img);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a tap toggles both downFile membership and the selected flag.
                // Otherwise it opens ImagePagerActivity with a one-item URL list starting at index
                // 0.
                if (isAll) {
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
                    ArrayList<String> urls = new ArrayList<>();//用来显示图片的url地址列表
                    urls.add(img.url);
                    Intent intent = new Intent(holder.img.getContext(), ImagePagerActivity.class);
                    intent.putExtra("image_index", 0);
                    intent.putExtra("image_urls", urls);//显示图片的地址
                    holder.img.getContext().startActivity(intent);
                }
            }
        });

        // Recycled holders keep the last checkmark state, so each bind resets it from the model.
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

    //设置是否下载
    public void DownloadChoice(boolean flag) {
        if (!flag) {
            downFile.clear();
        }
    }

    //获取需要下载的文件地址
    public List<FileModel> getDownLoadUrl() {
        // Returns the live list, not a copy.
        return downFile;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView img;

        ImageView img_sel;


        public ItemViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.personal_image);
            img_sel = (ImageView) itemView.findViewById(R.id.adapter_image_select);
        }
    }


}
