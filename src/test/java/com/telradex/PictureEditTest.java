package com.telradex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.telradex.library.TouchProcessBar;
import com.telradex.view.activity.general.media.ImageEditActivity;
import com.telradex.view.activity.home.PublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The picture editor (ImageEditActivity, its native library "image"): pictures from the home menu edited and
 * published; the 暗角 (vignette) darkens a picture's corners and keeps its centre. Real drawing (native graphics),
 * so the saved pictures hold what the editor shows.
 */
@RunWith(Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PictureEditTest.PictureCamera.class)
public class PictureEditTest {

    /**
     * Home menu 相册: two pictures picked, the editor shows both; the first cropped, filtered, given a sticker from the
     * sticker store and a 暗角; done: each saved to its own file as itself (its colour, its proportions); published
     * with a text, the moment shows on the home list with its pictures.
     */
    @Test
    public void albumPicturesEditedAndPublished() throws Exception {
        File[] picked = com.telradex.view.activity.general.media.PickersTest.pictures("e1.png", "e2.png");
        int sky = Color.rgb(135, 206, 235), pale = Color.rgb(250, 240, 160);
        paint(picked[0], 160, 120, sky);
        paint(picked[1], 100, 100, pale);
        Activity main = WalletTest.logIn(new SignedIn(0, false).phone);
        menu(main, "相册");
        SignedIn.pickedPictures(main, 2);
        Activity editor = Host.next(5000);
        assertTrue(String.valueOf(editor), editor instanceof ImageEditActivity);
        assertTrue(Host.await(() -> ((RecyclerView) editor.findViewById(R.id.rcv_top_preview)).getChildCount() == 3, 5000));   // both, and the add slot
        ImageView image = editor.findViewById(R.id.iv_fragment_img);
        assertTrue(Host.await(() -> image.getDrawable() != null, 5000));
        WalletTest.tap(editor.findViewById(R.id.rcv_bottom_control), "裁剪");
        WalletTest.tap(editor.getWindow().getDecorView(), "Confirm");
        editor.findViewById(R.id.iv_filter).performClick();
        Host.settle(300);
        WalletTest.tap(editor.findViewById(R.id.rcv_bottom_control), "美好");
        editor.findViewById(R.id.iv_sticker).performClick();
        editor.findViewById(R.id.iv_show_more_sticker).performClick();
        Activity store = Host.next(5000);
        RecyclerView groups = store.findViewById(R.id.mRecyclerView);
        assertTrue(Host.await(() -> groups.getChildCount() == 1, 5000));
        RecyclerView stickers = groups.getChildAt(0).findViewById(R.id.rcv_sticker_adapter);
        assertTrue(Host.await(() -> stickers.getChildCount() == 3, 5000));
        stickers.getChildAt(1).performClick();
        Host.result(editor, store);
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.sticker_layout)).getChildCount());
        vignette(editor, 40);
        View page = editor.findViewById(R.id.nsvp_container);
        int width = page.getWidth(), side = Math.min(width, page.getHeight());
        Activity publish = done(editor);
        String[] saved = new Gson().fromJson(publish.getIntent().getStringExtra("urls"), String[].class);
        assertEquals(2, saved.length);
        assertNotEquals(saved[0], saved[1]);
        // each saved as itself: its proportions as large as the page holds, its colour above the sticker in the middle
        Bitmap wide = BitmapFactory.decodeFile(saved[0]), square = BitmapFactory.decodeFile(saved[1]);
        if (wide.getWidth() == wide.getHeight()) { Bitmap b = wide; wide = square; square = b; }
        assertEquals(width + "x" + width * 3 / 4, wide.getWidth() + "x" + wide.getHeight());
        assertEquals(side + "x" + side, square.getWidth() + "x" + square.getHeight());
        assertColour(sky, wide.getPixel(width / 2, wide.getHeight() / 8));
        assertColour(pale, square.getPixel(side / 2, side / 8));
        publish(main, publish, "修过的两张");
    }

    /** Home menu 拍照: the camera's picture in the editor, done, published. */
    @Test
    public void cameraPhotoEditedAndPublished() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // as on a device, for the pictures made to upload
        Activity main = WalletTest.logIn(new SignedIn(0, false).phone);
        menu(main, "拍照");
        SignedIn.photoTaken(main);
        Activity editor = Host.next(5000);
        assertTrue(String.valueOf(editor), editor instanceof ImageEditActivity);
        ImageView image = editor.findViewById(R.id.iv_fragment_img);
        assertTrue(Host.await(() -> image.getDrawable() != null, 5000));
        publish(main, done(editor), "刚拍的");
    }

    /** 暗角 at 40 applied: the saved picture's corners darker than its centre, the centre as it was; at 0 nothing changes. */
    @Test
    public void vignetteDarkensTheCornersOnly() throws Exception {
        File grey = new File(RuntimeEnvironment.getApplication().getCacheDir(), "grey.png");
        paint(grey, 100, 100, Color.rgb(132, 130, 132));
        Bitmap none = vignette(grey, 0);   // the pictures are dithered: a few steps either way are the same grey
        assertTrue(Math.abs(Color.red(none.getPixel(1, 1)) - 132) <= 6);
        Bitmap dark = vignette(grey, 40);
        int centre = dark.getPixel(dark.getWidth() / 2, dark.getHeight() / 2), corner = dark.getPixel(1, 1);
        assertTrue(Integer.toHexString(centre), Math.abs(Color.red(centre) - 132) <= 6);
        assertTrue(Integer.toHexString(corner), Color.red(corner) < 132 - 30);
    }

    /** A picture of this size in one colour, written to this file. */
    private static void paint(File file, int width, int height, int colour) throws Exception {
        Bitmap made = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        made.eraseColor(colour);
        try (FileOutputStream os = new FileOutputStream(file)) {
            made.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /** This colour, give or take the corners' shade and the pictures' dithering. */
    private static void assertColour(int expected, int actual) {
        String both = Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual);
        assertTrue(both, Math.abs(Color.red(expected) - Color.red(actual)) <= 40);
        assertTrue(both, Math.abs(Color.green(expected) - Color.green(actual)) <= 40);
        assertTrue(both, Math.abs(Color.blue(expected) - Color.blue(actual)) <= 40);
    }

    /** The editor with this picture, the 暗角 slider at value, applied, done: the picture it saved. */
    private static Bitmap vignette(File picture, int value) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(picture.getPath());
        Activity editor = SignedIn.open(ImageEditActivity.class, new Intent().putStringArrayListExtra("datas", urls));
        ImageView image = editor.findViewById(R.id.iv_fragment_img);
        assertTrue(Host.await(() -> image.getDrawable() != null, 5000));
        vignette(editor, value);
        String[] saved = new Gson().fromJson(done(editor).getIntent().getStringExtra("urls"), String[].class);
        return BitmapFactory.decodeFile(saved[0]);
    }

    /** The filter tab's settings: 暗角, the slider at value, applied. */
    private static void vignette(Activity editor, int value) {
        editor.findViewById(R.id.iv_filter).performClick();
        editor.findViewById(R.id.iv_show_more_sticker).performClick();
        Host.settle(300);
        WalletTest.tap(editor.findViewById(R.id.rcv_bottom_control), "暗角");
        Host.settle(300);
        TouchProcessBar bar = editor.findViewById(R.id.touchProcessBar);
        slide(bar, bar.getWidth() * value / 100f);
        Host.settle(500);
        WalletTest.tap(editor.getWindow().getDecorView(), "Confirm");
        Host.settle(500);
    }

    /** The editor's Done: the publish screen it opens with the saved pictures. */
    private static Activity done(Activity editor) {
        WalletTest.tap(editor.getWindow().getDecorView(), "Done");
        Activity publish = Host.next(5000);
        assertTrue(String.valueOf(publish), publish instanceof PublishActivity);
        return publish;
    }

    /** The home tab's publish menu, this item. */
    private static void menu(Activity main, String item) {
        assertTrue(Host.await(() -> main.findViewById(R.id.iv_home_focuse_publish) != null, 3000));
        main.findViewById(R.id.iv_home_focuse_publish).performClick();
        Host.settle(300);
        WalletTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    /** The pictures published with these words: the moment shows on the home list with its pictures. */
    private static void publish(Activity main, Activity publish, String words) {
        ((EditText) publish.findViewById(R.id.et_publish_content)).setText(words);
        publish.getWindow().getDecorView().findViewWithTag(2).performClick();
        assertTrue(Host.texts(publish).toString(), Host.await(publish::isFinishing, 10000));
        assertTrue(Host.await(() -> Host.texts(main).contains(words), 10000));
        assertTrue(Host.await(() -> main.findViewById(R.id.iv_item_home_view_holder_image) != null, 5000));
    }

    /** A finger put down on the bar at x and lifted. */
    private static void slide(View bar, float x) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** The camera, as Robolectric stands in for it, but taking a real picture (a small grey JPEG; its own gives no bytes). */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }
}
