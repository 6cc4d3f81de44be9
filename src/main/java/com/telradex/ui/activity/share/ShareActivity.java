/*
 * Receives content shared into the app from other apps and lets the user pick where it goes next.
 * It routes by the intent's action and MIME type: plain text and generic files show the shareMitu
 * panel, images and videos show the shareAll panel with a Glide preview. Accepted content is kept
 * as a file Uri in the static App fields sharedFiles, sharedImages or sharedVideos. A stream is
 * rejected when it resolves inside the app's own data directory. The buttons then start
 * MainActivity with either ShareUserSelectActivity or MiQuanActivity on top, and some clear those
 * static fields.
 */
package com.telradex.ui.activity.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.module.config.preference.Preferences;
import com.telradex.module.file.filter.entity.ImageFile;
import com.telradex.ui.activity.common.LoginActivity;
import com.telradex.ui.activity.discover.MiQuanActivity;
import com.telradex.ui.base.App;
import com.telradex.view.activity.general.ContentUriUtil;
import com.telradex.view.activity.home.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class ShareActivity extends AppCompatActivity{

    LinearLayout shareMitu;
    LinearLayout shareAll;
    Button confirm;
    Button cancel;

    ImageView share_img;
    TextView share_all_finish,share_all_friend,share_all_miquan;
    /**
     * Set by the image handlers to 0 and by the video handler to 1, and read by the miquan button
     * to choose which extras to send; it stays -1 for text and generic files.
     */
    int FILE_TYPE = -1;//0图片，1视频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);


        // finish() does not return from onCreate, so init and the intent handling below still run
        // after the login screen is started.
        if(TextUtils.isEmpty(Preferences.getUserToken())){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        init();
        //接收分享的intent
        Intent intent = getIntent();

        String action = intent.getAction();
        String type = intent.getType();

        //根据分享类型 进行处理
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // Checks are ordered so "text/plain" is matched exactly first and any other type that
            // is not image or video falls through to the generic file handler.
            if ("text/plain".equals(type)) {
                handleSendText(intent);
            } else if (type.startsWith("image/")) {
                handleSendImage(intent);
            }else if (type.startsWith("video/")) {
                handleSendVideo(intent);
            }else {
                handleSendFile(intent);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            // For multiple items only image types are handled; other multi-item shares leave both
            // panels as laid out.
            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent);
            }
        }
    }

    /**
     * Wires up both panels; which one is visible is decided later by the send handlers.
     */
    void init(){

        shareMitu = (LinearLayout)findViewById(R.id.shareMitu);

        confirm = (Button) shareMitu.findViewById(R.id.dialog_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择分享人
                Intent main = new Intent(ShareActivity.this, MainActivity.class);
                // startActivities stacks MainActivity beneath the chooser, so backing out of the
                // chooser lands on the main screen instead of the sending app.
                Intent sus = new Intent(ShareActivity.this, ShareUserSelectActivity.class);
                Intent[] intents=new Intent[]{main,sus};
                startActivities(intents);
                finish();
            }
        });
        // Looked up on the activity, not inside shareMitu like confirm, and clears only
        // sharedFiles.
        cancel = (Button) findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消分享
                App.sharedFiles = null;
                finish();
            }
        });

        shareAll = (LinearLayout)findViewById(R.id.shareAll);
        share_img = (ImageView)shareAll.findViewById(R.id.share_all_img);
        share_all_finish = (TextView)shareAll.findViewById(R.id.share_all_finish);
        // Clears the image and video fields so a later share screen does not pick up stale
        // content.
        share_all_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.sharedImages = null;
                App.sharedVideos = null;
                finish();
            }
        });
        share_all_friend = (TextView)shareAll.findViewById(R.id.share_all_friend);
        share_all_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择分享人
                Intent main = new Intent(ShareActivity.this, MainActivity.class);
                Intent sus = new Intent(ShareActivity.this, ShareUserSelectActivity.class);
                Intent[] intents=new Intent[]{main,sus};
                startActivities(intents);
                finish();
            }
        });
        share_all_miquan = (TextView)shareAll.findViewById(R.id.share_all_miquan);
        share_all_miquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(ShareActivity.this, MainActivity.class);
                Intent miquan = new Intent(ShareActivity.this, MiQuanActivity.class);
                // For images, a path whose last-dot suffix contains "webp" is refused with a toast
                // and the activity stays open; a null sharedImages throws inside the try and is
                // ignored.
                if(FILE_TYPE == 0){
                    try{
                        String suff = App.sharedImages.getPath().substring(App.sharedImages.getPath().lastIndexOf(".")+1);
                       if(suff.toLowerCase().contains("webp")){
                            Toast.makeText(ShareActivity.this, "暂不支持web格式图片发送到秘圈", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }catch (Exception e){

                    }

                    // MiQuanActivity gets a one-element list under "IMG_DATA" whose path is
                    // resolved back through ContentUriUtil.
                    ArrayList<ImageFile> imageFiles = new ArrayList<ImageFile>();
                    ImageFile imageFile = new ImageFile();
                    imageFile.setPath(ContentUriUtil.INSTANCE.getPath(ShareActivity.this,App.sharedImages));

                    imageFiles.add(imageFile);

                    miquan.putExtra("IMG_DATA", imageFiles);

                }else if(FILE_TYPE == 1){
                    // For videos the Uri is sent as a string under "output", with a fixed duration
                    // of 100 and a random UUID as the name.
                    miquan.putExtra("output", ""+App.sharedVideos);
                    miquan.putExtra("duration", 100);
                    miquan.putExtra("name", ""+ UUID.randomUUID());

                }
                Intent[] intents=new Intent[]{main,miquan};
                startActivities(intents);
                // The static fields are cleared only after the target activities have been started
                // with their extras.
                App.sharedImages = null;
                App.sharedVideos = null;
                finish();
            }
        });

    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onCancel(View view){
        finish();
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the check, e.g.
     * base "/data/user/0/pkg": "/data/user/0/pkg/files/a" is private, "/data/user/0/pkg2/a" is not
     * because of the separator suffix. Null counts as not private; an IOException counts as
     * private, so that stream is rejected.
     */
    private boolean isAppPrivateFile(String path) {
        if (path == null) {
            return false;
        }
        try {
            String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Shows the shareMitu panel whenever a stream is present, even if the Uri is then rejected;
     * only "file" and "content" schemes can set sharedFiles.
     */
    void handleSendFile(Intent intent) {
        Uri fileUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (fileUri != null) {
            shareAll.setVisibility(View.GONE);
            shareMitu.setVisibility(View.VISIBLE);
            if ("file".equals(fileUri.getScheme())) {
                if (!isAppPrivateFile(fileUri.getPath())) {
                    App.sharedFiles = fileUri;
                }
            } else if ("content".equals(fileUri.getScheme())) {
                // A content Uri is kept only if ContentUriUtil resolves it to a path, and is
                // stored as a file Uri built from that path.
                String path = ContentUriUtil.INSTANCE.getPath(this,fileUri);
                if (path != null && !isAppPrivateFile(path)) {
                    App.sharedFiles =Uri.fromFile(new File(path));
                }
            }
        }
    }

    /**
     * Same scheme handling as images, but stores into sharedVideos and lets Glide render a preview
     * frame from the video path.
     */
    void handleSendVideo(Intent intent) {
        FILE_TYPE = 1;
        Uri videoUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (videoUri != null) {
            shareAll.setVisibility(View.VISIBLE);
            shareMitu.setVisibility(View.GONE);
            if ("file".equals(videoUri.getScheme())) {
                if (!isAppPrivateFile(videoUri.getPath())) {
                    App.sharedVideos = videoUri;
                    String filepath = App.sharedVideos.getPath();
                    Glide.with(this).load(filepath).into(share_img);
                }
            } else if ("content".equals(videoUri.getScheme())) {
                String path = ContentUriUtil.INSTANCE.getPath(this,videoUri);
                if (path != null && !isAppPrivateFile(path)) {
                    videoUri = Uri.fromFile(new File(path));

                    String filepath = videoUri.getPath();
                    Glide.with(this).load(filepath).into(share_img);

                    App.sharedVideos = videoUri;
                }

            }
        }
    }

    /**
     * The text and title extras are read but not kept; only the panel visibility changes.
     */
    void handleSendText(Intent intent) {
        intent.getStringExtra(Intent.EXTRA_TEXT);
        intent.getStringExtra(Intent.EXTRA_TITLE);
        shareMitu.setVisibility(View.VISIBLE);
        shareAll.setVisibility(View.GONE);
    }

    /**
     * A rejected or unresolved Uri still switches to the shareAll panel but leaves sharedImages
     * and the preview unset.
     */
    void handleSendImage(Intent intent) {
        FILE_TYPE = 0;

        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if (imageUri != null) {
            shareAll.setVisibility(View.VISIBLE);
            shareMitu.setVisibility(View.GONE);
            if ("file".equals(imageUri.getScheme())) {
                if (!isAppPrivateFile(imageUri.getPath())) {
                    App.sharedImages = imageUri;
                    String filepath = App.sharedImages.getPath();
                    Glide.with(this).load(filepath).into(share_img);
                }
            } else if ("content".equals(imageUri.getScheme())) {
                String path = ContentUriUtil.INSTANCE.getPath(this,imageUri);
                if (path != null && !isAppPrivateFile(path)) {
                    imageUri = Uri.fromFile(new File(path));

                    String filepath = imageUri.getPath();
                    Glide.with(this).load(filepath).into(share_img);

                    App.sharedImages = imageUri;
                }

            }
        }
    }

    /**
     * Marks the share as images and reads the Uri list, but stores nothing and changes no panel.
     */
    void handleSendMultipleImages(Intent intent) {
        FILE_TYPE = 0;

        intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }


}
