/*
 * Lists video files as rows that show the uploader's avatar, the file name, the creation time and
 * the duration, with select-mode toggling and per-row download progress. The caller loads rows
 * with refresh or loadMore. It sets the mode with setFlag and the delete-or-download state with
 * setCompleteFile, then drives progress with setFileAndProgress and completion with complete.
 * allList holds the rows, selectList and waitList hold the tapped files, and completeList holds
 * the names of finished files; each bind reads these together with notifiyPosition and progress. A
 * tap either toggles selection or asks the listener to play a finished video, and a long press
 * goes to a separate long-press listener.
 */
package com.telradex.ui.adapter.file;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.module.widget.ToastUtil;
import com.telradex.sdk.entities.FileModel;
import com.telradex.utils.DateFormatUtil;
import com.telradex.utils.TimeUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalVideoAdapter extends RecyclerView.Adapter<PersonalVideoAdapter.ItemViewHolder> {
    String TAG = "PersonalVideoAdapter";
    boolean isAll = false;

    List<FileModel> selectList;
    public List<FileModel> allList;
    /**
     * Names of finished files; lookups match on file_name, and setCompleteList replaces the list
     * by reference.
     */
    public List<String> completeList;
    public List<FileModel> waitList;
    private Context ctx;
    /**
     * Compared with "show" on each bind and click, so setFlag has to run before the first bind.
     */
    public String showOrHide;
    private OnSelectListener listener;
    private String downFile;
    private float progress;
    public boolean isDownLoading;
    /**
     * Compared with "delete"; in that state downloaded files can still be selected.
     */
    private String deleteOrdown;
    public boolean isUnBind;
    /**
     * The holder bound most recently, returned by getHolder; every bind replaces it, so it follows
     * bind order rather than any particular row.
     */
    private ItemViewHolder viewHolder;

    /**
     * Receives the pressed row's file and its video_area view; it may be left unset, because the
     * long-press handler checks for null.
     */
    public interface onItemLongClickListener {
        void onLongClick(FileModel f, View root);
    }

    onItemLongClickListener onItemLongClickListener;

    public void setOnItemLongClickListener(PersonalVideoAdapter.onItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Index of the row that shows live progress, or -1 for none.
     */
    public int notifiyPosition = -1;

    public PersonalVideoAdapter(Context ctx) {
        this.ctx = ctx;

        allList = new ArrayList<>();
        selectList = new ArrayList<>();
        completeList = new ArrayList<>();
        waitList = new ArrayList<>();


    }


    /**
     * Copies the entries into allList and leaves the selection and wait lists as they are.
     */
    public void refresh(List<FileModel> s) {
        allList.clear();
        for (FileModel valuse : s) {
            allList.add(valuse);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows and rebinds every row.
     */
    public void loadMore(List<FileModel> s) {
        for (FileModel valuse : s) {
            allList.add(valuse);
        }
        notifyDataSetChanged();
    }

    /**
     * Removal from allList uses FileModel equality; both selection lists are emptied afterwards.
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
     * Empties selections and calls the listener at once, so the listener must be set first; with
     * flag true every row's selected mark is cleared before the rebind.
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


        // Inflating with a null parent means the inflater applies no layout params from the item's
        // root element.
        return new ItemViewHolder(View.inflate(parent.getContext(), R.layout.item_layout_video, null));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final FileModel file = allList.get(position);
        viewHolder = holder;
        Log.i(TAG, "onBindViewHolder: " + file.toString());
        Log.i(TAG, file.toString());

        // fid goes through Integer.parseInt, so a non-integer fid throws. A null result means the
        // user is not in the local cache, and the name and avatar then stay as they were.
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo("" + Integer.parseInt("" + file.fid));

        // Only cached users set the tag on video_area, so a recycled row with an unknown user
        // keeps its old tag.
        if (user != null) {
            holder.name.setText(user.getName());
            holder.videoarea.setTag(position);
        }
        // create_time is parsed as epoch milliseconds, and duration is divided by 1000 before
        // formatting; 95000 becomes 95.
        holder.time.setText(DateFormatUtil.format2(new Date(Long.parseLong(file.create_time))));
        holder.duration.setText(TimeUtils.getTime(file.duration / 1000));
        holder.completeFlag.setBackgroundResource(R.drawable.icon_arrow_right);//跳转视频播放
        if (user != null)
            Glide.with(holder.civ.getContext()).load(user.getAvatar()).into(holder.civ);
        // Replaces the user name set above, so the label ends up showing file_name, which the
        // click handler reads back as the lookup and playback key.
        holder.name.setText(file.file_name);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showOrHide.equals("show")) {  //显示选择按钮
                    // Taps toggle selection only on files not yet downloaded, or on any file in
                    // delete state, and keep selectList and waitList in step.
                    if (!completeList.contains(file.file_name) || deleteOrdown.equals("delete")) {
                        if (completeList.contains(file.file_name) && !deleteOrdown.equals("delete")) {
                            holder.sel.setVisibility(View.GONE);
                            Log.i(TAG, "onClick: GONE");
                        } else {
                            holder.sel.setVisibility(View.VISIBLE);
                            Log.i(TAG, "onClick: VISIBLE");
                        }
                        if (file.selected == true) {
                            holder.sel.setBackgroundResource(R.drawable.user_icon_unsel);
                            file.selected = false;
                            selectList.remove(file);
                            waitList.remove(file);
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
                    // Uses the label text, which equals file.file_name after this bind, to check
                    // completeList and to name the video to play.
                    if (completeList.contains(holder.name.getText().toString())) {
                        listener.playVideo(holder.name.getText().toString());
                    } else {
                        ToastUtil.show(holder.civ.getContext(), "请下载后再观看");
                    }
                }

            }

        });

        // Returns true in every case, so the long press is consumed and no click follows it, even
        // without a listener.
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener!=null)
                onItemLongClickListener.onLongClick(file, holder.videoarea);
                return true;
            }
        });

        // Binding reapplies the click rules, because recycled holders keep the previous row's
        // badge state.
        if (showOrHide.equals("show")) {
            if (completeList.contains(file.file_name) && !deleteOrdown.equals("delete")) {
                holder.sel.setVisibility(View.GONE);
            } else {
                holder.sel.setVisibility(View.VISIBLE);
            }
            if (file.selected == true) {
                holder.sel.setBackgroundResource(R.drawable.user_icon_sel);
            } else {
                holder.sel.setBackgroundResource(R.drawable.user_icon_unsel);
            }
        } else {
            holder.sel.setVisibility(View.GONE);
        }

        // Only the row matched by setFileAndProgress shows live progress, with a fraction such as
        // 0.75 shown as 75.
        if (position == notifiyPosition && !isUnBind) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress((int) (progress * 100.0f));
        } else {
            // Here completeFlag always stays visible and switches between a done check and a
            // forward arrow.
            holder.progressBar.setVisibility(View.INVISIBLE);
            if (completeList.contains(file.file_name)) {
                holder.completeFlag.setBackgroundResource(R.drawable.user_icon_sel);
            } else {
                holder.completeFlag.setBackgroundResource(R.drawable.icon_arrow_right);
            }
            if (completeList.contains(file.file_name)) {  //下载完成
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.completeFlag.setBackgroundResource(R.drawable.user_icon_sel);

            } else if (waitList.contains(file)) {   //正在下载
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(0);

            } else {  //第一次进页面，未点击下载
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.completeFlag.setBackgroundResource(R.drawable.icon_arrow_right);
            }
        }

    }

    @Override
    public int getItemCount() {
        return allList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout videoarea;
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
            videoarea = (LinearLayout) itemView.findViewById(R.id.video_area);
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
     * Records progress for the first row matching file_name and refreshes that row.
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
     * Adds s to completeList, then matches the row by downFile, the name last given to
     * setFileAndProgress, and drops that row from waitList. An empty waitList then signals that
     * all downloads have finished, even if no row matched.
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
     * Only stores the state; visible rows pick it up on their next bind.
     */
    public void setCompleteFile(String deleteOrdown) {
        this.deleteOrdown = deleteOrdown;
    }

    /**
     * Replaces completeList with the given list by reference and rebinds every row.
     */
    public void setCompleteList(List<String> com) {
        this.completeList = com;
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host screen: selectChange after each toggle and on setFlag, playVideo with
     * a finished file's name, and allFileDownloadComplete when complete empties waitList.
     */
    public interface OnSelectListener {
        void selectChange();

        void playVideo(String fileName);

        void allFileDownloadComplete();
    }

    /**
     * Returns the last holder bound, or null before the first bind.
     */
    public ItemViewHolder getHolder() {
        return viewHolder;
    }
}
