package com.telradex;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.netease.nimlib.local.Peer;
import com.telradex.view.activity.contacts.query.TeamQueryActivity;
import com.telradex.view.activity.general.GlobalSearchActivity;
import com.telradex.view.activity.general.VerifyFriendActivity;
import com.telradex.view.activity.profile.ProfileSettingActivity;
import com.telradex.view.activity.profile.UserProfileActivity;
import com.telradex.view.activity.session.main.SessionActivity;
import com.telradex.view.activity.session.main.SessionHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 13: the contacts screens reached from the main screen. */
@RunWith(Host.class)
public class ContactsTest {

    @Test
    public void newFriendSearchFindsByPhoneAndAnswersUnknown() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false);
        Activity search = FriendTest.newFriends(WalletTest.logIn(a.phone));

        ((EditText) search.findViewById(R.id.mEditText)).setText(b.phone);
        search.findViewById(R.id.rl_new_friend_control1).performClick();
        assertTrue(Host.await(() -> search.findViewById(R.id.ll_friend_search) != null, 5000));
        search.findViewById(R.id.ll_friend_search).performClick();
        Activity profile = Host.next(5000);
        assertTrue(String.valueOf(profile), profile instanceof UserProfileActivity);
        profile.findViewById(R.id.tv_profile_addFriend).performClick();
        Activity verify = Host.next(5000);
        assertTrue(String.valueOf(verify), verify instanceof VerifyFriendActivity);

        ((EditText) search.findViewById(R.id.mEditText)).setText("nobody" + a.phone);
        search.findViewById(R.id.rl_new_friend_control1).performClick();
        assertTrue(Host.await(() -> "未搜索到相关结果".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void teamListOpensTeamChatAndMyComputerOpensSelfSession() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false);
        a.call("POST", "/im/team", "{\"name\":\"Hikers\",\"invite_users\":[" + b.uid + "],\"msg\":\"\"}");
        Activity contacts = FriendTest.contacts(WalletTest.logIn(a.phone));

        WalletTest.tap(contacts.getWindow().getDecorView(), "群聊");
        Activity teams = Host.next(5000);
        assertTrue(String.valueOf(teams), teams instanceof TeamQueryActivity);
        assertTrue(Host.texts(teams).toString(), Host.await(() -> Host.texts(teams).contains("Hikers"), 5000));
        WalletTest.tap(teams.getWindow().getDecorView(), "Hikers");
        Activity teamChat = Host.next(5000);
        assertTrue(String.valueOf(teamChat), teamChat instanceof SessionActivity);
        assertTrue(Host.await(() -> Host.texts(teamChat).contains("Hikers"), 5000));

        WalletTest.tap(contacts.getWindow().getDecorView(), "我的电脑");
        Activity self = Host.next(5000);
        assertTrue(String.valueOf(self), self instanceof SessionActivity);
        assertEquals(a.uid, self.getIntent().getStringExtra("sessionId"));
    }

    @Test
    public void globalSearchFindsFriendTeamAndMessage() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false);
        a.befriend(b);
        a.call("POST", "/im/team", "{\"name\":\"crew " + b.phone + "\",\"invite_users\":[" + b.uid + "],\"msg\":\"\"}");
        Activity contacts = FriendTest.contacts(WalletTest.logIn(a.phone));
        Peer.sendText(b.uid, a.uid, "call " + b.phone);
        FriendTest.tagged(contacts.getWindow().getDecorView(), 2).performClick();
        Activity search = Host.next(5000);
        assertTrue(String.valueOf(search), search instanceof GlobalSearchActivity);
        ((EditText) search.findViewById(R.id.et_global_search)).setText(b.phone);
        assertTrue(Host.texts(search).toString(), Host.await(() -> Host.texts(search).containsAll(
                Arrays.asList("联系人", "crew " + b.phone, "call " + b.phone)), 5000));
        WalletTest.tap(search.getWindow().getDecorView(), "crew " + b.phone);
        Activity teamChat = Host.next(5000);
        assertTrue(String.valueOf(teamChat), teamChat instanceof SessionActivity);
        WalletTest.tap(search.getWindow().getDecorView(), "call " + b.phone);
        Activity history = Host.next(5000);
        assertTrue(String.valueOf(history), history instanceof SessionHistoryActivity);
    }

    @Test
    public void friendsProfileChatsBlacklistsAndDeletes() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false);
        a.befriend(b);
        Activity main = WalletTest.logIn(a.phone);
        UserProfileActivity.Companion.start(main, Integer.parseInt(b.uid));
        Activity profile = Host.next(5000);
        assertEquals("聊天", ((TextView) profile.findViewById(R.id.tv_profile_chat)).getText().toString());
        profile.findViewById(R.id.tv_profile_chat).performClick();
        Activity chat = Host.next(5000);
        assertTrue(String.valueOf(chat), chat instanceof SessionActivity);

        FriendTest.tagged(profile.getWindow().getDecorView(), 2).performClick();
        Activity setting = Host.next(5000);
        assertTrue(String.valueOf(setting), setting instanceof ProfileSettingActivity);
        Switch black = setting.findViewById(R.id.sw_profile_setting_black);
        black.performClick();
        assertTrue(Host.await(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(black.isChecked());
        setting.findViewById(R.id.tv_profile_setting_delete).performClick();
        WalletTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        assertTrue(Host.await(setting::isFinishing, 5000));
        assertEquals("已删除好友", ShadowToast.getTextOfLatestToast());
        assertTrue(a.call("GET", "/im/friend/check/" + b.uid, null).contains("\"isFriend\":false"));
    }
}
