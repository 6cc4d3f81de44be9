package com.telradex.view.activity.general.media;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telradex.Host;
import com.telradex.R;
import com.telradex.SignedIn;
import com.telradex.view.activity.session.main.SessionActivity;
import com.telradex.view.activity.session.messageView.ImageMessageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pickers of the chat: pictures and files of the device's media store, the picks handed back to the chat and sent. */
@RunWith(Host.class)
public class PickersTest {

    /** The device's media store: a row per file on storage, found by the mime types asked for. */
    public static final class MediaStoreProvider extends ContentProvider {
        private final List<File> files;

        public MediaStoreProvider(File... files) {
            this.files = Arrays.asList(files);
        }

        static String mime(File f) {
            String name = f.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1);
            return ext.equals("mp4") ? "video/mp4" : ext.equals("pdf") ? "application/pdf" : "image/" + (ext.equals("jpg") ? "jpeg" : ext);
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(columns);
            for (File f : files) {
                if (args != null && !Arrays.asList(args).contains(mime(f))) continue;
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    switch (columns[i]) {
                        case MediaStore.MediaColumns.DATA: row[i] = f.getPath(); break;
                        case MediaStore.MediaColumns.DISPLAY_NAME: case MediaStore.MediaColumns.TITLE: row[i] = f.getName(); break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[i] = mime(f); break;
                        case MediaStore.MediaColumns.SIZE: row[i] = String.valueOf(f.length()); break;
                        default: row[i] = String.valueOf(f.lastModified() / 1000);
                    }
                }
                rows.addRow(row);
            }
            return rows;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Pictures taken earlier, on the device's storage and in its media store. */
    public static File[] pictures(String... names) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        List<File> out = new ArrayList<>();
        for (String name : names) {
            File f = new File(dir, name);
            try (FileOutputStream os = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            out.add(f);
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider(out.toArray(new File[0])));
        return out.toArray(new File[0]);
    }

    /** The messages of the signed-in user's chat with this account, as the chat SDK keeps them. */
    public static ArrayList<IMMessage> sent(String to) {
        ArrayList<IMMessage> out = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryMessageList(to, SessionTypeEnum.P2P, 0, 50).setCallback(
                new com.netease.nimlib.sdk.RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable e) {
                        if (result != null) out.addAll(result);
                    }
                });
        return out;
    }

    /** A chat with a friend, its function panel item tapped; the screen that opens. */
    private static Activity fromChat(String friend, String item) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat = SignedIn.open(SessionActivity.class, new Intent().putExtra("sessionId", friend).putExtra("sessionType", 0));
        chat.findViewById(R.id.mBtnCheckFunc).performClick();
        ((View) SignedIn.find(chat.getWindow().getDecorView(), item).getParent()).performClick();
        return Host.next(5000);
    }

    private static Activity chat;

    private static String friend() throws Exception {
        SignedIn friend = new SignedIn(0, false);
        new SignedIn(0, true).befriend(friend);
        return friend.uid;
    }

    @Test
    public void twoPicturesPickedAreSentInTheChatAndOpenOnTheOtherSide() throws Exception {
        SignedIn other = new SignedIn(0, false), me = new SignedIn(0, true);
        me.befriend(other);
        String friend = other.uid;
        pictures("a.png", "b.png", "c.png");
        Activity picker = fromChat(friend, "图片");
        assertTrue(String.valueOf(picker), picker instanceof ImagePickerActivity);
        RecyclerView grid = picker.findViewById(R.id.rv_file_select);
        assertTrue(Host.await(() -> grid.getChildCount() == 4, 5000));   // the camera cell, then the pictures
        grid.getChildAt(1).findViewById(R.id.iv_item_file_select_flag).performClick();
        grid.getChildAt(3).findViewById(R.id.iv_item_file_select_flag).performClick();
        assertEquals("2", ((TextView) picker.findViewById(R.id.tv_file_select_count)).getText().toString());
        SignedIn.find(picker.getWindow().getDecorView(), "Send").performClick();
        assertTrue(Host.await(picker::isFinishing, 5000));
        Host.result(chat, picker);
        assertTrue(Host.await(() -> sent(friend).size() == 2, 5000));
        for (IMMessage m : sent(friend)) assertEquals(MsgTypeEnum.image, m.getMsgType());
        Host.closeAll();
        other.signIn();   // the friend's chat shows them, a tap opens the viewer
        Activity theirs = SignedIn.open(SessionActivity.class, new Intent().putExtra("sessionId", me.uid).putExtra("sessionType", 0));
        assertTrue(Host.await(() -> SignedIn.find(theirs.getWindow().getDecorView(), ImageMessageView.MsgImageView.class) != null, 5000));
        SignedIn.find(theirs.getWindow().getDecorView(), ImageMessageView.MsgImageView.class).performClick();
        Activity viewer = Host.next(3000);
        assertTrue(String.valueOf(viewer), viewer instanceof ImageWatcherActivity);
    }

    @Test
    public void aPhotoTakenFromThePickerJoinsItsGrid() throws Exception {
        String friend = friend();
        pictures("a.png");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);   // the device's camera
        Activity picker = fromChat(friend, "图片");
        RecyclerView grid = picker.findViewById(R.id.rv_file_select);
        assertTrue(Host.await(() -> grid.getChildCount() == 2, 5000));
        grid.getChildAt(0).performClick();   // the camera cell
        SignedIn.photoTaken(picker);
        assertTrue(Host.await(() -> grid.getChildCount() == 3, 5000));
    }

    @Test
    public void aDocumentPickedIsSentAsAFile() throws Exception {
        String friend = friend();
        File pdf = new File(pictures("p.png")[0].getParentFile(), "notes.pdf");
        try (FileOutputStream os = new FileOutputStream(pdf)) {
            os.write("%PDF-1.4 notes".getBytes());
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider(pdf));
        Activity picker = fromChat(friend, "文件");
        assertTrue(String.valueOf(picker), picker instanceof FilePickerActivity);
        assertTrue(Host.await(() -> Host.texts(picker).contains("notes.pdf"), 5000));
        ((View) SignedIn.find(picker.getWindow().getDecorView(), "notes.pdf").getParent()).performClick();
        SignedIn.find(picker.getWindow().getDecorView(), "Confirm").performClick();
        Host.result(chat, picker);
        assertTrue(Host.await(() -> sent(friend).size() == 1, 5000));
        assertEquals(MsgTypeEnum.file, sent(friend).get(0).getMsgType());
    }
}
