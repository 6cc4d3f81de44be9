/*
 * Shows a list of video files in a RecyclerView, each row with the sender's avatar and name, a
 * timestamp and a duration, and lets the host switch between a play mode and a selection mode used
 * to pick files to download or delete. allList holds the rows, and selectList and waitList are
 * filled together as rows are tapped in selection mode. completeList holds the names of files
 * already downloaded. The host reports download progress through setFileAndProgress and finishes
 * each file with complete, which fires allFileDownloadComplete once waitList is empty. setFlag and
 * setOnSelectListener must run before rows are bound or tapped, because binding and clicks call
 * methods on the values they set.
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

public class PersonalVideoAdapter
        extends RecyclerView.Adapter<PersonalVideoAdapter.ItemViewHolder> {

    String TAG = "PersonalVideoAdapter";
    boolean isAll = false; // 记录全选和全不选状态，默认为全不选
    /**
     * Index of the row whose download is in progress, or -1 when there is none; setFileAndProgress
     * sets it and complete resets it.
     */
    public int notifiyPosition = -1;
    public List<FileModel> allList = new ArrayList<>(); // 所有文件数据集
    List<FileModel> selectList = new ArrayList<>();// 被选中的数据集
    /**
     * Holds file names, not models, so every lookup compares against FileModel.fileName.
     */
    public List<String> completeList = new ArrayList<>(); // 下载完成的数据集
    /**
     * Files picked in selection mode that have not finished downloading; complete removes each
     * finished file, and an empty list ends the download run.
     */
    public List<FileModel> waitList = new ArrayList<>(); // 等待下载的数据集
    /**
     * Name from the latest setFileAndProgress call; complete finds its row by this name rather
     * than by its own argument.
     */
    private String downFile;
    /**
     * Latest download fraction, expected between 0 and 1 and drawn on the bar as a percentage.
     */
    private float progress;
    /**
     * Compared with "delete": in that mode downloaded files can still be selected, otherwise they
     * are left out of selection.
     */
    private String deleteOrdown;
    public boolean isDownLoading;
    /**
     * Replaces all rows with the contents of ts and redraws the whole list; selection and download
     * lists are left as they are.
     */
    public void refresh(List<FileModel> ts) {// 刷新数据
        allList.clear();
        for (FileModel s : ts) {
            allList.add(s);
        }
        notifyDataSetChanged();
    }

    // 加载更多
    public void loadMore(List<FileModel> ts) {
        // Appends after the existing rows, so the positions of earlier rows, and notifiyPosition,
        // stay valid.
        for (FileModel s : ts) {
            allList.add(s);
        }
        notifyDataSetChanged();
    }

    // 删除数据
    public void remove(List<FileModel> fileModel) {
        Log.i(TAG + fileModel.size(), "remove: " + fileModel.toString());
        // Rows are removed by FileModel equality, and their names are dropped from completeList so
        // a reused name is not shown as downloaded.
        for (FileModel f : fileModel) {
            allList.remove(f);
            completeList.remove(f.fileName);
            notifyDataSetChanged();
        }
        // Clears the whole selection and wait list, not just the entries for the removed files.
        waitList.clear();
        selectList.clear();
    }

    // 获取选中的文件
    public List<FileModel> getSelectedSets() {
        return selectList;
    }

    // 隐藏/显示选择图标
    public String showOrHide;
    /**
     * When true, the row at notifiyPosition is drawn without its live progress bar.
     */
    public boolean isUnBind;

    /**
     * Drops the whole selection and notifies the listener before switching mode; when isAll is
     * true it also clears the selected flag on every row, so no row is redrawn with a checked
     * icon.
     */
    public void setFlag(String showStr, boolean isAll) {
        selectList.clear();
        waitList.clear();
        listener.selectChange();
        this.showOrHide = showStr;
        Log.i(TAG, "setFlag: " + this.isAll);
        if(isAll){
            for (FileModel s : allList) {
                s.selected = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the RecyclerView does not supply layout params
        // for the item root.
        return new ItemViewHolder(View.inflate(parent.getContext(), R.layout.item_layout_video, null));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
       final FileModel file = allList.get(position);
        Log.i(TAG,file.toString());
        // fid is parsed as an int and turned back into a string to form the account id, so a
        // non-numeric fid throws NumberFormatException; when no user info comes back, the user
        // name and avatar are skipped.
        NimUserInfo fromuser = NIMClient
                .getService(UserService.class)
                .getUserInfo("" + Integer.parseInt("" + file.fid));
        if (fromuser != null) {

        holder.name.setText(fromuser.getName());
            holder.completeFlag.setBackgroundResource(R.drawable.icon_arrow_right);
        }
        // Duration is stored in milliseconds and shown in seconds: 65000 becomes 65 before
        // TimeUtils.getTime formats it.
        holder.time.setText(StringUtils.timestamp2Date2(file.createTime));
        holder.duration.setText(TimeUtils.getTime(file.duration / 1000L));
        if(fromuser != null) {
            Glide.with(holder.civ.getContext()).load(fromuser.getAvatar()).into(holder.civ);
        }
        // Runs after the user-name assignment above, so the name view always ends up showing the
        // file name.
        holder.name.setText(file.fileName);
        // A new listener is set on each bind because rows are recycled; it captures this
        // position's file and holder.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showOrHide.equals("show")) {
                    // A tap toggles selection only for files not yet downloaded, or for downloaded
                    // ones while the mode is "delete"; other taps in selection mode do nothing.
                    if((completeList.contains(file.fileName)&& deleteOrdown.equals("delete"))||!completeList.contains(file.fileName)) {
                        if(completeList.contains(file.fileName) && !deleteOrdown.equals("delete")){
                            holder.sel.setVisibility(View.GONE);
                            Log.i(TAG, "onClick: GONE");
                        }else {
                            holder.sel.setVisibility(View.VISIBLE);
                            Log.i(TAG, "onClick: VISIBLE");
                        }

                    // The toggle keeps selectList and waitList in step with file.selected, and the
                    // listener hears about each change.
                    if (file.selected) {
                        holder.sel.setBackgroundResource(R.drawable.user_icon_unsel);
                        file.selected =false;
                        selectList.remove(file);
                        waitList.remove(file);
                        listener.selectChange();
                    } else {
                        holder.sel.setBackgroundResource(R.drawable.user_icon_sel);
                        file.selected =true;
                        selectList.add(file);
                        waitList.add(file);
                        listener.selectChange();
                    }}
                } else {
                    // 播放视频
                    if (completeList.contains(file.fileName)) {
                        listener.playVideo(file.fileName);
                    }else{
                        ToastUtil.show(holder.civ.getContext(),"请下载后再观看");
                    }
                }
            }
        });
        // The selection icon is redrawn from file.selected on every bind so that a recycled view
        // does not keep the previous row's state.
        if (showOrHide.equals("show")) {
            if (completeList.contains(file.fileName) && !deleteOrdown.equals("delete")) {
                holder.sel.setVisibility(View.GONE);
            }else {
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

            // 下载完成不显示进度
            if (position == notifiyPosition && !isUnBind) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress((int) (progress * 100));
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                if (completeList.contains(file.fileName)) {
                    holder.completeFlag.setBackgroundResource(R.drawable.user_icon_sel);
                } else {
                    holder.completeFlag.setBackgroundResource(R.drawable.icon_arrow_right);
                }
                //不等于进度条则显示下载完成的图标
                if (completeList.contains(file.fileName)) {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.completeFlag.setBackgroundResource(R.drawable.user_icon_sel);
                } else if (waitList.contains(file)) { // 当前等待下载的图标显示进度条
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(0);
                } else {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.completeFlag.setBackgroundResource(R.drawable.icon_arrow_right);
                }
            }

    }

    @Override
    public int getItemCount() {
        return allList.size();
    }

    /**
     * Looks up the row's child views once per view, so each bind only assigns values.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        CircleImageView civ;
        TextView name, duration, time;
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
     * Finds the first row whose file name equals downfile, makes it the active progress row and
     * redraws only that row; if no row matches, the progress is stored but notifiyPosition keeps
     * its old value.
     */
    public void setFileAndProgress(float progress, String downfile) {
        this.progress = progress;
        this.downFile = downfile;
        //通过文件名知道当前更新的文件属于哪条数据
        for (int i = 0; i < allList.size(); i++) {
            FileModel fileModel = allList.get(i);
            if (fileModel.fileName.equals(downFile)) {
                notifiyPosition = i;
                notifyItemChanged(i);
                isDownLoading = true;
                break;
            }
        }
    }

    /**
     * 下载完毕
     */
    public void complete(String name) {
        // The name is added to completeList even when no row matches; the row lookup below uses
        // downFile from the last progress update.
        completeList.add(name);
        progress = 1.0f;
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).fileName.equals(downFile)) {
                //重置进度条
                notifiyPosition = -1;
                //更新数据
                waitList.remove(allList.get(i));
                //更新界面
                notifyItemChanged(i);
                isDownLoading = true;
                break;
            }
        }
        Log.i(TAG, "complete: "+waitList.size());
        // With two files queued, the first completion leaves one in waitList and nothing is fired;
        // the second empties it, clears isDownLoading and calls allFileDownloadComplete once.
        if(waitList.size() == 0){
            isDownLoading = false;
            listener.allFileDownloadComplete();
        }
    }

    public void setCompleteFile(String deleteOrdown) {
        this.deleteOrdown = deleteOrdown;
    }

    /**
     * Keeps the caller's list object itself, so names that complete adds later are also visible to
     * the caller; all rows are then redrawn.
     */
    public void setCompleteList(List<String> tmpCompleteList) {
        completeList = tmpCompleteList;
        notifyDataSetChanged();
    }

    private OnSelectListener listener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host: selectChange after any change to the selection, playVideo with a
     * downloaded file's name, and allFileDownloadComplete when complete empties waitList.
     */
    public interface OnSelectListener {
        public void selectChange();

        public void playVideo(String filename);

        void allFileDownloadComplete();
    }
}
