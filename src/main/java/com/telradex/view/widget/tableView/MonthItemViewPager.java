/*
 * A horizontal pager strip that shows five month items at once. It sets its own height to a fifth
 * of its measured width, then scales and fades each page by its distance from the middle slot.
 * Callers chain adapter(...) and setOnSelectedItemChangedListener(...), and the second forwards
 * each page selection index to the stored listener.
 */
package com.telradex.view.widget.tableView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MonthItemViewPager extends ViewPager {

    public MonthItemViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MonthItemViewPager(Context context) {
        this(context, null);
    }

    private OnSelectedItemChangedListener mListener;
    private boolean isSquareItem = false;
    private void init() {
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Keeps up to 12 pages on each side attached, so the neighbours drawn in the padding area
        // exist and get transformed.
        setOffscreenPageLimit(12);
        setPageTransformer(false,new AlphaScaleTransformer());

    }
    public MonthItemViewPager adapter(ViewPagerAdapter adapter){
        this.setAdapter(adapter);
        return this;
    }



    /**
     * Each call registers another page-change listener, and every registered one calls whichever
     * listener was stored last.
     */
    public MonthItemViewPager setOnSelectedItemChangedListener(OnSelectedItemChangedListener listener){
        mListener = listener;
        this.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (mListener!=null) mListener.onSelectedChanged(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return this;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Once the height equals width/5 this block is skipped. With a width of 1000, w is 200 and
        // each side gets 400 px of padding, which leaves a 200 px page. A -40 px margin makes
        // neighbours overlap. Because padding is not clipped, two pages show on each side.
        if (this.getMeasuredHeight() != this.getMeasuredWidth()/5){
            /**********变成矩形**********/
            int w = this.getMeasuredWidth()/5;
            int px = (int) (w*4/2f);
            this.setPageMargin(-w/5);
            this.setPadding(px,0,px,0);
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.height = w;
            this.setLayoutParams(params);

        }
    }




    public static class AlphaScaleTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.8f;
        private static final float MIN_ALPHA = 0.8f;

        @Override
        public void transformPage(View view, float position) {
            // 以 position 为 2 的页面作为中心
            float floatPosotion = Math.abs(position - 2);
            // Within one page of the centre, scale and alpha rise from 0.8 to 1.0. At a distance
            // of 0.5, both are 0.9.
            if (floatPosotion <= 1) {
                float alpha = MIN_ALPHA + (1 - floatPosotion) * (1 - MIN_SCALE);
                float scale = MIN_SCALE + (1 - floatPosotion) * (1 - MIN_SCALE);
                view.setAlpha(alpha);
                view.setScaleX(scale);
                view.setScaleY(scale);
            } else {
                // Scale stays at 0.8, but alpha keeps dropping. At a distance of 2, alpha is 0.6.
                view.setAlpha(MIN_ALPHA + (1 - floatPosotion) * (1 - MIN_SCALE));
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            }
        }
    }


    public interface OnSelectedItemChangedListener{
        void onSelectedChanged(int index);
    }
}
