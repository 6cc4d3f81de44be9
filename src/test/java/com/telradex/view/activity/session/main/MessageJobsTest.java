package com.telradex.view.activity.session.main;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.local.Peer;
import com.telradex.Host;
import com.telradex.R;
import com.telradex.SignedIn;
import com.telradex.view.activity.home.MainActivity;
import com.telradex.view.activity.contacts.query.ContactsQueryCompatActivity;
import com.telradex.view.activity.session.setting.P2PSettingActivity;
import com.telradex.view.widget.emojiPanel.EmojiPager;
import com.telradex.view.widget.emojiPanel.EmojiPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: message kinds sent from the chat screen and shown to the other side; the long-press menu. */
@RunWith(Host.class)
public class MessageJobsTest {

    @Test
    public void packStickerShowsOnBothSides() throws Exception {
        SignedIn friend = new SignedIn(0, false), me = new SignedIn(0, true);
        me.befriend(friend);
        Activity chat = chat(friend.uid);
        chat.findViewById(R.id.ib_session_emoji).performClick();
        Host.settle(300);
        EmojiPanel panel = chat.findViewById(R.id.mEmojiPanel);
        ((ViewGroup) panel.getChildAt(1)).getChildAt(1).performClick();   // the first pack's tab
        Host.settle(300);
        pager(panel, 1).getChildAt(0).performClick();
        assertTrue(Host.await(() -> messages(chat).size() == 1, 3000));
        Host.closeAll();
        friend.signIn();
        List<View> shown = messages(chat(me.uid));
        assertEquals(1, shown.size());
        assertEquals(View.VISIBLE, shown.get(0).findViewById(R.id.iv_message_gif_thumb).getVisibility());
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
        pick(picker, other);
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
        chat.getWindow().getDecorView().findViewWithTag(2).performClick();
        Activity settings = Host.next(3000);
        assertTrue(String.valueOf(settings), settings instanceof P2PSettingActivity);
        Host.settle(300);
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

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    /** Checks the contact shown under its name (the phone, or the account before the profile is known) in a contact picker. */
    private static void pick(Activity picker, SignedIn who) {
        View row = SignedIn.find(picker.getWindow().getDecorView(), who.phone);
        if (row == null) row = SignedIn.find(picker.getWindow().getDecorView(), who.uid);
        assertNotNull(String.valueOf(Host.texts(picker)), row);
        while (row.findViewById(R.id.btn_checked) == null) row = (View) row.getParent();
        row.findViewById(R.id.btn_checked).performClick();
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

    /** The message views of the chat, newest first (the list is drawn bottom up), each scrolled into view. */
    private static List<View> messages(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.session_container).findViewById(R.id.mRecyclerView);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Host.settle(60);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            ViewGroup box = row == null ? null : row.itemView.findViewById(R.id.msg_view_container);
            if (box != null && box.getChildCount() > 0) out.add(box.getChildAt(0));
        }
        return out;
    }

    /** Long-presses the message (index 0 is the newest) and taps the menu item that comes up as the finger lifts. */
    private static void menu(Activity chat, int index, String item) {
        View message = messages(chat).get(index);
        View target = message instanceof ViewGroup && !message.isLongClickable() ? ((ViewGroup) message).getChildAt(0) : message;
        assertTrue(target.performLongClick());
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Host.settle(200);
        ShadowWindowManagerImpl windows = Shadow.extract(chat.getSystemService(Context.WINDOW_SERVICE));
        List<View> added = windows.getViews();
        tap(added.get(added.size() - 1), item);
        Host.settle(300);
    }

    private static RecyclerView pager(EmojiPanel panel, int category) {
        return (RecyclerView) find(find(panel.getCategory(category).getView(), EmojiPager.class), RecyclerView.class);
    }

    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
