package com.telradex;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.local.Server;
import com.netease.nimlib.sdk.friend.FriendService;
import com.telradex.module.imp.OssImp;
import com.telradex.module.tools.Preferences;
import com.telradex.view.activity.general.media.ImageCropActivity;
import com.telradex.view.activity.general.media.PickersTest;
import com.telradex.view.activity.general.BrowserActivity;
import com.telradex.view.activity.general.VipPreviewActivity;
import com.telradex.view.activity.general.media.VideoPlayerActivity;
import com.telradex.view.activity.delegate.DelegateDetailActivity;
import com.telradex.view.activity.home.LoginActvity;
import com.telradex.view.activity.home.MainActivity;
import com.telradex.view.service.LocationService;
import com.telradex.view.activity.profile.*;
import com.telradex.view.activity.profile.associatorActivity.AssociatorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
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

    @Test
    public void logOutFromSettingsThenLogInAgain() throws Exception {
        SignedIn me = new SignedIn(0, false);
        Activity setting = menu(profileTab(me.phone), "设置");
        WalletTest.tap(setting.getWindow().getDecorView(), "Log out");
        WalletTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销");
        Activity login = Host.next(5000);
        assertTrue(String.valueOf(login), login instanceof LoginActvity);
        assertEquals(null, Host.next(2000));   // it stays: no splash or guide comes after it
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(LocationService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(WalletTest.logIn(me.phone) instanceof MainActivity);   // the next start goes past the splash
    }

    @Test
    public void avatarPickedCroppedUploadedAndShown() throws Exception {
        SignedIn me = new SignedIn(0, false);
        PickersTest.pictures("face.png");
        Activity info = personalInfo(profileTab(me.phone));
        info.findViewById(R.id.iv_personal_profile_header).performClick();
        WalletTest.tap(dialog(), "相册");
        SignedIn.pickedPicture(info);
        Activity crop = Host.next(5000);
        assertTrue(String.valueOf(crop), crop instanceof ImageCropActivity);
        crop.getWindow().getDecorView().findViewWithTag(2).performClick();   // the confirm icon
        assertTrue(Host.await(crop::isFinishing, 5000));
        Host.result(info, crop);
        assertTrue(Host.await(() -> profile(me).optString("avatar").startsWith("images/" + me.uid + "/"), 15000));
        String shown = Preferences.INSTANCE.getHeading();
        assertEquals(OssImp.INSTANCE.getCompableUrl(profile(me).getString("avatar"), false, 0, 0), shown);
        assertEquals(200, ((HttpURLConnection) new URL(shown).openConnection()).getResponseCode());   // the storage serves it
        android.widget.ImageView header = info.findViewById(R.id.iv_personal_profile_header);
        assertTrue(Host.await(() -> header.getDrawable() != null, 5000));   // and it is shown, not the default
        assertTrue(shadowOf(header.getDrawable()).getCreatedFromResId() != R.drawable.avatar_default_contacts);
    }

    @Test
    public void personalInfoChangesAreReadBackAfterReopening() throws Exception {
        SignedIn me = new SignedIn(0, false);
        Activity main = profileTab(me.phone);
        Activity info = personalInfo(main);
        info.findViewById(R.id.personal_gender_button).performClick();
        WalletTest.tap(dialog(), "男");
        info.findViewById(R.id.personal_birthday_button).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1990, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        info.findViewById(R.id.personal_location_button).performClick();
        for (int i = 0; i < 2; i++) {   // a province, then its city
            ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            list.performItemClick(list.getChildAt(1), 1, 1);
        }
        String area = ((TextView) info.findViewById(R.id.personal_location)).getText().toString();
        ((EditText) info.findViewById(R.id.personal_signature)).setText("春眠不觉晓");
        String number = "mt" + me.phone.substring(5);
        ((EditText) info.findViewById(R.id.personal_telradex_number)).setText(number);
        assertTrue(Host.await(() -> profile(me).optInt("sex") == 1 && "1990-05-06".equals(profile(me).optString("birthday"))
                && area.equals(profile(me).optString("area")), 5000));
        info.onBackPressed();
        WalletTest.tap(dialog(), "确定");
        assertFalse(info.isFinishing());   // the number, changed once only, waits for its own confirmation
        WalletTest.tap(dialog(), "确定");
        assertTrue(Host.await(() -> "春眠不觉晓".equals(profile(me).optString("autograph"))
                && number.equals(profile(me).optString("mt_number")), 5000));

        info.findViewById(R.id.personal_qrcode).performClick();
        Activity qr = Host.next(5000);
        assertTrue(String.valueOf(qr), qr instanceof QRShowActivity);
        assertTrue(Host.await(() -> ((android.widget.ImageView) qr.findViewById(R.id.iv_qrshow_code)).getDrawable() != null, 5000));
        qr.finish();

        String phone = "137" + me.phone.substring(3);
        info.findViewById(R.id.personal_phone_number_button).performClick();
        android.app.Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.phone_hint)).setText(phone);
        change.findViewById(R.id.send_vcode).performClick();
        assertTrue(Host.await(() -> Host.SERVER.lastVerificationCode(phone) != null, 5000));
        ((EditText) change.findViewById(R.id.code_hint)).setText(Host.SERVER.lastVerificationCode(phone));
        ((EditText) change.findViewById(R.id.pwd)).setText("abc12345");
        change.findViewById(R.id.iv_mt_change_phone_submit).performClick();
        assertTrue(Host.await(() -> Host.texts(info).contains("电话号码修改成功"), 5000));
        info.finish();

        Activity again = personalInfo(main);
        assertTrue(Host.texts(again).toString(), Host.await(() -> Host.texts(again).containsAll(
                Arrays.asList("男", "1990-05-06", area, "春眠不觉晓", phone)), 5000));
    }

    @Test
    public void photoWallAddAndRemoveShowOnTheProfileTab() throws Exception {
        SignedIn me = new SignedIn(0, false);
        PickersTest.pictures("a.png", "b.png");
        Activity main = profileTab(me.phone);
        main.findViewById(R.id.tv_edit_photo_wall).performClick();
        Activity wall = Host.next(5000);
        assertTrue(String.valueOf(wall), wall instanceof PhotoWallActivity);
        wall.findViewById(R.id.tv_photo_confirm).performClick();   // 添加照片
        Activity picker = Host.next(5000);
        RecyclerView grid = picker.findViewById(R.id.rv_file_select);
        assertTrue(Host.await(() -> grid.getChildCount() == 3, 5000));
        grid.getChildAt(1).findViewById(R.id.iv_item_file_select_flag).performClick();
        grid.getChildAt(2).findViewById(R.id.iv_item_file_select_flag).performClick();
        SignedIn.find(picker.getWindow().getDecorView(), "Send").performClick();
        assertTrue(Host.await(picker::isFinishing, 5000));
        Host.result(wall, picker);
        assertTrue(Host.await(() -> profile(me).optJSONArray("photo_wall") != null && profile(me).optJSONArray("photo_wall").length() == 2, 15000));

        wall.getWindow().getDecorView().findViewWithTag(2).performClick();   // the edit icon: choose what to delete
        RecyclerView shown = wall.findViewById(R.id.rcv_photo_wall);
        shown.getChildAt(0).findViewById(R.id.item_simple_flag).performClick();
        wall.findViewById(R.id.tv_photo_confirm).performClick();   // 删除
        assertTrue(Host.await(() -> profile(me).optJSONArray("photo_wall").length() == 1, 5000));

        wall.onBackPressed();
        Host.returnTo(main);   // the profile tab shows the wall
        cn.bingoogolapple.bgabanner.BGABanner banner = main.findViewById(R.id.personal_avatar_banner);
        assertTrue(Host.await(() -> banner.getItemCount() == 1, 5000));
        main.findViewById(R.id.tv_edit_photo_wall).performClick();
        Activity wallAgain = Host.next(5000);
        assertEquals(1, ((RecyclerView) wallAgain.findViewById(R.id.rcv_photo_wall)).getAdapter().getItemCount());
    }

    @Test
    public void notificationSwitchesAndDisturbModeReachTheChatSdk() throws Exception {
        SignedIn me = new SignedIn(0, false);
        Activity setting = menu(profileTab(me.phone), "设置");
        Activity notify = settingRow(setting, "消息提醒");
        ((CompoundButton) notify.findViewById(R.id.switch_message_notify_voice)).performClick();
        ((CompoundButton) notify.findViewById(R.id.switch_message_notify_show_content)).performClick();
        assertFalse(Server.options.statusBarNotificationConfig.ring);
        assertTrue(Server.options.statusBarNotificationConfig.hideContent);
        ((CompoundButton) notify.findViewById(R.id.switch_message_notify_accept_message)).performClick();
        assertFalse(Server.notificationsOn);
        notify.finish();

        Activity disturb = settingRow(setting, "勿扰模式");
        ((CompoundButton) disturb.findViewById(R.id.disturb_switch)).performClick();
        disturb.findViewById(R.id.start_time).performClick();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(22, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        disturb.getWindow().getDecorView().findViewWithTag(1).performClick();   // the back icon
        assertTrue(Server.options.statusBarNotificationConfig.downTimeToggle);
        assertEquals("22:30", Server.options.statusBarNotificationConfig.downTimeBegin);

        Activity reopened = settingRow(setting, "消息提醒");   // read back from the account's settings
        assertFalse(((CompoundButton) reopened.findViewById(R.id.switch_message_notify_voice)).isChecked());
        assertFalse(((CompoundButton) reopened.findViewById(R.id.switch_message_notify_accept_message)).isChecked());

        WalletTest.tap(setting.getWindow().getDecorView(), "Log out");   // another account signs in on this phone
        WalletTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销");
        Host.next(5000);
        Activity other = settingRow(menu(profileTab(new SignedIn(0, false).phone), "设置"), "消息提醒");
        ((CompoundButton) other.findViewById(R.id.switch_message_notify_vibrate)).performClick();
        assertTrue(Server.options.statusBarNotificationConfig.ring);   // its own stored settings go with it, not the ones above
        assertFalse(Server.options.statusBarNotificationConfig.hideContent);
        assertFalse(Server.options.statusBarNotificationConfig.downTimeToggle);
    }

    @Test
    public void accountSafetyChangesTheLoginPasswordAndKeepsUrgentContacts() throws Exception {
        SignedIn me = new SignedIn(0, false);
        Activity setting = menu(profileTab(me.phone), "设置");
        Activity safe = settingRow(setting, "账号与安全");
        WalletTest.tap(safe.getWindow().getDecorView(), "Change password");
        android.app.Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.et_dialog_mt_password_old)).setText("abc12399");
        ((EditText) change.findViewById(R.id.et_dialog_mt_password_new)).setText("xyz98765");
        change.findViewById(R.id.iv_mt_password_submit).performClick();
        assertTrue(Host.await(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ((EditText) change.findViewById(R.id.et_dialog_mt_password_old)).setText("abc12345");
        ((EditText) change.findViewById(R.id.et_dialog_mt_password_new)).setText("xyz98765");
        change.findViewById(R.id.iv_mt_password_submit).performClick();
        assertTrue(Host.await(() -> Host.texts(safe).contains("密码修改成功"), 5000));
        assertTrue(new JSONObject(me.call("POST", "/login", "password=xyz98765&phone=" + me.phone)).has("token"));

        WalletTest.tap(safe.getWindow().getDecorView(), "Urgent contacts");
        Activity urgent = Host.next(5000);
        assertTrue(String.valueOf(urgent), urgent instanceof UrgentContactActivity);
        urgent.findViewById(R.id.iv_urgent_contact_add).performClick();
        android.app.Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_dialog_mt_password_old)).setText("妈妈");
        ((EditText) add.findViewById(R.id.et_dialog_mt_password_new)).setText("13712345678");
        add.findViewById(R.id.iv_mt_password_submit).performClick();
        assertTrue(Host.await(() -> Host.texts(urgent).contains("13712345678"), 5000));
        assertTrue(me.call("GET", "/user/emergent", null).contains("13712345678"));
    }

    @Test
    public void clearCacheAutoPlayAboutAndFeedback() throws Exception {
        SignedIn me = new SignedIn(0, false);
        Activity setting = menu(profileTab(me.phone), "设置");
        WalletTest.tap(setting.findViewById(R.id.rv_setting), "清理缓存");
        WalletTest.tap(dialog(), "确认");
        assertTrue(Host.await(() -> "缓存清理成功".equals(ShadowToast.getTextOfLatestToast()), 5000));

        Activity autoPlay = settingRow(setting, "视频和动图自动播放");
        autoPlay.findViewById(R.id.rb_auto_play_never).performClick();
        assertEquals(2, (int) Preferences.INSTANCE.getInt(AutoPlaySettingActivity.KEY_AUTO_PLAY, 0));
        autoPlay.finish();

        Activity about = settingRow(setting, "关于秘图");
        for (int link : new int[]{R.id.tv_about_user_service, R.id.tv_about_privacy}) {
            about.findViewById(link).performClick();
            Activity page = Host.next(5000);
            assertTrue(String.valueOf(page), page instanceof BrowserActivity);
            page.finish();
        }
        about.findViewById(R.id.tv_about_suggest).performClick();
        Activity suggest = Host.next(5000);
        assertTrue(String.valueOf(suggest), suggest instanceof SuggestActivity);
        ((EditText) suggest.findViewById(R.id.et_suggest)).setText("希望增加夜间模式");
        suggest.getWindow().getDecorView().findViewWithTag(2).performClick();   // the confirm icon
        assertTrue(Host.await(suggest::isFinishing, 5000));
        assertTrue(Host.SERVER.feedback().stream().anyMatch(f -> "希望增加夜间模式".equals(f.get("message"))
                && Integer.valueOf(me.uid).equals(f.get("uid"))));
    }

    @Test
    public void blackListRemoval() throws Exception {
        SignedIn me = new SignedIn(0, false), other = new SignedIn(0, false);
        me.befriend(other);
        me.call("POST", "/im/friend/blacklist/" + other.uid, "");
        Activity setting = menu(profileTab(me.phone), "设置");
        Activity black = settingRow(setting, "黑名单");
        RecyclerView rows = black.findViewById(R.id.mRecyclerView);
        assertTrue(Host.await(() -> rows.getChildCount() == 1, 5000));
        rows.getChildAt(0).findViewById(R.id.tv_item_black_list_remove).performClick();
        assertTrue(Host.await(() -> "移出成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(NIMClient.getService(FriendService.class).isInBlackList(other.uid));
    }

    @Test
    public void membersCloudFilesOfEachKindWithAPictureSavedThenDeleted() throws Exception {
        SignedIn author = new SignedIn(0, false), me = new SignedIn(0, false);
        author.call("POST", "/squares/moment", "{\"type\":2,\"words\":\"山水\",\"res_json\":\"[\\\"" + Host.SERVER.url() + "/oss/images/hill.jpg\\\"]\"}");
        Host.SERVER.makeMember(me.phone, 30);
        Activity main = WalletTest.logIn(me.phone);
        main.findViewById(R.id.ll_home_label_2).performClick();   // the square's world page
        assertTrue(Host.await(() -> Host.texts(main).contains("山水"), 5000));
        WalletTest.click(main.findViewById(R.id.iv_item_home_view_holder_image));
        Activity viewer = Host.next(5000);
        viewer.findViewById(R.id.iv_image_detail_collection).performClick();   // saved to my cloud
        assertTrue(Host.await(() -> cloudFiles(me, 0).length() == 1, 5000));
        viewer.finish();

        main.findViewById(R.id.tv_main_tab_profile).performClick();
        Host.settle(300);
        Activity files = menu(main, "我的文件");
        assertTrue(String.valueOf(files), files instanceof YunFileControlActivity);
        String[] kinds = {"视频", "语音", "文件", "图片"};
        String[] titles = {"视频", "音频", "云文件", "图片"};
        Activity kind = null;
        for (int i = 0; i < kinds.length; i++) {
            if (kind != null) kind.finish();
            WalletTest.tap(files.findViewById(R.id.rv_include), kinds[i]);
            kind = Host.next(5000);
            assertTrue(String.valueOf(kind), kind instanceof YunFileActivity);
            assertTrue(Host.texts(kind).toString(), Host.texts(kind).contains(titles[i]));
        }
        RecyclerView months = kind.findViewById(R.id.rv_yun_file);
        assertTrue(Host.await(() -> months.findViewById(R.id.iv_yun_image_item) != null, 5000));
        kind.getWindow().getDecorView().findViewWithTag(2).performClick();   // the edit icon: choose
        Host.settle(300);
        months.findViewById(R.id.iv_yun_image_item).performClick();
        kind.findViewById(R.id.iv_yun_file_multi_delete).performClick();
        assertTrue(Host.await(() -> cloudFiles(me, 0).length() == 0, 5000));
    }

    @Test
    public void membersPhoneFindingWhiteListAndSpreadCode() throws Exception {
        SignedIn me = new SignedIn(0, false), friend = new SignedIn(0, false);
        me.befriend(friend);
        Host.SERVER.makeMember(me.phone, 30);
        me.call("POST", "/vip/user/trust", "trustUids=[" + friend.uid + "]");
        me.call("POST", "/vip/safe/on", "header=");
        Activity main = profileTab(me.phone);
        Activity find = menu(main, "手机找回");
        assertTrue(String.valueOf(find), find instanceof PhoneFindActivty);
        TextView button = find.findViewById(R.id.btn_phone_find);
        assertTrue(Host.await(() -> "关闭".contentEquals(button.getText()), 5000));
        button.performClick();   // turned off on the server
        assertTrue(Host.await(() -> "开启".contentEquals(button.getText()), 5000));
        assertFalse(new JSONObject(me.call("GET", "/vip/safe", null)).getBoolean("security"));
        find.finish();

        Activity white = menu(main, "白名单");
        assertTrue(String.valueOf(white), white instanceof WhiteListActivity);
        String name = profile(friend).getString("name");
        assertTrue(Host.await(() -> Host.texts(white).contains(name), 5000));
        ((RecyclerView) white.findViewById(R.id.mRecyclerView)).getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom).performClick();
        assertTrue(Host.await(() -> !Host.texts(white).contains(name), 5000));
        assertEquals("[]", new JSONObject(me.call("GET", "/vip/user/trust/me_trust", null)).getJSONArray("users").toString());
        white.finish();

        Activity income = menu(main, "推广");
        assertTrue(Host.await(() -> income.findViewById(R.id.onShare) != null, 5000));
        income.findViewById(R.id.onShare).performClick();
        Activity spread = Host.next(5000);
        assertTrue(String.valueOf(spread), spread instanceof SpreadActivity);
        assertTrue(Host.await(() -> ((android.widget.ImageView) spread.findViewById(R.id.iv_spread_code)).getDrawable() != null, 5000));
        assertFalse(spread.findViewById(R.id.iv_normal_user_tips).isShown());   // a member's code can be saved
    }

    @Test
    public void membersVideoFromTheSquareSavedToTheirCloud() throws Exception {
        SignedIn author = new SignedIn(0, false), me = new SignedIn(0, false);
        String oss = Host.SERVER.url() + "/oss/";
        author.call("POST", "/squares/moment", "{\"type\":3,\"words\":\"河流\",\"res_json\":\"[\\\"" + oss + "videos/river.mp4\\\",\\\"" + oss + "images/river.jpg\\\"]\"}");
        Host.SERVER.makeMember(me.phone, 30);
        Activity main = WalletTest.logIn(me.phone);
        main.findViewById(R.id.ll_home_label_2).performClick();   // the square's world page
        assertTrue(Host.await(() -> Host.texts(main).contains("河流"), 15000));
        main.findViewById(R.id.iv_item_home_video).performClick();
        Activity player = Host.next(5000);
        assertTrue(String.valueOf(player), player instanceof VideoPlayerActivity);
        player.findViewById(R.id.iv_video_collect).performClick();   // saved to my cloud
        assertTrue(Host.await(() -> cloudFiles(me, 2).length() == 1, 5000));
    }

    @Test
    public void agentOpensItsCentreWithItsIncome() throws Exception {
        SignedIn me = new SignedIn(0, false);
        Host.SERVER.makeAgent(me.phone);
        Host.SERVER.creditIncome(me.phone, 12.5);
        Activity centre = menu(profileTab(me.phone), "代理");
        assertTrue(String.valueOf(centre), centre instanceof DelegateDetailActivity);
        assertTrue(Host.await(() -> Host.texts(centre).contains("¥ 12.50"), 15000));
        assertTrue(Host.texts(centre).toString(), Host.texts(centre).contains("12.5"));   // earned in all
    }

    private static org.json.JSONArray cloudFiles(SignedIn me, int type) {
        try {
            return new JSONObject(me.call("GET", "/vip/resource/" + type + "/1", null)).getJSONArray("files");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the personal info screen from the profile tab's header. */
    private static Activity personalInfo(Activity main) {
        main.findViewById(R.id.rl_personal_info).performClick();
        Activity info = Host.next(5000);
        assertTrue(String.valueOf(info), info instanceof PersonalInfoActivity);
        Host.settle(300);
        return info;
    }

    /** Taps a row of the settings screen; the screen it opens. */
    private static Activity settingRow(Activity setting, String row) {
        WalletTest.tap(setting.findViewById(R.id.rv_setting), row);
        Activity screen = Host.next(5000);
        assertTrue(row + " " + screen, screen != null);
        return screen;
    }

    private static View dialog() {
        Host.settle(300);   // its grid laid out
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** My profile as the server keeps it. */
    private static JSONObject profile(SignedIn me) {
        try {
            return new JSONObject(me.call("GET", "/user/profile/" + me.uid, null)).getJSONObject("profile");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps an item of the profile tab's list; the screen it opens. */
    private static Activity menu(Activity main, String item) {
        WalletTest.tap(main.findViewById(R.id.rcv_profile), item);
        Activity screen = Host.next(5000);
        assertTrue(item + " " + screen, screen != null);
        return screen;
    }

    /** Logs in and shows the profile tab (MainActivity). */
    private static Activity profileTab(String phone) throws Exception {
        Activity main = WalletTest.logIn(phone);
        main.findViewById(R.id.tv_main_tab_profile).performClick();
        Host.settle(300);
        return main;
    }
}
