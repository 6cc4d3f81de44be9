/*
 * Lays out a circular menu: the first inflated child sits in the centre, and each later child is a
 * ring item whose expanded spot lies on a circle around it. onMeasure sizes the group and sets the
 * circle radius. onLayout places every visible item at the centre and records, per item, a
 * collapsed (centre) and an expanded (ring) point; the expand and collapse animations move items
 * between those points by translation while fading them. A shared int state, changed only through
 * setState, switches item clickability and visibility as animations start and settle. The centre
 * must hold two ImageViews: child 0 has its background swapped by showIcon, and child 1 (mic)
 * circles the centre in an endless search animation once a collapse fades out.
 */
package com.telradex.view.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.telradex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleGroup extends ViewGroup {
    /**
     * Start delay in ms for each per-item animator; with the 500 ms duration, an animation ends
     * 600 ms after it is started.
     */
    private static final int TOGGLE_ANIMATION_DELAY = 100;
    private static final int TOGGLE_ANIMATION_DURATION = 500;
    /**
     * Circle radius in px; the 500 default holds only until onMeasure replaces it with a quarter
     * of the measured width.
     */
    int radius = 500;
    /**
     * Angle in degrees of the first ring item, from the positive x axis; screen y grows downward,
     * so larger angles turn clockwise.
     */
    int startAngle = -30;
    /**
     * Collapsed and expanded points per ring item, filled by onLayout; the animations read them,
     * so items need a layout pass before open, close or toggle.
     */
    private HashMap<ViewGroup, MenuButtonPoint> buttonsPositions = new HashMap<>();
    /**
     * Ring items in child order, every child after the first.
     */
    List<ViewGroup> viewGroups = new ArrayList<>();
    ViewGroup centerView = null;
    /**
     * One of the MenuState codes, written only through setState.
     */
    private int state;
    /**
     * Search animator, built lazily by startSearchAnim and kept across cancel and restart.
     */
    ValueAnimator animator;

    public CircleGroup(Context c, AttributeSet a) {
        super(c, a);
    }

    public CircleGroup(Context c, AttributeSet a, int d) {
        super(c, a, d);
    }

    public CircleGroup(Context c) {
        super(c);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int w = 0;
        int h = 0;
        int fw = MeasureSpec.getSize(widthMeasureSpec);
        int fh = MeasureSpec.getSize(heightMeasureSpec);
        // Children are remeasured with AT_MOST specs, so each may be at most the parent's offered
        // size; w and h track the largest visible child.
        int cw = MeasureSpec.makeMeasureSpec(fw, MeasureSpec.AT_MOST);
        int ch = MeasureSpec.makeMeasureSpec(fh, MeasureSpec.AT_MOST);
        int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, cw, ch);
                w = Math.max(w, child.getMeasuredWidth());
                h = Math.max(h, child.getMeasuredHeight());
            }
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        int height = 0;
        // EXACTLY keeps the given size; AT_MOST takes the smaller of the two offered sizes, so a
        // wrap_content group tends to a square; UNSPECIFIED uses three times the largest child.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(widthSize, heightSize);
        } else {
            width = 3 * w;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(heightSize, widthSize);
        } else {
            height = 3 * h;
        }
        // A quarter of the chosen width, e.g. width 800 gives radius 200.
        radius = width >> 2;
        // resolveSize clamps the wanted size to the spec, so an AT_MOST limit is not exceeded.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }


    /**
     * Two top-left positions per item: the collapsed one is the centred slot the item is laid out
     * at, and the expanded one is that slot shifted onto the circle along angle.
     */
    class MenuButtonPoint {

        int collapsedX;
        int collapsedY;

        int expandedX;
        int expandedY;

        float angle;

        MenuButtonPoint(int collapsedX, int collapsedY, int expandedX, int expandedY,
                        float angle) {
            this.collapsedX = collapsedX;
            this.collapsedY = collapsedY;
            this.expandedX = expandedX;
            this.expandedY = expandedY;
            this.angle = angle;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // centerView comes from onFinishInflate and must be set before layout, as its size is read
        // here.
        int cy = getHeight();
        int cx = getWidth();
        int sx = 0;
        int sy = 0;
        int w = centerView.getMeasuredWidth();
        int h = centerView.getMeasuredHeight();
        sx = (int) Math.round(cx / 2d - w / 2d);
        sy = (int) Math.round(cy / 2d - h / 2d);
        centerView.layout(sx, sy, sx + w, sy + h);
        int children = viewGroups.size();
        // Items are spread evenly around 360 degrees; e.g. four items step 90 degrees, at -30, 60
        // (reached as 420), 150 and 240. GONE items still count in the step, so the others keep
        // their slots.
        float delta = 360f / (float) children;
        ViewGroup child = null;
        float angle = startAngle;
        for (int i = 0; i < children; i++) {
            child = viewGroups.get(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            w = child.getMeasuredWidth();
            h = child.getMeasuredHeight();
            sx = (int) Math.round(cx / 2d - w / 2d);
            sy = (int) Math.round(cy / 2d - h / 2d);
            // The expanded point is the centred top-left moved radius px along the angle; e.g.
            // radius 200 at 60 degrees adds about 100 px to x and 173 px to y.
            float collapsedX = (float) (sx + radius * Math.cos(Math.toRadians(angle)));
            float collapsedY = (float) (sy + radius * Math.sin(Math.toRadians(angle)));
            MenuButtonPoint menuButtonPoint = new MenuButtonPoint(sx, sy, Math.round(collapsedX),
                    Math.round(collapsedY), angle);
            buttonsPositions.put(child, menuButtonPoint);
            // Wrapping only changes the running angle used by later items; the point above already
            // holds the unwrapped value, and cosine and sine give the same result either way.
            if (angle > 360) {
                angle = angle - 360;
            } else if (angle < 0) {
                angle = angle + 360;
            }
            // Every item is laid out at the centre slot; setX and setY later move it by
            // translation, which survives re-layout, so an expanded item stays on the ring.
            child.layout(sx, sy, sx + w, sy + h);
            angle = angle + delta;
        }

    }


    /**
     * Runs the collapse path whatever the current state, unlike toggle, which checks it first.
     */
    public void close() {
        showIcon(R.drawable.profile_phone_turnon);
        stopSearchAnim();
        startCollapseAnimation();
    }

    public void open() {
        showIcon(R.drawable.profile_phone_down);
        startExpandAnimation();
    }

    /**
     * Only the settled EXPANDED state counts as open, so toggling while collapsed or during either
     * animation starts an expansion.
     */
    public void toggle() {
        if (isExpanded()) {
            showIcon(R.drawable.profile_phone_turnon);
            stopSearchAnim();
            startCollapseAnimation();
        } else {
            showIcon(R.drawable.profile_phone_down);
            startExpandAnimation();
        }
    }

    boolean isExpanded() {
        return state == MenuState.EXPANDED;
    }

    /**
     * Snaps each ring item to the start point of the coming animation; the lookup yields null for
     * an item that onLayout has not stored.
     */
    private void setButtonsStartPosition(boolean isExpanding) {
        for (ViewGroup button : viewGroups) {
            MenuButtonPoint point = buttonsPositions.get(button);
            if (isExpanding) {
                // setX sets translation relative to the layout left, which is the collapsed point,
                // so this clears the translation to zero.
                button.setX(point.collapsedX);
                button.setY(point.collapsedY);
            } else {
                button.setX(point.expandedX);
                button.setY(point.expandedY);
            }
        }
    }

    private void startCollapseAnimation() {
        setButtonsStartPosition(false);

        // State 3 makes items unclickable before any motion begins.
        setState(MenuState.COLLAPSE_ANIMATION_STARTED);
        // Centre child 1 fades in as the items fade out.
        ImageView mic = (ImageView) centerView.getChildAt(1);
        for (final ViewGroup button : viewGroups) {
            MenuButtonPoint point = buttonsPositions.get(button);
            ValueAnimator xAnimator = ValueAnimator.ofFloat(point.expandedX, point.collapsedX);
            xAnimator.setInterpolator(new DecelerateInterpolator());
            xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The stored point is already the button's top-left corner.
                    button.setX(((Float) animation.getAnimatedValue()).floatValue());
                    button.requestLayout();
                }
            });
            xAnimator.setDuration(TOGGLE_ANIMATION_DURATION);
            xAnimator.setStartDelay(TOGGLE_ANIMATION_DELAY);
            xAnimator.start();
            ValueAnimator yAnimator = ValueAnimator.ofFloat(point.expandedY, point.collapsedY);
            yAnimator.setInterpolator(new DecelerateInterpolator());
            yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    button.setY(((Float) animation.getAnimatedValue()).floatValue());
                    button.requestLayout();
                }
            });
            yAnimator.setDuration(TOGGLE_ANIMATION_DURATION);
            yAnimator.setStartDelay(TOGGLE_ANIMATION_DELAY);
            yAnimator.start();
            // Alpha runs from 1 to 0 on the item, and the listener gives centre child 1 the
            // complementary value, so at 0.3 the item is at 0.3 and the mic at 0.7.
            ObjectAnimator alphaAnimator =
                    ObjectAnimator.ofFloat(button, "alpha", new float[]{1.0f, 0});
            alphaAnimator.setDuration(TOGGLE_ANIMATION_DURATION);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    button.setAlpha(fraction);
                    mic.setVisibility(VISIBLE);
                    mic.setAlpha(1 - fraction);
                    // The final frame reports exactly 0, so the orbit starts once the fade is
                    // complete; each item's listener gets here, calling startSearchAnim once per
                    // item.
                    if (fraction == 0) {
                        startSearchAnim();
                    }
                }
            });
            alphaAnimator.setStartDelay(TOGGLE_ANIMATION_DELAY);
            alphaAnimator.start();
        }

        // The no-argument Handler binds to the calling thread's looper, so these calls must come
        // from a looper thread such as the UI thread; COLLAPSED is set 500 ms after the call,
        // while the delayed animators run until 600 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setState(MenuState.COLLAPSED);
            }
        }, TOGGLE_ANIMATION_DURATION);
    }

    /**
     * Makes showIcon swap the icon only once per call: set when the fade starts, and cleared on
     * the first frame below 0.1.
     */
    boolean flag = false;

    void showIcon(final int resId) {
        flag = true;
        final ImageView center = (ImageView) centerView.getChildAt(0);
        // Alpha goes from 1 to 0 and back to 1 linearly over 1000 ms, so it is below 0.1 from
        // about 450 ms to 550 ms; the new background is applied on the first frame in that window,
        // while the icon is nearly invisible.
        final ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f, 1f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                center.setAlpha(value);
                if (value < 0.1f) {
                    if (flag) {
                        flag = false;
                        Log.i("tag", "" + value);
                        center.setBackgroundResource(resId);
                    }
                }
            }

        });
        animator.setStartDelay(0);
        animator.start();
    }

    void stopSearchAnim() {
        // Cancelling keeps the instance, so startSearchAnim can start it again without rebuilding
        // it.
        if (null != animator) {
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer moves the mic once the view has left the
        // window.
        stopSearchAnim();
        super.onDetachedFromWindow();
    }

    void startSearchAnim() {
        final ImageView mic = (ImageView) centerView.getChildAt(1);
        final ImageView center = (ImageView) centerView.getChildAt(0);

        if (null == animator) {
            // One full turn of 2π radians every 1000 ms, repeated forever.
            animator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI));
            // Orbit size is fixed when the animator is first built, from the centre icon's size at
            // that moment; e.g. a 200 by 200 icon gives 100 - 25 = 75.
            final int searchRadius =
                    Math.min(center.getWidth() >> 1, center.getHeight() >> 1) - 25;
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The mic's top-left is put at the centre of centerView plus half of
                    // searchRadius along the current angle, so the 75 example circles at 37.5 px;
                    // x subtracts half the mic width and y a quarter of its height.
                    mic.setX((float) (centerView.getWidth() >> 1) + (float) (
                            searchRadius * Math.cos(
                                    Double.parseDouble(animation.getAnimatedValue().toString())) / 2.0 - (mic.getWidth() >> 1)));
                    mic.setY((float) (centerView.getHeight() >> 1) + (float) (
                            searchRadius * Math.sin(
                                    Double.parseDouble(animation.getAnimatedValue().toString())) / 2.0 - mic.getHeight() / 4.0));
                }
            });
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }

        animator.start();

    }

    private void startExpandAnimation() {
        // Items first snap to the centre, then state 1 makes them visible but unclickable while
        // they move out.
        setButtonsStartPosition(true);
        setState(MenuState.EXPAND_ANIMATION_STARTED);
        ImageView img = (ImageView) centerView.getChildAt(1);
        for (final ViewGroup button : viewGroups) {
            MenuButtonPoint point = buttonsPositions.get(button);
            ValueAnimator xAnimator = ValueAnimator.ofFloat(point.collapsedX, point.expandedX);
            xAnimator.setInterpolator(new DecelerateInterpolator());
            xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    button.setX(((Float) animation.getAnimatedValue()).floatValue());
                    button.requestLayout();
                }
            });
            xAnimator.setDuration(TOGGLE_ANIMATION_DURATION);
            xAnimator.setStartDelay(TOGGLE_ANIMATION_DELAY);
            xAnimator.start();
            ValueAnimator yAnimator = ValueAnimator.ofFloat(point.collapsedY, point.expandedY);
            yAnimator.setInterpolator(new DecelerateInterpolator());
            yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    button.setY(((Float) animation.getAnimatedValue()).floatValue());
                    button.requestLayout();
                }
            });
            yAnimator.setDuration(TOGGLE_ANIMATION_DURATION);
            yAnimator.setStartDelay(TOGGLE_ANIMATION_DELAY);
            yAnimator.start();
            // Items fade in from 0 while centre child 1 fades out by the same amount.
            ObjectAnimator alphaAnimator =
                    ObjectAnimator.ofFloat(button, "alpha", new float[]{0, 1.0f});
            alphaAnimator.setDuration(TOGGLE_ANIMATION_DURATION);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    button.setAlpha(alpha);
                    img.setAlpha(1 - alpha);
                }
            });
            alphaAnimator.setStartDelay(TOGGLE_ANIMATION_DELAY);
            alphaAnimator.start();

        }

        // EXPANDED, set after 500 ms, makes the items clickable.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setState(MenuState.EXPANDED);

            }
        }, TOGGLE_ANIMATION_DURATION);
    }


    /**
     * Cases follow the MenuState codes: 1 shows items and disables them, 2 enables them, 3 and 5
     * disable them, 4 and 6 hide them with GONE, and 7 or any other value only stores the state.
     */
    void setState(int state) {
        this.state = state;
        switch (state) {
            case 1:
                disableItems();
                showItems();
                break;
            case 2:
                enableItems();
                break;
            case 3:
                disableItems();
                break;
            case 4:
                hideItems();
                break;
            case 5:
                disableItems();
                break;
            case 6:
                hideItems();
                break;
            case 7:
                break;

        }
    }

    private void disableItems() {
        for (int i = 0; i < viewGroups.size(); i++) {
            viewGroups.get(i).setClickable(false);
        }
    }

    private void enableItems() {
        for (int i = 0; i < viewGroups.size(); i++) {
            viewGroups.get(i).setClickable(true);
        }
    }

    /**
     * onLayout skips GONE items, so their earlier points stay in buttonsPositions until the next
     * layout that sees them visible.
     */
    private void hideItems() {
        for (int i = 0; i < viewGroups.size(); i++) {
            viewGroups.get(i).setVisibility(GONE);
        }
    }

    private void showItems() {
        for (int i = 0; i < viewGroups.size(); i++) {
            viewGroups.get(i).setVisibility(VISIBLE);
        }
    }

    /**
     * setState matches these codes by their numbers, so renumbering one means updating its case
     * there too.
     */
    interface MenuState {
        int EXPANDED = 2;
        int COLLAPSED = 4;
        int COLLAPSE_ANIMATION_STARTED = 3;
        int EXPAND_ANIMATION_STARTED = 1;
        int SELECT_ANIMATION_STARTED = 5;
        int SELECT_ANIMATION_FINISHED = 6;
        int EXIT_ANIMATION_FINISHED = 8;
        int EXIT_ANIMATION_STARTED = 7;
    }

    /**
     * Each child is cast to ViewGroup, so all children must be ViewGroups; the first becomes the
     * centre, and the rest become ring items that start fully transparent.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewGroup toggleButton = null;
        int c = getChildCount();
        for (int i = 0; i < c; i++) {
            ViewGroup view = (ViewGroup) getChildAt(i);
            if (i == 0) {
                toggleButton = view;
                toggleButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // the center view only consumes clicks
                    }
                });
                centerView = toggleButton;
            } else {
                view.setAlpha(0f);
                viewGroups.add(view);

            }
        }
    }
}
