package com.telradex.view.activity.session.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.telradex.Host;
import com.telradex.R;
import com.telradex.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen: a sent text stays in the session's history (sending itself: com.telradex.ChatTest). */
@RunWith(Host.class)
public class ChatHistoryTest {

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
    public void reopenedChatShowsItsHistory() throws Exception {
        SignedIn friend = new SignedIn(0, false);
        new SignedIn(0, true);
        send(chat(friend.uid), "first words");
        Host.closeAll();
        assertTrue(Host.texts(chat(friend.uid)).contains("first words"));
    }
}
