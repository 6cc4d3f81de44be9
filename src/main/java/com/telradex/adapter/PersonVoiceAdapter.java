/*
 * Binds a list of voice files to rows that show the sender's name and avatar, creation time,
 * duration, a selection marker and a download progress bar. Four lists hold the shared state:
 * allList holds the rows, selectList and waitList collect files picked in "show" mode, and
 * completeList holds the names of downloaded files. setFlag must run and a listener must be set
 * before rows bind or are tapped, because binding and clicks dereference showOrHide and the
 * listener. Download progress arrives through setFileAndProgress and ends with complete, which
 * tells the listener once waitList is empty.
 */
package com.telradex.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.model.FileModel;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.utils.StringUtils;
import com.telradex.utils.TimeUtils;
import com.telradex.widget.ToastUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class PersonVoiceAdapter extends RecyclerView.Adapter<PersonVoiceAdapter.ItemViewHolder> {

    String TAG = "PersonVoiceAdapter";

    boolean isAll = false;

    /**
     * Index of the row now downloading; -1 means no row shows live progress. setFileAndProgress
     * sets it and complete resets it.
     */
    public int notifiyPosition = -1;
    public List<FileModel> allList = new ArrayList<>();
    /**
     * Files picked in show mode; getSelectedSets hands out this live list, not a copy.
     */
    List<FileModel> selectList = new ArrayList<>();
    /**
     * Holds file names, not models, and is matched against FileModel.fileName in every check.
     */
    public List<String> completeList = new ArrayList<>();
    /**
     * Picked files whose download has not finished; complete removes entries and reports once the
     * list is empty.
     */
    public List<FileModel> waitList = new ArrayList<>();
    private String downFile;
    /**
     * Fraction of the current download, from 0 to 1, shown on the bar as a percentage.
     */
    private float progress;
    private OnSelectListener listener;
    /**
     * Compared with "delete"; in that mode downloaded files can still be selected.
     */
    private String deleteOrdown;
    /**
     * Compared with "show" to choose between selection mode and play mode, so it must be non-null
     * before any row binds.
     */
    public String showOrHide;

    /**
     * Replaces all rows with the given entries; the selection and wait lists are left untouched.
     */
    public void refresh(List<FileModel> files) {
        allList.clear();
        for (FileModel s : files) {
            allList.add(s);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, so a position already stored in notifiyPosition still
     * points at the same file.
     */
    public void loadMore(List<FileModel> files) {
        for (FileModel s : files) {
            allList.add(s);
        }
        notifyDataSetChanged();
    }

    //删除——成功
    public void remove(List<FileModel> files) {
        Log.i(TAG + files.size(), "remove: " + files.toString());
        // Each file is removed from allList by equals and its name from completeList. Afterwards
        // the whole selection and wait lists are cleared, not only the removed files.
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
     * Drops all selection state and tells the listener before the new mode is stored. When
     * selectAll is true, every file's selected flag is also reset to false.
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
        return new ItemViewHolder(View.inflate(parent.getContext(), R.layout.item_layout_video, null));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final FileModel file = allList.get(position);
        Log.i(TAG, file.toString());
        // fid goes through Integer.parseInt, so a non-numeric fid throws NumberFormatException
        // here. Time, duration and avatar are filled only when user info comes back non-null.
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo("" + Integer.parseInt("" + file.fid));
        if (userInfo != null) {
            holder.name.setText(userInfo.getName());
            holder.time.setText(StringUtils.timestamp2Date2(file.createTime));
            // duration is divided by 1000 before formatting, e.g. 65000 becomes 65.
            holder.duration.setText(TimeUtils.getTime(file.duration / 1000));
            holder.completeFlag.setBackgroundResource(R.drawable.icon_arrow_right);
            Glide.with(holder.civ.getContext()).load(userInfo.getAvatar()).into(holder.civ);
        }
        // Overwrites the user name set above, so the row always shows the file name.
        holder.name.setText(file.fileName);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showOrHide.equals("show")) {
                    // In show mode a tap toggles selection only for files that are not yet
                    // downloaded, or for any file when deleteOrdown is "delete". Otherwise a
                    // downloaded file ignores the tap.
                    if (!(completeList.contains(file.fileName)) || deleteOrdown.equals("delete")) {
                        if (completeList.contains(file.fileName) && !deleteOrdown.equals("delete")) {
                            //且删除不是显示的
                            holder.sel.setVisibility(View.GONE);
                            Log.i(TAG, "onClick: GONE");
                        } else {

                            holder.sel.setVisibility(View.VISIBLE);
                            Log.i(TAG, "onClick: VISIBLE");
                        }
                        // selectList and waitList change together, so a picked file is both
                        // selected and queued for download.
                        if (file.selected) {
                            holder.sel.setBackgroundResource(R.drawable.user_icon_unsel);
                            file.selected = false;
                            selectList.remove(file);
                            waitList.remove(file);//在等待的列表中删掉
                            listener.selectChange();
                        } else {
                            holder.sel.setBackgroundResource(R.drawable.user_icon_sel);
                            file.selected = true;
                            selectList.add(file);
                            waitList.add(file);
                            listener.selectChange();
                        }
                    }
                } else {
                    //播放，需先下载完成才能播放
                    if (completeList.contains(file.fileName)) {
                        listener.playVoice(file.fileName);
                    } else {
                        ToastUtil.show(holder.civ.getContext(), "请下载后再收听");
                    }

                }
            }
        });
        if (showOrHide.equals("show")) {
            //当全部显示，并且已完成文件的列表中包含该文件，(并且删除按钮不是显示的)，隐藏选择按钮
            if ((completeList.contains(file.fileName)) && !deleteOrdown.equals("delete")) {
                holder.sel.setVisibility(View.GONE);
            } else {
                holder.sel.setVisibility(View.VISIBLE);
            }
            if (file.selected) {
                holder.sel.setBackgroundResource(R.drawable.user_icon_sel);
            } else {
                holder.sel.setBackgroundResource(R.drawable.user_icon_unsel);
            }
        } else {
            holder.sel.setVisibility(View.GONE);
        }
        Log.i(TAG, "onBindViewHolder: " + isUnBind);

        // Only the row at notifiyPosition shows live progress, e.g. progress 0.37 sets the bar to
        // 37. While isUnBind is true, no row shows it.
        if (position ==
                notifiyPosition && !isUnBind
         ) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress((int) (progress * 100));
        } else {
            holder.progressBar.setVisibility(View.INVISIBLE);
            if (completeList.contains(file.fileName)) {

                holder.completeFlag.setBackgroundResource(R.drawable.user_icon_sel);
            } else {
                holder.completeFlag.setBackgroundResource(R.drawable.icon_arrow_right);
            }
            // Downloaded rows get the check icon and no bar, queued rows get an empty bar at 0,
            // and every other row gets the arrow.
            if (completeList.contains(file.fileName)) {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.completeFlag.setBackgroundResource(R.drawable.user_icon_sel);
            } else {
                if (waitList.contains(file)) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(0);
                } else {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.completeFlag.setBackgroundResource(R.drawable.icon_arrow_right);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return allList.size();
    }

    /**
     * Looks up the child views of item_layout_video once per holder, so binding only sets their
     * content.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        CircleImageView civ;
        TextView name;
        TextView duration;
        TextView time;
        RelativeLayout root;

        ImageView sel;
        RoundCornerProgressBar progressBar;
        ImageView completeFlag;

        public ItemViewHolder(View itemView) {
            super(itemView);
            civ = (CircleImageView) itemView.findViewById(R.id.civ);
            name = (TextView) itemView.findViewById(R.id.name);
            duration = (TextView) itemView.findViewById(R.id.duration);
            time = (TextView) itemView.findViewById(R.id.time);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            sel = (ImageView) itemView.findViewById(R.id.vide_sel);
            progressBar = (RoundCornerProgressBar) itemView.findViewById(R.id.progressbar);
            completeFlag = (ImageView) itemView.findViewById(R.id.complete_flag);

        }
    }


    /**
     * Callbacks the hosting screen supplies through setOnSelectListener; they are needed before
     * setFlag or any tap.
     */
    public interface OnSelectListener {
        void playVoice(String fileUrl);//播放前需要先下载完成 否则不能播放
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
     * Finds the first row whose fileName equals downFile. It refreshes that row,
     * and notifiyPosition stays unchanged when no name matches.
     */
    public void setFileAndProgress(float progress, String downFile) {
        this.progress = progress;
        this.downFile = downFile;
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).fileName.equals(this.downFile)) {
                Log.i(TAG, "setFileAndProgress: " + i);
                notifiyPosition = i;
                notifyItemChanged(i);
                isDownLoading = true;
                break;
            }
        }
    }

    //文件下载完成
    public void complete(String name) {
        // The name is appended without a duplicate check. progress becomes full, and the matching
        // row gets notifiyPosition reset to -1 so it rebinds as finished.
        this.completeList.add(name);

        progress = 1.0f;
        for (int i = 0; i < allList.size(); i++) {
            // Matches the completed file by its name.
            if (allList.get(i).fileName.equals(name)) {
                Log.i(TAG, "complete: " + i);
                notifiyPosition = -1;
                waitList.remove(allList.get(i));
                notifyItemChanged(i);
                isDownLoading = true;
                break;
            }
        }

        // Example: with waitList [a, b], complete("a") leaves [b] and makes no callback;
        // complete("b") empties it, clears isDownLoading and calls allFileDownloadComplete. It
        // also fires when the completed file was never queued and waitList was already empty.
        if (waitList.size() == 0) {

            isDownLoading = false;
            listener.allFileDownloadComplete();
        }
    }

    /**
     * Stores the delete/download mode used by the selection rules; it must be set before
     * downloaded rows bind in show mode.
     */
    public void setCompleteFile(String delFlag) {
        this.deleteOrdown = delFlag;
    }

    /**
     * Keeps the caller's list object itself, so later complete calls add names to that same list.
     */
    public void setCompleteList(List<String> completeList) {
        this.completeList = completeList;
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

}
