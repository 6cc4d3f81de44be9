package com.telradex;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start (README): runs the manifest's LAUNCHER activity with the stand-in backend, lets the app's
 * own flow go on, and prints each screen that opens with its visible texts. Not a test: surefire's
 * default patterns leave it out; run it with -Dtest=AppStart.
 */
@RunWith(Host.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        long seconds = Long.getLong("start.seconds", 20);
        Activity screen = Host.launch();
        while (screen != null) {
            Host.settle(1500);
            System.out.println("== " + screen.getClass().getName());
            for (String text : Host.texts(screen)) System.out.println("   " + text);
            screen = Host.next(seconds * 1000);
        }
        System.out.println("== (no further screen within " + seconds + " s)");
    }
}
