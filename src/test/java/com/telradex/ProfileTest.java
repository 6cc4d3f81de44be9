package com.telradex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.local.Server;
import com.telradex.view.activity.general.BrowserActivity;
import com.telradex.view.activity.general.VipPreviewActivity;
import com.telradex.view.activity.home.LoginActvity;
import com.telradex.view.activity.profile.*;
import com.telradex.view.activity.profile.associatorActivity.AssociatorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab's jobs: personal info, photo wall, settings, account safety and the profile list's screens. */
@RunWith(Host.class)
public class ProfileTest {

    @Test
    public void profileListScreensOpenAndMembersOnlyOnesStayClosed() throws Exception {
        SignedIn me = new SignedIn(0, false);
        Activity main = profileTab(me.phone);
        RecyclerView list = main.findViewById(R.id.rcv_profile);
        for (String item : new String[]{"我的文件", "手机找回", "白名单"}) {
            WalletTest.tap(list, item);
            Activity preview = Host.next(5000);
            assertTrue(item + " " + preview, preview instanceof VipPreviewActivity);
            preview.finish();
        }
        WalletTest.tap(list, "会员");
        Activity vip = Host.next(5000);
        assertTrue(String.valueOf(vip), vip instanceof AssociatorActivity);
        assertTrue(Host.await(() -> Host.texts(vip).contains("普通用户"), 5000));
        ((android.support.v4.view.ViewPager) vip.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertTrue(Host.texts(vip).toString(), Host.texts(vip).contains("成为会员") && !Host.texts(vip).contains("Button1"));
        vip.finish();
        WalletTest.tap(list, "推广");
        Activity spread = Host.next(5000);
        assertTrue(String.valueOf(spread), spread instanceof SpreadIncomeActivity);
    }

    /** Logs in and shows the profile tab (MainActivity). */
    private static Activity profileTab(String phone) throws Exception {
        Activity main = WalletTest.logIn(phone);
        main.findViewById(R.id.tv_main_tab_profile).performClick();
        Host.settle(300);
        return main;
    }
}
