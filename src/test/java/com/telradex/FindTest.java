package com.telradex;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.amap.api.maps.MapView;
import com.telradex.view.activity.find.KeySearchActivity;
import com.telradex.view.activity.find.LanguageSelectActivity;
import com.telradex.view.activity.find.MapActivity;
import com.telradex.view.activity.find.TranslationActivity;
import com.telradex.view.activity.find.arpackage.ARPickUpMoneyActivity;
import com.telradex.view.activity.find.arpackage.ARPickUpMoneyResultActivity;
import com.telradex.view.activity.general.BrowserActivity;
import com.telradex.view.activity.home.MainActivity;
import com.telradex.view.service.LocationService;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The find menu of the trust-me tab (translation, games page, AR red packets), key search, GIF panel, location. */
@RunWith(Host.class)
public class FindTest {

    @Test
    public void trustedFriendShownWithLocationAndCalls() throws Exception {
        SignedIn friend = new SignedIn(0, false), me = new SignedIn(0, true);
        Host.SERVER.makeMember(friend.phone, 30);
        friend.call("POST", "/im/friend/" + me.uid, "{\"type\":1}");
        me.call("POST", "/im/friend/" + friend.uid, "{\"type\":1}");
        friend.call("POST", "/vip/user/trust", "trustUids=[" + me.uid + "]");
        friend.call("POST", "/location", "longitude=116.4&latitude=39.9");
        Activity main = findTab(me);
        RecyclerView cards = main.findViewById(R.id.rv_trustMe);
        assertTrue(Host.await(() -> cards.getAdapter().getItemCount() == 1, 5000));

        main.findViewById(R.id.iv_fragment_trust_me_show_location).performClick();
        Activity map = Host.next(5000);
        assertTrue(String.valueOf(map), map instanceof MapActivity);
        com.amap.api.maps.model.LatLng shown = ((MapView) map.findViewById(R.id.mapView)).getMap().getCameraPosition().target;
        assertEquals(39.9, shown.latitude, 1e-6);
        assertEquals(116.4, shown.longitude, 1e-6);

        map.finish();
        main.findViewById(R.id.iv_trust_me_audio_call).performClick();
        // the call screen opens (the friend, not signed in on a device, can't answer it)
        assertTrue(Host.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_av_chat_reject) != null, 5000));
    }

    @Test
    public void translationWithPickedLanguage() throws Exception {
        Activity main = findTab();
        WalletTest.tap(main.findViewById(R.id.rv_find_menus), "翻译");
        Activity translation = Host.next(5000);
        assertTrue(String.valueOf(translation), translation instanceof TranslationActivity);
        translation.findViewById(R.id.tv_translation_targetLanguage).performClick();
        Activity languages = Host.next(5000);
        assertTrue(String.valueOf(languages), languages instanceof LanguageSelectActivity);
        WalletTest.tap(languages.findViewById(R.id.rv_language_select), "德语");
        assertTrue(languages.isFinishing());
        shadowOf(translation).receiveResult(languages.getIntent(), shadowOf(languages).getResultCode(), shadowOf(languages).getResultIntent());
        assertTrue(Host.texts(translation).contains("德语"));

        ((EditText) translation.findViewById(R.id.et_translation_inputContent)).setText("你好");
        WebView page = translation.findViewById(R.id.webview_translation);
        assertEquals("javascript:getTK('你好')", shadowOf(page).getLastLoadedUrl());
        // the page's script (assets/index.html) answers with the token; Robolectric runs no script, so its call is made here
        Object bridge = shadowOf(page).getJavascriptInterface("androidTran");
        Method answer = bridge.getClass().getDeclaredMethod("jsMethod", String.class);
        answer.setAccessible(true);
        answer.invoke(bridge, "123.456");
        assertTrue(Host.texts(translation).toString(), Host.await(() -> Host.texts(translation).contains("[de] 你好"), 5000));
    }

    @Test
    public void gamesPageOfTheServer() throws Exception {
        Activity main = findTab();
        WalletTest.tap(main.findViewById(R.id.rv_find_menus), "游戏");
        Activity browser = Host.next(5000);
        assertTrue(String.valueOf(browser), browser instanceof BrowserActivity);
        String url = shadowOf((WebView) browser.findViewById(R.id.wv_browser)).getLastLoadedUrl();
        assertEquals(Host.SERVER.url() + "/games/gameList/index.html", url);
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("暂无游戏"));
    }

    @Test
    public void keySearchFindsUser() throws Exception {
        SignedIn other = new SignedIn(0, false);
        Activity main = findTab();
        main.findViewById(R.id.iv_find_search).performClick();
        Activity search = Host.next(5000);
        assertTrue(String.valueOf(search), search instanceof KeySearchActivity);
        ((EditText) search.findViewById(R.id.search_keyword)).setText(other.phone);
        RecyclerView results = search.findViewById(R.id.wrv_key_search);
        assertTrue(Host.await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1, 5000));
    }

    @Test
    public void locationUploadedWhileLoggedInAndStoppedAtLogout() throws Exception {
        SignedIn me = new SignedIn(0, true);
        grant();
        Activity main = SignedIn.open(MainActivity.class, new Intent());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        Service service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1).get();
        uploaded(me);
        com.telradex.extension.ActivityExtKt.logout(main);
        assertEquals(LocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void arPacketPickedUpNearby() throws Exception {
        SignedIn hider = new SignedIn(10, false);
        String redId = new JSONObject(hider.call("POST", "/ar_envelope/send", "type=2&count=1&amount=3&longitude=121.4737&latitude=31.2304&payPwd=123456"))
                .getString("redId");
        SignedIn me = new SignedIn(0, true);
        Activity main = findTab(me);
        WalletTest.tap(main.findViewById(R.id.rv_find_menus), "AR");
        Activity map = Host.next(5000);
        assertTrue(String.valueOf(map), map instanceof MapActivity);
        MapView view = map.findViewById(R.id.mapView);
        assertTrue(Host.await(() -> {
            at(31.2305, 121.4738);
            return marker(view, redId) != null;
        }, 15000));
        Point at = marker(view, redId);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        Activity pickUp = Host.next(5000);
        assertTrue(String.valueOf(pickUp), pickUp instanceof ARPickUpMoneyActivity);
        Host.settle(500);
        pickUp.findViewById(R.id.ar_jian).performClick();
        Activity result = Host.next(5000);
        assertTrue(String.valueOf(result), result instanceof ARPickUpMoneyResultActivity);
        assertEquals(3.0, me.balance(), 0.001);
        Activity remark = Host.next(5000);   // the result screen hands on to the remark after a moment
        assertTrue(String.valueOf(remark), remark instanceof com.telradex.view.activity.find.arpackage.ARRemarkActivity);
        ((EditText) remark.findViewById(R.id.remark_content)).setText("谢谢");
        WalletTest.tap(remark.getWindow().getDecorView(), "Submit");
        assertTrue(Host.await(remark::isFinishing, 5000));

        WalletTest.tap(pickUp.getWindow().getDecorView(), "Details");
        Activity bills = Host.next(5000);
        assertTrue(String.valueOf(bills), bills instanceof com.telradex.view.activity.find.arpackage.ARBillsActivity);
        assertTrue(Host.texts(bills).toString(), Host.await(() -> Host.texts(bills).contains("谢谢"), 5000));
    }

    @Test
    public void arPacketHiddenAtALongPressedPlaceAndInTheBills() throws Exception {
        SignedIn me = new SignedIn(10, false);
        grant();
        at(31.2304, 121.4737);
        Activity main = trustMeTab(WalletTest.logIn(me.phone));
        WalletTest.tap(main.findViewById(R.id.rv_find_menus), "AR");
        Activity map = Host.next(5000);
        Activity edit = mapMenu(map, "米淘淘撒零钱");
        assertTrue(String.valueOf(edit), edit instanceof com.telradex.view.activity.find.arpackage.AREditMiTaoActivity);
        edit.findViewById(R.id.iv_ar_location).performClick();
        Activity pick = Host.next(5000);
        assertTrue(String.valueOf(pick), pick instanceof MapActivity);
        MapView view = pick.findViewById(R.id.mapView);
        assertTrue(Host.await(() -> {   // the map goes to where I am
            at(31.2304, 121.4737);
            return Math.abs(view.getMap().getCameraPosition().target.latitude - 31.2304) < 1e-6;
        }, 15000));
        Host.settle(300);
        // a finger held down on the map beside me, then lifted: the place pressed is the packet's
        Point at = new Point(view.getWidth() / 2 + 60, view.getHeight() / 2 - 40);
        com.amap.api.maps.model.LatLng pressed = view.getMap().getProjection().fromScreenLocation(at);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout()));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.x, at.y, 0));
        assertTrue(Host.await(pick::isFinishing, 5000));
        EditText where = edit.findViewById(R.id.et_ar_location);
        assertTrue(Host.await(() -> where.getText().length() > 4, 5000));
        ((EditText) edit.findViewById(R.id.et_ar_money)).setText("3");
        ((EditText) edit.findViewById(R.id.et_ar_num)).setText("1");
        WalletTest.tap(edit.getWindow().getDecorView(), "Submit");
        Activity password = Host.next(5000);
        assertTrue(String.valueOf(password), password instanceof com.telradex.view.activity.general.PasswordInputActivity);
        for (char c : "123456".toCharArray()) WalletTest.tap(password.findViewById(R.id.gv_password_input_keyboard), String.valueOf(c));
        Host.result(edit, password);
        assertTrue(Host.texts(edit).toString(), Host.await(edit::isFinishing, 5000));
        assertEquals(7.0, me.balance(), 0.001);
        String near = me.call("GET", "/ar_envelope/map/" + pressed.longitude + "/" + pressed.latitude, null);   // mine is at the place pressed
        assertTrue(near, near.contains("\"" + pressed.latitude + "\"") && near.contains("\"" + pressed.longitude + "\""));

        Activity bills = mapMenu(map, "账单");
        assertTrue(String.valueOf(bills), bills instanceof com.telradex.view.activity.find.arpackage.ARBillsActivity);
        assertTrue(Host.texts(bills).toString(), Host.await(() -> Host.texts(bills).contains("3.00元"), 5000));
    }

    /** The AR map's floating menu opened from its button, the item with this title tapped; the screen it opens. */
    private static Activity mapMenu(Activity map, String title) {
        map.findViewById(R.id.floatmenu).performClick();
        Host.settle(300);
        java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(map.getWindowManager())).getViews();
        int i = windows.size() - 1;
        while (i > 0 && SignedIn.find(windows.get(i), title) == null) i--;
        WalletTest.tap(windows.get(i), title);
        return Host.next(5000);
    }

    /** The find menu's map: a friend near the position the device reports is a marker that opens the friend; I am told I am hidden. */
    @Test
    public void nearbyFriendOnTheFindMap() throws Exception {
        SignedIn friend = new SignedIn(0, false), me = new SignedIn(0, false);
        me.befriend(friend);
        friend.call("POST", "/location", "longitude=121.4738&latitude=31.2305");
        me.call("POST", "/location/invisible", "type=2");
        Activity main = trustMeTab(located(me));
        WalletTest.tap(main.findViewById(R.id.rv_find_menus), "地图");
        Activity map = Host.next(5000);
        assertTrue(String.valueOf(map), map instanceof MapActivity);
        MapView view = map.findViewById(R.id.mapView);
        assertTrue(Host.await(() -> marker(view, friend.uid) != null, 15000));
        assertEquals("隐身", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Point at = marker(view, friend.uid);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        Activity profile = Host.next(5000);
        assertTrue(String.valueOf(profile), profile instanceof com.telradex.view.activity.profile.UserProfileActivity);
        assertEquals(friend.uid, String.valueOf(profile.getIntent().getIntExtra("uid", 0)));
    }

    /** A picture of a moment saved from the image watcher: when the system's download finishes, the media scanner is told of the file. */
    @Test
    public void finishedPictureDownloadGoesToTheAlbum() throws Exception {
        SignedIn author = new SignedIn(0, false);
        author.call("POST", "/squares/moment", "{\"type\":2,\"words\":\"存下这张\",\"res_json\":\"[\\\"" + Host.SERVER.url() + "/oss/lake.jpg\\\"]\"}");
        new SignedIn(0, true);
        Activity main = SignedIn.open(MainActivity.class, new Intent());
        main.findViewById(R.id.ll_home_label_2).performClick();
        assertTrue(Host.await(() -> Host.texts(main).contains("存下这张"), 5000));
        WalletTest.click(main.findViewById(R.id.iv_item_home_view_holder_image));
        Activity watcher = Host.next(5000);
        watcher.findViewById(R.id.iv_image_detail_download).performClick();
        // the system's download manager fetches the file to the destination asked for, then announces it
        android.app.DownloadManager downloads = (android.app.DownloadManager) main.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        android.database.Cursor queued = downloads.query(new android.app.DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        while (!queued.getString(queued.getColumnIndex(android.app.DownloadManager.COLUMN_URI)).endsWith("/oss/lake.jpg")) assertTrue(queued.moveToNext());
        android.net.Uri file = android.net.Uri.parse(queued.getString(queued.getColumnIndex(android.app.DownloadManager.COLUMN_LOCAL_URI)));
        new java.io.File(file.getPath()).getParentFile().mkdirs();
        java.nio.file.Files.write(new java.io.File(file.getPath()).toPath(), new byte[]{1, 2, 3});
        long id = queued.getLong(queued.getColumnIndex(android.app.DownloadManager.COLUMN_ID));
        ((org.robolectric.shadows.ShadowDownloadManager.ShadowRequest) org.robolectric.shadow.api.Shadow.extract(shadowOf(downloads).getRequest(id)))
                .setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Host.settle(300);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(sent ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()) && file.equals(sent.getData())));
    }

    @Test
    public void gifPanelShowsTheServiceResults() throws Exception {
        Host.SERVER.addGif(Host.SERVER.url() + "/oss/gif/cat.gif", Host.SERVER.url() + "/oss/gif/cat.png", 1f, "猫");
        RecyclerView gifs = openGifPanel();
        assertTrue(Host.await(() -> gifs.getAdapter().getItemCount() >= 1, 5000));
    }

    @Test
    public void gifSearchTypedOnShowsTheLastKeysResultsOnly() throws Exception {
        Host.SERVER.addGif(Host.SERVER.url() + "/oss/gif/dog.gif", Host.SERVER.url() + "/oss/gif/dog.png", 1f, "狗");
        Host.SERVER.addGif(Host.SERVER.url() + "/oss/gif/dogs.gif", Host.SERVER.url() + "/oss/gif/dogs.png", 1f, "狗狗");
        RecyclerView gifs = openGifPanel();
        assertTrue(Host.await(() -> shownGifs(gifs) >= 1, 5000));   // the hot ones first
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.rl_search).performClick();
        EditText key = panel.findViewById(R.id.et_search_content);
        key.setText("狗");
        key.setText("狗狗");   // the next key, typed before the first answer came
        assertTrue(Host.await(() -> shownGifs(gifs) >= 1, 5000));
        Host.settle(500);
        assertEquals(1, shownGifs(gifs));
    }

    private static int shownGifs(RecyclerView grid) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) if (grid.getChildAt(i).findViewById(R.id.rl_gif_container) != null) shown++;
        return shown;
    }

    /** The GIF search panel of a chat's emoji panel; its grid. */
    private static RecyclerView openGifPanel() throws Exception {
        SignedIn friend = new SignedIn(0, false);
        SignedIn me = new SignedIn(0, true);
        me.befriend(friend);
        Activity main = SignedIn.open(MainActivity.class, new Intent());
        com.telradex.view.activity.session.main.SessionActivity.Companion.start(main, friend.uid,
                com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P);
        Activity chat = Host.next(5000);
        chat.findViewById(R.id.ib_session_emoji).performClick();
        Host.settle(300);
        android.view.ViewGroup panel = emojiPanel(chat.getWindow().getDecorView());
        android.view.ViewGroup indicators = (android.view.ViewGroup) panel.getChildAt(panel.getChildCount() - 1);
        assertEquals(6, indicators.getChildCount());
        indicators.getChildAt(5).performClick();
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.wrv);
    }

    private static android.view.ViewGroup emojiPanel(View view) {
        if (view instanceof com.telradex.view.widget.emojiPanel.EmojiPanel) return (android.view.ViewGroup) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.ViewGroup found = emojiPanel(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Where the marker of this id (a user's "uid", an AR packet's "redId#type") is drawn on the map view, or null while it is not on the map. */
    private static Point marker(MapView view, String id) {
        for (com.amap.api.maps.model.Marker m : view.getMap().getMapScreenMarkers()) {
            if (m.getTitle().equals(id) || m.getTitle().startsWith(id + "#")) return view.getMap().getProjection().toScreenLocation(m.getPosition());
        }
        return null;
    }

    /** Logged in from the start: the main screen, once the location service it starts has uploaded the position the device reports. */
    public static Activity located(SignedIn me) throws Exception {
        grant();
        Activity main = WalletTest.logIn(me.phone);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!LocationService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        uploaded(me);
        return main;
    }

    /** Waits until the device's position (as at() reports it) is on the server as the user's. */
    private static void uploaded(SignedIn me) {
        assertTrue(Host.await(() -> {
            at(31.2304, 121.4737);
            try {
                return me.call("GET", "/location/" + me.uid, null).contains("121.4737");
            } catch (Exception e) {
                return false;
            }
        }, 15000));
    }

    /** The device's position (its GPS). */
    public static void at(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * The device grants the location permissions; the app runs as a fresh process (each test has a new application,
     * so the location singleton an earlier test's app made, bound to that app's location service, is let go).
     */
    public static void grant() throws Exception {
        java.lang.reflect.Field instance = com.telradex.location.LocationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static Activity findTab() throws Exception {
        return findTab(new SignedIn(0, true));
    }

    /** The signed-in user's trust-me tab, with its find menu. */
    private static Activity findTab(SignedIn me) throws Exception {
        grant();
        return trustMeTab(SignedIn.open(MainActivity.class, new Intent()));
    }

    /** The main screen on its trust-me tab, with its find menu. */
    private static Activity trustMeTab(Activity main) {
        main.findViewById(R.id.tv_main_tab_trust_me).performClick();
        Host.settle(300);
        return main;
    }
}
