package com.telradex.view.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.telradex.Host;
import com.telradex.R;
import com.telradex.SignedIn;
import com.telradex.view.activity.general.PasswordInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawing from the wallet to Alipay: the amount check, the pay password and what is booked. */
@RunWith(Host.class)
public class WithdrawTest {

    private static WithDrawToAlipay withdraw(SignedIn me, String amount) throws Exception {
        me.call("POST", "/pay/wallet/account/alipay", "account=" + me.phone);
        WithDrawToAlipay screen = SignedIn.open(WithDrawToAlipay.class, new Intent());
        Host.await(() -> !screen.getTotalMoney().equals("0")   // the balance and the account, both on their way
                && ((android.widget.TextView) screen.findViewById(R.id.tv_with_draw_to_alipay)).getText().toString().contains(me.phone), 10000);
        while (shadowOf(screen).getNextStartedActivityForResult() != null) ;   // its own start
        ((EditText) screen.findViewById(R.id.et_with_draw_to_alipay_money)).setText(amount);
        SignedIn.find(screen.getWindow().getDecorView(), "Withdraw").performClick();
        return screen;
    }

    @Test
    public void aboveBalanceIsRefused() throws Exception {
        withdraw(new SignedIn(50, true), "50.01");
        assertEquals("超出可提现范围", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksPayPasswordAndBooksIt() throws Exception {
        SignedIn me = new SignedIn(50, true);
        Activity screen = withdraw(me, "20");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom).performClick();   // the name is optional
        Host.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null, 10000);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PasswordInputActivity.class.getName(), asked.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("password", "123456"));
        Host.await(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals(30, me.balance(), 0.001);
    }
}
