/*
 * Lists cloud files in a RecyclerView, each row showing a name, a size in B, KB or M, and an icon
 * picked from the name's extension. Rows come from fileModelList, which refresh appends to and
 * clear empties. getDiskFile snapshots the entry names of the external-storage folder
 * telradex/file into completeLocalFile, and the constructor runs it once. On a tap, a local file
 * of the shown name opens through an extension-specific intent, an audio dialog, or a generic view
 * intent. A missing one is placed in the download service's shared list and the service is
 * started. Long presses go to the long-click listener along with the row's file area view.
 */
package com.telradex.ui.adapter.file;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.module.service.FileDownLoadService;
import com.telradex.module.tools.FileUtils;
import com.telradex.module.widget.AudioDialog;
import com.telradex.sdk.entities.FileModel;
import com.telradex.utils.MediaPlayerUtil;
import com.telradex.utils.OpenFiles;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the personal cloud file list, backed by fileModelList. Tapping a row opens the local
 * copy under external storage "/telradex/file/" if one exists; otherwise it queues the file for
 * download.
 */
public class PersonalYunFileAdapter extends RecyclerView.Adapter<PersonalYunFileAdapter.FileViewHolder> {

    /**
     * Gets the model and the row's fileArea view on a long press; when null, long presses are
     * still consumed but nothing is called.
     */
    onItemLongClickListener onItemLongClickListener;

    private Context ctx;
    /**
     * Byte step for the size label, set to 1024 in the constructor; the KB and M thresholds are
     * unit and unit * unit.
     */
    private int unit;
    public OnClickListener onclickListener;
    public List<FileModel> fileModelList;
    /**
     * Static alias of the download service's own list, so the clear and add in the tap handler
     * change what that service sees, for every adapter instance.
     */
    public static List<FileModel> fileModels = FileDownLoadService.downLoadFiles;

    /**
     * Bare file names, without paths, of the entries in external storage telradex/file as of the
     * last getDiskFile call.
     */
    public List<String> completeLocalFile;

    private PersonVoiceAdapter.OnSelectListener listener;
    /**
     * Holder bound most recently by onBindViewHolder and returned by getHolder; with view
     * recycling this is whichever row was bound last.
     */
    private FileViewHolder holder;
    public boolean isUnBind;
    public String showOrHide;

    public PersonalYunFileAdapter(Context ctx) {
        unit = 1024;
        this.ctx = ctx;
        fileModelList = new ArrayList<>();
        completeLocalFile = new ArrayList<>();
        getDiskFile();
    }

    public List<String> getCompleteLocalFiles() {
        return completeLocalFile;
    }

    /**
     * Clears and refills completeLocalFile. A missing folder leaves it empty, and so does a null
     * from listFiles when the path is not a readable directory. Every entry, subfolders included,
     * is added by name.
     */
    public void getDiskFile() {
        completeLocalFile.clear();
        File file = new File(Environment.getExternalStorageDirectory() + "/telradex/file");
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File filez : files) {
                String fileName = filez.getName();
                completeLocalFile.add(fileName);

            }
        }

    }

    public void setOnItemLongClickListener(onItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnClickListener(OnClickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    /**
     * Appends to the current rows instead of replacing them; call clear first to show only fmls.
     * notifyDataSetChanged rebinds every row.
     */
    public void refresh(List<FileModel> fmls) {
        for (FileModel fm : fmls) {
            fileModelList.add(fm);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        fileModelList.clear();
        notifyDataSetChanged();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with a null parent, so the item root's layout params are not resolved against
        // the RecyclerView.
        return new FileViewHolder(View.inflate(parent.getContext(), R.layout.item_layout_file, null));
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, int position) {
        DecimalFormat df = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        final FileModel fm = fileModelList.get(position);
        this.holder = holder;
        // Tags the file area view with the adapter position; the long-click listener receives this
        // view.
        holder.fileArea.setTag(position);
        holder.name.setText(fm.file_name);
        // Below 1024 bytes shows B, 1024 up to under 1048576 shows KB, and 1048576 or more shows
        // M; for example 2048 bytes divides to 2 and shows 2.00KB.
        if (fm.size < unit * unit && fm.size >= unit) {
            holder.size.setText(df.format(fm.size / unit) + "KB");
        } else if (fm.size >= unit * unit) {
            holder.size.setText(df.format(fm.size / (unit * unit)) + "M");
        } else {
            holder.size.setText(df.format(fm.size) + "B");
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclickListener != null) {
                    onclickListener.onClick(fm);
                }
            }
        });

        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onLongClick(fm, holder.fileArea);
                }
                return true;
            }
        });
        // A View keeps a single click listener, so this one replaces the listener set above on the
        // same root, and a tap runs the open-or-download logic below.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is built from the displayed name, which bind set from fm.file_name, so
                // the local file must carry exactly that name.
                String nameTextCont = holder.name.getText().toString();

                File file = new File(Environment.getExternalStorageDirectory() + "/telradex/file/" + nameTextCont);

                if (file.exists()) {

                    // Tests use contains and run top to bottom, so the first match wins:
                    // "report.docx" takes the .doc branch and "sheet.xlsx" the .xls branch.
                    if (nameTextCont.contains(".txt")) {
                        startFileActivity(ctx, OpenFiles.getTextFileIntent(file));
                    } else if (nameTextCont.contains(".doc") || nameTextCont.contains(".doc")) {

                        startFileActivity(ctx, OpenFiles.getWordFileIntent(file));
                    } else if (nameTextCont.contains(".xls") || nameTextCont.contains(".xlsx")) {
                        startFileActivity(ctx, OpenFiles.getExcelFileIntent(file));
                    } else if (nameTextCont.contains(".pdf")) {
                        startFileActivity(ctx, OpenFiles.getPdfFileIntent(file));
                    } else if (nameTextCont.contains(".ppt") || nameTextCont.contains(".pptx")) {
                        startFileActivity(ctx, OpenFiles.getPPTFileIntent(file));

                    } else if (nameTextCont.contains(".jpg")) {
                        startFileActivity(ctx, OpenFiles.getImageFileIntent(file));
                    } else if (nameTextCont.contains(".aac")) {
                        // .aac files play inside an AudioDialog instead of an external app; the
                        // dialog is shown first and then handed to MediaPlayerUtil with the full
                        // path.
                        final AudioDialog dialog = new AudioDialog.Builder(ctx).create();
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Stops playback only on the first Back press (repeat count 0);
                                // returning false lets the dialog still handle the key itself.
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    MediaPlayerUtil.stop();
                                    dialog.dismiss();
                                }
                                return false;
                            }
                        });
                        dialog.show();
                        MediaPlayerUtil.playOne(ctx, Environment.getExternalStorageDirectory() + "/telradex/file/" + nameTextCont, dialog);
                    } else {

                        Intent intents = new Intent();
                        // Starting an activity from a non-Activity Context requires NEW_TASK, and
                        // ctx is only typed as Context.
                        intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intents.setAction(Intent.ACTION_VIEW);
                        // Any other extension falls back to a generic view intent with a MIME type
                        // from FileUtils; an exception from startActivity becomes a toast.
                        String type = FileUtils.getMIMEType(file);
                        intents.setDataAndType(Uri.fromFile(file), type);
                        try {
                            ctx.startActivity(intents);
                        } catch (Exception e) {
                            Toast.makeText(ctx, "找不到支持打开文件的软件", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(ctx, "文件正在下载，请稍后", Toast.LENGTH_SHORT).show();
                    // Clears the shared list first so the service finds only this one model, then
                    // starts it with the extra "type" set to 9.
                    fileModels.clear();
                    fileModels.add(fm);
                    Intent intent = new Intent(ctx, FileDownLoadService.class);
                    intent.putExtra("type", 9);
                    ctx.startService(intent);
                }
            }
        });
        // Reads the name just set, with the same contains order: .pdf, .doc or .docx, .txt, .jpg
        // (loaded from fm.url), otherwise the generic file icon.
        if (holder.name.getText().toString().contains(".pdf")) {

            Glide.with(holder.civ.getContext())
                    .load(R.drawable.pdf)
                    .into(holder.civ);
        } else if (holder.name.getText().toString().contains(".doc") || holder.name.getText().toString().contains(".docx")) {
            Glide.with(holder.civ.getContext())
                    .load(R.drawable.word)
                    .into(holder.civ);
        } else if (holder.name.getText().toString().contains(".txt")) {

            Glide.with(holder.civ.getContext())
                    .load(R.drawable.txt)
                    .into(holder.civ);
        } else if (holder.name.getText().toString().contains(".jpg")) {
            Glide.with(holder.civ.getContext())
                    .load(fm.url)
                    .into(holder.civ);
        } else {
            Glide.with(holder.civ.getContext())
                    .load(R.drawable.file_n)
                    .into(holder.civ);
        }

    }

    @Override
    public int getItemCount() {
        return fileModelList.size();
    }

    /**
     * Returns the last-bound holder, or null before any row has been bound.
     */
    public FileViewHolder getHolder() {
        return holder;
    }

    public interface OnClickListener {
        void onClick(FileModel fileModel);
    }

    public interface onItemLongClickListener {
        void onLongClick(FileModel fileModel, View view);
    }

    /**
     * Used by the extension branches above; only ActivityNotFoundException is caught, and it
     * becomes a toast.
     */
    private static void startFileActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "找不到支持打开文件的软件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds a row's views; the size label is the view with id duration, and time is looked up but
     * not set by this adapter.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {
        CircleImageView civ;
        TextView name, size, time;
        RelativeLayout root;
        LinearLayout fileArea;

        public FileViewHolder(View itemView) {
            super(itemView);
            fileArea = ((LinearLayout) itemView.findViewById(R.id.file_area));
            civ = (CircleImageView) itemView.findViewById(R.id.civ);
            name = ((TextView) itemView.findViewById(R.id.name));
            size = ((TextView) itemView.findViewById(R.id.duration));
            time = ((TextView) itemView.findViewById(R.id.time));
            root = ((RelativeLayout) itemView.findViewById(R.id.root));


        }
    }
}
