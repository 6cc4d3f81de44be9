package com.telradex;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.telradex.view.activity.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The first screens on a phone of 360 by 740 dp, followed by touch from the start: the guide, the login card and its
 * password and register cards, then the four tabs. On each, no control is 0 px, off the screen or out of a touch's reach.
 */
@RunWith(Host.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class ScreensTest {

    @Test
    public void firstScreensHoldEveryControlWithinReach() throws Exception {
        SignedIn me = new SignedIn(0, false);
        Host.launch();
        Activity guide = Host.next(10000);
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        for (int page = 1; page < 3; page++) {   // where each swipe ends
            pages.setCurrentItem(page);
            Host.settle(300);
        }
        check(guide);
        Screens.touch(guide.findViewById(R.id.tv_guide_start));
        Activity login = Host.next(1000);
        check(login);
        Screens.touch(login.findViewById(R.id.tv_forget_pwd));   // the cards slide for 800 ms
        check(login);
        Screens.touch(login.findViewById(R.id.rl_return_back));
        Screens.touch(login.findViewById(R.id.tv_new_register));
        check(login);
        Screens.touch(login.findViewById(R.id.tv_go_login));
        RecyclerView rows = login.findViewById(R.id.rcv_login);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_input)).setText(me.phone);
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_input)).setText("abc12345");
        Screens.touch(login.findViewById(R.id.tv_login));
        Activity main = Host.next(5000);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        for (int tab : new int[]{R.id.tv_main_tab_home, R.id.tv_main_tab_message, R.id.tv_main_tab_trust_me, R.id.tv_main_tab_profile}) {
            Screens.touch(main.findViewById(tab));
            check(main);
        }
    }

    private static void check(Activity screen) {
        List<String> faults = Screens.faults(screen.getWindow().getDecorView());
        assertEquals(screen.getClass().getSimpleName() + ": " + faults, 0, faults.size());
    }
}
