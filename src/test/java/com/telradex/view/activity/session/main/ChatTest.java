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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen: a typed text goes out through the chat SDK, shows in the session and stays in its history. */
@RunWith(Host.class)
public class ChatTest {

    private static ActivityController<SessionActivity> chat(String uid) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);   // as the person does when asked
        ActivityController<SessionActivity> c = Robolectric.buildActivity(SessionActivity.class,
                new Intent().putExtra("sessionId", uid).putExtra("sessionType", 0)).setup();
        Host.settle(300);
        return c;
    }

    private static Activity send(ActivityController<SessionActivity> chat, String text) {
        ((EditText) chat.get().findViewById(R.id.mEditInput)).setText(text);
        chat.get().findViewById(R.id.mBtnSend).performClick();
        Host.settle(300);
        return chat.get();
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
        ActivityController<SessionActivity> first = chat(friend.uid);
        send(first, "first words");
        first.pause().stop().destroy();
        assertTrue(Host.texts(chat(friend.uid).get()).contains("first words"));
    }
}
