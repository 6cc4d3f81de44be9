/*
 * Shows a three-column grid of photo thumbnails and tracks which photos are selected, queued,
 * downloading or already downloaded. The caller fills allList through refresh or loadMore. It sets
 * the mode with setFlag and the delete-or-download state with setCompleteFile, then reports
 * download progress through setFileAndProgress and completion through complete. Four lists hold
 * the state: allList holds the rows, selectList and waitList hold the tapped files, and
 * completeList holds the names of finished files. Each bind reads these lists, plus
 * notifiyPosition and progress, to choose the select badge, progress bar and done mark, and
 * OnSelectListener hears about selection changes, photo views and the end of all downloads.
 */
package com.telradex.ui.adapter.file;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.im.nim.common.util.sys.ScreenUtil;
import com.telradex.module.widget.ToastUtil;
import com.telradex.sdk.entities.FileModel;

import java.util.ArrayList;
import java.util.List;

public class PersonalPhotoAdapters extends RecyclerView.Adapter<PersonalPhotoAdapters.ItemViewHolder> {
    String TAG = "PersonalVideoAdapter";
    boolean isAll = false;

    List<FileModel> selectList;
    public List<FileModel> allList;
    /**
     * Holds file names rather than FileModel objects, and every completeList lookup here matches
     * on file_name. setCompleteList replaces this list by reference.
     */
    public List<String> completeList;
    /**
     * Files picked in select mode that have not finished yet; complete drops one entry per
     * finished download and fires allFileDownloadComplete once the list is empty.
     */
    public List<FileModel> waitList;
    private Context ctx;
    /**
     * Compared with "show", and any other value means view mode. Each bind and click reads it, so
     * setFlag has to run before the first bind.
     */
    public String showOrHide;
    private OnSelectListener listener;
    private String downFile;
    private float progress;
    public boolean isDownLoading;
    /**
     * Compared with "delete"; in that state files that are already downloaded can still be
     * selected. It is set through setCompleteFile.
     */
    private String deleteOrdown;
    /**
     * When true, the row at notifiyPosition shows the normal done or queued display instead of the
     * live progress bar.
     */
    public boolean isUnBind;
    /**
     * Index of the row that shows live progress; -1 matches no adapter position, so no row shows
     * it.
     */
    public int notifiyPosition = -1;

    public PersonalPhotoAdapters(Context ctx) {
        this.ctx = ctx;

        allList = new ArrayList<>();
        selectList = new ArrayList<>();
        completeList = new ArrayList<>();
        waitList = new ArrayList<>();


    }



    /**
     * Copies the given entries into allList, so later changes to the caller's list don't reach the
     * adapter; the selection and wait lists are kept.
     */
    public void refresh(List<FileModel> s) {
        allList.clear();
        for (FileModel valuse : s) {
            allList.add(valuse);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows, then rebinds every row rather than only the inserted range.
     */
    public void loadMore(List<FileModel> s) {
        for (FileModel valuse : s) {
            allList.add(valuse);
        }
        notifyDataSetChanged();
    }

    /**
     * Removal from allList uses FileModel equality, and waitList and selectList are both emptied
     * afterwards no matter what was removed.
     */
    public void remove(List<FileModel> s) {
        Log.i(TAG + s.size(), "remove: " + s.toString());
        for (FileModel valus
                : s) {
            allList.remove(valus);
            completeList.remove(valus);
            notifyDataSetChanged();
        }
        waitList.clear();
        selectList.clear();
    }

    public List<FileModel> getSelectedSets() {
        return selectList;
    }

    /**
     * Empties both selection lists and tells the listener at once, so the listener must already be
     * set; with flag true the selected mark is cleared on every row, so the rebind shows all rows
     * unselected.
     */
    public void setFlag(String s, boolean flag) {
        selectList.clear();
        waitList.clear();
        listener.selectChange();
        this.showOrHide = s;
        Log.i(TAG, "setFlag: " + isAll);
        if (flag == true) {
            for (FileModel valuse : allList) {
                valuse.selected = false;
            }
        }
        notifyDataSetChanged();

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(View.inflate(parent.getContext(), R.layout.adapter_personal_image, null));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final FileModel file = allList.get(position);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.img.getLayoutParams();
        // Each thumbnail is a square one third of the screen wide, less 4 pixels for gaps; a
        // screenWidth of 1080 gives 356 by 356.
        params.width = ScreenUtil.screenWidth / 3 - 4;
        params.height = ScreenUtil.screenWidth / 3 - 4;
        holder.img.setLayoutParams(params);

        Glide.with(holder.img.getContext().getApplicationContext()).load(file.url).placeholder(R.drawable.placeholder).crossFade().into(holder.img);

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showOrHide.equals("show")) {  //显示选择按钮
                    // In select mode only files not yet downloaded, or any file in delete state,
                    // respond to taps; each tap toggles file.selected and keeps selectList and
                    // waitList in step.
                    if (!completeList.contains(file.file_name) || deleteOrdown.equals("delete")) {  //未下载或者在删除下
                        if (completeList.contains(file.file_name) && !deleteOrdown.equals("delete")) {
                            holder.img_sel.setVisibility(View.GONE);
                            Log.i(TAG, "onClick: GONE");
                        } else {
                            holder.img_sel.setVisibility(View.VISIBLE);
                            Log.i(TAG, "onClick: VISIBLE");
                        }
                        if (file.selected == true) {
                            holder.img_sel.setBackgroundResource(R.drawable.user_icon_unsel);
                            file.selected = false;
                            selectList.remove(file);
                            waitList.remove(file);
                            listener.selectChange();
                        } else {
                            holder.img_sel.setBackgroundResource(R.drawable.user_icon_sel);
                            file.selected = true;
                            selectList.add(file);
                            waitList.add(file);
                            listener.selectChange();
                        }
                    }
                } else {     //查看图片
                    // In view mode a photo opens only once its name is in completeList; otherwise
                    // a toast asks the user to download it first.
                    if (completeList.contains(file.file_name)) {
                        listener.showPhoto(file.file_name, holder.img);
                    } else {
                        ToastUtil.show(holder.img.getContext(), "请下载后再查看");
                    }
                }
            }
        });

        // Recycled holders keep the previous row's look, so binding reapplies the click rules:
        // downloaded files hide the badge unless in delete state, and the badge image follows
        // file.selected.
        if (showOrHide.equals("show")) {
            if (completeList.contains(file.file_name) && !deleteOrdown.equals("delete")) {
                holder.img_sel.setVisibility(View.GONE);
            } else {
                holder.img_sel.setVisibility(View.VISIBLE);
            }
            if (file.selected == true) {
                holder.img_sel.setBackgroundResource(R.drawable.user_icon_sel);
            } else {
                holder.img_sel.setBackgroundResource(R.drawable.user_icon_unsel);
            }
        } else {
            holder.img_sel.setVisibility(View.GONE);
        }

        Log.i(TAG, "onBindViewHolder: "+isUnBind);
        // Only the row last matched by setFileAndProgress shows live progress, scaled from a
        // fraction to the bar's 0 to 100 range; 0.42 becomes 42.
        if (position == notifiyPosition && !isUnBind) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress((int) (progress * 100.0f));
        } else {
            holder.progressBar.setVisibility(View.INVISIBLE);
            if (completeList.contains(file.file_name)) {
                holder.completeFlag.setVisibility(View.VISIBLE);
                holder.completeFlag.setBackgroundResource(R.drawable.user_icon_sel);
            } else {
                holder.completeFlag.setVisibility(View.GONE);
            }
            // A file still in waitList shows an empty bar as a queued marker; a file in neither
            // list shows no bar and no done mark.
            if (completeList.contains(file.file_name)) {  //下载完成
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.completeFlag.setBackgroundResource(R.drawable.user_icon_sel);

            } else if (waitList.contains(file)) {   //正在下载
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(0);

            } else {  //第一次进页面，未点击下载
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.completeFlag.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return allList.size();
    }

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
     * Marks the first row whose file_name matches; if none matches, progress is stored but no row
     * changes. The refresh targets the matched row.
     */
    public void setFileAndProgress(float progress, String file_name) {
        this.progress = progress;
        downFile = file_name;
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).file_name.equals(downFile)) {
                notifiyPosition = i;
                notifyItemChanged(i);
                isDownLoading = true;
                break;
            }
        }

    }

    /**
     * Adds s to completeList, then finds the row by downFile, the name last given to
     * setFileAndProgress, and takes it off waitList. If waitList is then empty, the listener hears
     * that all downloads are done, even when no row matched.
     */
    public void complete(String s) {
        completeList.add(s);
        progress = 1.0f;
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).file_name.equals(downFile)) {
                notifiyPosition = -1;
                waitList.remove(allList.get(i));
                notifyItemChanged(i);
                isDownLoading = true;
                break;
            }
        }
        Log.i(TAG, "complete: " + waitList.size());
        if (waitList.size() == 0) {
            isDownLoading = false;
            listener.allFileDownloadComplete();
        }

    }

    /**
     * Only stores the state; rows already on screen show it on their next bind.
     */
    public void setCompleteFile(String deleteOrdown) {
        this.deleteOrdown = deleteOrdown;
    }

    public void setCompleteList(List<String> com) {
        this.completeList = com;
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host screen: selectChange after each toggle and on setFlag, showPhoto with
     * the file name and the tapped view, and allFileDownloadComplete when complete empties
     * waitList.
     */
    public interface OnSelectListener {
        void selectChange();

        void showPhoto(String fileName, ImageView img);

        void allFileDownloadComplete();
    }
}
