/*
 * ViewPager page transformer: pages more than one page away from center get scale 0.7 and alpha
 * 0.5, while pages within one page scale linearly from 1 at center to 0.7 at ±1 and fade with
 * them.
 */
package com.telradex.view.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

// ViewPager 切换过渡动画
public class ScaleTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.7f;        //缩小比例最小值
    private static final float MIN_ALPHA = 0.5f;        //页面透明最小值

    @Override
    public void transformPage(View page, float position) {
        //将出现在屏幕左方的设置一个最小透明缩放值
        if (position < -1) {    // [-Infinity,-1)

            page.setAlpha(MIN_ALPHA);
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else if (position <= 1) { // [-1,1]

            //对左右屏的缩放和透明度进行变换
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

            if (position < 0) {//左屏缩放
                // Both branches equal 1 - 0.3*|position|.
                float scaleX = 1 + 0.3f * position;
                page.setScaleX(scaleX);
                page.setScaleY(scaleX);
            } else {//右屏缩放
                float scaleX = 1 - 0.3f * position;
                page.setScaleX(scaleX);
                page.setScaleY(scaleX);
            }

            //进行左右屏透明度变换
            page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        } else { // (1,+Infinity]
            //将右屏透明度设置为最小值
            page.setAlpha(MIN_ALPHA);
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }
}
