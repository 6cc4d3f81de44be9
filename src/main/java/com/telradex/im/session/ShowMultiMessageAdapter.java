/*
 * Shows MultiMessageBean entries in a RecyclerView. Each row gets an avatar, a name, a formatted
 * time and one content view picked by the type string: text, image or file. refresh appends to the
 * held list and redraws. Tapping an image opens ImagePagerActivity with that one URL. Tapping a
 * file opens it with an ACTION_VIEW intent if it already exists under the external telradex/file
 * directory. Otherwise the tap puts a single FileModel into the static fileModels list and starts
 * FileDownLoadService with only a type extra, so the static list is the only place that carries
 * the file's URL and name.
 */
package com.telradex.im.session;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.module.service.FileDownLoadService;
import com.telradex.module.tools.FileUtils;
import com.telradex.sdk.entities.FileModel;
import com.telradex.ui.activity.common.ImagePagerActivity;
import com.telradex.utils.DateFormatUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShowMultiMessageAdapter extends RecyclerView.Adapter<ShowMultiMessageAdapter.MsgViewHolder>{

    /**
     * Grows only through refresh; nothing here removes entries.
     */
    private List<MultiMessageBean> messages = new ArrayList<>();
    /**
     * Public and static, so it is shared across all adapter instances; each tap on a missing file
     * clears it and leaves exactly one entry.
     */
    public static List<FileModel> fileModels = new ArrayList<>();

    /**
     * Appends rather than replaces, so refreshing twice with the same list shows each message
     * twice; a null list throws.
     */
    public void refresh(List<MultiMessageBean> ms){
        for(MultiMessageBean mm : ms){
            messages.add(mm);
        }
        notifyDataSetChanged();
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolder msgViewHolder = new MsgViewHolder(View.inflate(parent.getContext(), R.layout.item_multi_message_layout,null));

        return msgViewHolder;
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        // mmb is captured by the click listeners below, so each listener acts on the message bound
        // at that moment.
        MultiMessageBean mmb = messages.get(position);
        Glide.with(holder.heading.getContext()).load(mmb.avatarUrl).into(holder.heading);
        holder.nickName.setText(mmb.name);
        String ss = "";
        // Example: "1500000000.123456" keeps its first 13 digits, "1500000000123", and is read as
        // milliseconds. A timestamp without a dot is used as is, and a null timestamp throws here.
        if(mmb.timestamp.contains(".")){
            // keep at most 13 digits (milliseconds), dropping the dot
            int i = 0;
            for(char c : mmb.timestamp.toCharArray()){
                if(i==13){
                    break;
                }
                if(c!='.'){
                    ss += c;
                    i++;
                }
            }
        }else{
            ss = mmb.timestamp;
        }
        // An empty or non-numeric ss, such as one from a timestamp of only ".", makes parseLong
        // throw.
        String res = DateFormatUtil.format(new Date(Long.parseLong(ss)));
        if(res != null){
            holder.time.setText(res);
        }
        // Each branch shows exactly one of the three content views; a type other than "0", "1" or
        // "2" changes no visibility, and a null type throws.
        if(mmb.type.equals("0")){
            holder.textContent.setVisibility(View.VISIBLE);
            holder.imgContent.setVisibility(View.GONE);
            holder.file.setVisibility(View.GONE);
            holder.textContent.setText(mmb.text);
        }else if(mmb.type.equals("1")){
            holder.imgContent.setVisibility(View.VISIBLE);
            holder.textContent.setVisibility(View.GONE);
            holder.file.setVisibility(View.GONE);
            Glide.with(holder.imgContent.getContext()).load(mmb.url).placeholder(R.drawable.placeholder).into(holder.imgContent);
            holder.imgContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A one-element list with index 0 means the pager shows only this image.
                    ArrayList<String> res = new ArrayList<>();
                    res.add(mmb.url);
                    Intent intent = new Intent(v.getContext(), ImagePagerActivity.class);
                    intent.putExtra("image_urls", res);
                    intent.putExtra("image_index", 0);
                    v.getContext().startActivity(intent);
                }
            });
        }else if(mmb.type.equals("2")){

            holder.file.setVisibility(View.VISIBLE);
            holder.imgContent.setVisibility(View.GONE);
            holder.textContent.setVisibility(View.GONE);
            holder.file_name.setText(mmb.fileName);
            // Integer division into KB, e.g. a fileLength of 5000000 gives z = 4882 and "4882 KB";
            // a fileLength of 500 gives z = 0, so the label falls back to "500 B".
            int z = (int)(Long.parseLong(mmb.fileLength)/1024);
            String str = "";
            if(z!=0){
                str = z +" KB";
            }else{
                str = Long.parseLong(mmb.fileLength) +" B";
            }
            // Continuing 4882: it is at least 1024, so z becomes 4 and the label "4 MB"; the next
            // pass sees 4 < 1024 and stops. A zero z skips the loop.
            while (z != 0) {
                if (z >= 1024) {
                    z = z / 1024;
                    str = z +" MB";
                } else {
                    break;
                }
            }
            holder.file_size.setText(str);
            holder.file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null result means the name points outside the file directory, and the tap
                    // then does nothing.
                    File file = resolveInFileDir(mmb.fileName);
                    if (file == null) {
                        return;
                    }
                    if (file.exists()) {
                        Intent intents = new Intent();
                        // Needed because the context comes from a view and may not be an Activity.
                        intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intents.setAction(Intent.ACTION_VIEW);
                        String type = FileUtils.getMIMEType(file);
                        intents.setDataAndType(Uri.fromFile(file), type);
                        try {
                            holder.file.getContext().startActivity(intents);
                        } catch (Exception e) {
                            Toast.makeText(holder.file.getContext(), "找不到支持打开文件的软件", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Cleared first so the list holds only this file when the service starts.
                        fileModels.clear();
                        FileModel fileModel = new FileModel();
                        fileModel.resType = 3;
                        fileModel.url = mmb.url;
                        fileModel.file_name = mmb.fileName;
                        fileModels.add(fileModel);
                        Intent intent = new Intent(holder.file.getContext(), FileDownLoadService.class);
                        intent.putExtra("type", 10);
                        holder.file.getContext().startService(intent);
                        Toast.makeText(holder.file.getContext(), "文件正在下载，请稍后", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Returns the file only if its canonical path stays inside the directory's canonical path. For
     * example, "../x" resolves outside and gives null. The trailing separator on base keeps a
     * sibling such as "filex" from matching, and an IOException also gives null.
     */
    private static File resolveInFileDir(String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/telradex/file/");
        File file = new File(Environment.getExternalStorageDirectory() + "/telradex/file/" + fileName);
        try {
            String base = dir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * Looks up the eight child views once per inflated row, so binding does no repeated
     * findViewById calls.
     */
    class MsgViewHolder extends RecyclerView.ViewHolder{

        TextView nickName;
        TextView time;
        TextView textContent;
        ImageView imgContent;
        CircleImageView heading;
        LinearLayout file;
        TextView file_name;
        TextView file_size;

        public MsgViewHolder(View itemView) {
            super(itemView);
            nickName = (TextView)itemView.findViewById(R.id.multi_nickname);
            time = (TextView)itemView.findViewById(R.id.multi_time);
            textContent = (TextView)itemView.findViewById(R.id.multi_content_text);
            imgContent = (ImageView) itemView.findViewById(R.id.multi_content_image);
            heading = (CircleImageView)itemView.findViewById(R.id.multi_heading);
            file = (LinearLayout)itemView.findViewById(R.id.multi_file);
            file_name = (TextView)itemView.findViewById(R.id.multi_file_name);
            file_size = (TextView)itemView.findViewById(R.id.multi_file_size);
        }
    }
}
