package com.telradex.library.floatingMenuView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 菜单展开策略模式基类
 */

public abstract class MenuOpenStrategy {
    private Context mContext;
    public MenuOpenStrategy(Context context){
        mContext = context;
    }

    /**
     * 设置菜单项的布局参数
     * @param container     菜单项
     * @param iconView      菜单项中的图标
     * @param textView      菜单项中的文字
     * @param iconSize      图标的固定大小(单位px)
     */
    public abstract void setMenuItemLayoutParams(LinearLayout container, ImageView iconView, TextView textView, int iconSize);

    /**
     * 获取液压式展开背景时的对主视图的建议宽度 主要用于onMeasure
     * @param floatingMenuView  容器视图
     * @param iconSize          图标的固定大小(单位px)
     * @return                  建议宽度(单位px)
     */
    public abstract int getMeasureWidth(FloatingMenuView floatingMenuView,int iconSize);
    /**
     * 获取液压式展开背景时的对主视图的建议高度 主要用于onMeasure
     * @param floatingMenuView  容器视图
     * @param iconSize          图标的固定大小(单位px)
     * @return                  建议高度(高度px)
     */
    public abstract int getMeasureHeight(FloatingMenuView floatingMenuView,int iconSize);

    /**
     * 绘制子视图 须自行根据 传入值 选择布局策略执行布局
     * @param floatingMenuView  容器视图
     * @param centerX           中心点X坐标(单位px)
     * @param centerY           中心点Y坐标(单位px)
     * @param contentWidth      内容的建议宽度
     * @param contentHeight     内容的建议高度
     * @param iconSize          图标的固定大小(单位px)
     * @param futtingValue      液压值 默认为 0-1 如在展开收缩时动画修改过范围 请相应修改其计算方式 如默认范围会超过1 则用contentWidth过滤过滤
     */
    public abstract void layoutChild(FloatingMenuView floatingMenuView,int centerX,int centerY,int contentWidth,int contentHeight,int iconSize,float futtingValue);

    /**
     * 绘制背景 须自行根据 传入值 选择绘制策略执行绘制
     * @param canvas            画布
     * @param bkgPaint          画笔
     * @param centerX           中心点X坐标(单位px)
     * @param centerY           中心点Y坐标(单位px)
     * @param contentWidth      内容的建议宽度
     * @param contentHeight     内容的建议高度
     * @param iconSize          图标的固定大小(单位px)
     * @param futtingValue      液压值 默认为 0-1 如在展开收缩时动画修改过范围 请相应修改其计算方式 如默认范围会超过1 则用contentWidth过滤过滤
     */
    public abstract void drawSpreadBackground(Canvas canvas,Paint bkgPaint,int centerX,int centerY,int contentWidth,int contentHeight,int iconSize,float futtingValue);


    /**
     * Converts dp to px with the context's display density; the result is truncated, so 1.5 px
     * becomes 1.
     */
    protected int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }
}
