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

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 10: chat with another user: send, receive, and the recent contacts with their unread counts. */
@RunWith(Host.class)
public class ChatTest {

    @Test
    public void sentTextShowsInChatAndRecentContacts() throws Exception {
        String friend = uid("13800000012");
        Peer.befriend(uid("13800000011"), friend);
        Activity main = logIn("13800000011");
        SessionActivity.Companion.start(main, friend, SessionTypeEnum.P2P);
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
        String me = uid("13800000013"), friend = uid("13800000014");
        Peer.befriend(me, friend);
        Activity main = logIn("13800000013");
        Peer.sendText(friend, me, "are you there");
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
        Peer.sendText(friend, me, "still here");   // the open chat shows it at once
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

    /** The user's chat account, as the login call answers it (registering first if needed). */
    private static String uid(String phone) throws Exception {
        if (Host.SERVER.lastVerificationCode(phone) == null) Host.register(phone, "abc12345");
        HttpURLConnection http = (HttpURLConnection) new URL(Host.SERVER.url() + "/login").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.getOutputStream().write(("phone=" + phone + "&password=abc12345").getBytes(StandardCharsets.UTF_8));
        Matcher m = Pattern.compile("\"uid\":(\\d+)").matcher(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        assertTrue(m.find());
        return m.group(1);
    }

    private static View row(Activity main) {
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.rl_recent_contacts_content) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no recent contact");
    }
}
