package com.telradex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * What a person meets on a window: each control that is 0 px, off the screen, under another view or that a touch at its
 * middle misses, and each that shows nothing to touch.
 */
public final class Screens {

    /** The faults of the window under root, one line each: the control (id or text), its place, what is wrong. */
    public static List<String> faults(View root) {
        List<String> out = new ArrayList<>();
        collect(root, root, out);
        return out;
    }

    /** A finger put down and lifted at the middle of the view, on its window. */
    public static void touch(View view) {
        Rect seen = new Rect();
        if (!view.getGlobalVisibleRect(seen) || seen.width() < view.getWidth() || seen.height() < view.getHeight()) {
            throw new AssertionError(name(view) + ": not wholly on the screen");
        }
        View root = view.getRootView();
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, seen.centerX() - at[0], seen.centerY() - at[1], 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        frames(root, 1000);
    }

    /** The window drawn frame by frame for ms of the device's time, as a display does: what slides or scrolls moves on. */
    public static void frames(View root, long ms) {
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        for (long t = 0; t < ms; t += 20) {
            Host.settle(0);   // 20 ms on the device's clock
            root.getRootView().draw(canvas);
        }
        frame.recycle();
        Host.settle(300);   // and answers from the network arrive
    }

    private static void collect(View root, View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE || neighbourPage(view)) return;
        if (isControl(view)) check(root, view, out);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(root, ((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static boolean isControl(View v) {
        if (v.hasOnClickListeners() || v instanceof EditText) return true;
        if (v instanceof TextView) return ((TextView) v).getText().length() > 0;
        return v instanceof ImageView && ((ImageView) v).getDrawable() != null;
    }

    private static void check(View root, View v, List<String> out) {
        String name = name(v);
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            out.add(name + ": " + v.getWidth() + "x" + v.getHeight() + " px");
            return;
        }
        if (v.hasOnClickListeners() && !shows(v)) out.add(name + ": shows no word, picture or shape");
        Rect seen = new Rect();
        boolean scrolled = inScroller(v);
        if (!v.getGlobalVisibleRect(seen)) {
            if (!scrolled) out.add(name + ": off the screen");
            return;
        }
        if (!scrolled && (seen.width() < v.getWidth() || seen.height() < v.getHeight())) {
            out.add(name + ": cut to " + seen.width() + "x" + seen.height() + " of " + v.getWidth() + "x" + v.getHeight());
        }
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        int x = seen.centerX() - at[0], y = seen.centerY() - at[1];
        View top = v instanceof ImageView && !v.hasOnClickListeners() ? null : topmost(root, x, y, false);
        if (top != null && !related(top, v)) out.add(name + ": under " + name(top));
        else if (v.hasOnClickListeners()) {
            View touched = topmost(root, x, y, true);
            if (touched != null && !related(touched, v)) out.add(name + ": a touch reaches " + name(touched));
        }
    }

    /** Whether the view or a view in it draws something: a background, a text, a picture. */
    private static boolean shows(View v) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v.getBackground() != null || v instanceof TextView && ((TextView) v).getText().length() > 0) return true;
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /** A page of a pager beside the one shown (it may peek in at an edge). */
    private static boolean neighbourPage(View v) {
        return v.getParent() instanceof ViewPager && v.getLeft() != ((View) v.getParent()).getScrollX();
    }

    private static boolean related(View a, View b) {
        return within(a, b) || within(b, a);
    }

    private static boolean within(View inner, View outer) {
        for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) if (v == outer) return true;
        return false;
    }

    private static boolean inScroller(View v) {
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView
                    || p instanceof RecyclerView || p instanceof ViewPager || p instanceof NestedScrollView) return true;
        }
        return false;
    }

    /** The view a touch at (x, y) of root's window lands on (touch) or the top one drawn there (not touch). */
    private static View topmost(View view, float x, float y, boolean touch) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0 || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) return null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View c = group.getChildAt(i);
                if (neighbourPage(c)) continue;
                View hit = topmost(c, x + group.getScrollX() - c.getLeft() - c.getTranslationX(), y + group.getScrollY() - c.getTop() - c.getTranslationY(), touch);
                if (hit != null) return hit;
            }
        }
        if (touch) return view.isClickable() || view.isLongClickable() ? view : null;
        if (view.getBackground() != null && view.getParent() instanceof View) return view;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) return view;
        return view instanceof ImageView && ((ImageView) view).getDrawable() != null ? view : null;
    }

    static String name(View v) {
        String id = v.getId() > 0 ? safeName(v) : null;
        String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : "";
        return v.getClass().getSimpleName() + (id != null ? " " + id : "") + (text.isEmpty() ? "" : " \"" + text + "\"");
    }

    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
