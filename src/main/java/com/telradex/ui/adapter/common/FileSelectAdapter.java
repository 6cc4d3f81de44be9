/*
 * Backs an expandable list of files split into named groups. Each row can open its file and, in
 * selection mode, toggle its place in FileSelectActivity.fileSelectedList, a static list shared
 * with that activity. Callers add group names through refreshGroup and rows through the
 * refreshChild methods; getGroupView and getChildView then read groupName and childs by the same
 * index, so the two lists must stay aligned. Mode type 0 renders rows by resType and recycles
 * views. Mode 1 renders by the model's type field and adds a trailing load-more row to each
 * non-empty group. Every selection change ends with FileSelectActivity.updataNum().
 */
package com.telradex.ui.adapter.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.module.service.FileDownLoadService;
import com.telradex.module.tools.FileUtils;
import com.telradex.module.videoplay.VideoPlayActivity;
import com.telradex.module.widget.AudioDialog;
import com.telradex.sdk.entities.FileModel;
import com.telradex.ui.activity.common.ImagePagerActivity;
import com.telradex.ui.activity.mitu.FileSelectActivity;
import com.telradex.utils.MediaPlayerUtil;
import com.telradex.utils.OpenFiles;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.telradex.ui.activity.mitu.FileSelectActivity.fileSelectedList;

/**
 * Overrides observer registration, ids and the enabled flags itself instead of relying on the base
 * class defaults; see each override below.
 */
public class FileSelectAdapter extends BaseExpandableListAdapter {
    /**
     * This is the same list object as FileDownLoadService.downLoadFiles, so clearing or adding
     * here changes what that service's static field holds.
     */
    public static List<FileModel> fileModels = FileDownLoadService.downLoadFiles;
    /**
     * Render mode, fixed at construction. 0 uses resType and fileName and recycles rows. Any other
     * value adds a load-more slot to each non-empty group in getChildrenCount, and 1 renders rows
     * by type and file_name.
     */
    int type = 0;
    /**
     * 0 hides each row's selection icon and 1 shows it. The flag is read during getChildView, so
     * rows already drawn keep their look until the list binds them again.
     */
    int status = 0;
    /**
     * 页面类型或标题
     */
    List<String> groupName = new ArrayList<>();
    /**
     * 展示实际数据
     */
    List<List<FileModel>> childs = new ArrayList<>();

    /**
     * Number of groups that selectAll and unSelectAll walk. The constructor creates this many
     * empty child lists, so childs.get(group) is valid for each of them.
     */
    int group_size = 2;
    /**
     * Optional; when it is null, taps on a load-more row do nothing.
     */
    LoadMoreListener loadMoreListener;

    /**
     * Example: new FileSelectAdapter(0, 3) starts with three empty child lists and no group names,
     * so getGroupCount returns 0 until refreshGroup is called.
     */
    public FileSelectAdapter(int type, int group_size) {
        this.group_size = group_size;
        this.type = type;
        for (int i = 0; i < group_size; i++) {
            List<FileModel> ls = new ArrayList<>();
            childs.add(ls);
        }
    }

    /**
     * Appends only names not already present and keeps first-seen order: ["A","B"] followed by
     * ["B","C"] gives A, B, C.
     */
    public void refreshGroup(List<String> groups) {
        for (String str : groups) {
            if (!groupName.contains(str))
                groupName.add(str);
        }
    }

    /**
     * Adds each row of the first group_size groups that is not yet selected, so repeated calls add
     * no duplicates. It also switches the selection icons on.
     */
    public void selectAll() {
        status = 1;

        for (int group = 0; group < group_size; group++) {
            List<FileModel> list = childs.get(group);
            for (int child = 0; child < childs.get(group).size(); child++) {
                if (!fileSelectedList.contains(childs.get(group).get(child))) {
                    fileSelectedList.add(childs.get(group).get(child));
                }
            }
        }
        // Called once after both loops, so the activity recounts a single time.
        FileSelectActivity.updataNum();
    }

    /**
     * Removes only this adapter's rows from the shared list; entries added from elsewhere stay
     * selected.
     */
    public void unSelectAll() {
        status = 1;

        for (int group = 0; group < group_size; group++) {
            List<FileModel> list = childs.get(group);
            for (int child = 0; child < childs.get(group).size(); child++) {
                if (fileSelectedList.contains(childs.get(group).get(child))) {
                    fileSelectedList.remove(childs.get(group).get(child));
                }
            }
        }

        FileSelectActivity.updataNum();
    }

    /**
     * Only sets the flag read by getChildView; the icons change once the list binds rows again.
     */
    public void showSel() {
        status = 1;
    }

    public void hiddenSel() {
        status = 0;
    }

    /**
     * Appends the models to the group's existing list, so earlier rows are kept. A position at or
     * past childs.size() is ignored, and the set call stores the same list back.
     */
    public void refreshChild(int position, List<FileModel> fileModels) {
        if (position < childs.size()) {
            List<FileModel> lf = childs.get(position);
            for (FileModel fm : fileModels) {
                lf.add(fm);
            }
            childs.set(position, lf);
        }
    }

    /**
     * Adds a whole new child list at the end, which supplies the rows for the next group index.
     * Rows only show once groupName has a name at that index.
     */
    public void refreshChild(List<FileModel> fileModels) {
        childs.add(fileModels);
    }

    /**
     * Observers are not recorded here, so notifyDataSetChanged on this adapter reaches no listener
     * registered through this method.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        return groupName.size();
    }

    /**
     * Mode 0 returns the row count. Other modes report one extra slot for a non-empty group to
     * hold the load-more row: 3 files give 4, and 0 files give 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int positon = 0;
        if (groupName.get(groupPosition) != null) {
            if (type == 0) {
                positon = childs.get(groupPosition).size();
            } else {
                if (childs.get(groupPosition).size() > 0) {
                    positon = childs.get(groupPosition).size() + 1;
                } else {
                    positon = childs.get(groupPosition).size();
                }
            }
        }
        return positon;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupName.get(groupPosition);
    }

    /**
     * In mode 1 the extra load-more index counted by getChildrenCount has no model behind it.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupName.get(groupPosition) != null ? childs.get(groupPosition).get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are plain positions, which matches hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The header shows the group name and its current row count in parentheses, so 5 rows give
     * "(5)". The holder kept in the view tag lets a recycled header skip its findViewById calls.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder gvh;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.file_select_group, null);
            gvh = new GroupViewHolder();
            gvh.title = (TextView) convertView.findViewById(R.id.file_group_title);
            gvh.file_group_total = (TextView) convertView.findViewById(R.id.file_group_total);
            convertView.setTag(gvh);
        } else {
            gvh = (GroupViewHolder) convertView.getTag();
        }
        gvh.title.setText(groupName.get(groupPosition));
        gvh.file_group_total.setText("(" + childs.get(groupPosition).size() + ")");
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Positions past the real rows, meaning the extra mode-1 slot, fall to the final else,
        // which builds the load-more row.
        if(childPosition<childs.get(groupPosition).size()){
            final FileModel fm = childs.get(groupPosition).get(childPosition);
            if (type == 0) {
                final ChildViewHolder cvh;
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.file_select_child, null);
                    cvh = new ChildViewHolder();
                    cvh.title = (TextView) convertView.findViewById(R.id.child_title);
                    cvh.civ = (CircleImageView) convertView.findViewById(R.id.file_img);
                    cvh.child_size = (TextView) convertView.findViewById(R.id.child_size);
                    cvh.file_sel = (ImageView) convertView.findViewById(R.id.file_sel);
                    cvh.container = (LinearLayout) convertView.findViewById(R.id.file_sel_container);
                    cvh.file_time = (TextView) convertView.findViewById(R.id.file_time);
                    convertView.setTag(cvh);
                } else {
                    cvh = (ChildViewHolder) convertView.getTag();
                }
                // Listeners are set on every bind because a recycled view may now show a different
                // fm. Each listener captures this call's fm, groupPosition and childPosition.
                cvh.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // resType 0 opens a pager over the URLs of every row in this group,
                        // starting at the tapped index, so the user can swipe through the group's
                        // images.
                        if (fm.resType == 0) {
                            ArrayList<String> res = new ArrayList<>();
                            for (FileModel f : childs.get(groupPosition)) {
                                res.add(f.url);
                            }
                            Intent intent = new Intent(v.getContext(), ImagePagerActivity.class);
                            intent.putStringArrayListExtra("image_urls", res);
                            intent.putExtra("image_index", childPosition);
                            v.getContext().startActivity(intent);
                        } else if (fm.resType == 1) {
                            // On a back press with no key repeat, playback stops before the dialog
                            // closes. Returning false means the key is not reported as consumed.
                            AudioDialog dialog = new AudioDialog.Builder(cvh.container.getContext()).create();
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                        MediaPlayerUtil.stop();
                                        dialog.dismiss();
                                    }
                                    return false;
                                }

                            });
                            dialog.show();
                            // Audio plays from the external-storage path built from fileName, not
                            // from fm.url.
                            MediaPlayerUtil.playOne(cvh.container.getContext(), Environment.getExternalStorageDirectory() + "/telradex/Filevoices/" + fm.fileName, dialog);
                        } else if (fm.resType == 2) {
                            // resType 2 hands fm.url to VideoPlayActivity; 201 to 205 each use the
                            // matching OpenFiles intent through startFileActivity.
                            VideoPlayActivity.start(cvh.container.getContext(), fm.url);
                        } else if (fm.resType == 201) {
                            startFileActivity(cvh.container.getContext(), OpenFiles.getTextFileIntent(new File(fm.url)));
                        } else if (fm.resType == 202) {
                            startFileActivity(cvh.container.getContext(), OpenFiles.getWordFileIntent(new File(fm.url)));
                        } else if (fm.resType == 203) {
                            startFileActivity(cvh.container.getContext(), OpenFiles.getExcelFileIntent(new File(fm.url)));
                        } else if (fm.resType == 204) {
                            startFileActivity(cvh.container.getContext(), OpenFiles.getPdfFileIntent(new File(fm.url)));
                        } else if (fm.resType == 205) {
                            startFileActivity(cvh.container.getContext(), OpenFiles.getPPTFileIntent(new File(fm.url)));
                        } else {
                            // Any other resType opens with ACTION_VIEW and a MIME type from
                            // FileUtils.getMIMEType. Any exception from startActivity is caught
                            // and shows the same toast.
                            File file = new File(fm.url);
                            Intent intents = new Intent();
                            intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intents.setAction(Intent.ACTION_VIEW);
                            String type = FileUtils.getMIMEType(file);
                            intents.setDataAndType(Uri.fromFile(file), type);
                            try {
                                cvh.container.getContext().startActivity(intents);
                            } catch (Exception e) {
                                Toast.makeText(cvh.container.getContext(), "找不到支持打开文件的软件", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                cvh.title.setText(fm.fileName);
                // Thumbnails load from fm.url only when it is non-empty. A resType 0 row with an
                // empty url matches none of the later checks and gets the generic icon.
                if (!TextUtils.isEmpty(fm.url) && fm.resType == 0) {
                    Glide.with(parent.getContext()).load(fm.url).into(cvh.civ);
                } else if (fm.resType == 1) {
                    Glide.with(parent.getContext()).load(R.drawable.file_audio).into(cvh.civ);
                } else if (fm.resType == 2) {
                    Glide.with(parent.getContext()).load(R.drawable.file_video).into(cvh.civ);
                } else if (fm.resType == 201) {
                    Glide.with(parent.getContext()).load(R.drawable.icon_wrighting).into(cvh.civ);
                } else if (fm.resType == 202) {
                    Glide.with(parent.getContext()).load(R.drawable.word).into(cvh.civ);
                } else if (fm.resType == 203) {
                    Glide.with(parent.getContext()).load(R.drawable.excel).into(cvh.civ);
                } else if (fm.resType == 204) {
                    Glide.with(parent.getContext()).load(R.drawable.pdf).into(cvh.civ);
                } else if (fm.resType == 205) {
                    Glide.with(parent.getContext()).load(R.drawable.ppt).into(cvh.civ);
                } else if (fm.resType == 206) {
                    // 206 has its own icon but no branch in the click handler above, so it opens
                    // through the generic ACTION_VIEW path.
                    Glide.with(parent.getContext()).load(R.drawable.pack).into(cvh.civ);
                } else {
                    Glide.with(parent.getContext()).load(R.drawable.file_n).into(cvh.civ);
                }
                // Toggles fm in the shared selection list, switches the icon to match, then asks
                // the activity to refresh its count.
                cvh.file_sel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!fileSelectedList.contains(fm)) {
                            fileSelectedList.add(fm);
                            cvh.file_sel.setBackgroundResource(R.drawable.user_icon_sel);
                        } else {
                            fileSelectedList.remove(fm);
                            cvh.file_sel.setBackgroundResource(R.drawable.user_icon_unsel);
                        }
                        FileSelectActivity.updataNum();
                    }
                });
                // The icon is reset from the shared list on every bind, so a recycled view does
                // not keep the previous row's state.
                if (!fileSelectedList.contains(fm)) {
                    cvh.file_sel.setBackgroundResource(R.drawable.user_icon_unsel);
                } else {
                    cvh.file_sel.setBackgroundResource(R.drawable.user_icon_sel);
                }
                // Any status other than 0 or 1 leaves the visibility the recycled view already
                // had.
                if (status == 0) {
                    cvh.file_sel.setVisibility(View.GONE);
                } else if (status == 1) {
                    cvh.file_sel.setVisibility(View.VISIBLE);
                }
                // Dividing by 1024 once and then again gives KB or MB with integer truncation:
                // 3,145,728 gives t = 3072 and "3 MB", while 512,000 gives "500KB".
                long t = fm.duration / 1024;
                cvh.child_size.setText(t >= 1024 ? t / 1024 + " MB" : t + "KB");
                // fm.time is parsed as whole seconds, and Integer.parseInt throws
                // NumberFormatException on non-numeric text. Multiplying by 1000L makes the
                // product a long; 1,500,000,000 * 1000 in int arithmetic would overflow.
                if (fm.time != null) {
                    SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
                    int i = Integer.parseInt(fm.time);
                    String times = sdr.format(new Date(i * 1000L));
                    cvh.file_time.setText(times);
                } else {
                    cvh.file_time.setText("--.--");
                }
            } else if (type == 1) {
                // Mode 1 inflates a new row on every call and never uses the holder tag, so
                // nothing is recycled in this branch.
                if( childPosition<childs.get(groupPosition).size()){
                    final ChildViewHolder cvh = new ChildViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.file_select_child, null);
                    cvh.title = (TextView) convertView.findViewById(R.id.child_title);
                    cvh.civ = (CircleImageView) convertView.findViewById(R.id.file_img);
                    cvh.child_size = (TextView) convertView.findViewById(R.id.child_size);
                    cvh.title.setText(fm.file_name);
                    cvh.file_sel = (ImageView) convertView.findViewById(R.id.file_sel);
                    cvh.file_time = (TextView) convertView.findViewById(R.id.file_time);
                    // Icons follow fm.type: 0 loads the URL when it is non-empty, 1 and 2 get
                    // fixed icons, and 3 loads the URL only when file_name contains ".jpg". Other
                    // values leave whatever image the freshly inflated view starts with.
                    if (!TextUtils.isEmpty(fm.url) && fm.type == 0) {
                        Glide.with(parent.getContext()).load(fm.url).into(cvh.civ);
                    } else if (fm.type == 1) {
                        Glide.with(parent.getContext()).load(R.drawable.file_audio).into(cvh.civ);
                    } else if (fm.type == 2) {
                        Glide.with(parent.getContext()).load(R.drawable.file_video).into(cvh.civ);
                    } else if (fm.type == 3) {
                        if (fm.file_name.contains(".jpg")) {
                            Glide.with(parent.getContext()).load(fm.url).into(cvh.civ);
                        } else {
                            Glide.with(parent.getContext()).load(R.drawable.file_n).into(cvh.civ);
                        }
                    }
                    // Same selection toggle as in mode 0.
                    cvh.file_sel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!fileSelectedList.contains(fm)) {
                                fileSelectedList.add(fm);
                                cvh.file_sel.setBackgroundResource(R.drawable.user_icon_sel);
                            } else {
                                fileSelectedList.remove(fm);
                                cvh.file_sel.setBackgroundResource(R.drawable.user_icon_unsel);
                            }
                            FileSelectActivity.updataNum();
                        }
                    });
                    cvh.container = (LinearLayout) convertView.findViewById(R.id.file_sel_container);
                    cvh.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (fm.type == 0) {
                                ArrayList<String> res = new ArrayList<>();
                                for (FileModel f : childs.get(groupPosition)) {
                                    res.add(f.url);
                                }
                                Intent intent = new Intent(v.getContext(), ImagePagerActivity.class);
                                intent.putStringArrayListExtra("image_urls", res);
                                intent.putExtra("image_index", childPosition);
                                v.getContext().startActivity(intent);
                            } else if (fm.type == 1) {
                                // Plays a local copy if one exists under Filevoices. Otherwise the
                                // shared fileModels list is cut down to just fm and
                                // FileDownLoadService starts with extra type 7, and nothing plays
                                // on this tap.
                                File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/telradex/Filevoices/" + fm.file_name);
                                if (dir.exists()) {
                                    AudioDialog dialog = new AudioDialog.Builder(cvh.container.getContext()).create();
                                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                                MediaPlayerUtil.stop();
                                                dialog.dismiss();
                                            }
                                            return false;
                                        }
                                    });
                                    dialog.show();
                                    MediaPlayerUtil.playOne(cvh.container.getContext(), Environment.getExternalStorageDirectory() + "/telradex/Filevoices/" + fm.file_name, dialog);
                                } else {
                                    fileModels.clear();
                                    fileModels.add(fm);
                                    Intent intent = new Intent(cvh.container.getContext(), FileDownLoadService.class);
                                    intent.putExtra("type", 7);
                                    cvh.container.getContext().startService(intent);
                                }
                            } else if (fm.type == 2) {
                                VideoPlayActivity.start(cvh.container.getContext(), fm.url);
                            } else if (fm.type == 3) {
                                // Names are matched by substring in the order shown, so
                                // "notes.txt.pdf" opens as text and "a.docx" as Word; a name
                                // matching none does nothing. A missing file takes the same
                                // download path as audio, with extra type 8.
                                File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/telradex/file/" + fm.file_name);
                                if (dir.exists()) {
                                    if (fm.file_name.contains(".txt")) {
                                        cvh.container.getContext().startActivity(OpenFiles.getTextFileIntent(dir));
                                    } else if (fm.file_name.contains(".doc") || fm.fileName.contains(".doc")) {
                                        cvh.container.getContext().startActivity(OpenFiles.getWordFileIntent(dir));
                                    } else if (fm.file_name.contains(".xls") || fm.fileName.contains(".xlsx")) {
                                        cvh.container.getContext().startActivity(OpenFiles.getExcelFileIntent(dir));
                                    } else if (fm.file_name.contains(".pdf")) {
                                        cvh.container.getContext().startActivity(OpenFiles.getPdfFileIntent(dir));
                                    } else if (fm.file_name.contains(".ppt") || fm.fileName.contains(".pptx")) {
                                        cvh.container.getContext().startActivity(OpenFiles.getPPTFileIntent(dir));
                                    } else if (fm.file_name.contains(".jpg")) {
                                        cvh.container.getContext().startActivity(OpenFiles.getImageFileIntent(dir));
                                    }
                                } else {
                                    fileModels.clear();
                                    fileModels.add(fm);
                                    Intent intent = new Intent(cvh.container.getContext(), FileDownLoadService.class);
                                    intent.putExtra("type", 8);
                                    cvh.container.getContext().startService(intent);
                                }
                            }
                        }
                    });
                    // As in mode 0, the icon reflects the shared list and status picks its
                    // visibility.
                    if (!fileSelectedList.contains(fm)) {
                        cvh.file_sel.setBackgroundResource(R.drawable.user_icon_unsel);
                    } else {
                        cvh.file_sel.setBackgroundResource(R.drawable.user_icon_sel);
                    }
                    if (status == 0) {
                        cvh.file_sel.setVisibility(View.GONE);
                    } else if (status == 1) {
                        cvh.file_sel.setVisibility(View.VISIBLE);
                    }
                    // Mode 1 rows always show a blank time.
                    cvh.file_time.setText(" ");
                }else{
                    convertView = View.inflate(parent.getContext(), R.layout.item_file_yun_load_more, null);
                }
            }

        }else{
            // Tapping the load-more row passes the group index to loadMoreListener.
            convertView = View.inflate(parent.getContext(), R.layout.item_file_yun_load_more, null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(loadMoreListener!=null){
                        loadMoreListener.onLoadMore(groupPosition);
                    }
                }
            });
        }
        return convertView;
    }
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Shared by the resType 201 to 205 branches, so a device with no matching app shows a toast
     * instead of throwing ActivityNotFoundException.
     */
    private static void startFileActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "找不到支持打开文件的软件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returning false means the list does not dispatch its own child clicks. Taps are handled only
     * by the container and file_sel listeners set in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    static class GroupViewHolder {
        TextView title;
        TextView file_group_total;
    }

    static class ChildViewHolder {
        TextView title;
        CircleImageView civ;
        TextView child_size;
        ImageView file_sel;
        LinearLayout container;
        TextView file_time;
    }
    static class ChildYunBottomViewHolder {
        TextView file_bottom_load_more;

    }
    /**
     * Receives the group index whose load-more row was tapped.
     */
    public interface LoadMoreListener{
        void onLoadMore(int position);
    }
}
