package com.telradex;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telradex.module.tools.Preferences;
import com.telradex.view.activity.general.GuideActivity;
import com.telradex.view.activity.home.LoginActvity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start opens the guide on the first run, then the login while there is no token. */
@RunWith(Host.class)
public class StartTest {

    @Test
    public void firstStartOpensGuideThenLogin() throws Exception {
        Host.launch();
        Activity guide = Host.next(10000);
        assertTrue(String.valueOf(guide), guide instanceof GuideActivity);
        View start = guide.findViewById(R.id.tv_guide_start);
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        Host.settle(300);
        for (int page = 1; page < 3; page++) {   // where each swipe ends (the host draws no frames to scroll by)
            assertEquals(View.GONE, start.getVisibility());   // the start button waits for the last page
            pages.setCurrentItem(page);
            Host.settle(300);
        }
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals((Integer) 1, Preferences.INSTANCE.getInt("show_guide", 0));
        assertTrue(Host.next(1000) instanceof LoginActvity);
    }

    @Test
    public void startWithoutTokenOpensLogin() throws Exception {
        Preferences.INSTANCE.saveInt("show_guide", 1);
        Host.launch();
        assertTrue(Host.next(10000) instanceof LoginActvity);
    }
}
