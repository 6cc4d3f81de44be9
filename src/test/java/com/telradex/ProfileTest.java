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
    public void personalInfoChangesAreReadBackAfterReopening() throws Exception {
        SignedIn me = new SignedIn(0, false);
        Activity main = profileTab(me.phone);
        main.findViewById(R.id.rl_personal_info).performClick();
        Activity info = Host.next(5000);
        assertTrue(String.valueOf(info), info instanceof PersonalInfoActivity);
        info.findViewById(R.id.personal_gender_button).performClick();
        WalletTest.tap(dialog(), "男");
        assertTrue(Host.await(() -> Host.texts(info).contains("性别修改成功"), 5000));
        info.findViewById(R.id.personal_birthday_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        info.findViewById(R.id.personal_location_button).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        String area = Host.texts(info).get(Host.texts(info).indexOf("1980-01-01") + 1);
        ((EditText) info.findViewById(R.id.personal_signature)).setText("不忘初心");
        info.onBackPressed();
        WalletTest.tap(dialog(), "确定");
        assertTrue(Host.await(() -> profile(me).optString("autograph").equals("不忘初心"), 5000));
        assertTrue(Host.await(() -> profile(me).optString("area").equals(area) && profile(me).optString("birthday").equals("1980-01-01"), 5000));

        info.findViewById(R.id.personal_phone_number_button).performClick();
        String phone = String.valueOf(Long.parseLong(me.phone) + 50000000L);
        View change = dialog();
        ((EditText) change.findViewById(R.id.phone_hint)).setText(phone);
        change.findViewById(R.id.send_vcode).performClick();
        assertTrue(Host.await(() -> Host.SERVER.lastVerificationCode(phone) != null, 5000));
        ((EditText) change.findViewById(R.id.code_hint)).setText(Host.SERVER.lastVerificationCode(phone));
        ((EditText) change.findViewById(R.id.pwd)).setText("abc12345");
        change.findViewById(R.id.iv_mt_change_phone_submit).performClick();
        assertTrue(Host.await(() -> Host.texts(info).contains("电话号码修改成功"), 5000));
        info.findViewById(R.id.personal_qrcode).performClick();
        assertTrue(Host.next(5000) instanceof QRShowActivity);

        info.finish();
        main.findViewById(R.id.rl_personal_info).performClick();
        Activity again = Host.next(5000);
        assertTrue(Host.texts(again).toString(), Host.await(() -> Host.texts(again).containsAll(Arrays.asList("男", "1980-01-01", area, "不忘初心", phone)), 5000));
    }

    @Test
    public void settingsApplyToTheChatSdkAndLogOut() throws Exception {
        SignedIn me = new SignedIn(0, false);
        Activity settings = settings(profileTab(me.phone));
        WalletTest.tap(settings.findViewById(R.id.rv_setting), "消息提醒");
        Activity notify = Host.next(5000);
        ((CompoundButton) notify.findViewById(R.id.switch_message_notify_vibrate)).toggle();
        ((CompoundButton) notify.findViewById(R.id.switch_message_notify_show_content)).toggle();
        assertFalse(Server.options.statusBarNotificationConfig.vibrate);
        assertTrue(Server.options.statusBarNotificationConfig.hideContent);
        notify.finish();

        WalletTest.tap(settings.findViewById(R.id.rv_setting), "勿扰模式");
        Activity quiet = Host.next(5000);
        assertTrue(String.valueOf(quiet), quiet instanceof DisturbModeActivity);
        ((CompoundButton) quiet.findViewById(R.id.disturb_switch)).toggle();
        quiet.getWindow().getDecorView().findViewWithTag(1).performClick();
        assertTrue(Server.options.statusBarNotificationConfig.downTimeToggle);

        WalletTest.tap(settings.findViewById(R.id.rv_setting), "清理缓存");
        WalletTest.tap(dialog(), "确认");
        assertTrue(Host.await(() -> Host.texts(settings).contains("缓存清理成功"), 5000));

        WalletTest.tap(settings.findViewById(R.id.rv_setting), "视频和动图自动播放");
        Activity play = Host.next(5000);
        play.findViewById(R.id.rb_auto_play_never).performClick();
        play.finish();

        WalletTest.tap(settings.findViewById(R.id.rv_setting), "关于秘图");
        Activity about = Host.next(5000);
        about.findViewById(R.id.tv_about_user_service).performClick();
        assertTrue(Host.next(5000) instanceof BrowserActivity);
        about.findViewById(R.id.tv_about_suggest).performClick();
        Activity suggest = Host.next(5000);
        ((EditText) suggest.findViewById(R.id.et_suggest)).setText("希望加个夜间模式");
        suggest.getWindow().getDecorView().findViewWithTag(2).performClick();
        assertTrue(Host.await(suggest::isFinishing, 5000));
        assertTrue(Host.SERVER.suggestions().contains("希望加个夜间模式"));

        WalletTest.tap(settings.getWindow().getDecorView(), "Log out");
        WalletTest.tap(dialog(), "注销");
        assertTrue(Host.next(5000) instanceof LoginActvity);
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
    }

    @Test
    public void accountSafetyChangesPasswordAndUrgentContacts() throws Exception {
        SignedIn me = new SignedIn(0, false);
        Activity settings = settings(profileTab(me.phone));
        WalletTest.tap(settings.findViewById(R.id.rv_setting), "账号与安全");
        AccountSafeActivity safe = (AccountSafeActivity) Host.next(5000);
        safe.onMTPassword(safe.getWindow().getDecorView());
        View dialog = dialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_mt_password_old)).setText("abc12345");
        ((EditText) dialog.findViewById(R.id.et_dialog_mt_password_new)).setText("xyz98765");
        dialog.findViewById(R.id.iv_mt_password_submit).performClick();
        assertTrue(Host.await(() -> answer(me, "POST", "/login", "password=xyz98765&phone=" + me.phone).contains("\"msgId\":\"200\""), 5000));
        safe.onUrgent(safe.getWindow().getDecorView());
        Activity urgent = Host.next(5000);
        assertTrue(String.valueOf(urgent), urgent instanceof UrgentContactActivity);
    }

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

    @Test
    public void membersReachTheirScreensAndCloudFiles() throws Exception {
        SignedIn me = new SignedIn(0, false);
        Host.SERVER.makeMember(me.phone, 30);
        Activity main = profileTab(me.phone);
        RecyclerView list = main.findViewById(R.id.rcv_profile);
        WalletTest.tap(list, "手机找回");
        assertTrue(Host.next(5000) instanceof PhoneFindActivty);
        WalletTest.tap(list, "白名单");
        assertTrue(Host.next(5000) instanceof WhiteListActivity);
        WalletTest.tap(list, "我的文件");
        Activity files = Host.next(5000);
        assertTrue(String.valueOf(files), files instanceof YunFileControlActivity);
        java.util.HashMap<String, Object> file = new java.util.HashMap<>();
        file.put("fid", Integer.parseInt(me.uid));
        file.put("file_name", "合同.pdf");
        file.put("size", 2048L);
        file.put("duration", 0L);
        file.put("url", Host.SERVER.url() + "/oss/files/" + me.uid + "/contract.pdf");
        file.put("type", 3);
        com.telradex.redux.action.YunFileActionCreator.INSTANCE.upload(file);   // as a chat message's "save to cloud" does
        assertTrue(Host.await(() -> answer(me, "GET", "/vip/resource/3/1", null).contains("合同.pdf"), 5000));
        WalletTest.tap(files.findViewById(R.id.rv_include), "文件");
        Activity kind = Host.next(5000);
        assertTrue(Host.await(() -> Host.texts(kind).contains("合同.pdf"), 5000));
        kind.getWindow().getDecorView().findViewWithTag(2).performClick();
        Host.settle(100);
        kind.findViewById(R.id.iv_yun_file_select_flag).performClick();
        kind.findViewById(R.id.iv_yun_file_multi_delete).performClick();
        assertTrue(Host.await(() -> !answer(me, "GET", "/vip/resource/3/1", null).contains("合同.pdf"), 5000));
    }

    /** Logs in and shows the profile tab (MainActivity). */
    private static Activity profileTab(String phone) throws Exception {
        Activity main = WalletTest.logIn(phone);
        main.findViewById(R.id.tv_main_tab_profile).performClick();
        Host.settle(300);
        return main;
    }

    private static Activity settings(Activity main) {
        WalletTest.tap(main.findViewById(R.id.rcv_profile), "设置");
        Activity settings = Host.next(5000);
        assertTrue(String.valueOf(settings), settings instanceof SettingActivity);
        return settings;
    }

    private static View dialog() {
        Host.settle(200);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The user as the server keeps it. */
    private static JSONObject profile(SignedIn me) {
        try {
            return new JSONObject(answer(me, "GET", "/user/profile/" + me.uid, null)).getJSONObject("profile");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String answer(SignedIn me, String method, String path, String form) {
        try {
            return me.call(method, path, form);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

}
