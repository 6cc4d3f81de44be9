package com.telradex;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.telradex.base.android.ActivityTaskStack;
import com.telradex.base.android.BaseActivity;
import com.telradex.base.reduce.BusProvider;
import com.telradex.base.reduce.Reduce;
import com.telradex.base.reduce.Store;
import com.telradex.module.imp.GeneralImp;
import com.telradex.module.tools.Preferences;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** A new account of the stand-in backend (pay password 123456), signed in as login and MainActivity leave the app. */
public final class SignedIn {
    private static boolean reduces;
    private static long next = System.currentTimeMillis() % 100000000L;
    public final String phone = String.valueOf(13900000000L + next++);
    public final String uid;
    private final String token;

    public SignedIn(double money, boolean signIn) throws Exception {
        // screens left open by earlier tests hear no more states (the bus outlives each test's app)
        for (BaseActivity a : ActivityTaskStack.getActivity()) {
            BusProvider.INSTANCE.getInstance().unregister(a);
            for (Fragment f : a.getSupportFragmentManager().getFragments()) BusProvider.INSTANCE.getInstance().unregister(f);
        }
        call("GET", "/vcode/101/" + phone, null);
        call("POST", "/register", "password=abc12345&phone=" + phone + "&vcode=" + Host.SERVER.lastVerificationCode(phone));
        JSONObject login = new JSONObject(call("POST", "/login", "password=abc12345&phone=" + phone));
        token = login.getString("token");
        uid = login.getJSONObject("user").getString("uid");
        call("POST", "/pay/passwd/init", "password=123456");
        if (money > 0) Host.SERVER.credit(phone, money);
        if (!signIn) return;
        Preferences.INSTANCE.saveUserToken(token);
        Preferences.INSTANCE.saveUserAccount(Integer.parseInt(uid));
        NIMClient.getService(AuthService.class).login(new LoginInfo(uid, login.getJSONObject("user").getString("mt_token")));
        if (!reduces) for (Reduce r : GeneralImp.INSTANCE.generateReduceSets()) Store.Companion.getInstance().addReduce(r);
        reduces = true;
    }

    /** A form request to the backend as this account; the JSON answer. */
    public String call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Host.SERVER.url() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("token", token);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    public double balance() throws Exception {
        return new JSONObject(call("GET", "/pay/wallet/balance", null)).getJSONObject("balance").getDouble("money");
    }

    /** Runs the main thread until done holds (backend replies arrive meanwhile), at most 10 s. */
    public static void until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) Host.settle(20);
    }

    /** The view under root that shows this text. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        View found = null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = find(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }
}
