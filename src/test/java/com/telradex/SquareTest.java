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
