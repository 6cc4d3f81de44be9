package com.telradex;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telradex.view.activity.session.function.miPackage.RedPackageDetailActivity;
import com.telradex.view.activity.session.function.miPackage.team.SendTeamMiPackageActivity;
import com.telradex.view.activity.session.function.transfer.SendTransferActivity;
import com.telradex.view.activity.session.function.transfer.TransferDetailActivity;
import com.telradex.view.activity.session.main.SessionActivity;
import com.telradex.view.widget.safePay.SafeKeybordView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Money in the chats: a transfer from a P2P chat, a team red packet opened by members, a P2P red packet opened by its receiver. */
@RunWith(Host.class)
public class ChatMoneyTest {

    @Test
    public void transferFromAP2PChatShownToTheReceiver() throws Exception {
        SignedIn a = new SignedIn(20, false), b = new SignedIn(0, false);
        a.befriend(b);
        Activity chat = chat(WalletTest.logIn(a.phone), b.uid, SessionTypeEnum.P2P, "转账");
        Activity send = Host.next(5000);
        assertTrue(String.valueOf(send), send instanceof SendTransferActivity);
        pay(send, "5");
        assertTrue(Host.texts(send).toString(), Host.await(send::isFinishing, 5000));
        assertTrue(Host.await(() -> Host.texts(chat).contains("¥ 5.00"), 5000));
        assertEquals(15, a.balance(), 0.001);
        assertEquals(5, b.balance(), 0.001);
        Activity other = chat(FriendTest.switchTo(chat, b.phone), a.uid, SessionTypeEnum.P2P, null);
        assertTrue(Host.await(() -> Host.texts(other).contains("¥ 5.00"), 5000));
        WalletTest.tap(other.getWindow().getDecorView(), "¥ 5.00");
        Activity detail = Host.next(5000);
        assertTrue(String.valueOf(detail), detail instanceof TransferDetailActivity);
        assertTrue(Host.texts(detail).contains("￥5.00"));
    }

    @Test
    public void teamRedPacketOpenedByMembers() throws Exception {
        SignedIn a = new SignedIn(20, false), b = new SignedIn(0, false), c = new SignedIn(0, false);
        String tid = new JSONObject(a.call("POST", "/im/team", "{\"name\":\"wallet team\",\"invite_users\":[" + b.uid + "," + c.uid + "]}"))
                .getJSONObject("team").getString("tid");
        Activity chat = chat(WalletTest.logIn(a.phone), tid, SessionTypeEnum.Team, "福包");
        SendTeamMiPackageActivity send = (SendTeamMiPackageActivity) Host.next(5000);
        View page = send.getMCurFragment().getView();
        page.findViewById(R.id.mTvMiPackageCount).performClick();
        WalletTest.tap(page.findViewById(R.id.mSafeKeybord), "2");
        page.findViewById(R.id.mTvAmount).performClick();
        pay(send, "3");
        assertTrue(Host.texts(send).toString(), Host.await(send::isFinishing, 5000));
        assertEquals(17, a.balance(), 0.001);
        Activity detail = open(chat);
        Activity member = chat(FriendTest.switchTo(detail, b.phone), tid, SessionTypeEnum.Team, null);
        Activity shares = open(member);
        RecyclerView list = shares.findViewById(R.id.rv_red_package);
        assertTrue(Host.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 15000));
        assertEquals(20, a.balance() + b.balance(), 0.001);
    }

    @Test
    public void p2pRedPacketOpenedByItsReceiver() throws Exception {
        SignedIn a = new SignedIn(20, false), b = new SignedIn(0, false);
        a.befriend(b);
        a.call("POST", "/red_envelope/give", "ope=0&type=2&num=1&amount=6&password=123456&mark=恭喜发财&fid=" + b.uid);
        Activity chat = chat(WalletTest.logIn(b.phone), a.uid, SessionTypeEnum.P2P, null);
        Activity detail = open(chat);
        assertTrue(Host.await(() -> Host.texts(detail).contains("￥6.00"), 5000));
        assertEquals(6, b.balance(), 0.001);
    }

    /** The chat with id opened; the function panel's item with this name tapped (if given). */
    private static Activity chat(Activity main, String id, SessionTypeEnum type, String function) {
        SessionActivity.Companion.start(main, id, type);
        Activity chat = Host.next(5000);
        assertTrue(String.valueOf(chat), chat instanceof SessionActivity);
        if (function == null) return chat;
        chat.findViewById(R.id.mBtnCheckFunc).performClick();
        Host.settle(300);
        WalletTest.tap(chat.getWindow().getDecorView(), function);
        return chat;
    }

    /** The amount typed on the safe keyboard, sent, and the pay password 123456 typed when asked. */
    private static void pay(Activity send, String amount) {
        SafeKeybordView keys = send.findViewById(R.id.mSafeKeybord);
        for (char ch : amount.toCharArray()) WalletTest.tap(keys, String.valueOf(ch));
        keys.callFabOnClick();
        View asked = ((View) keys.getParent()).findViewById(R.id.mPasswordInputContainer);
        assertTrue(Host.await(() -> asked.getVisibility() == View.VISIBLE, 5000));
        for (char ch : "123456".toCharArray()) WalletTest.tap(keys, String.valueOf(ch));
    }

    /** The red packet in the chat tapped, opened in its dialog; the detail screen it leads to. */
    private static Activity open(Activity chat) {
        assertTrue(Host.await(() -> chat.findViewById(R.id.mi_package_container) != null, 5000));
        WalletTest.click(chat.findViewById(R.id.mi_package_container));
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_mi_package_status).performClick();
        assertTrue(Host.await(() -> dialog.findViewById(R.id.details).getVisibility() == View.VISIBLE, 5000));
        dialog.findViewById(R.id.details).performClick();
        Activity detail = Host.next(5000);
        assertTrue(String.valueOf(detail), detail instanceof RedPackageDetailActivity);
        return detail;
    }
}
