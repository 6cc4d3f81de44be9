package com.telradex.view.activity.general;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telradex.Host;
import com.telradex.R;
import com.telradex.SignedIn;
import com.telradex.view.activity.contacts.query.ContactsQueryActivity;
import com.telradex.view.activity.general.media.PickersTest;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share target: pictures (SEND_MULTIPLE) and a link (SEND text) from another app go to a picked friend as chat messages. */
@RunWith(Host.class)
public class ShareActivityTest {

    /** On the contact picker the screen opened: the only friend checked, confirmed, handed back. */
    public static void pickOnlyFriend(Activity caller) {
        Activity pick = Host.next(5000);
        assertTrue(String.valueOf(pick), pick instanceof ContactsQueryActivity);
        RecyclerView rows = pick.findViewById(R.id.mRecyclerView);
        assertTrue(Host.await(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.btn_checked) != null, 30000));
        rows.getChildAt(0).findViewById(R.id.btn_checked).performClick();
        pick.getWindow().getDecorView().findViewWithTag(2).performClick();
        Host.result(caller, pick);
    }

    @Test
    public void picturesFromAnotherAppGoToAPickedFriend() throws Exception {
        SignedIn friend = new SignedIn(0, false);
        new SignedIn(0, true).befriend(friend);
        ArrayList<Uri> streams = new ArrayList<>();
        for (File f : PickersTest.pictures("s1.png", "s2.png")) streams.add(Uri.fromFile(f));
        Activity share = SignedIn.open(ShareActivity.class, new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams));
        assertTrue(Host.texts(share).contains("共2张"));
        SignedIn.find(share.getWindow().getDecorView(), "分享给好友").performClick();
        pickOnlyFriend(share);
        assertTrue(share.isFinishing());
        ArrayList<IMMessage> sent = PickersTest.sent(friend.uid);
        assertEquals(2, sent.size());
        for (IMMessage m : sent) assertEquals(MsgTypeEnum.image, m.getMsgType());
    }

    @Test
    public void aLinkFromAnotherAppGoesToAPickedFriendAsALinkCard() throws Exception {
        SignedIn friend = new SignedIn(0, false);
        new SignedIn(0, true).befriend(friend);
        String link = Host.SERVER.url() + "/news/1";
        Activity share = SignedIn.open(ShareActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "看看 " + link + " 这篇"));
        WebView page = share.findViewById(R.id.wb_share_activity);
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, link);   // the web engine: the page loaded,
        Host.settle(1200);
        ((ShareActivity.InJavaScriptLocalObj) shadowOf(page).getJavascriptInterface("local_obj"))   // its script ran
                .showSource("<head><title>News</title></head><body><img src=\"" + Host.SERVER.url() + "/oss/images/n.png\"></body>");
        assertTrue(Host.await(() -> Host.texts(share).contains(link), 5000));
        SignedIn.find(share.getWindow().getDecorView(), "分享给好友").performClick();
        pickOnlyFriend(share);
        ArrayList<IMMessage> sent = PickersTest.sent(friend.uid);
        assertEquals(1, sent.size());
        assertEquals(MsgTypeEnum.custom, sent.get(0).getMsgType());
    }
}
