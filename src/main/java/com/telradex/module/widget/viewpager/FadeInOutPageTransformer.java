/*
 * Fades pages by their distance from the centre: fully opaque at position 0, linearly more
 * transparent toward -1 and 1, and hidden beyond them.
 */
package com.telradex.module.widget.viewpager;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

public class FadeInOutPageTransformer implements ViewPager.PageTransformer {
    @SuppressLint("NewApi")
	public void transformPage(View view, float position) {
        if (position < -1) {
            view.setAlpha(0);
        } else if (position < 0) {
            // For a page to the left, position -0.25 gives alpha 0.75, falling to 0 at -1.
            view.setAlpha(1f + position);
        } else if (position < 1) {
            view.setAlpha(1f - position);
        } else {
            view.setAlpha(0);
        }
    }
}
