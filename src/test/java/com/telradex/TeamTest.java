package com.telradex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.telradex.view.activity.contacts.query.ContactsQueryActivity;
import com.telradex.view.activity.contacts.query.TeamQueryActivity;
import com.telradex.view.activity.session.function.teamManager.TeamManagerActivity;
import com.telradex.view.activity.session.main.SessionActivity;
import com.telradex.view.activity.session.setting.TeamSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Teams made from picked contacts, their settings, members added and removed, quit and dismiss. */
@RunWith(Host.class)
public class TeamTest {

    @Test
    public void teamMadeFromPickedContactsGetsTheFirstMessage() throws Exception {
        SignedIn me = new SignedIn(0, false), a = new SignedIn(0, false), b = new SignedIn(0, false);
        me.befriend(a);
        me.befriend(b);
        Activity contacts = FriendTest.contacts(WalletTest.logIn(me.phone));
        WalletTest.tap(contacts.getWindow().getDecorView(), "群聊");
        Activity teams = Host.next(5000);
        assertTrue(String.valueOf(teams), teams instanceof TeamQueryActivity);
        teams.getWindow().getDecorView().findViewWithTag(2).performClick();
        Activity picker = Host.next(5000);
        assertTrue(String.valueOf(picker), picker instanceof ContactsQueryActivity);
        SignedIn.pick(picker, a);
        SignedIn.pick(picker, b);
        picker.getWindow().getDecorView().findViewWithTag(2).performClick();
        Activity chat = Host.next(8000);
        assertTrue(String.valueOf(chat), chat instanceof SessionActivity);
        Host.settle(500);
        ((EditText) chat.findViewById(R.id.mEditInput)).setText("welcome all");
        chat.findViewById(R.id.mBtnSend).performClick();
        assertTrue(Host.await(() -> Host.texts(chat).contains("welcome all"), 5000));
        String tid = chat.getIntent().getStringExtra("sessionId");
        for (SignedIn member : new SignedIn[]{a, b}) {
            Host.closeAll();
            member.signIn();
            Activity seen = chat(tid);
            assertTrue(member.uid, Host.await(() -> Host.texts(seen).contains("welcome all"), 5000));
        }
    }

    @Test
    public void ownerRenamesTheTeamAndSetsNoticeNickAndMute() throws Exception {
        SignedIn me = new SignedIn(0, true), a = new SignedIn(0, false);
        String tid = me.team("Climbers", a);
        Activity settings = settings(chat(tid));
        edit(settings, R.id.team_nickname, "Summit");
        edit(settings, R.id.team_introduce, "Meet at six");
        edit(settings, R.id.change_my_nick, "Leader");
        settings.findViewById(R.id.team_msg_notify).performClick();
        assertTrue(Host.await(() -> text(settings, R.id.nickname).equals("Summit") && text(settings, R.id.introduce).equals("Meet at six")
                && text(settings, R.id.my_nick).equals("Leader"), 5000));
        assertTrue(Host.await(() -> ((Switch) settings.findViewById(R.id.team_msg_notify)).isChecked(), 3000));
        Host.closeAll();
        a.signIn();
        Activity theirs = settings(chat(tid));
        assertTrue(Host.await(() -> text(theirs, R.id.nickname).equals("Summit"), 5000));
        assertEquals("Meet at six", text(theirs, R.id.introduce));
        assertFalse(((Switch) theirs.findViewById(R.id.team_msg_notify)).isChecked());
    }

    @Test
    public void ownerAddsAPickedFriendAndRemovesAMember() throws Exception {
        SignedIn me = new SignedIn(0, true), a = new SignedIn(0, false), b = new SignedIn(0, false);
        me.befriend(b);
        String tid = me.team("Builders", a);
        Activity members = members(chat(tid));
        RecyclerView grid = members.findViewById(R.id.mRecyclerView);
        grid.getChildAt(0).performClick();   // the add header
        Activity picker = Host.next(3000);
        assertTrue(String.valueOf(picker), picker instanceof ContactsQueryActivity);
        SignedIn.pick(picker, b);
        picker.getWindow().getDecorView().findViewWithTag(2).performClick();
        Host.result(members, picker);
        assertTrue(Host.await(() -> member(members, b) != null, 5000));
        grid.getChildAt(1).performClick();   // the delete header
        Host.settle(200);
        View cell = member(members, a);
        while (!cell.hasOnClickListeners()) cell = (View) cell.getParent();
        cell.performClick();
        Host.settle(200);
        WalletTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        assertTrue(Host.await(() -> member(members, a) == null, 5000));
        Host.closeAll();
        Activity again = members(chat(tid));
        assertTrue(Host.await(() -> member(again, b) != null, 5000));
        assertNull(member(again, a));
    }

    @Test
    public void memberQuitsAndTheOwnerNoLongerListsThem() throws Exception {
        SignedIn owner = new SignedIn(0, false), me = new SignedIn(0, true);
        String tid = owner.team("Readers", me);
        Activity settings = settings(chat(tid));
        assertTrue(Host.await(() -> text(settings, R.id.team_del_exit).equals("退出群聊"), 5000));
        settings.findViewById(R.id.team_del_exit).performClick();
        WalletTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(Host.await(settings::isFinishing, 5000));
        Host.closeAll();
        owner.signIn();
        Activity members = members(chat(tid));
        Host.settle(1000);
        assertNull(member(members, me));
    }

    @Test
    public void ownerDismissesAndTheMemberIsOutOfTheTeam() throws Exception {
        SignedIn me = new SignedIn(0, true), a = new SignedIn(0, false);
        String tid = me.team("Runners", a);
        me.team("Walkers", a);
        Activity settings = settings(chat(tid));
        assertTrue(Host.await(() -> text(settings, R.id.team_del_exit).equals("退出并删除群聊"), 5000));
        settings.findViewById(R.id.team_del_exit).performClick();
        WalletTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(Host.await(settings::isFinishing, 5000));
        Activity contacts = FriendTest.contacts(WalletTest.logIn(a.phone));
        WalletTest.tap(contacts.getWindow().getDecorView(), "群聊");
        Activity teams = Host.next(5000);
        assertTrue(Host.texts(teams).toString(), Host.await(() -> Host.texts(teams).contains("Walkers"), 5000));
        assertFalse(Host.texts(teams).contains("Runners"));
    }

    private static Activity chat(String tid) {
        Activity chat = SignedIn.open(SessionActivity.class, new Intent().putExtra("sessionId", tid).putExtra("sessionType", 1));
        Host.settle(500);
        return chat;
    }

    private static Activity settings(Activity chat) {
        chat.getWindow().getDecorView().findViewWithTag(2).performClick();
        Activity settings = Host.next(3000);
        assertTrue(String.valueOf(settings), settings instanceof TeamSettingActivity);
        Host.settle(500);
        return settings;
    }

    /** The team's members, from the ellipsis after the avatars in the chat's title. */
    private static Activity members(Activity chat) {
        ViewGroup avatars = chat.findViewById(R.id.cnv_team_avatars);
        assertTrue(Host.await(() -> avatars.getChildCount() > 0, 3000));
        avatars.getChildAt(avatars.getChildCount() - 1).performClick();
        Activity members = Host.next(3000);
        assertTrue(String.valueOf(members), members instanceof TeamManagerActivity);
        Host.settle(500);
        return members;
    }

    /** The member's cell on the members screen (named by phone, or by account before the profile is known), or null. */
    private static View member(Activity members, SignedIn who) {
        View root = members.getWindow().getDecorView();
        View name = SignedIn.find(root, who.phone);
        return name != null ? name : SignedIn.find(root, who.uid);
    }

    /** Taps the setting and enters the text in the edit dialog that comes up. */
    private static void edit(Activity settings, int item, String text) {
        settings.findViewById(item).performClick();
        Host.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input)).setText(text);
        dialog.findViewById(R.id.btn_custom).performClick();
        Host.settle(500);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
