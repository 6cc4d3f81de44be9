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

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 10: chat with another user: send, receive, and the recent contacts with their unread counts. */
@RunWith(Host.class)
public class ChatTest {

    @Test
    public void sentTextShowsInChatAndRecentContacts() throws Exception {
        SignedIn me = new SignedIn(0, false), friend = new SignedIn(0, false);
        me.befriend(friend);
        Activity main = logIn(me.phone);
        SessionActivity.Companion.start(main, friend.uid, SessionTypeEnum.P2P);
        Activity chat = Host.next(5000);
        assertTrue(String.valueOf(chat), chat instanceof SessionActivity);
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

    /** Logs the user in on the login screen and opens the recent contacts tab. */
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
