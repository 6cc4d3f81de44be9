package com.telradex.view.activity.general.media;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.telradex.Host;
import com.telradex.SignedIn;
import com.telradex.view.activity.general.ShareActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice recorder: a recording, stopped, goes to a picked friend as a file message. */
@RunWith(Host.class)
public class AudioRecordActivityTest {

    @Test
    public void recordingIsSentToAPickedFriend() throws Exception {
        SignedIn friend = new SignedIn(0, false);
        new SignedIn(0, true).befriend(friend);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity recorder = SignedIn.open(AudioRecordActivity.class, new Intent());
        View record = SignedIn.find(recorder.getWindow().getDecorView(), "Record");
        record.performClick();
        Host.settle(1200);
        record.performClick();   // stop: where to send it
        assertTrue(Host.await(() -> SignedIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "朋友") != null, 5000));
        ((View) SignedIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "朋友").getParent()).performClick();
        ShareActivityTest.pickOnlyFriend(recorder);
        assertTrue(recorder.isFinishing());
        assertEquals(1, PickersTest.sent(friend.uid).size());
        assertEquals(MsgTypeEnum.file, PickersTest.sent(friend.uid).get(0).getMsgType());
    }
}
