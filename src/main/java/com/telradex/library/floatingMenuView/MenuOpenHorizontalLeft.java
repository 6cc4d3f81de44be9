/*
 * Lays out a menu that spreads leftwards from a center point as futtingValue grows. The background
 * bar, 2 × iconSize tall, keeps its right edge at centerX while its left edge moves left by
 * (contentWidth − 2 × iconSize) × futtingValue, and a circle rounds that end. Items sit side by
 * side from that left edge and fade in with the same value.
 */
package com.telradex.library.floatingMenuView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 左中对齐 横向液压式 展开策略
 */

public class MenuOpenHorizontalLeft extends MenuOpenStrategy {
    public MenuOpenHorizontalLeft(Context context) {
        super(context);
    }

    @Override
    public void setMenuItemLayoutParams(LinearLayout container, ImageView iconView, TextView textView, int iconSize) {
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 2 * iconSize));
        container.setPadding(dp2px(10),0,dp2px(10),0); //默认左右各10dp
        iconView.setLayoutParams(new LinearLayout.LayoutParams(iconSize,iconSize));
        if(textView != null){
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setPadding(0,dp2px(1),0,0); //默认上方1dp偏移用于视觉调整
        }
    }

    @Override
    public int getMeasureWidth(FloatingMenuView floatingMenuView,int iconSize) {
        int suggestWidth = 0;
        for (int i = 0; i < floatingMenuView.getChildCount(); i++) {
            View child = floatingMenuView.getChildAt(i);
            suggestWidth += child.getMeasuredWidth();
        }
        // Example: three items 120 px wide with iconSize 40 give 360 + 120 = 480 px.
        return suggestWidth + 3 * iconSize;
    }

    @Override
    public int getMeasureHeight(FloatingMenuView floatingMenuView , int iconSize) {
        return 2 * iconSize;
    }

    @Override
    public void layoutChild(FloatingMenuView floatingMenuView, int centerX, int centerY, int contentWidth, int contentHeight, int iconSize, float futtingValue) {
        for (int i = 0; i < floatingMenuView.getChildCount(); i++) {
            View child = floatingMenuView.getChildAt(i);
            // getChildAt returns null for an index out of range, so the first child starts at the
            // background's left edge. Each later child starts at its predecessor's right edge,
            // which was set earlier in this same pass.
            View preChild = floatingMenuView.getChildAt(i - 1);
            //未展开时设为INVISIBLE
            child.setVisibility(futtingValue != 0 ? View.VISIBLE : View.INVISIBLE);
            //计算左侧位置
            int leftPosition = (int) (centerX - (contentWidth - 2 * iconSize) * futtingValue);
            if (preChild != null) {
                leftPosition = preChild.getRight();
            }
            //尽量向右对齐 若中心点右侧内容不足 左侧自动补充(防止闪现所以选用min)
            leftPosition = Math.min(leftPosition, centerX + iconSize);
            child.layout(leftPosition, centerY - iconSize, leftPosition + child.getMeasuredWidth(), centerY + iconSize);
            //透明度随液压值渐变
            child.setAlpha(leftPosition + child.getMeasuredWidth() < centerX ? futtingValue : 0);
        }
    }

    @Override
    public void drawSpreadBackground(Canvas canvas, Paint bkgPaint, int centerX, int centerY, int contentWidth, int contentHeight, int iconSize, float futtingValue) {
        RectF rectF = new RectF();
        float rightBkgPos = centerX;  //背景层右侧边界
        float leftBkgPos = rightBkgPos - (contentWidth - 2 * iconSize) * futtingValue; //背景层左侧边界
        rectF.set(leftBkgPos, centerY - iconSize, rightBkgPos, centerY + iconSize);
        canvas.drawRect(rectF, bkgPaint);
        // At futtingValue 0 the bar has no width, so only this circle of radius iconSize at
        // centerX is drawn.
        canvas.drawCircle(leftBkgPos, centerY, iconSize, bkgPaint);
    }
}
