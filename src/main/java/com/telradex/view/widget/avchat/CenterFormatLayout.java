/*
 * Lays out children as a centered fan: the first child sits in the middle, and each later child
 * alternates left then right, stepping outward by half its width at each depth. onLayout turns the
 * child index into a side and a depth, and the left and right helpers turn the depth into a
 * position, a shrinking scale and alpha, and a falling elevation, so nearer children draw on top.
 */
package com.telradex.view.widget.avchat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CenterFormatLayout extends FrameLayout {

    public CenterFormatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterFormatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Index maps to side and depth: with five children, 1 and 3 go left at depths 1 and 2,
        // while 2 and 4 go right at depths 1 and 2.
        for (int i = 0; i < getChildCount(); i++) {
            if (i == 0) {// 第一个居中显示
                layoutFirst(getChildAt(i));
            } else if (i % 2 == 1) {// 奇数个时显示在左边
                layoutLeft(getChildAt(i), (i + 1) / 2);
            } else {
                layoutRight(getChildAt(i), i / 2);
            }
        }
    }

    private void layoutFirst(View child) {
        int left = getMeasuredWidth() / 2 - child.getMeasuredWidth() / 2;
        int top = getMeasuredHeight() / 2 - child.getMeasuredHeight() / 2;
        int right = left + child.getMeasuredWidth();
        int bottom = top + child.getMeasuredHeight();
        child.layout(left, top, right, bottom);
        child.setElevation(getChildCount());
    }

    private void layoutLeft(View child, int index) {
        int top = getMeasuredHeight() / 2 - child.getMeasuredHeight() / 2;
        // At depth 1 the right edge sits at the parent's center, so this child overlaps the middle
        // one by half; each further depth moves out another half of this child's width, rounded
        // down.
        int right = getMeasuredWidth() / 2 - (index - 1) * (child.getMeasuredWidth() / 2);
        int left = right - child.getMeasuredWidth();
        int bottom = top + child.getMeasuredHeight();
        child.layout(left, top, right, bottom);
        child.setElevation(getChildCount() - index);
        // With five children, depth 1 gets 0.8 and depth 2 gets 0.6 for scale and alpha.
        float scale = (float) (getChildCount() - index) / getChildCount();
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setAlpha(scale);
    }

    private void layoutRight(View child, int index) {
        int top = getMeasuredHeight() / 2 - child.getMeasuredHeight() / 2;
        int left = getMeasuredWidth() / 2 + (index - 1) * (child.getMeasuredWidth() / 2);
        int right = left + child.getMeasuredWidth();
        int bottom = top + child.getMeasuredHeight();
        child.layout(left, top, right, bottom);
        child.setElevation(getChildCount() - index);
        float scale = (float) (getChildCount() - index) / getChildCount();
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setAlpha(scale);
    }
}
