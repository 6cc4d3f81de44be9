package com.telradex;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.telradex.data.entity.User;
import com.telradex.module.imp.UserImp;
import com.telradex.module.tools.Preferences;
import com.telradex.view.activity.find.BillsHistoryActivity;
import com.telradex.view.activity.general.PasswordInputActivity;
import com.telradex.view.activity.home.MainActivity;
import com.telradex.view.activity.profile.WalletActivity;
import com.telradex.view.activity.session.function.miPackage.p2p.SendP2PMiPackageActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The wallet: balance and bills as the server keeps them; a pay password set, a red packet sent with it. */
@RunWith(Host.class)
public class WalletTest {

    @Test
    public void walletShowsBalanceAndBills() throws Exception {
        String phone = "13800000021";
        Host.register(phone, "abc12345");
        Host.SERVER.credit(phone, 50);
        Activity main = logIn(phone);
        main.findViewById(R.id.tv_main_tab_profile).performClick();
        Host.settle(300);
        tap(main.findViewById(R.id.rcv_profile), "钱包");
        Activity wallet = Host.next(5000);
        assertTrue(String.valueOf(wallet), wallet instanceof WalletActivity);
        assertTrue(Host.await(() -> Host.texts(wallet).contains("￥50.0"), 5000));
        wallet.findViewById(R.id.tv_wallet_bills).performClick();
        Activity bills = Host.next(5000);
        assertTrue(String.valueOf(bills), bills instanceof BillsHistoryActivity);
        assertTrue(String.valueOf(Host.texts(bills)), Host.await(() -> Host.texts(bills).contains("+50.0"), 5000));
    }

    @Test
    public void payPasswordThenRedPacket() throws Exception {
        String phone = "13800000022", friend = "13800000023";
        Host.register(phone, "abc12345");
        Host.register(friend, "abc12345");
        Host.SERVER.credit(phone, 20);
        Activity main = logIn(phone);
        AtomicReference<User> found = new AtomicReference<>();
        UserImp.INSTANCE.searchUserByKeyWord(friend, (code, users) -> {
            found.set(users.get(0));
            return null;
        });
        assertTrue(Host.await(() -> found.get() != null, 5000));

        SendP2PMiPackageActivity.Companion.start(main, String.valueOf(found.get().getUid()), SendP2PMiPackageActivity.TYPE_MI_PACKAGE, -1);
        Activity send = Host.next(5000);
        assertTrue(String.valueOf(send), send instanceof SendP2PMiPackageActivity);
        View keys = send.findViewById(R.id.mSafeKeybord);
        tap(keys, "8");
        tapSend(send);
        assertTrue(Host.await(() -> Host.texts(send).contains("您暂未设置支付密码, 是否前往设置?"), 5000));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        Activity init = Host.next(5000);
        assertTrue(String.valueOf(init), init instanceof PasswordInputActivity);
        for (int i = 0; i < 2; i++) for (char c : "246135".toCharArray()) tap(init.findViewById(R.id.gv_password_input_keyboard), String.valueOf(c));
        assertTrue(Host.await(init::isFinishing, 5000));

        tapSend(send);
        assertTrue(Host.await(() -> !Host.texts(send).contains("."), 5000));   // the keys now type the password
        for (char c : "246135".toCharArray()) tap(keys, String.valueOf(c));
        assertTrue(Host.texts(send).toString(), Host.await(send::isFinishing, 5000));
        main.findViewById(R.id.tv_main_tab_profile).performClick();
        Host.settle(300);
        tap(main.findViewById(R.id.rcv_profile), "钱包");
        Activity wallet = Host.next(5000);
        assertTrue(Host.await(() -> Host.texts(wallet).contains("￥12.0"), 5000));
    }

    private static void tapSend(Activity send) {
        ((com.telradex.view.widget.safePay.SafeKeybordView) send.findViewById(R.id.mSafeKeybord)).callFabOnClick();
    }

    static Activity logIn(String phone) throws Exception {
        Preferences.INSTANCE.saveInt("show_guide", 1);
        Host.launch();
        Activity login = Host.next(10000);
        type(login, 0, phone);
        type(login, 1, "abc12345");
        login.findViewById(R.id.tv_login).performClick();
        Activity main = Host.next(5000);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        Host.settle(300);
        return main;
    }

    private static void type(Activity login, int row, String text) {
        RecyclerView rows = login.findViewById(R.id.rcv_login);
        ((EditText) rows.getChildAt(row).findViewById(R.id.et_input)).setText(text);
    }

    /** Taps the view under root showing text, as a finger would: its clickable holder, or its item of a list. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap at " + text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
