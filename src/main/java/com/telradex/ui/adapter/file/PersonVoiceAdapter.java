/*
 * Lists a user's voice files, with a selection mode and per-row download progress. allList holds
 * the rows, selectList and waitList collect files tapped in selection mode, and completeList holds
 * the names of files already downloaded. showOrHide decides whether a tap toggles selection or
 * plays the file. Download code reports through setFileAndProgress, which marks one row in
 * notifiyPosition, and through complete, which records the name, clears the mark, drops the file
 * from waitList and tells the listener once waitList is empty. setOnSelectListener, setFlag and
 * setCompleteFile need to run before rows are bound or tapped, because setFlag, binding and clicks
 * use the listener, showOrHide and deleteOrdown.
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
import java.util.Iterator;
import java.util.List;

public class PersonVoiceAdapter extends RecyclerView.Adapter<PersonVoiceAdapter.ItemViewHolder> {
    String TAG="PersonVoiceAdapter";
    public List<FileModel> allList;
    List<FileModel> selectList;

    Context ctx;
    boolean isAll=false;
    /**
     * Overwritten on each bind, so it holds the position bound most recently, not a selected or
     * downloading row.
     */
    private int position;
    /**当前下载文件的进度*/
    private float progress;
    /**
     * Compared with "show" when binding and on clicks. Any other value hides the selection marks
     * and makes a tap play a downloaded file.
     */
    public String showOrHide;
    /**
     *删除还是后台下载操作
     */
    private String deleteOrdown;
    /**
     * All four lists start empty, and showOrHide stays null until setFlag runs.
     */
    public PersonVoiceAdapter(
                              Context ctx) {
        this.ctx = ctx;
        allList=new ArrayList<>();
        selectList=new ArrayList<>();
        completeList=new ArrayList<>();
        waitList=new ArrayList<>();
    }
    onItemLongClickListener onItemLongClickListener;
    public void setOnItemLongClickListener(onItemLongClickListener onItemLongClickListener){
        this.onItemLongClickListener=onItemLongClickListener;
    }
    public interface onItemLongClickListener{
        void onLongClick(FileModel file, int index, View parent);
    }
    public void refresh(List<FileModel> files){
        // Replaces the rows. Entries already in selectList and waitList are kept.
        allList.clear();
        for (FileModel s:files) {
            allList.add(s);
        }
        notifyDataSetChanged();
    }

    public void loadMore(List<FileModel> files){
        for (FileModel s:files) {
            allList.add(s);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes each given file from allList and then empties waitList and selectList, so selections
     * of files not removed are dropped too. notifyDataSetChanged runs once per file, and not at
     * all for an empty list.
     */
    public void remove(List<FileModel> files){
        Log.i(TAG+files.size(), "remove: "+files.toString());
        for (FileModel f:files) {
            allList.remove(f);
            completeList.remove(f);
            notifyDataSetChanged();
        }
        waitList.clear();
        selectList.clear();
    }
    public List<FileModel> getSelectedSets(){
        // Returns the live list rather than a copy, so the caller sees later changes and can
        // change it.
        return  selectList;
    }
    /**
     * Starts or ends selection mode: clears the selection and the waiting downloads, calls
     * selectChange, and stores the mode. When the isAll parameter is true, every file's selected
     * flag is also reset; the field of the same name plays no part in this.
     */
    public void setFlag(String showOrHide,boolean isAll){
        this.selectList.clear();
        this.waitList.clear();
        listener.selectChange();
        this.showOrHide=showOrHide;
        Log.i(TAG, "setFlag: "+this.isAll);
        if (isAll){
            Iterator<FileModel> iterator = allList.iterator();
            while (iterator.hasNext()) {
                iterator.next().selected=false;
            }
        }
        notifyDataSetChanged();
    }
    /**设置完成的列表集合*/
    public void setCompleteList(List<String> complete){
        // Keeps the given list by reference, and complete later adds names to that same list.
        this.completeList=complete;
        notifyDataSetChanged();

    }
    private OnSelectListener listener;
    public void setOnSelectListener(OnSelectListener listener){
        this.listener = listener;
    }

    /**
     * selectChange fires after each selection change, allFileDownloadComplete fires when waitList
     * drains, and playVoice receives a downloaded file's name.
     */
    public interface OnSelectListener{
        void selectChange();
        void allFileDownloadComplete();
        void playVoice(String fileName);
    }
    /***保存完成集合文件*/
    public List<String> completeList;
    /**
     * Files selected and not yet reported complete. complete removes them, and bound rows in this
     * list show an empty progress bar.
     */
    public List<FileModel> waitList;
    /**
     * Set on each bind to the holder just bound, so getHolder returns the last bound row, which
     * may not be visible or selected.
     */
    private ItemViewHolder holder;
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(View.inflate(parent.getContext(), R.layout.item_layout_video,null));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        //获取当前位置
        this.holder=holder;
        this.position = position;
        final FileModel file=allList.get(position);
        Log.i(TAG, file.toString());
        // Looks up the NIM user for fid after parsing it as an int, so a non-numeric fid throws
        // NumberFormatException. When no user is returned, the tag, time, duration, avatar and
        // arrow views keep whatever they showed before.
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(""+ Integer.parseInt(""+file.fid+""));
        if (user!=null){
            holder.name.setText(user.getName());
            holder.videoarea.setTag(position);
            // create_time is parsed as epoch milliseconds. duration is divided by 1000 before
            // formatting, so 65000 becomes 65.
            holder.time.setText(DateFormatUtil.format2(new Date(Long.parseLong(file.create_time))));
            holder.duration.setText(TimeUtils.getTime(file.duration/1000));
            holder.completeFlag.setBackgroundResource(R.drawable.icon_arrow_right);
            Glide.with(holder.civ.getContext()).load(user.getAvatar()).into(holder.civ);
        }

        // Replaces any user name set above, so the row shows the file name. The play branch later
        // reads this text back as the key for completeList.
        holder.name.setText(file.file_name);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showOrHide.equals("show")){
                    // In selection mode, a tap on a downloaded file returns at once unless
                    // deleteOrdown is "delete", so downloaded files can be picked only for
                    // deletion.
                    if(completeList.contains(file.file_name)&&!deleteOrdown.equals("delete")){
                        return;
                    }
                    if(completeList.contains(file.file_name)&&!deleteOrdown.equals("delete")){
                        holder.sel.setVisibility(View.GONE);
                        Log.i(TAG, "onClick: GONE");
                    }else {
                        holder.sel.setVisibility(View.VISIBLE);
                        Log.i(TAG, "onClick: VISIBLE");
                    }

                    // Toggles the file and keeps selectList and waitList in step with its selected
                    // flag, then calls selectChange so the host can update counts.
                    if (file.selected){
                        holder.sel.setBackgroundResource(R.drawable.user_icon_unsel);
                        file.selected=false;
                        selectList.remove(file);
                        waitList.remove(file);
                        listener.selectChange();
                    }else {
                        holder.sel.setBackgroundResource(R.drawable.user_icon_sel);
                        file.selected=true;
                        selectList.add(file);
                        waitList.add(file);
                        listener.selectChange();
                    }
                }else {
                //播放已下载的语音
                    if (completeList.contains(holder.name.getText().toString())){
                        // The shown text equals file_name, so this matches completeList the same
                        // way the selection branch does. A file not yet downloaded gets a toast
                        // instead.
                        listener.playVoice(holder.name.getText().toString());
                    }else {
                        ToastUtil.show(holder.civ.getContext(),"请下载后再收听");
                    }

                }

            }
        });
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(onItemLongClickListener!=null){
                    // Passes the row position as the index argument.
                    onItemLongClickListener.onLongClick(file, position,holder.videoarea);
                }
                return true;
            }
        });

        // Rebinds the selection mark from the file's state, because the click handler changes only
        // the view that was tapped and recycled views must be reset.
        if (showOrHide.equals("show")){
            if(completeList.contains(file.file_name)&&!deleteOrdown.equals("delete")){
                holder.sel.setVisibility(View.GONE);
            }else {
                holder.sel.setVisibility(View.VISIBLE);
            }

            if (file.selected){
                holder.sel.setBackgroundResource(R.drawable.user_icon_sel);
            }else {
                holder.sel.setBackgroundResource(R.drawable.user_icon_unsel);
            }

        }else {
            holder.sel.setVisibility(View.GONE);
        }
        Log.i(TAG, "onBindViewHolder: "+isUnBind);
        // Only the row recorded by setFileAndProgress shows live progress, and only while isUnBind
        // is false. The 0–1 fraction is scaled to 0–100, so 0.42 gives 42. Other rows show a check
        // for completed names, an empty bar for files still waiting, or else the arrow.
        if(position==notifiyPosition&&isUnBind==false){
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress((int)(progress*100));
        }else {
            holder.progressBar.setVisibility(View.INVISIBLE);
            if(completeList.contains(file.file_name)){
                holder.completeFlag.setBackgroundResource(R.drawable.user_icon_sel);
            }else {
                holder.completeFlag.setBackgroundResource(R.drawable.icon_arrow_right);
            }
            if(completeList.contains(file.file_name)){
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.completeFlag.setBackgroundResource(R.drawable.user_icon_sel);
            }else if(waitList.contains(file)){
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(0f);
            }else {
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
        ImageView sel;
        CircleImageView civ;
        TextView name,duration,time;
        RelativeLayout root;
        LinearLayout videoarea;
        RoundCornerProgressBar progressBar;
        ImageView completeFlag;

        public ItemViewHolder(View itemView) {
            super(itemView);
            videoarea=itemView.findViewById(R.id.video_area);
            civ= itemView.findViewById(R.id.civ);
            name = itemView.findViewById(R.id.name);
            duration = itemView.findViewById(R.id.duration);
            time = itemView.findViewById(R.id.time);
            root = itemView.findViewById(R.id.root);
            sel=itemView.findViewById(R.id.vide_sel);
            progressBar=itemView.findViewById(R.id.progressbar);
            completeFlag=itemView.findViewById(R.id.complete_flag);
        }
    }

    /**通知文件下载progressbar*/
    public int notifiyPosition=-1;
    private String downFile;
    private String fileame;
    public boolean isDownLoading;
    /**
     * Stores the latest progress fraction and marks the first row whose file_name equals name. If
     * no row matches, notifiyPosition keeps its old value and nothing redraws.
     */
    public void setFileAndProgress(float progress, String name) {
        this.progress = progress;
        downFile=name;
        for (int i = 0; i < allList.size(); i++) {
            if(allList.get(i).file_name.equals(downFile)){
                Log.i(TAG, "setFileAndProgress: "+i);
                notifiyPosition=i;
                // Refreshes the downloading row so its progress bar redraws.
                notifyItemChanged(i);
                isDownLoading=true;
                break;
            }
        }
    }

    public  boolean isUnBind;
    /**
     * Adds the name to completeList even when no row has it or it is already there, and sets
     * progress to 1. For the first matching row, it clears the progress mark and removes the file
     * from waitList. If waitList is then empty, isDownLoading is reset and allFileDownloadComplete
     * fires, which also happens when nothing was waiting.
     */
    public void complete(String fileName) {

        completeList.add(fileName);

        progress =1f;
        for (int i = 0; i < allList.size(); i++) {
            if(allList.get(i).file_name.equals(fileName)){
                Log.i(TAG, "complete: "+i);
                notifiyPosition=-1;
                waitList.remove(allList.get(i));
                notifyItemChanged(i);
                isDownLoading=true;
                break;
            }
        }
        if(waitList.size()==0){
            isDownLoading=false;
            listener.allFileDownloadComplete();
        }
    }

    public void setCompleteFile(String type) {
        // Stores the mode that the selection checks read; only the value "delete" lets downloaded
        // files be selected.
        this.deleteOrdown =type;
    }

    public ItemViewHolder getHolder() {
        return holder;
    }
}
