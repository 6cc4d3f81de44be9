package com.telradex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.telradex.base.reduce.Reduce;
import com.telradex.base.reduce.Store;
import com.telradex.module.imp.GeneralImp;
import com.telradex.module.tools.Preferences;
import com.telradex.view.activity.general.media.ImagePickerActivity;
import com.telradex.view.activity.general.media.TakePhotoActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new account of the stand-in backend (pay password 123456), signed in as login and MainActivity leave the app. */
public final class SignedIn {
    private static boolean reduces;
    private static long next = System.currentTimeMillis() % 100000000L;
    public final String phone = String.valueOf(13900000000L + next++);
    public final String uid;
    private final String token;
    private final String mtToken;
    private final String lv;

    public SignedIn(double money, boolean signIn) throws Exception {
        Host.register(phone, "abc12345");
        JSONObject login = new JSONObject(call("POST", "/login", "password=abc12345&phone=" + phone));
        token = login.getString("token");
        uid = login.getJSONObject("user").getString("uid");
        mtToken = login.getJSONObject("user").getString("mt_token");
        lv = login.getJSONObject("user").optString("lv", "0");
        call("POST", "/pay/passwd/init", "password=123456");
        if (money > 0) Host.SERVER.credit(phone, money);
        if (signIn) signIn();
    }

    /** This account signed in on the device, as login leaves it (the other side of a chat, later in a test). */
    public void signIn() {
        Preferences.INSTANCE.saveUserToken(token);
        Preferences.INSTANCE.saveUserAccount(Integer.parseInt(uid));
        Preferences.INSTANCE.saveUserLv(lv);
        NIMClient.getService(AuthService.class).login(new LoginInfo(uid, mtToken));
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

    /** Friends with other through the server, as the app asks it: my request (POST /im/friend, type 1), agreed to (type 2). */
    public void befriend(SignedIn other) throws Exception {
        call("POST", "/im/friend/" + other.uid, "{\"type\":1,\"message\":\"\",\"remarks\":\"\"}");
        other.call("POST", "/im/friend/" + uid, "{\"type\":2,\"message\":\"\",\"remarks\":\"\"}");
    }

    /** A team this account makes through the server, as the app asks it (POST /im/team); its id. */
    public String team(String name, SignedIn... members) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (SignedIn m : members) ids.append(ids.length() == 0 ? "" : ",").append(m.uid);
        String made = call("POST", "/im/team", "{\"name\":\"" + name + "\",\"invite_users\":[" + ids + "],\"msg\":\"\"}");
        return new JSONObject(made).getJSONObject("team").getString("tid");
    }

    /** Checks the contact in a contact picker, shown under its name (the phone, or the account before the profile is known) once the friends are loaded. */
    public static void pick(Activity picker, SignedIn who) {
        View[] row = new View[1];
        Host.await(() -> (row[0] = find(picker.getWindow().getDecorView(), who.phone)) != null
                || (row[0] = find(picker.getWindow().getDecorView(), who.uid)) != null, 15000);
        if (row[0] == null) throw new AssertionError("not in the picker: " + Host.texts(picker));
        View r = row[0];
        while (r.findViewById(R.id.btn_checked) == null) r = (View) r.getParent();
        r.findViewById(R.id.btn_checked).performClick();
    }

    public double balance() throws Exception {
        return new JSONObject(call("GET", "/pay/wallet/balance", null)).getJSONObject("balance").getDouble("money");
    }

    /** Starts the screen with the extras its callers pass and creates it (closed after the test). */
    public static <T extends Activity> T open(Class<T> screen, Intent extras) {
        Context app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(extras).setClass(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return screen.cast(Host.next(1000));
    }

    /** The first view under root (depth first) of that class. */
    public static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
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

    /** The one picture on the device picked in the picture picker the screen opened, handed back to the screen. */
    public static void pickedPicture(Activity from) {
        pickedPictures(from, 1);
    }

    /** All the pictures on the device (count) picked in the picture picker the screen opened, handed back to the screen. */
    public static void pickedPictures(Activity from, int count) {
        Activity picker = Host.next(5000);
        assertTrue(String.valueOf(picker), picker instanceof ImagePickerActivity);
        RecyclerView grid = picker.findViewById(R.id.rv_file_select);
        assertTrue(Host.await(() -> grid.getChildCount() == count + 1, 5000));   // the camera cell, then the pictures
        for (int i = 1; i <= count; i++) grid.getChildAt(i).findViewById(R.id.iv_item_file_select_flag).performClick();
        find(picker.getWindow().getDecorView(), "Send").performClick();
        assertTrue(Host.await(picker::isFinishing, 10000));
        Host.result(from, picker);
    }

    /** A photo taken on the camera screen the screen opened, handed back to the screen. */
    public static void photoTaken(Activity from) {
        Activity camera = Host.next(5000);
        assertTrue(String.valueOf(camera), camera instanceof TakePhotoActivity);
        SurfaceView preview = camera.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(preview.getHolder());
        camera.findViewById(R.id.iv_take_photo).performClick();
        View submit = camera.findViewById(R.id.rl_take_photo_submit);
        assertTrue(Host.await(() -> submit.getVisibility() == View.VISIBLE, 5000));
        submit.performClick();
        Host.result(from, camera);
    }
}
