/*
 * Shows photos in a three-column grid, with a selection marker, a download progress bar and a
 * downloaded flag on each cell. It keeps the same shared state as the voice list: allList for
 * rows, selectList and waitList for files picked in "show" mode, and completeList for the names of
 * downloaded files. setFlag and setOnSelectListener must run before rows bind or are tapped, since
 * showOrHide and the listener are dereferenced then. Progress comes in through setFileAndProgress;
 * complete marks the current file done and calls allFileDownloadComplete once waitList is empty.
 */
package com.telradex.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.model.FileModel;
import com.telradex.nim.common.util.sys.ScreenUtil;
import com.telradex.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonalPhotoAdapters extends RecyclerView.Adapter<PersonalPhotoAdapters.ItemViewHolder> {

    String TAG = "PersonalVideoAdapter";

    boolean isAll = false;

    /**
     * Row showing live progress; -1 means none.
     */
    public int notifiyPosition = -1;
    public List<FileModel> allList = new ArrayList<>();
    List<FileModel> selectList = new ArrayList<>();
    /**
     * Names of downloaded files; a photo can only be viewed once its name is here.
     */
    public List<String> completeList = new ArrayList<>();
    public List<FileModel> waitList = new ArrayList<>();
    /**
     * Name last passed to setFileAndProgress; complete uses it, not its own argument, to find the
     * row.
     */
    private String downFile;
    private float progress;
    private OnSelectListener listener;
    private String deleteOrdown;
    public String showOrHide;

    /**
     * Replaces the rows; the selection and wait lists are kept.
     */
    public void refresh(List<FileModel> files) {
        allList.clear();
        for (FileModel s : files) {
            allList.add(s);
        }
        notifyDataSetChanged();
    }

    public void loadMore(List<FileModel> files) {
        for (FileModel s : files) {
            allList.add(s);
        }
        notifyDataSetChanged();
    }

    //删除——成功
    public void remove(List<FileModel> files) {
        Log.i(TAG + files.size(), "remove: " + files.toString());
        // Removes the given files from allList and their names from completeList, then clears the
        // whole selection and wait lists.
        for (FileModel f : files) {
            allList.remove(f);
            completeList.remove(f.fileName);
            notifyDataSetChanged();
        }
        waitList.clear();
        selectList.clear();
    }

    public List<FileModel> getSelectedSets() {
        return selectList;
    }

    /**
     * Drops selection state and notifies the listener before storing the mode; when selectAll is
     * true, every selected flag is reset to false.
     */
    public void setFlag(String showOrHide, boolean selectAll) {
        selectList.clear();
        waitList.clear();
        listener.selectChange();
        this.showOrHide = showOrHide;
        Log.i(TAG, "setFlag: " + isAll);
        if (selectAll) {
            for (FileModel f : allList) {
                f.selected = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(View.inflate(parent.getContext(), R.layout.adapter_personal_image, null));
    }

    @Override
    public void onBindViewHolder(final PersonalPhotoAdapters.ItemViewHolder holder, final int position) {
        final FileModel file = allList.get(position);


        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.img.getLayoutParams();
        //一行显示3张图片，每张减去4像素作为间距
        params.width = ScreenUtil.screenWidth / 3 - 4;
        params.height = ScreenUtil.screenWidth / 3 - 4;
        holder.img.setLayoutParams(params);
        Glide.with(holder.img.getContext().getApplicationContext())
                .load(file.url).placeholder(R.drawable.icon_user).crossFade().into(holder.img);


        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showOrHide.equals("show")) {
                    // A tap toggles selection only for photos not yet downloaded, or for any photo
                    // while in delete mode.
                    if (!(completeList.contains(file.fileName)) || deleteOrdown.equals("delete")) {
                        if (completeList.contains(file.fileName) && !deleteOrdown.equals("delete")) {
                            //且删除不是显示的
                            holder.img_sel.setVisibility(View.GONE);
                            Log.i(TAG, "onClick: GONE");
                        } else {

                            holder.img_sel.setVisibility(View.VISIBLE);
                            Log.i(TAG, "onClick: VISIBLE");
                        }
                        // selectList and waitList always change together, so a picked photo is
                        // also queued for download.
                        if (file.selected) {
                            holder.img_sel.setBackgroundResource(R.drawable.user_icon_unsel);
                            file.selected = false;
                            selectList.remove(file);
                            waitList.remove(file);//在等待的列表中删掉
                            listener.selectChange();
                        } else {
                            holder.img_sel.setBackgroundResource(R.drawable.user_icon_sel);
                            file.selected = true;
                            selectList.add(file);
                            waitList.add(file);
                            listener.selectChange();
                        }
                    }
                } else {
                    //查看，需先下载完成才能查看
                    if (completeList.contains(file.fileName)) {
                        listener.showPhoto(file.fileName,holder.img);
                    } else {
                        ToastUtil.show(holder.img.getContext(), "请下载后再查看");
                    }

                }
            }
        });
        if (showOrHide.equals("show")) {
            //当全部显示，并且已完成文件的列表中包含该文件，(并且删除按钮不是显示的)，隐藏选择按钮
            if ((completeList.contains(file.fileName)) && !deleteOrdown.equals("delete")) {
                holder.img_sel.setVisibility(View.GONE);
            } else {
                holder.img_sel.setVisibility(View.VISIBLE);
            }
            if (file.selected) {
                holder.img_sel.setBackgroundResource(R.drawable.user_icon_sel);
            } else {
                holder.img_sel.setBackgroundResource(R.drawable.user_icon_unsel);
            }
        } else {
            holder.img_sel.setVisibility(View.GONE);
        }
        Log.i(TAG, "onBindViewHolder: " + isUnBind);

        // Live progress shows only on notifiyPosition, e.g. 0.5 gives a bar at 50; while isUnBind
        // is true, no cell shows it.
        if (position ==
                notifiyPosition && !isUnBind
         ) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress((int) (progress * 100));
        } else {
            holder.progressBar.setVisibility(View.INVISIBLE);
            // Downloaded photos show the completeFlag check; all others hide it.
            if (completeList.contains(file.fileName)) {
                holder.completeFlag.setVisibility(View.VISIBLE);
                holder.completeFlag.setBackgroundResource(R.drawable.user_icon_sel);
            } else {
                holder.completeFlag.setVisibility(View.GONE);
            }
            if (completeList.contains(file.fileName)) {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.completeFlag.setBackgroundResource(R.drawable.user_icon_sel);
            } else {
                // Queued photos show an empty bar; all others show neither bar nor flag.
                if (waitList.contains(file)) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(0);
                } else {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.completeFlag.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return allList.size();
    }

    /**
     * Holds the child views of adapter_personal_image, including the progress bar and the
     * downloaded flag.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView img;

        ImageView img_sel;

        RoundCornerProgressBar progressBar;
        ImageView completeFlag;

        public ItemViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.personal_image);
            img_sel = (ImageView) itemView.findViewById(R.id.adapter_image_select);
            progressBar = (RoundCornerProgressBar) itemView.findViewById(R.id.progressbar);
            completeFlag = (ImageView) itemView.findViewById(R.id.complete_flag);

        }
    }

    /**
     * Callbacks the host must register before setFlag or any tap, since both call into the
     * listener.
     */
    public interface OnSelectListener {
        void showPhoto(String fileUrl, ImageView img);//查看前需要先下载完成 否则不能查看
        void selectChange();

        void allFileDownloadComplete();
    }

    /**
     * Set true by each matched progress or completion update, and false once waitList empties.
     */
    public boolean isDownLoading = false;//是否正在下载

    //如果文件是下载完成的列表中的，那么progressbar不显示

    public boolean isUnBind;//已经解绑定了

    /**
     * Finds the first row with a matching name, records it as the live-progress row and rebinds
     * only that row; when no name matches, notifiyPosition stays as it was.
     */
    public void setFileAndProgress(float progress, String downFile) {
        this.progress = progress;
        this.downFile = downFile;
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).fileName.equals(this.downFile)) {
                notifiyPosition = i;
                notifyItemChanged(i);
                isDownLoading = true;
                break;
            }
        }
    }

    //文件下载完成
    public void complete(String name) {
        // The name goes into completeList, but the row is located by downFile. If
        // setFileAndProgress never ran, downFile is null and no row matches.
        this.completeList.add(name);

        progress = 1.0f;
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).fileName.equals(this.downFile)) {
                notifiyPosition = -1;
                waitList.remove(allList.get(i));
                notifyItemChanged(i);
                isDownLoading = true;
                break;
            }
        }
        Log.i(TAG, "complete: " + waitList.size());
        // Fires once waitList is empty, e.g. right after the last queued photo completes.
        if (waitList.size() == 0) {

            isDownLoading = false;
            listener.allFileDownloadComplete();
        }
    }

    public void setCompleteFile(String delFlag) {
        this.deleteOrdown = delFlag;
    }

    /**
     * Keeps the caller's list object, so complete adds names to that same list.
     */
    public void setCompleteList(List<String> completeList) {
        this.completeList = completeList;
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

}
