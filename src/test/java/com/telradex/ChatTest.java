package com.telradex;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.local.Peer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telradex.module.tools.Preferences;
import com.telradex.view.activity.home.MainActivity;
import com.telradex.view.activity.session.main.SessionActivity;
import com.telradex.view.activity.session.setting.P2PSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Chat with another user: send, receive, and the recent contacts with their unread counts. */
@RunWith(Host.class)
public class ChatTest {

    @Test
    public void sentTextShowsInChatAndRecentContacts() throws Exception {
        SignedIn me = new SignedIn(0, false), friend = new SignedIn(0, false);
        me.befriend(friend);
        Activity main = logIn(me.phone);
        Activity chat = chatWith(main, friend);
        ((EditText) chat.findViewById(R.id.mEditInput)).setText("hello there");
        chat.findViewById(R.id.mBtnSend).performClick();
        assertTrue(Host.await(() -> Host.texts(chat).contains("hello there"), 5000));
        assertEquals("", ((EditText) chat.findViewById(R.id.mEditInput)).getText().toString());
        chat.finish();
        assertTrue(Host.await(() -> Host.texts(main).contains("hello there"), 5000));
    }

    @Test
    public void receivedTextRaisesUnreadUntilTheChatIsOpened() throws Exception {
        SignedIn me = new SignedIn(0, false), friend = new SignedIn(0, false);
        me.befriend(friend);
        Activity main = logIn(me.phone);
        Peer.sendText(friend.uid, me.uid, "are you there");
        assertTrue(Host.await(() -> Host.texts(main).contains("are you there"), 5000));
        View row = row(main);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_recent_contacts_unread).getVisibility());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_recent_contacts_unread)).getText().toString());
        row.findViewById(R.id.rl_recent_contacts_content).performClick();
        Activity chat = Host.next(5000);
        assertTrue(String.valueOf(chat), chat instanceof SessionActivity);
        assertTrue(Host.await(() -> Host.texts(chat).contains("are you there"), 5000));
        Host.settle(300);
        assertEquals(View.GONE, row(main).findViewById(R.id.tv_recent_contacts_unread).getVisibility());
        Peer.sendText(friend.uid, me.uid, "still here");   // the open chat shows it at once
        assertTrue(Host.await(() -> Host.texts(chat).contains("still here"), 5000));
    }

    @Test
    public void pauseModeTurnedOnInAnEmptyChatHoldsBackTheFriendsMessages() throws Exception {
        SignedIn me = new SignedIn(0, false), friend = new SignedIn(0, false);
        me.befriend(friend);
        Activity main = logIn(me.phone);
        Activity chat = chatWith(main, friend);
        Host.settle(500);
        FriendTest.tagged(chat.getWindow().getDecorView(), 2).performClick();   // the chat's settings
        Activity settings = Host.next(5000);
        assertTrue(String.valueOf(settings), settings instanceof P2PSettingActivity);
        settings.findViewById(R.id.pause_mode).performClick();
        Host.settle(500);
        settings.finish();
        Host.returnTo(chat);
        Peer.sendText(friend.uid, me.uid, "are you there");
        assertFalse(Host.await(() -> Host.texts(chat).contains("are you there"), 3000));   // held back while paused
    }

    @Test
    public void stickyAndDeletedSessionsStayAsSetAfterLoggingInAgain() throws Exception {
        SignedIn me = new SignedIn(0, false), a = new SignedIn(0, false), b = new SignedIn(0, false);
        me.befriend(a);
        me.befriend(b);
        Peer.sendText(a.uid, me.uid, "from a");
        Thread.sleep(20);   // b's message is the later one
        Peer.sendText(b.uid, me.uid, "from b");
        Activity main = logIn(me.phone);
        assertTrue(Host.await(() -> Host.texts(main).contains("from a") && Host.texts(main).contains("from b"), 5000));
        assertEquals("from b", content(row(main)));   // the newest on top
        rowWith(main, "from a").findViewById(R.id.tv_recent_contacts_sticky).performClick();
        assertTrue(Host.await(() -> "from a".equals(content(row(main))), 3000));
        rowWith(main, "from b").findViewById(R.id.tv_recent_contacts_delete).performClick();
        assertTrue(Host.await(() -> !Host.texts(main).contains("from b"), 3000));
        Peer.sendText(b.uid, me.uid, "b again");   // newer than a's, yet a stays on top
        Host.launch();   // the app started again, still signed in
        Activity again = Host.next(10000);
        assertTrue(String.valueOf(again), again instanceof MainActivity);
        again.findViewById(R.id.tv_main_tab_message).performClick();
        assertTrue(Host.await(() -> Host.texts(again).contains("b again"), 5000));
        assertEquals("from a", content(row(again)));
        assertEquals("取消置顶", ((TextView) row(again).findViewById(R.id.tv_recent_contacts_sticky)).getText().toString());
        assertFalse(Host.texts(again).contains("from b"));
    }

    private static String content(View row) {
        return ((TextView) row.findViewById(R.id.tv_recent_contacts_content)).getText().toString();
    }

    private static View rowWith(Activity main, String content) {
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.rl_recent_contacts_content) != null && content.equals(content(row))) return row;
        }
        throw new AssertionError("no recent contact with " + content);
    }

    /** Logs the user in on the login screen and opens the recent contacts tab. */
    /** Opens the chat with a friend from the main screen. */
    private static Activity chatWith(Activity main, SignedIn friend) {
        SessionActivity.Companion.start(main, friend.uid, SessionTypeEnum.P2P);
        Activity chat = Host.next(5000);
        assertTrue(String.valueOf(chat), chat instanceof SessionActivity);
        return chat;
    }

    private static Activity logIn(String phone) throws Exception {
        Preferences.INSTANCE.saveInt("show_guide", 1);
        Host.launch();
        Activity login = Host.next(10000);
        RecyclerView rows = login.findViewById(R.id.rcv_login);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_input)).setText(phone);
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_input)).setText("abc12345");
        login.findViewById(R.id.tv_login).performClick();
        Activity main = Host.next(5000);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        main.findViewById(R.id.tv_main_tab_message).performClick();
        Host.settle(500);
        return main;
    }

    private static View row(Activity main) {
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.rl_recent_contacts_content) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no recent contact");
    }
}
