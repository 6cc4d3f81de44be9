package com.telradex.view.activity.session.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.telradex.Host;
import com.telradex.R;
import com.telradex.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen: a typed text goes out through the chat SDK, shows in the session and stays in its history. */
@RunWith(Host.class)
public class ChatTest {

    private static Activity chat(String uid) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);   // as the person does when asked
        Activity screen = SignedIn.open(SessionActivity.class, new Intent().putExtra("sessionId", uid).putExtra("sessionType", 0));
        Host.settle(300);
        return screen;
    }

    private static Activity send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.mEditInput)).setText(text);
        chat.findViewById(R.id.mBtnSend).performClick();
        Host.settle(300);
        return chat;
    }

    @Test
    public void sentTextShowsInSessionAndRecentContacts() throws Exception {
        SignedIn friend = new SignedIn(0, false);
        new SignedIn(0, true);
        assertTrue(Host.texts(send(chat(friend.uid), "hello there")).contains("hello there"));
        RecentContact recent = NIMClient.getService(MsgService.class).queryRecentContactsBlock().get(0);
        assertEquals(friend.uid, recent.getContactId());
        assertEquals("hello there", recent.getContent());
    }

    @Test
    public void reopenedChatShowsItsHistory() throws Exception {
        SignedIn friend = new SignedIn(0, false);
        new SignedIn(0, true);
        send(chat(friend.uid), "first words");
        Host.closeAll();
        assertTrue(Host.texts(chat(friend.uid)).contains("first words"));
    }
}
