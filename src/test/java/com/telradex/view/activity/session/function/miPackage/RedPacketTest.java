package com.telradex.view.activity.session.function.miPackage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telradex.Host;
import com.telradex.R;
import com.telradex.SignedIn;
import com.telradex.view.activity.session.function.miPackage.p2p.SendP2PMiPackageActivity;
import com.telradex.view.activity.session.function.miPackage.team.SendTeamMiPackageActivity;
import com.telradex.view.widget.safePay.SafeKeybordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sending red packets: the amount and count rules, the pay password, and what the wallet pays. */
@RunWith(Host.class)
public class RedPacketTest {

    private static void type(SafeKeybordView keyboard, String keys) {
        RecyclerView grid = (RecyclerView) keyboard.getChildAt(0);
        for (char c : keys.toCharArray()) {
            grid.getLayoutManager().findViewByPosition(c == '.' ? 9 : c == '0' ? 10 : c - '1').performClick();
        }
    }

    /** Presses send, types the pay password once asked, waits for the screen to close or say why not. */
    private static void sendPaying(SafeKeybordView keyboard, String password) {
        keyboard.getChildAt(1).performClick();
        View asked = ((View) keyboard.getParent()).findViewById(R.id.mPasswordInputContainer);
        Host.await(() -> asked.getVisibility() == View.VISIBLE, 10000);
        type(keyboard, password);
        Activity screen = (Activity) keyboard.getContext();
        Host.await(() -> screen.isFinishing() || ShadowToast.getTextOfLatestToast() != null, 10000);
    }

    private static SafeKeybordView p2p(SignedIn to) {
        return SignedIn.open(SendP2PMiPackageActivity.class, new Intent().putExtra("session_id", to.uid)).findViewById(R.id.mSafeKeybord);
    }

    @Test
    public void p2pAmountThenPayPasswordSendsAndPays() throws Exception {
        SignedIn me = new SignedIn(50, true);
        SafeKeybordView keys = p2p(new SignedIn(0, false));
        type(keys, "5");
        sendPaying(keys, "123456");
        assertTrue(((Activity) keys.getContext()).isFinishing());
        assertEquals(45, me.balance(), 0.001);
    }

    private static SendTeamMiPackageActivity team(int members) {
        return SignedIn.open(SendTeamMiPackageActivity.class, new Intent().putExtra("sessionId", "8001").putExtra("memberCount", members));
    }

    @Test
    public void teamCountIsCappedAtGroupSize() throws Exception {
        View page = team(3).getMCurFragment().getView();
        page.findViewById(R.id.mTvMiPackageCount).performClick();
        type(page.findViewById(R.id.mSafeKeybord), "5");
        assertEquals("3", ((TextView) page.findViewById(R.id.mTvMiPackageCount)).getText().toString());
    }

    @Test
    public void teamStableAmountIsPerPacket() throws Exception {
        SignedIn me = new SignedIn(50, true);
        SendTeamMiPackageActivity screen = team(5);
        screen.findViewById(R.id.tv_stable_title).performClick();
        View page = screen.getMCurFragment().getView();
        SafeKeybordView keys = page.findViewById(R.id.mSafeKeybord);
        type(keys, "1.5");
        page.findViewById(R.id.mTvMiPackageCount).performClick();
        type(keys, "2");
        assertEquals("¥3.00", ((TextView) page.findViewById(R.id.mTvTotalAmount)).getText().toString());
        sendPaying(keys, "123456");
        assertTrue(screen.isFinishing());
        assertEquals(47, me.balance(), 0.001);
    }
}
