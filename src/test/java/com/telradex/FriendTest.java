package com.telradex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telradex.extension.ActivityExtKt;
import com.telradex.view.activity.contacts.category.ContactsCategoryActivity;
import com.telradex.view.activity.general.NewFriendActivity;
import com.telradex.view.activity.general.VerifyFriendActivity;
import com.telradex.view.activity.profile.PersonalInfoActivity;
import com.telradex.view.activity.session.main.SessionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/** Friend requests, answers and profile names go from the backend to the chat cloud and show on the screens. */
@RunWith(Host.class)
public class FriendTest {

    @Test
    public void requestAgreedMakesEachOthersContact() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false);
        Activity main = WalletTest.logIn(a.phone);
        VerifyFriendActivity.Companion.start(main, b.uid);
        Activity verify = Host.next(5000);
        ((EditText) verify.findViewById(R.id.et_verify_remark)).setText("hi, it is A");
        tagged(verify.getWindow().getDecorView(), 2).performClick();
        assertTrue(Host.await(verify::isFinishing, 5000));
        Host.settle(1000);

        Activity newFriends = newFriends(switchTo(main, b.phone));
        assertTrue(Host.await(() -> Host.texts(newFriends).contains("hi, it is A"), 5000));
        assertTrue(Host.texts(newFriends).contains(a.phone));
        newFriends.findViewById(R.id.ll_system_notify_agree).performClick();
        assertTrue(Host.await(() -> Host.texts(newFriends).contains("已同意"), 5000));
        Host.settle(500);

        chatFromContacts(switchTo(newFriends, a.phone), b.phone);
        chatFromContacts(switchTo(newFriends, b.phone), a.phone);
    }

    @Test
    public void refusedRequestLeavesThemStrangers() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false);
        a.call("POST", "/im/friend/" + b.uid, "{\"type\":1,\"message\":\"hello\",\"remarks\":\"\"}");
        Activity newFriends = newFriends(WalletTest.logIn(b.phone));
        assertTrue(Host.await(() -> Host.texts(newFriends).contains("hello"), 5000));
        newFriends.findViewById(R.id.ll_system_notify_refuse).performClick();
        assertTrue(Host.await(() -> Host.texts(newFriends).contains("已拒绝"), 5000));
        Host.settle(500);
        assertTrue(b.call("GET", "/im/friend/check/" + a.uid, null).contains("\"isFriend\":false"));

        Activity contacts = contacts(switchTo(newFriends, a.phone));
        assertTrue(Host.await(() -> contacts.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE, 5000));
        Activity asker = newFriends(contacts);
        assertTrue(Host.await(() -> Host.texts(asker).contains("拒绝了你的好友请求"), 5000));
    }

    @Test
    public void nameChangedInPersonalInfoShowsInFriendsChatTitle() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false);
        a.befriend(b);
        Activity main = WalletTest.logIn(a.phone);
        Activity info = renamed(main, a.phone, "Alice");

        Activity chat = chatFromContacts(switchTo(info, b.phone), "Alice");
        assertTrue(Host.texts(chat).toString(), Host.await(() -> Host.texts(chat).contains("Alice"), 5000));
    }

    /** The user signs out (as the settings screen does) and the other one logs in. */
    static Activity switchTo(Activity current, String phone) throws Exception {
        ActivityExtKt.logout(current);
        return WalletTest.logIn(phone);
    }

    /** The contacts screen from the message tab's contacts button. */
    static Activity contacts(Activity main) {
        main.findViewById(R.id.tv_main_tab_message).performClick();
        Host.settle(300);
        tagged(main.getWindow().getDecorView(), 1).performClick();
        Activity contacts = Host.next(5000);
        assertTrue(String.valueOf(contacts), contacts instanceof ContactsCategoryActivity);
        return contacts;
    }

    static Activity newFriends(Activity mainOrContacts) {
        Activity contacts = mainOrContacts instanceof ContactsCategoryActivity ? mainOrContacts : contacts(mainOrContacts);
        WalletTest.tap(contacts.getWindow().getDecorView(), "新的好友");
        Activity newFriends = Host.next(5000);
        assertTrue(String.valueOf(newFriends), newFriends instanceof NewFriendActivity);
        return newFriends;
    }

    /** Finds the contact by name on the contacts screen and opens the chat with them. */
    private static Activity chatFromContacts(Activity main, String name) {
        Activity contacts = contacts(main);
        assertTrue(Host.texts(contacts).toString(), Host.await(() -> Host.texts(contacts).contains(name), 15000));   // loaded on a background thread
        WalletTest.tap(contacts.getWindow().getDecorView(), name);
        Activity chat = Host.next(5000);
        assertTrue(String.valueOf(chat), chat instanceof SessionActivity);
        return chat;
    }

    /** The visible view with this tag (the toolbars tag their icons with the icon's id). */
    static View tagged(View view, Object tag) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (tag.equals(view.getTag())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tagged(((ViewGroup) view).getChildAt(i), tag);
            if (found != null) return found;
        }
        return null;
    }

    /** I rename myself on the personal info screen, opened from the profile tab, and save; that screen. */
    static Activity renamed(Activity main, String phone, String name) {
        main.findViewById(R.id.tv_main_tab_profile).performClick();
        Host.settle(300);
        main.findViewById(R.id.rl_personal_info).performClick();
        Activity info = Host.next(5000);
        assertTrue(String.valueOf(info), info instanceof PersonalInfoActivity);
        assertTrue(Host.await(() -> Host.texts(info).contains(phone), 5000));
        ((EditText) info.findViewById(R.id.personal_nickname)).setText(name);
        info.onBackPressed();
        WalletTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Host.settle(1000);
        return info;
    }
}
