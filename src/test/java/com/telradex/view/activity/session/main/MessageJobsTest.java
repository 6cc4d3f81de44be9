package com.telradex.view.activity.session.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.local.Peer;
import com.telradex.FindTest;
import com.telradex.Host;
import com.telradex.R;
import com.telradex.SignedIn;
import com.telradex.WalletTest;
import com.telradex.view.activity.contacts.query.ContactsQueryActivity;
import com.telradex.view.activity.contacts.query.ContactsQueryCompatActivity;
import com.telradex.view.activity.find.MapActivity;
import com.telradex.view.activity.general.BrowserActivity;
import com.telradex.view.activity.general.media.FilePickerActivity;
import com.telradex.view.activity.general.media.ImageWatcherActivity;
import com.telradex.view.activity.general.media.PickersTest;
import com.telradex.view.activity.general.media.VideoPlayerActivity;
import com.telradex.view.activity.home.MainActivity;
import com.telradex.view.activity.home.SquareDetailActivity;
import com.telradex.view.activity.session.function.mergeForward.MergeForwardDetailsActivity;
import com.telradex.view.activity.session.function.stickerManager.CustomStickersManagerActivity;
import com.telradex.view.activity.session.messageView.VideoMessageView;
import com.telradex.view.activity.session.setting.P2PSettingActivity;
import com.telradex.view.widget.emojiPanel.EmojiPager;
import com.telradex.view.widget.emojiPanel.EmojiPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message kinds sent from the chat screen and shown to the other side; the long-press menu. */
@RunWith(Host.class)
public class MessageJobsTest {

    @Test
    public void packStickerShowsOnBothSidesAndIsSaved() throws Exception {
        SignedIn friend = new SignedIn(0, false), me = new SignedIn(0, false);
        me.befriend(friend);
        WalletTest.logIn(me.phone);   // the start reads the server config, which names the storage host
        Activity chat = chat(friend.uid);
        pager(emojiTab(chat, 1), 1).getChildAt(0).performClick();   // the first pack
        assertTrue(Host.await(() -> messages(chat).size() == 1, 3000));
        Host.closeAll();
        friend.signIn();
        Activity theirs = chat(me.uid);
        List<View> shown = messages(theirs);
        assertEquals(1, shown.size());
        assertEquals(View.VISIBLE, shown.get(0).findViewById(R.id.iv_message_gif_thumb).getVisibility());
        menu(theirs, 0, "保存");   // handed to the device's downloads
        ShadowDownloadManager downloads = shadowOf((DownloadManager) theirs.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertTrue(shadowOf(downloads.getRequest(0)).getUri().toString().endsWith("ajmd001.png"));
    }

    @Test
    public void heldVoiceIsSentAndPlaysOnTap() throws Exception {
        SignedIn friend = new SignedIn(0, false), me = new SignedIn(0, true);
        me.befriend(friend);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity chat = chat(friend.uid);
        chat.findViewById(R.id.ib_session_audio).performClick();
        Host.settle(300);
        View talk = chat.findViewById(R.id.mAudioPressImage);
        long now = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Host.settle(2100);
        talk.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(Host.await(() -> messages(chat).size() == 1, 3000));
        String length = ((TextView) messages(chat).get(0).findViewById(R.id.tv_duration)).getText().toString();
        assertFalse(length.equals("0"));
        Host.closeAll();
        friend.signIn();
        View voice = messages(chat(me.uid)).get(0);
        assertEquals(length, ((TextView) voice.findViewById(R.id.tv_duration)).getText().toString());
        voice.findViewById(R.id.play_button).performClick();
        assertTrue(((android.widget.Checkable) voice.findViewById(R.id.play_button)).isChecked());
    }

    @Test
    public void menuCopiesRecallsAndDeletes() throws Exception {
        SignedIn friend = new SignedIn(0, false), me = new SignedIn(0, true);
        me.befriend(friend);
        Activity chat = chat(friend.uid);
        send(chat, "keep this");
        send(chat, "take back");
        send(chat, "drop this");
        menu(chat, 2, "复制");
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("keep this", clip.getPrimaryClip().getItemAt(0).getText().toString());
        menu(chat, 1, "撤回");
        assertTrue(Host.await(() -> Host.texts(chat).contains("您成功撤回一条消息"), 3000));
        menu(chat, 0, "删除");
        Host.settle(300);
        assertFalse(Host.texts(chat).contains("drop this"));
        assertFalse(Host.texts(chat).contains("take back"));
        Host.closeAll();
        friend.signIn();
        List<String> seen = new ArrayList<>();
        for (View m : messages(chat(me.uid))) seen.addAll(texts(m));
        assertTrue(String.valueOf(seen), seen.contains("keep this"));
        assertTrue(seen.contains("drop this"));   // deleted on the sender's device only
        assertFalse(seen.contains("take back"));
    }

    @Test
    public void forwardedMessageReachesThePickedRecentContact() throws Exception {
        SignedIn friend = new SignedIn(0, false), other = new SignedIn(0, false), me = new SignedIn(0, true);
        me.befriend(friend);
        me.befriend(other);
        Peer.sendText(other.uid, me.uid, "hello");
        Activity chat = chat(friend.uid);
        send(chat, "pass it on");
        menu(chat, 0, "转发");
        Activity picker = Host.next(3000);
        assertTrue(String.valueOf(picker), picker instanceof ContactsQueryCompatActivity);
        Host.settle(500);
        SignedIn.pick(picker, other);
        picker.getWindow().getDecorView().findViewWithTag(2).performClick();
        Host.settle(1500);
        Host.closeAll();
        other.signIn();
        assertTrue(Host.texts(chat(me.uid)).contains("pass it on"));
    }

    @Test
    public void mutedChatPostsNoNoticeAndClearedHistoryIsGone() throws Exception {
        SignedIn friend = new SignedIn(0, false), other = new SignedIn(0, false), me = new SignedIn(0, true);
        me.befriend(friend);
        me.befriend(other);
        SignedIn.open(MainActivity.class, new Intent());   // signed in, the app's main screen applies the notice settings
        Activity chat = chat(friend.uid);
        send(chat, "old words");
        Activity settings = settings(chat);
        settings.findViewById(R.id.no_message).performClick();
        settings.findViewById(R.id.clean_session_history).performClick();
        Host.settle(200);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Host.settle(500);
        assertFalse(Host.texts(chat).contains("old words"));
        Host.closeAll();
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Peer.sendText(other.uid, me.uid, "loud");
        Peer.sendText(friend.uid, me.uid, "quiet");
        List<Notification> posted = shadowOf(notices).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("loud", String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        List<String> shown = Host.texts(chat(friend.uid));
        assertTrue(shown.contains("quiet"));
        assertFalse(shown.contains("old words"));
    }

    @Test
    public void emojiTypedShowsAsPictureOnBothSides() throws Exception {
        SignedIn friend = new SignedIn(0, false), me = new SignedIn(0, true);
        me.befriend(friend);
        Activity chat = chat(friend.uid);
        RecyclerView page = pager(emojiTab(chat, 0), 0);
        assertTrue(Host.await(() -> page.getChildCount() > 1, 3000));
        page.getChildAt(2).performClick();
        EditText input = chat.findViewById(R.id.mEditInput);
        String tag = input.getText().toString();
        assertTrue(tag, tag.matches("\\[e\\d{3}\\]"));
        assertEquals(1, input.getText().getSpans(0, tag.length(), ImageSpan.class).length);
        chat.findViewById(R.id.mBtnSend).performClick();
        assertTrue(Host.await(() -> messages(chat).size() == 1, 3000));
        Host.closeAll();
        friend.signIn();
        TextView shown = (TextView) SignedIn.find(messages(chat(me.uid)).get(0), TextView.class);
        assertEquals(tag, shown.getText().toString());
        assertEquals(1, ((Spanned) shown.getText()).getSpans(0, tag.length(), ImageSpan.class).length);
    }

    @Test
    public void gifFromTheSearchPanelIsSentAndPlays() throws Exception {
        String gif = Host.SERVER.url() + "/oss/gif/wave.gif";
        Host.SERVER.addGif(gif, Host.SERVER.url() + "/oss/gif/wave.png", 1f, "挥手");
        SignedIn friend = new SignedIn(0, false), me = new SignedIn(0, true);
        me.befriend(friend);
        Activity chat = chat(friend.uid);
        emojiTab(chat, 5);   // the GIF search
        RecyclerView gifs = ShadowDialog.getLatestDialog().findViewById(R.id.wrv);
        assertTrue(Host.await(() -> gifs.getChildCount() > 0, 5000));
        gifs.getChildAt(0).performClick();
        assertTrue(Host.await(() -> messages(chat).size() == 1, 3000));
        Host.closeAll();
        friend.signIn();
        View shown = messages(chat(me.uid)).get(0);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.iv_message_gif_thumb).getVisibility());
        shown.findViewById(R.id.iv_message_gif_thumb).performClick();
        Activity watcher = Host.next(3000);
        assertTrue(String.valueOf(watcher), watcher instanceof ImageWatcherActivity);
    }

    @Test
    public void placeSentFromTheMapOpensTheMapOnTheOtherSide() throws Exception {
        SignedIn friend = new SignedIn(0, false), me = new SignedIn(0, true);
        me.befriend(friend);
        FindTest.grant();
        Activity chat = chat(friend.uid);
        function(chat, "位置");
        Activity map = Host.next(3000);
        assertTrue(String.valueOf(map), map instanceof MapActivity);
        FindTest.at(31.2304, 121.4737);
        Host.settle(2500);   // the first fix is the place picked
        map.findViewById(R.id.iv_include_address_control).performClick();
        assertTrue(Host.await(() -> messages(chat).size() == 1, 3000));
        Host.closeAll();
        friend.signIn();
        View place = messages(chat(me.uid)).get(0);
        assertNotNull(place.findViewById(R.id.tv_address));
        place.performClick();
        Activity shown = Host.next(3000);
        assertTrue(String.valueOf(shown), shown instanceof MapActivity);
        assertEquals("location", shown.getIntent().getStringExtra("tag"));
        assertEquals(31.2304, shown.getIntent().getDoubleExtra("lon", 0), 1e-6);
    }

    @Test
    public void mergedForwardOpensItsMessagesOnTheOtherSide() throws Exception {
        SignedIn friend = new SignedIn(0, false), me = new SignedIn(0, true);
        me.befriend(friend);
        Activity chat = chat(friend.uid);
        send(chat, "first line");
        send(chat, "second line");
        menu(chat, 0, "多选");
        for (View row : rows(chat)) row.findViewById(R.id.btn_multi_checked).performClick();
        ((View) SignedIn.find(chat.findViewById(R.id.mBottomMultiCheckedControl), "合并转发").getParent()).performClick();
        Activity picker = Host.next(3000);
        assertTrue(String.valueOf(picker), picker instanceof ContactsQueryActivity);
        SignedIn.pick(picker, friend);   // the picker offers the recent contacts
        picker.getWindow().getDecorView().findViewWithTag(2).performClick();
        Host.settle(1500);
        Host.closeAll();
        friend.signIn();
        List<View> shown = messages(chat(me.uid));
        assertEquals(3, shown.size());
        shown.get(0).performClick();
        Activity details = Host.next(3000);
        assertTrue(String.valueOf(details), details instanceof MergeForwardDetailsActivity);
        assertTrue(Host.texts(details).toString(), Host.await(() -> Host.texts(details).containsAll(Arrays.asList("first line", "second line")), 3000));
    }

    @Test
    public void remarkSetInSettingsNamesTheFriend() throws Exception {
        SignedIn friend = new SignedIn(0, false), me = new SignedIn(0, true);
        me.befriend(friend);
        Activity settings = settings(chat(friend.uid));
        settings.findViewById(R.id.change_nickname).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.dialog_input)).setText("Old Pal");
        edit.findViewById(R.id.btn_custom).performClick();
        TextView name = settings.findViewById(R.id.nickname);
        assertTrue(Host.await(() -> name.getText().toString().equals("Old Pal"), 5000));
        Host.closeAll();
        assertTrue(Host.texts(chat(friend.uid)).contains("Old Pal"));
    }

    @Test
    public void backgroundPickedInSettingsIsSetForTheChat() throws Exception {
        SignedIn friend = new SignedIn(0, false), me = new SignedIn(0, true);
        me.befriend(friend);
        PickersTest.pictures("wall.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity chat = chat(friend.uid);
        Activity settings = settings(chat);
        settings.findViewById(R.id.change_bg).performClick();
        Host.settle(300);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
        SignedIn.pickedPicture(settings);
        assertTrue(Host.await(() -> "聊天背景更换成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        ImageView shown = chat.findViewById(R.id.mIvSessionBkg);
        assertTrue(Host.await(() -> shown.getDrawable() instanceof BitmapDrawable, 5000));
        Host.closeAll();
        ImageView again = chat(friend.uid).findViewById(R.id.mIvSessionBkg);   // kept for the chat
        assertTrue(Host.await(() -> again.getDrawable() instanceof BitmapDrawable, 5000));
    }

    /** Moments forwarded from the world list to a friend: pictures as a moment card that opens the moment, an article as a link card that opens the page. */
    @Test
    public void momentsForwardedFromTheWorldListOpenOnTheOtherSide() throws Exception {
        SignedIn friend = new SignedIn(0, false), author = new SignedIn(0, false), me = new SignedIn(0, true);
        me.befriend(friend);
        String page = Host.SERVER.url() + "/news/2";
        author.call("POST", "/squares/moment", "{\"type\":2,\"words\":\"看风景\",\"allow_repost\":1,\"res_json\":\"[\\\"" + Host.SERVER.url() + "/oss/images/a.png\\\"]\"}");
        author.call("POST", "/squares/moment", "{\"type\":4,\"words\":\"好文\",\"allow_repost\":1,\"res_json\":\"{\\\"title\\\":\\\"News\\\",\\\"avatar\\\":\\\"\\\",\\\"url\\\":\\\"" + page + "\\\"}\"}");
        Activity main = SignedIn.open(MainActivity.class, new Intent());
        assertTrue(Host.await(() -> main.findViewById(R.id.ll_home_label_2) != null, 3000));
        main.findViewById(R.id.ll_home_label_2).performClick();   // the world page, the newest on top
        for (String words : new String[]{"好文", "看风景"}) {
            assertTrue(Host.await(() -> SignedIn.find(main.getWindow().getDecorView(), words) != null, 5000));
            View row = SignedIn.find(main.getWindow().getDecorView(), words);
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            forwardToFriend(main, row.findViewById(R.id.iv_home_base_shared_icon), ContactsQueryActivity.class, friend);
            ((RecyclerView) row.getParent()).scrollToPosition(((RecyclerView) row.getParent()).getChildAdapterPosition(row) + 1);
        }
        Host.closeAll();
        friend.signIn();
        List<View> shown = messages(chat(me.uid));
        assertEquals(2, shown.size());
        shown.get(0).performClick();
        Activity moment = Host.next(3000);
        assertTrue(String.valueOf(moment), moment instanceof SquareDetailActivity);
        assertTrue(Host.await(() -> Host.texts(moment).contains("看风景"), 5000));
        assertEquals("News", ((TextView) shown.get(1).findViewById(R.id.tv_details)).getText().toString());
        shown.get(1).performClick();
        Activity browser = Host.next(3000);
        assertTrue(String.valueOf(browser), browser instanceof BrowserActivity);
        assertEquals(page, browser.getIntent().getStringExtra("url"));
    }

    /** A moment forwarded to a friend from its detail screen (my moments, from the profile tab). */
    @Test
    public void momentForwardedFromItsDetailReachesThePickedFriend() throws Exception {
        SignedIn friend = new SignedIn(0, false), me = new SignedIn(0, true);
        me.befriend(friend);
        Peer.sendText(friend.uid, me.uid, "hello");   // the picker offers the recent contacts
        me.call("POST", "/squares/moment", "{\"type\":2,\"words\":\"看日出\",\"allow_repost\":1,\"res_json\":\"[\\\"" + Host.SERVER.url() + "/oss/images/a.png\\\"]\"}");
        Activity main = SignedIn.open(MainActivity.class, new Intent());
        assertTrue(Host.await(() -> main.findViewById(R.id.tv_main_tab_profile) != null, 3000));
        main.findViewById(R.id.tv_main_tab_profile).performClick();
        Host.settle(300);
        main.findViewById(R.id.rl_personal_dynamic).performClick();
        Activity detail = Host.next(3000);
        assertTrue(String.valueOf(detail), detail instanceof SquareDetailActivity);
        assertTrue(Host.await(() -> detail.findViewById(R.id.iv_home_base_shared_icon) != null, 5000));
        forwardToFriend(detail, detail.findViewById(R.id.iv_home_base_shared_icon), ContactsQueryCompatActivity.class, friend);
        Host.closeAll();
        friend.signIn();
        List<View> shown = messages(chat(me.uid));
        assertEquals(2, shown.size());
        assertEquals("看日出", ((TextView) shown.get(0).findViewById(R.id.tv_url)).getText().toString());
    }

    @Test
    public void videoPickedIsSentAndOpensThePlayerOnTheOtherSide() throws Exception {
        SignedIn friend = new SignedIn(0, false), me = new SignedIn(0, true);
        me.befriend(friend);
        File clip = new File(PickersTest.pictures("p.png")[0].getParentFile(), "clip.mp4");
        try (FileOutputStream os = new FileOutputStream(clip)) {
            os.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new PickersTest.MediaStoreProvider(clip));
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");   // what the device reads of it
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        picked(chat(friend.uid), "视频", "clip.mp4");
        Host.closeAll();
        friend.signIn();
        SignedIn.find(messages(chat(me.uid)).get(0), VideoMessageView.MsgVideoView.class).performClick();
        Activity player = Host.next(3000);
        assertTrue(String.valueOf(player), player instanceof VideoPlayerActivity);
    }

    @Test
    public void customStickersFirstCellOpensTheirManager() throws Exception {
        SignedIn friend = new SignedIn(0, false), me = new SignedIn(0, true);
        me.befriend(friend);
        EmojiPanel panel = emojiTab(chat(friend.uid), 4);   // the custom stickers
        pager(panel, 4).getChildAt(0).performClick();
        Activity manager = Host.next(3000);
        assertTrue(String.valueOf(manager), manager instanceof CustomStickersManagerActivity);
        RecyclerView added = manager.findViewById(R.id.recyclerView);
        assertTrue(Host.await(() -> added.getChildCount() == 1, 3000));   // no stickers yet: only the add footer, the cell is not one of them
    }

    @Test
    public void customStickerPickedIsUploadedAndShowsInThePanel() throws Exception {
        SignedIn friend = new SignedIn(0, false), me = new SignedIn(0, false);
        me.befriend(friend);
        PickersTest.pictures("smile.png");
        WalletTest.logIn(me.phone);   // the start reads the server config, which names the storage host
        EmojiPanel panel = emojiTab(chat(friend.uid), 4);
        pager(panel, 4).getChildAt(0).performClick();
        Activity manager = Host.next(3000);
        manager.findViewById(R.id.iv_emoji_footer).performClick();
        SignedIn.pickedPicture(manager);
        RecyclerView added = manager.findViewById(R.id.recyclerView);
        assertTrue(Host.await(() -> added.getChildCount() == 2, 15000));   // the sticker, then the add footer
        Host.closeAll();
        EmojiPanel again = emojiTab(chat(friend.uid), 4);   // the chat's panel reads the stickers as it opens
        assertTrue(Host.await(() -> pager(again, 4).getChildCount() == 2, 5000));   // the manager's cell, then the sticker
    }

    @Test
    public void fileSentIsDownloadedAndOpenedByTheReceiver() throws Exception {
        SignedIn friend = new SignedIn(0, false), me = new SignedIn(0, true);
        me.befriend(friend);
        File pdf = new File(PickersTest.pictures("p.png")[0].getParentFile(), "notes.pdf");
        try (FileOutputStream os = new FileOutputStream(pdf)) {
            os.write("%PDF-1.4 notes".getBytes());
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new PickersTest.MediaStoreProvider(pdf));
        picked(chat(friend.uid), "文件", "notes.pdf");
        Host.closeAll();
        friend.signIn();
        View download = messages(chat(me.uid)).get(0).findViewById(R.id.btn_download);
        download.performClick();
        assertTrue(Host.await(((android.widget.Checkable) download)::isChecked, 10000));   // fetched from the cloud
        download.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    private static void tap(View root, String text) {
        View shown = SignedIn.find(root, text);
        assertNotNull(text, shown);
        while (!shown.hasOnClickListeners()) shown = (View) shown.getParent();
        shown.performClick();
    }

    private static Activity chat(String uid) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = SignedIn.open(SessionActivity.class, new Intent().putExtra("sessionId", uid).putExtra("sessionType", 0));
        Host.settle(500);
        return screen;
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.mEditInput)).setText(text);
        chat.findViewById(R.id.mBtnSend).performClick();
        Host.settle(200);
    }

    /** The message rows of the chat, newest first (the list is drawn bottom up), each scrolled into view. */
    private static List<View> rows(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.session_container).findViewById(R.id.mRecyclerView);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Host.settle(60);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && row.itemView.findViewById(R.id.msg_view_container) != null) out.add(row.itemView);
        }
        return out;
    }

    /** The message views of the chat, newest first. */
    private static List<View> messages(Activity chat) {
        List<View> out = new ArrayList<>();
        for (View row : rows(chat)) {
            ViewGroup box = row.findViewById(R.id.msg_view_container);
            if (box.getChildCount() > 0) out.add(box.getChildAt(0));
        }
        return out;
    }

    /** Taps an item of the chat's function panel. */
    private static void function(Activity chat, String item) {
        chat.findViewById(R.id.mBtnCheckFunc).performClick();
        Host.settle(100);
        ((View) SignedIn.find(chat.getWindow().getDecorView(), item).getParent()).performClick();
    }

    /** The file of this name picked in the file picker that the function panel's item opens, and sent. */
    private static void picked(Activity chat, String item, String name) {
        function(chat, item);
        Activity picker = Host.next(3000);
        assertTrue(String.valueOf(picker), picker instanceof FilePickerActivity);
        assertTrue(Host.await(() -> SignedIn.find(picker.getWindow().getDecorView(), name) != null, 5000));
        ((View) SignedIn.find(picker.getWindow().getDecorView(), name).getParent()).performClick();
        SignedIn.find(picker.getWindow().getDecorView(), "Confirm").performClick();
        assertTrue(Host.await(picker::isFinishing, 5000));
        Host.result(chat, picker);
        assertTrue(Host.await(() -> messages(chat).size() == 1, 3000));
    }

    /** Taps a moment's forward icon and the share menu's friend item, picks the friend in the picker that opens, confirms and hands the choice back. */
    private static void forwardToFriend(Activity screen, View share, Class<?> pickerType, SignedIn friend) {
        share.performClick();
        Host.settle(300);
        List<View> added = ((ShadowWindowManagerImpl) Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE))).getViews();
        ((ViewGroup) ((ViewGroup) added.get(added.size() - 1)).getChildAt(0)).getChildAt(2).performClick();   // the share menu's friend item
        Activity picker = Host.next(3000);
        assertTrue(String.valueOf(picker), pickerType.isInstance(picker));
        SignedIn.pick(picker, friend);
        picker.getWindow().getDecorView().findViewWithTag(2).performClick();
        Host.result(screen, picker);
        assertTrue(Host.await(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        ShadowToast.reset();
    }

    /** The chat's settings screen, from its title bar. */
    private static Activity settings(Activity chat) {
        chat.getWindow().getDecorView().findViewWithTag(2).performClick();
        Activity settings = Host.next(3000);
        assertTrue(String.valueOf(settings), settings instanceof P2PSettingActivity);
        Host.settle(300);
        return settings;
    }

    /** Long-presses the message (index 0 is the newest) and taps the menu item that comes up as the finger lifts. */
    private static void menu(Activity chat, int index, String item) {
        View target = longClickable(messages(chat).get(index));
        assertTrue(target.performLongClick());
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Host.settle(200);
        ShadowWindowManagerImpl windows = Shadow.extract(chat.getSystemService(Context.WINDOW_SERVICE));
        List<View> added = windows.getViews();
        tap(added.get(added.size() - 1), item);
        Host.settle(300);
    }

    private static View longClickable(View root) {
        if (root.isLongClickable()) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = longClickable(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The chat's emoji panel, opened on the category's tab. */
    private static EmojiPanel emojiTab(Activity chat, int category) {
        chat.findViewById(R.id.ib_session_emoji).performClick();
        Host.settle(300);
        EmojiPanel panel = chat.findViewById(R.id.mEmojiPanel);
        ((ViewGroup) panel.getChildAt(1)).getChildAt(category).performClick();
        Host.settle(300);
        return panel;
    }

    private static RecyclerView pager(EmojiPanel panel, int category) {
        return (RecyclerView) SignedIn.find(SignedIn.find(panel.getCategory(category).getView(), EmojiPager.class), RecyclerView.class);
    }
}
