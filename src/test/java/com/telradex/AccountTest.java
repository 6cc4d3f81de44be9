package com.telradex;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.telradex.module.tools.Preferences;
import com.telradex.view.activity.contacts.recent.RecentContactsFragment;
import com.telradex.view.activity.home.LoginActvity;
import com.telradex.view.activity.home.MainActivity;
import com.telradex.view.fragment.HomeFragment;
import com.telradex.view.fragment.ProfileFragment;
import com.telradex.view.fragment.TrustMeFragment;

import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Register, log in, reset the password on the login screen, and start again logged in. */
@RunWith(Host.class)
public class AccountTest {

    @Test
    public void registerLogInAndStartAgain() throws Exception {
        String phone = "13800000001";
        Activity login = openLogin();
        login.findViewById(R.id.tv_new_register).performClick();
        Host.settle(1000);
        type(login, R.id.rcv_login_change, 0, phone);
        type(login, R.id.rcv_login_change, 1, "123456");   // no code was sent yet
        type(login, R.id.rcv_login_change, 2, "abc12345");
        login.findViewById(R.id.agree_licence).performClick();
        login.findViewById(R.id.tv_submit).performClick();
        expectToast("短信验证失败");
        type(login, R.id.rcv_login_change, 1, sentCode(login, phone));
        login.findViewById(R.id.tv_submit).performClick();
        expectToast("注册成功，请登录");

        login.findViewById(R.id.tv_login).performClick();
        expectToast("手机号输入不正确");
        type(login, R.id.rcv_login, 0, phone);
        type(login, R.id.rcv_login, 1, "abc12399");
        login.findViewById(R.id.tv_login).performClick();
        expectToast("用户密码输入错误");
        type(login, R.id.rcv_login, 1, "abc12345");
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(Host.next(5000) instanceof MainActivity);
        Host.settle(500);

        // the next start finds both tokens: the main screen on its first tab, each tab when chosen
        Host.launch();
        Activity main = Host.next(10000);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        Host.settle(500);
        assertEquals(HomeFragment.class, shownTab(main));
        int[] tabs = {R.id.tv_main_tab_message, R.id.tv_main_tab_trust_me, R.id.tv_main_tab_profile, R.id.tv_main_tab_home};
        Class<?>[] shown = {RecentContactsFragment.class, TrustMeFragment.class, ProfileFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Host.settle(300);
            assertEquals(shown[i], shownTab(main));
        }
        main.findViewById(R.id.tv_main_tab_profile).performClick();   // the user's profile, from the server
        assertTrue(Host.await(() -> Host.texts(main).stream().anyMatch(t -> t.trim().equals(phone)), 5000));
    }

    @Test
    public void resetPasswordServesTheNextLogin() throws Exception {
        String phone = "13800000002";
        Host.register(phone, "abc12345");
        Activity login = openLogin();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Host.settle(1000);
        type(login, R.id.rcv_login_change, 0, phone);
        type(login, R.id.rcv_login_change, 1, sentCode(login, phone));
        type(login, R.id.rcv_login_change, 2, "xyz98765");
        login.findViewById(R.id.agree_licence).performClick();
        login.findViewById(R.id.tv_submit).performClick();
        expectToast("密码重置成功,请使用新密码登录");
        type(login, R.id.rcv_login, 0, phone);
        type(login, R.id.rcv_login, 1, "xyz98765");
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(Host.next(5000) instanceof MainActivity);
    }

    private static Activity openLogin() throws Exception {
        Preferences.INSTANCE.saveInt("show_guide", 1);   // the guide was seen on an earlier start
        Host.launch();
        Activity login = Host.next(10000);
        assertTrue(String.valueOf(login), login instanceof LoginActvity);
        return login;
    }

    /** Taps the code button on the second page and reads the code the server sent. */
    private static String sentCode(Activity login, String phone) {
        String before = Host.SERVER.lastVerificationCode(phone);
        ((RecyclerView) login.findViewById(R.id.rcv_login_change)).getChildAt(1).findViewById(R.id.tv_sms).performClick();
        assertTrue(Host.await(() -> !Objects.equals(before, Host.SERVER.lastVerificationCode(phone)), 5000));
        return Host.SERVER.lastVerificationCode(phone);
    }

    private static void type(Activity activity, int list, int row, String text) {
        RecyclerView rows = activity.findViewById(list);
        ((EditText) rows.getChildAt(row).findViewById(R.id.et_input)).setText(text);
    }

    private static void expectToast(String text) {
        Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static Class<?> shownTab(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.fl_main_container) return f.getClass();
        }
        return null;
    }
}
