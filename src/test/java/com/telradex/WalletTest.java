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
import com.telradex.view.activity.general.PasswordPayInputActivity;
import com.telradex.view.activity.general.media.ImageWatcherActivity;
import com.telradex.view.activity.home.MainActivity;
import com.telradex.view.activity.profile.AlipayAccountEditActivity;
import com.telradex.view.activity.profile.ForgetPayPasswordActivity;
import com.telradex.view.activity.profile.SpreadIncomeActivity;
import com.telradex.view.activity.profile.WalletActivity;
import com.telradex.view.activity.profile.WithDrawToAlipay;
import com.telradex.view.activity.profile.WithDrawToPackageActivity;
import com.telradex.view.activity.session.function.miPackage.p2p.SendP2PMiPackageActivity;
import com.telradex.view.widget.safePay.SafeKeybordView;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        Activity wallet = menu(main, "钱包", WalletActivity.class);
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
        Activity wallet = menu(main, "钱包", WalletActivity.class);
        assertTrue(Host.await(() -> Host.texts(wallet).contains("￥12.0"), 5000));
    }

    @Test
    public void rechargeEndsUnpaid() throws Exception {
        SignedIn me = new SignedIn(0, false);
        Activity wallet = menu(logIn(me.phone), "钱包", WalletActivity.class);
        wallet.findViewById(R.id.tv_wallet_recharge).performClick();
        Activity recharge = Host.next(5000);
        assertTrue(String.valueOf(recharge), recharge instanceof WithDrawToPackageActivity);
        ((EditText) recharge.findViewById(R.id.ed_with_draw_to_package_money)).setText("10");
        recharge.findViewById(R.id.tv_with_draw_to_confirm).performClick();
        assertTrue(Host.texts(recharge).toString(), Host.await(() -> Host.texts(recharge).contains("支付失败"), 30000));
        assertEquals(0, me.balance(), 0.001);
    }

    @Test
    public void alipayAccountSetThenWrongPayPasswordRefused() throws Exception {
        SignedIn me = new SignedIn(50, false);
        WithDrawToAlipay withdraw = withdraw(logIn(me.phone));
        withdraw.findViewById(R.id.tv_with_draw_to_alipay).performClick();
        Activity edit = Host.next(5000);
        assertTrue(String.valueOf(edit), edit instanceof AlipayAccountEditActivity);
        ((EditText) edit.findViewById(R.id.et_alipay_account)).setText("pay@example.com");
        edit.findViewById(R.id.tv_alipay_account_save).performClick();
        assertTrue(Host.await(edit::isFinishing, 5000));
        assertTrue(Host.texts(withdraw).toString(), Host.await(() -> Host.texts(withdraw).contains("pay@example.com"), 5000));
        payPassword(withdraw, "20", "654321");
        assertTrue(Host.await(() -> "支付密码不对".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(50, me.balance(), 0.001);
    }

    @Test
    public void forgottenPayPasswordIsResetWithTheSmsCode() throws Exception {
        SignedIn me = new SignedIn(50, false);
        me.call("POST", "/pay/wallet/account/alipay", "account=" + me.phone);
        WithDrawToAlipay withdraw = withdraw(logIn(me.phone));
        Activity password = payPassword(withdraw, "20", null);
        tap(password.getWindow().getDecorView(), "忘记支付密码?");
        Activity forget = Host.next(5000);
        assertTrue(String.valueOf(forget), forget instanceof ForgetPayPasswordActivity);
        String registered = Host.SERVER.lastVerificationCode(me.phone);
        forget.findViewById(R.id.cdtb_forget_password).performClick();
        assertTrue(Host.await(() -> !registered.equals(Host.SERVER.lastVerificationCode(me.phone)), 5000));
        ((TextView) forget.findViewById(R.id.et_forget_password_sms_code)).setText(Host.SERVER.lastVerificationCode(me.phone));
        ((TextView) forget.findViewById(R.id.et_forget_password_pwd)).setText("531642");
        ((SafeKeybordView) forget.findViewById(R.id.kebord_forget_password)).callFabOnClick();
        assertTrue(Host.texts(forget).toString(), Host.await(forget::isFinishing, 5000));
        for (char c : "531642".toCharArray()) tap(password.findViewById(R.id.gv_password_input_keyboard), String.valueOf(c));
        Host.result(withdraw, password);
        assertTrue(Host.await(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(30, me.balance(), 0.001);
    }

    @Test
    public void payPasswordTypedDifferentlyTwiceIsNotSet() throws Exception {
        SignedIn me = new SignedIn(0, false);
        Activity main = logIn(me.phone);
        PasswordInputActivity.Companion.start(main, 0, PasswordInputActivity.TYPE_PASSWORD_INIT);
        Activity init = Host.next(5000);
        for (String p : new String[] {"111111", "222222"}) for (char c : p.toCharArray()) tap(init.findViewById(R.id.gv_password_input_keyboard), String.valueOf(c));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(init).contains("请设置6位数字支付密码"));
        assertFalse(init.isFinishing());
    }

    @Test
    public void spreadIncomeMovesIntoTheWallet() throws Exception {
        SignedIn me = new SignedIn(0, false);
        Host.SERVER.creditIncome(me.phone, 12.5);
        Activity spread = menu(logIn(me.phone), "推广", SpreadIncomeActivity.class);
        TextView left = spread.findViewById(R.id.tv_income_left_profit);
        assertTrue(Host.await(() -> "12.5".equals(left.getText().toString()), 5000));
        spread.findViewById(R.id.iv_income_submit).performClick();
        Activity income = Host.next(5000);
        assertTrue(String.valueOf(income), income instanceof WithDrawToPackageActivity);
        assertTrue(Host.await(() -> Host.texts(income).contains("全部收益余额12.5元"), 5000));
        income.findViewById(R.id.tv_with_draw_to_package_all).performClick();
        income.findViewById(R.id.tv_with_draw_to_confirm).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(Host.await(() -> Host.texts(income).contains("全部收益余额0.0元"), 5000));
        assertEquals(12.5, me.balance(), 0.001);
    }

    @Test
    public void paidPictureIsPaidWithThePayPasswordThenShown() throws Exception {
        SignedIn author = new SignedIn(0, false);
        author.call("POST", "/squares/moment", "{\"type\":2,\"words\":\"付费风景\",\"pay_view_money\":2,"
                + "\"res_json\":\"[\\\"" + Host.SERVER.url() + "/oss/scene.jpg\\\"]\"}");
        String phone = "13800000025";
        Host.register(phone, "abc12345");
        Host.SERVER.credit(phone, 10);
        Activity main = logIn(phone);
        main.findViewById(R.id.ll_home_label_2).performClick();
        assertTrue(Host.await(() -> Host.texts(main).contains("付费风景"), 5000));
        click(main.findViewById(R.id.iv_item_home_view_holder_image));   // no pay password yet: set one first
        Activity init = Host.next(5000);
        assertTrue(String.valueOf(init), init instanceof PasswordInputActivity);
        for (int i = 0; i < 2; i++) for (char c : "246135".toCharArray()) tap(init.findViewById(R.id.gv_password_input_keyboard), String.valueOf(c));
        assertTrue(Host.await(init::isFinishing, 5000));
        click(main.findViewById(R.id.iv_item_home_view_holder_image));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        Activity pay = Host.next(5000);
        assertTrue(String.valueOf(pay), pay instanceof PasswordPayInputActivity);
        for (char c : "246135".toCharArray()) tap(pay.findViewById(R.id.gv_password_input_keyboard), String.valueOf(c));
        Host.result(main, pay);
        Host.settle(1000);
        assertEquals(2, author.balance(), 0.001);
        click(main.findViewById(R.id.iv_item_home_view_holder_image));
        Activity shown = Host.next(5000);
        assertTrue(String.valueOf(shown), shown instanceof ImageWatcherActivity);
        Activity wallet = menu(main, "钱包", WalletActivity.class);
        assertTrue(Host.await(() -> Host.texts(wallet).contains("￥8.0"), 5000));
        wallet.findViewById(R.id.tv_wallet_bills).performClick();
        Activity bills = Host.next(5000);
        assertTrue(Host.await(() -> Host.texts(bills).containsAll(Arrays.asList("广场福包", "-2.0", "收益转入", "+10.0")), 5000));
    }

    /** Profile tab, the menu item with this title; the screen it opens. */
    private static Activity menu(Activity main, String title, Class<? extends Activity> screen) {
        main.findViewById(R.id.tv_main_tab_profile).performClick();
        Host.settle(300);
        tap(main.findViewById(R.id.rcv_profile), title);
        Activity opened = Host.next(5000);
        assertTrue(String.valueOf(opened), screen.isInstance(opened));
        return opened;
    }

    /** Wallet, "提现": the withdraw screen once it has the balance. */
    private static WithDrawToAlipay withdraw(Activity main) {
        menu(main, "钱包", WalletActivity.class).findViewById(R.id.tv_wallet_withdraw).performClick();
        WithDrawToAlipay withdraw = (WithDrawToAlipay) Host.next(5000);
        assertTrue(Host.await(() -> !"0".equals(withdraw.getTotalMoney()), 5000));
        return withdraw;
    }

    /** An amount withdrawn, the optional name skipped: the pay password screen it asks for, typed in and handed back (if given). */
    private static Activity payPassword(WithDrawToAlipay withdraw, String amount, String typed) {
        ((EditText) withdraw.findViewById(R.id.et_with_draw_to_alipay_money)).setText(amount);
        tap(withdraw.getWindow().getDecorView(), "Withdraw");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom).performClick();
        Activity password = Host.next(5000);
        assertTrue(String.valueOf(password), password instanceof PasswordInputActivity);
        if (typed == null) return password;
        for (char c : typed.toCharArray()) tap(password.findViewById(R.id.gv_password_input_keyboard), String.valueOf(c));
        Host.result(withdraw, password);
        return password;
    }

    private static void tapSend(Activity send) {
        ((com.telradex.view.widget.safePay.SafeKeybordView) send.findViewById(R.id.mSafeKeybord)).callFabOnClick();
    }

    public static Activity logIn(String phone) throws Exception {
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
        click(view);
    }

    /** Taps the view as a finger would: its clickable holder, or its item of a list. */
    static void click(View view) {
        assertNotNull(view);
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
        throw new AssertionError("nothing to tap at " + view);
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
