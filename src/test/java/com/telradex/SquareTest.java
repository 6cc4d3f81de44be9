package com.telradex;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.telradex.module.tools.Preferences;
import com.telradex.view.fragment.HomeFocuseFragment;
import com.telradex.view.activity.home.HotCommentDetailActivity;
import com.telradex.view.activity.home.LoginActvity;
import com.telradex.view.activity.home.MainActivity;
import com.telradex.view.activity.home.PublishActivity;
import com.telradex.view.activity.home.SquareDetailActivity;
import com.telradex.view.activity.home.SquaresCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The square: publish a text moment, see it in the home list, like it; open it in the detail and comment on it;
 * follow an author and filter the following page (the author's fans list has me); collect, report and reply from another user's moment.
 */
@RunWith(Host.class)
public class SquareTest {

    @Test
    public void publishSeeAndLike() throws Exception {
        Activity main = logIn("13800000011");
        publish(main, "今天天气不错");
        View like = main.findViewById(R.id.iv_home_base_like_icon);
        TextView count = main.findViewById(R.id.tv_home_base_like_count);
        assertTrue(count.getText().toString(), "0".equals(count.getText().toString()));
        like.performClick();
        assertTrue(Host.await(() -> "1".equals(count.getText().toString()), 3000));
        Host.settle(1000);   // the hearts float up
        // the next start reads the like back from the server
        Host.launch();
        Activity again = Host.next(10000);
        assertTrue(again instanceof MainActivity);
        assertTrue(Host.await(() -> again.findViewById(R.id.tv_home_base_like_count) != null
                && "1".equals(((TextView) again.findViewById(R.id.tv_home_base_like_count)).getText().toString()), 8000));
    }

    @Test
    public void commentInTheDetail() throws Exception {
        Activity main = logIn("13800000012");
        publish(main, "一起去爬山");
        main.findViewById(R.id.tv_main_tab_profile).performClick();
        Host.settle(300);
        main.findViewById(R.id.rl_personal_dynamic).performClick();
        Activity detail = Host.next(3000);
        assertTrue(String.valueOf(detail), detail instanceof SquareDetailActivity);
        assertTrue(Host.await(() -> Host.texts(detail).contains("一起去爬山"), 5000));
        detail.findViewById(R.id.tv_home_base_comment_count).performClick();
        Activity comments = Host.next(3000);
        assertTrue(String.valueOf(comments), comments instanceof SquaresCommentActivity);
        assertTrue(tap(comments.getWindow().getDecorView(), "Comment"));
        Host.settle(300);
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.dialog_input)).setText("我也去");
        box.findViewById(R.id.btn_custom).performClick();
        assertTrue(Host.await(() -> Host.texts(comments).contains("我也去"), 5000));
        comments.findViewById(R.id.iv_parser_flag).performClick();   // liked here too
        Host.settle(500);
    }

    /** The sub-type filter of the following page (its popup) after following an author from the world page; the following list. */
    @Test
    public void followAndFilter() throws Exception {
        SignedIn other = new SignedIn(0, false);
        Activity main = onTheWorldPage(other, "关注我吧", "13800000016");
        row(main, "关注我吧").findViewById(R.id.tv_focuse).performClick();
        Host.settle(500);
        main.findViewById(R.id.ll_home_label_1).performClick();
        main.findViewById(R.id.rl_home_focuse_sub_type).performClick();
        Host.settle(500);
        popup("关注的人").performClick();
        View following = main.findViewById(R.id.rv_home_focuse);
        assertTrue(Host.await(() -> SignedIn.find(following, "关注我吧") != null, 5000));
        main.findViewById(R.id.tv_main_tab_profile).performClick();
        Host.settle(300);
        main.findViewById(R.id.ll_personal_i_focus).performClick();
        Activity focus = Host.next(3000);
        assertTrue(Host.await(() -> Host.texts(focus).contains("我的关注")
                && Host.texts(focus).stream().anyMatch(t -> t.startsWith(other.phone.substring(0, 10))), 5000));
        Host.closeAll();   // the author's fans list has me
        other.signIn();
        Activity theirs = SignedIn.open(MainActivity.class, new android.content.Intent());
        theirs.findViewById(R.id.tv_main_tab_profile).performClick();
        Host.settle(300);
        theirs.findViewById(R.id.ll_personal_focus_me).performClick();
        Activity fans = Host.next(3000);
        assertTrue(Host.await(() -> Host.texts(fans).contains("我的粉丝")
                && Host.texts(fans).stream().anyMatch(t -> t.startsWith("1380000001")), 5000));
    }

    /** From a moment's menu: collect it (the collection lists it) and report it; a reply in its hot comment's thread. */
    @Test
    public void collectReportAndReply() throws Exception {
        SignedIn other = new SignedIn(0, false);
        Activity main = onTheWorldPage(other, "别人的动态", "13800000018");
        View row = row(main, "别人的动态");
        row.findViewById(R.id.iv_popwindow).performClick();
        Host.settle(500);
        popup("收藏").performClick();
        Host.settle(1000);
        row.findViewById(R.id.iv_popwindow).performClick();
        Host.settle(500);
        popup("举报该状态").performClick();
        Activity report = Host.next(3000);
        assertTrue(Host.await(() -> Host.texts(report).contains("广告骚扰"), 3000));
        tap(report.getWindow().getDecorView(), "广告骚扰");
        ViewGroup box = (ViewGroup) report.findViewById(R.id.rcv_report_list).getParent();
        box.getChildAt(box.getChildCount() - 1).performClick();
        assertTrue(Host.await(report::isFinishing, 3000));
        row.findViewById(R.id.tv_home_base_comment_count).performClick();
        Activity comments = Host.next(3000);
        comment(comments, "第一条评论");
        comments.findViewById(R.id.tv_hot_comment_comment).performClick();
        Activity thread = Host.next(3000);
        assertTrue(String.valueOf(thread), thread instanceof HotCommentDetailActivity);
        comment(thread, "一条回复");
        thread.findViewById(R.id.iv_sub_parse_flag).performClick();
        main.findViewById(R.id.tv_main_tab_profile).performClick();
        Host.settle(300);
        main.findViewById(R.id.rl_personal_collection).performClick();
        Activity collection = Host.next(3000);
        assertTrue(Host.await(() -> Host.texts(collection).contains("别人的动态"), 5000));
    }

    /** Two pictures picked on the publish screen, with a price to view: uploaded to the object storage, the moment shows them. */
    @Test
    public void publishWithPicturesAndAPrice() throws Exception {
        com.telradex.view.activity.general.media.PickersTest.pictures("p1.png", "p2.png");
        Activity main = logIn("13800000031");
        main.findViewById(R.id.iv_home_focuse_publish).performClick();
        Host.settle(300);
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "文字"));
        Activity publish = Host.next(3000);
        publish.findViewById(R.id.iv_publish_plus).performClick();
        SignedIn.pickedPictures(publish, 2);
        ((EditText) publish.findViewById(R.id.et_publish_content)).setText("两张风景");
        ((EditText) publish.findViewById(R.id.et_publish_pay_view_money)).setText("2");
        publish.getWindow().getDecorView().findViewWithTag(2).performClick();
        assertTrue(Host.texts(publish).toString(), Host.await(publish::isFinishing, 10000));
        assertTrue(Host.await(() -> Host.texts(main).contains("两张风景"), 10000));
        WalletTest.click(main.findViewById(R.id.iv_item_home_view_holder_image));
        Activity watcher = Host.next(5000);
        java.util.List<String> shown = watcher.getIntent().getStringArrayListExtra("image_urls");
        assertEquals(2, shown.size());
        for (String url : shown) assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
        SignedIn other = new SignedIn(0, false);
        String seen = other.call("GET", "/squares/moments/" + com.telradex.module.tools.Preferences.INSTANCE.getUserAccount(), null);
        assertTrue(seen, seen.contains("\"pay_view_money\":2"));
    }

    /** Who can see a moment: a new label of a picked friend (MiQuanLabelEditActivity), chosen under "部分可见"; the friend sees it. */
    @Test
    public void momentShownToALabel() throws Exception {
        SignedIn friend = new SignedIn(0, false), me = new SignedIn(0, true);
        me.befriend(friend);
        Activity main = SignedIn.open(MainActivity.class, new android.content.Intent());
        assertTrue(Host.await(() -> main.findViewById(R.id.iv_home_focuse_publish) != null, 3000));
        main.findViewById(R.id.iv_home_focuse_publish).performClick();
        Host.settle(300);
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "文字"));
        Activity publish = Host.next(3000);
        ((EditText) publish.findViewById(R.id.et_publish_content)).setText("只给标签里的人看");
        publish.findViewById(R.id.rl_publish_shield).performClick();
        Activity shield = Host.next(3000);
        View partly = row(shield, "部分可见");
        partly.findViewById(R.id.rl_miquan_shield_select_control).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom).performClick();   // reposting goes off
        Host.settle(300);
        ((RecyclerView) partly.findViewById(R.id.rv_miquan_shield_select_item_list)).getChildAt(0).performClick();   // the add row
        Activity pick = Host.next(3000);
        RecyclerView rows = pick.findViewById(R.id.mRecyclerView);
        assertTrue(Host.await(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.btn_checked) != null, 30000));
        rows.getChildAt(0).findViewById(R.id.btn_checked).performClick();
        pick.getWindow().getDecorView().findViewWithTag(2).performClick();
        Host.result(shield, pick);
        Activity label = Host.next(3000);
        assertTrue(String.valueOf(label), label instanceof com.telradex.view.activity.home.MiQuanLabelEditActivity);
        ((EditText) label.findViewById(R.id.et_miquan_label_name)).setText("同学");
        label.getWindow().getDecorView().findViewWithTag(2).performClick();
        assertTrue(Host.await(label::isFinishing, 5000));
        android.app.Instrumentation device = new android.app.Instrumentation();
        device.callActivityOnPause(shield);   // the shield screen comes back to the front
        device.callActivityOnResume(shield);
        Host.settle(1000);
        row(shield, "部分可见").findViewById(R.id.rl_miquan_shield_select_control).performClick();
        assertTrue(Host.await(() -> SignedIn.find(shield.getWindow().getDecorView(), "同学") != null, 5000));
        row(shield, "同学").findViewById(R.id.iv_miquan_shield_select_item_flag).performClick();
        shield.getWindow().getDecorView().findViewWithTag(2).performClick();
        assertTrue(Host.await(shield::isFinishing, 3000));
        Host.result(publish, shield);
        assertTrue(Host.texts(publish).contains("部分可见"));
        publish.getWindow().getDecorView().findViewWithTag(2).performClick();
        assertTrue(Host.await(publish::isFinishing, 5000));
        assertTrue(Host.await(() -> {
            try {
                return friend.call("GET", "/squares/moments/" + me.uid, null).contains("只给标签里的人看");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertTrue(!new SignedIn(0, false).call("GET", "/squares/moments/" + me.uid, null).contains("只给标签里的人看"));
    }

    /**
     * Nearby: two friends near the position the device reports (as the location service uploads it) share a marker on
     * the map, which lists them; the online strip opens the nearby chat; the switch hides me from others.
     */
    @Test
    public void nearbyFriendsOnTheMap() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false), me = new SignedIn(0, false);
        for (SignedIn friend : new SignedIn[]{a, b}) {
            me.befriend(friend);
            friend.call("POST", "/location", "longitude=121.4738&latitude=31.2305");
        }
        Activity main = FindTest.located(me);
        main.findViewById(R.id.ll_home_label_4).performClick();
        assertTrue(Host.await(() -> main.findViewById(R.id.mv_nearby) != null, 5000));
        main.findViewById(R.id.ll_home_label_1).performClick();   // and shown once more, its map made
        Host.settle(300);
        main.findViewById(R.id.ll_home_label_4).performClick();
        com.amap.api.maps.MapView map = main.findViewById(R.id.mv_nearby);
        assertTrue(Host.await(() -> cluster(map) != null, 10000));
        android.graphics.Point at = map.getMap().getProjection().toScreenLocation(cluster(map).getPosition());
        long down = android.os.SystemClock.uptimeMillis();
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, at.x, at.y, 0));
        Activity listed = Host.next(5000);
        assertTrue(String.valueOf(listed), listed instanceof com.telradex.view.activity.home.NearByDetailActivity);
        assertEquals(2, ((RecyclerView) listed.findViewById(R.id.nearby_rcv)).getAdapter().getItemCount());
        main.findViewById(R.id.rl_nearby_control).performClick();
        Activity chat = Host.next(5000);
        assertTrue(String.valueOf(chat), chat instanceof com.telradex.view.activity.profile.NearbyChatActivity);
        chat.finish();
        main.findViewById(R.id.switch_nearby_control).performClick();
        assertTrue(Host.await(() -> {
            try {
                return me.call("GET", "/location/invisible", null).contains("\"status\":2");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    /** A video another app shares to the square (ShareActivity, "分享到秘圈"): its first frame and the file uploaded, published as a video moment. */
    @Test
    public void videoSharedFromAnotherAppIsPublished() throws Exception {
        SignedIn me = new SignedIn(0, true);
        java.io.File clip = new java.io.File(com.telradex.view.activity.general.media.PickersTest.pictures("v.png")[0].getParentFile(), "walk.mp4");
        try (java.io.FileOutputStream os = new java.io.FileOutputStream(clip)) {
            os.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");   // what the device's decoder reads of it
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888));
        Activity main = SignedIn.open(MainActivity.class, new android.content.Intent());
        Activity share = SignedIn.open(com.telradex.view.activity.general.ShareActivity.class, new android.content.Intent(android.content.Intent.ACTION_SEND)
                .setType("video/mp4").putExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(clip)));
        SignedIn.find(share.getWindow().getDecorView(), "分享到秘圈").performClick();
        Activity publish = Host.next(3000);
        assertTrue(String.valueOf(publish), publish instanceof PublishActivity);
        ((EditText) publish.findViewById(R.id.et_publish_content)).setText("散步的视频");
        publish.getWindow().getDecorView().findViewWithTag(2).performClick();
        assertTrue(Host.texts(publish).toString(), Host.await(publish::isFinishing, 10000));
        assertTrue(Host.texts(main).toString(), Host.await(() -> Host.texts(main).contains("散步的视频"), 15000));
        String seen = me.call("GET", "/squares/moments/" + me.uid, null);
        assertTrue(seen, seen.contains("\"type\":3") && seen.contains(".mp4"));
    }

    /** Load more: more moments than a page, the list swiped up to its end and pulled on, the older ones show (world, then hot). */
    @Test
    public void worldAndHotPagesLoadMoreAtTheirEnd() throws Exception {
        SignedIn other = new SignedIn(0, false);
        for (int i = 1; i <= 11; i++) {
            other.call("POST", "/squares/moment", "{\"type\":1,\"words\":\"第" + i + "页条\"}");
            Thread.sleep(2);   // each its own time, the page's cursor
        }
        Activity main = logIn("13800000041");
        for (int type = 2; type <= 3; type++) {
            main.findViewById(type == 2 ? R.id.ll_home_label_2 : R.id.ll_home_label_3).performClick();
            RecyclerView list = homePage(main, type);
            assertTrue(Host.await(() -> list.getChildCount() > 0, 15000));
            assertTrue(Host.await(() -> {
                swipeUp(list);
                return SignedIn.find(list, "第1页条") != null;
            }, 15000));
        }
    }

    /** The list of a home page (HomeFocuseFragment type 1 following, 2 world, 3 hot). */
    private static RecyclerView homePage(Activity main, int type) {
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFocuseFragment && ((HomeFocuseFragment) f).getCurrentFragmentType() == type) return f.getView().findViewById(R.id.rv_home_focuse);
        }
        return null;
    }

    /** A finger drawn up the list and held before it lets go (no fling passes a row unseen): the next rows come up;
     *  at its end the load footer is pulled out and let go. */
    private static void swipeUp(View list) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, from = list.getHeight() - 10f, step = (list.getHeight() - 20f) / 10;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x, from - step * i, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_MOVE, x, from - step * 10, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, x, from - step * 10, 0));
        Host.settle(300);
    }

    /** The marker that gathers people on the nearby map (not my own). */
    private static com.amap.api.maps.model.Marker cluster(com.amap.api.maps.MapView map) {
        for (com.amap.api.maps.model.Marker m : map.getMap().getMapScreenMarkers()) if (m.getObject() != null) return m;
        return null;
    }

    /** The other user's moment, seen on the world page of a user who logs in. */
    private static Activity onTheWorldPage(SignedIn other, String words, String phone) throws Exception {
        other.call("POST", "/squares/moment", "{\"type\":1,\"words\":\"" + words + "\"}");
        Activity main = logIn(phone);
        main.findViewById(R.id.ll_home_label_2).performClick();
        assertTrue(Host.await(() -> Host.texts(main).contains(words), 5000));
        return main;
    }

    /** Writes a comment with the screen's comment button. */
    private static void comment(Activity screen, String words) {
        assertTrue(tap(screen.getWindow().getDecorView(), "Comment"));
        Host.settle(300);
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.dialog_input)).setText(words);
        box.findViewById(R.id.btn_custom).performClick();
        assertTrue(Host.await(() -> Host.texts(screen).contains(words), 5000));
    }

    /** The row of a list that shows text. */
    private static View row(Activity screen, String text) {
        View row = SignedIn.find(screen.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** The view showing text in a popup window of the app (a window of its own). */
    private static View popup(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View found = SignedIn.find(windows.getRootView(name), text);
            if (found != null) return found;
        }
        return null;
    }

    private static Activity logIn(String phone) throws Exception {
        Host.register(phone, "abc12345");
        Preferences.INSTANCE.saveInt("show_guide", 1);
        Host.launch();
        Activity login = Host.next(10000);
        assertTrue(String.valueOf(login), login instanceof LoginActvity);
        type(login, 0, phone);
        type(login, 1, "abc12345");
        login.findViewById(R.id.tv_login).performClick();
        Activity main = Host.next(5000);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        Host.settle(500);
        return main;
    }

    /** The publish menu's text item, the text typed, sent; the moment shows in the home list. */
    private static void publish(Activity main, String words) {
        assertTrue(Host.await(() -> main.findViewById(R.id.iv_home_focuse_publish) != null, 3000));
        main.findViewById(R.id.iv_home_focuse_publish).performClick();
        Host.settle(300);
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "文字"));
        Activity publish = Host.next(3000);
        assertTrue(String.valueOf(publish), publish instanceof PublishActivity);
        ((EditText) publish.findViewById(R.id.et_publish_content)).setText(words);
        publish.getWindow().getDecorView().findViewWithTag(2).performClick();
        assertTrue(Host.await(publish::isFinishing, 3000));
        assertTrue(Host.await(() -> Host.texts(main).contains(words), 5000));
    }

    private static void type(Activity login, int row, String text) {
        ViewGroup rows = login.findViewById(R.id.rcv_login);
        ((EditText) rows.getChildAt(row).findViewById(R.id.et_input)).setText(text);
    }

    /** Clicks the view showing text, or the nearest clickable view holding it. */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) return v.performClick();
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
