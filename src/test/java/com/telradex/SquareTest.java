package com.telradex;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telradex.module.tools.Preferences;
import com.telradex.view.activity.home.LoginActvity;
import com.telradex.view.activity.home.MainActivity;
import com.telradex.view.activity.home.PublishActivity;
import com.telradex.view.activity.home.SquareDetailActivity;
import com.telradex.view.activity.home.SquaresCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/** The square: publish a text moment, see it in the home list, like it; open it in the detail and comment on it. */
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

    @Test
    public void homePages() throws Exception {
        SignedIn other = new SignedIn(0, false);
        for (int i = 1; i <= 12; i++) other.call("POST", "/squares/moment", "{\"type\":1,\"words\":\"第" + i + "条\"}");
        Activity main = logIn("13800000015");
        main.findViewById(R.id.ll_home_label_2).performClick();
        assertTrue(Host.await(() -> Host.texts(main).contains("第12条"), 5000));
        android.support.v7.widget.RecyclerView world = (android.support.v7.widget.RecyclerView) row(main, "第12条").getParent();
        System.out.println("COUNT " + world.getAdapter().getItemCount());
        world.scrollToPosition(world.getAdapter().getItemCount() - 1);
        Host.settle(300);
        long t = android.os.SystemClock.uptimeMillis();
        world.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, 2000, 0));
        world.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, 0, 0));
        world.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 0, 0));
        Host.settle(2000);
        System.out.println("COUNT2 " + world.getAdapter().getItemCount());
        main.findViewById(R.id.ll_home_label_4).performClick();
        Host.settle(3000);
        System.out.println("LOC " + com.telradex.location.LocationManager.getInstance().getLastKnownLocation());
        System.out.println("NEARBY " + Host.texts(main));
        main.findViewById(R.id.rl_nearby_control).performClick();
        System.out.println("NEARBYCHAT " + Host.next(2000));
        ((android.widget.CompoundButton) main.findViewById(R.id.switch_nearby_control)).setChecked(false);
        Host.settle(1000);
    }

    @Test
    public void followAndPictures() throws Exception {
        SignedIn other = new SignedIn(0, false);
        other.call("POST", "/squares/moment", "{\"type\":1,\"words\":\"关注我吧\"}");
        Activity main = logIn("13800000016");
        main.findViewById(R.id.ll_home_label_2).performClick();
        assertTrue(Host.await(() -> Host.texts(main).contains("关注我吧"), 5000));
        row(main, "关注我吧").findViewById(R.id.tv_focuse).performClick();
        Host.settle(1000);
        main.findViewById(R.id.ll_home_label_1).performClick();
        Host.settle(300);
        main.findViewById(R.id.rl_home_focuse_sub_type).performClick();
        Host.settle(500);
        popup("关注的人").performClick();
        Host.settle(2000);
        System.out.println("FOLLOWED " + Host.texts(main));
        main.findViewById(R.id.iv_home_focuse_publish).performClick();
        Host.settle(300);
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册"));
        Host.settle(500);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult();
        System.out.println("PICK " + pick);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        java.io.File png = new java.io.File(main.getCacheDir(), "pick.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        java.util.ArrayList<String> images = new java.util.ArrayList<>();
        images.add(png.getPath());
        org.robolectric.Shadows.shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new android.content.Intent().putExtra("images", images));
        Activity edit = Host.next(3000);
        System.out.println("EDIT " + edit);
        if (edit == null) return;
        Host.settle(1000);
        edit.getClass().getMethod("onFinish", View.class).invoke(edit, (View) null);
        Activity publish = Host.next(5000);
        System.out.println("PUBLISH " + publish);
        if (publish == null) return;
        ((EditText) publish.findViewById(R.id.et_publish_content)).setText("有图");
        publish.getWindow().getDecorView().findViewWithTag(2).performClick();
        Host.settle(5000);
        System.out.println("PUB " + publish.isFinishing() + Host.texts(publish) + " " + Host.texts(main));
        main.findViewById(R.id.tv_main_tab_profile).performClick();
        Host.settle(300);
        main.findViewById(R.id.ll_personal_i_focus).performClick();
        Activity focus = Host.next(3000);
        Host.settle(2000);
        System.out.println("FOCUS " + focus + " " + Host.texts(focus));
    }

    @Test
    public void publishShieldPay() throws Exception {
        SignedIn friend = new SignedIn(0, false);
        Activity main = logIn("13800000017");
        com.netease.nimlib.local.Peer.befriend(String.valueOf(com.telradex.module.tools.Preferences.INSTANCE.getUserAccount()), friend.uid);
        main.findViewById(R.id.iv_home_focuse_publish).performClick();
        Host.settle(300);
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "文字"));
        Activity publish = Host.next(3000);
        ((EditText) publish.findViewById(R.id.et_publish_content)).setText("给同学看的");
        ((EditText) publish.findViewById(R.id.et_publish_pay_view_money)).setText("2");
        publish.findViewById(R.id.rl_publish_shield).performClick();
        Activity shield = Host.next(3000);
        Host.settle(1000);
        assertTrue(tap(shield.getWindow().getDecorView(), "部分可见"));
        Host.settle(500);
        System.out.println("SHIELD2 " + Host.texts(shield));
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) System.out.println("DLG " + tap(d.getWindow().getDecorView(), "确定"));
        Host.settle(500);
        System.out.println("SHIELD3 " + Host.texts(shield));
        System.out.println("ADD " + tap(shield.getWindow().getDecorView(), "新建标签"));
        Activity contacts = Host.next(3000);
        Host.settle(2000);
        System.out.println("CONTACTS " + contacts + " " + Host.texts(contacts) + " " + friend.phone);
        System.out.println("PICKED " + tap(contacts.getWindow().getDecorView(), friend.phone));
        contacts.getWindow().getDecorView().findViewWithTag(2).performClick();
        Host.settle(500);
        org.robolectric.Shadows.shadowOf(shield).receiveResult(org.robolectric.Shadows.shadowOf(shield).getNextStartedActivityForResult().intent,
                org.robolectric.Shadows.shadowOf(contacts).getResultCode(), org.robolectric.Shadows.shadowOf(contacts).getResultIntent());
        Activity label = Host.next(3000);
        Host.settle(1000);
        System.out.println("LABEL " + label + " " + Host.texts(label));
        ((EditText) label.findViewById(R.id.et_miquan_label_name)).setText("同学");
        label.getWindow().getDecorView().findViewWithTag(2).performClick();
        Host.settle(2000);
        System.out.println("LABELDONE " + label.isFinishing() + " " + Host.texts(label));
        label.finish();
        Host.settle(300);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(shield);
        Host.settle(1500);
        System.out.println("SHIELD4 " + Host.texts(shield));
        if (!tap(shield.getWindow().getDecorView(), "部分可见")) System.out.println("no row");
        Host.settle(500);
        System.out.println("SHIELD5 " + Host.texts(shield));
        View title = SignedIn.find(shield.getWindow().getDecorView(), "同学");
        System.out.println("TITLE " + title);
        if (title != null) ((View) title.getParent()).findViewById(R.id.iv_miquan_shield_select_item_flag).performClick();
        shield.getWindow().getDecorView().findViewWithTag(2).performClick();
        Host.settle(300);
        System.out.println("SHIELDRES " + shield.isFinishing() + org.robolectric.Shadows.shadowOf(shield).getResultIntent());
        org.robolectric.Shadows.shadowOf(publish).receiveResult(org.robolectric.Shadows.shadowOf(publish).getNextStartedActivityForResult().intent,
                org.robolectric.Shadows.shadowOf(shield).getResultCode(), org.robolectric.Shadows.shadowOf(shield).getResultIntent());
        System.out.println("PUBTEXTS " + Host.texts(publish));
        publish.getWindow().getDecorView().findViewWithTag(2).performClick();
        Host.settle(2000);
        System.out.println("PUBDONE " + publish.isFinishing() + Host.texts(main));
        System.out.println("FRIENDSEES " + friend.call("GET", "/squares/moments/" + com.telradex.module.tools.Preferences.INSTANCE.getUserAccount(), null));
    }

    /** The row of a list that shows text. */
    private static View row(Activity screen, String text) {
        View row = SignedIn.find(screen.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** The view showing text in a popup window of the app (a window of its own). */
    private static View popup(String text) {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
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
