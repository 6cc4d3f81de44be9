/*
 * Shows a horizontal row of overlapping circular images, capped at mMaxCount, with an optional
 * ellipsis view after them. The add methods collect item views in mViews, and every change ends in
 * displayView. displayView posts a rebuild that clears the children and re-adds each view with a
 * negative left margin and rising elevation, so later circles overlap earlier ones. Circles can
 * also be created ahead with a key, filled by the caller and shown later through addImageUris.
 * Size, border and ellipsis settings are read when a circle is created, so changing them
 * afterwards leaves existing circles as they were.
 */
package com.telradex.view.widget.circleView;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleNavView extends LinearLayout {

    private List<View> mViews = new ArrayList<>();
    private View mEllipsisView;
    private OnClickListener mEllipsisClickListener;
    /** Circles made by getNewCircleImageViewWithListener, waiting for addImageUris. */
    private final Map<String, CircleImageView> mPendingViews = new HashMap<>();
    private int mImageSize = dp2px(30);
    private int mImageBorderWidth = 0;
    private int mImageBorderColor = Color.WHITE;
    private int mMaxCount = 5;
    private int mImageOffset = 0;
    private boolean mIsAlwaysDisplayEllipsisImage = false;//是否总是显示超出view

    public CircleNavView(Context context) {
        this(context, null);
    }

    public CircleNavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void clear() {
        mViews.clear();
        notifyDataSetChanged();
    }

    public void addImageItems(@DrawableRes int... resIds) {
        mViews.clear();
        if (mViews.size() == mMaxCount) {
            return;//超过最大深度
        }
        // Each call stops silently once mViews holds mMaxCount items, so any further ids are
        // dropped.
        for (int resId : resIds) {
            addImageItem(resId);
        }
        notifyDataSetChanged();
    }

    private void addImageItem(@DrawableRes int resId) {
        if (mViews.size() == mMaxCount) {
            return;//超过最大深度
        }

        CircleImageView civ = getCircleImageView();
        civ.setImageResource(resId);
        mViews.add(civ);
    }

    public void addImageItems(List<String> urls, ImageLoader loader) {
        // clear() posts a display too, but the posted task reads mViews when it runs, so it
        // already shows the refilled list.
        clear();
        if (mViews.size() == mMaxCount) {
            return;//超过最大深度
        }
        for (String url : urls) {
            addImageItem(url, loader);
        }
        notifyDataSetChanged();
    }

    public void addImageItem(String url, ImageLoader loader) {
        if (mViews.size() == mMaxCount) {
            return;//超过最大深度
        }
        CircleImageView civ = getCircleImageView();
        // With a null loader the circle is still added, just without an image.
        if (loader != null) {
            loader.displayImage(getContext(), url, civ);
        }
        mViews.add(civ);
    }

    /**
     * A new circle for the item with this key, not shown yet: the caller loads its image, then
     * shows it with addImageUris(key, null). Tapping it does what tapping the ellipsis does.
     */
    public CircleImageView getNewCircleImageViewWithListener(String key) {
        CircleImageView civ = getCircleImageView();
        civ.setOnClickListener(mEllipsisClickListener);
        // A repeated key replaces the earlier pending circle in the map; the tap listener is the
        // one set by setEllipsisView at this moment, not any set later.
        mPendingViews.put(key, civ);
        return civ;
    }

    /**
     * Shows the item with this key: its circle from getNewCircleImageViewWithListener, or else a
     * new circle that loader fills from the key.
     */
    public void addImageUris(String key, ImageLoader loader) {
        // The pending circle is taken out of the map before the count check, so when the list is
        // full it is discarded and never shown.
        CircleImageView civ = mPendingViews.remove(key);
        if (mViews.size() == mMaxCount) {
            return;//超过最大深度
        }
        if (civ == null) {
            addImageItem(key, loader);
        } else {
            if (loader != null) {
                loader.displayImage(getContext(), key, civ);
            }
            mViews.add(civ);
        }
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        displayView();
    }

    public void setImageSize(int size) {
        // Takes dp; only circles and ellipsis views created after this call use the new size,
        // though the default overlap in displayView reads it at each display.
        mImageSize = dp2px(size);
    }

    public int getImageSize() {
        return mImageSize;
    }

    public void setMaxCount(int mMaxCount) {
        this.mMaxCount = mMaxCount;
    }

    public void setImageBorder(int mImageBorderWidth, int mImageBorderColor) {
        this.mImageBorderWidth = mImageBorderWidth;
        this.mImageBorderColor = mImageBorderColor;
    }

    public void setEllipsisImage(@DrawableRes int resId, boolean isAlwaysDisplayEllipsisImage, OnClickListener onClickListener) {
        mEllipsisView = getCircleImageView();
        ((CircleImageView) mEllipsisView).setImageResource(resId);
        setEllipsisView(mEllipsisView, isAlwaysDisplayEllipsisImage, onClickListener);
    }

    public void setEllipsisView(View ellipsisView, boolean isAlwaysDisplayEllipsisImage, OnClickListener onClickListener) {
        this.mEllipsisView = ellipsisView;
        // Any ellipsis view gets a square of mImageSize, so it lines up with the circles and
        // carries the LinearLayout params that displayView casts.
        LayoutParams layoutParams = new LayoutParams(mImageSize, mImageSize);
        mEllipsisView.setLayoutParams(layoutParams);
        mEllipsisView.setOnClickListener(onClickListener);
        // Kept so that circles from getNewCircleImageViewWithListener get the same tap action.
        this.mEllipsisClickListener = onClickListener;
        this.mIsAlwaysDisplayEllipsisImage = isAlwaysDisplayEllipsisImage;
    }

    public void setLeftOffset(int leftOffset) {
        // Stored already negated and in pixels, and used as is in displayView.
        mImageOffset = -dp2px(leftOffset);
    }

    public CircleImageView getCircleImageView() {
        CircleImageView circleImageView = new CircleImageView(getContext());
        circleImageView.setBorderWidth(mImageBorderWidth);
        circleImageView.setBorderColor(mImageBorderColor);
        circleImageView.setFillColor(mImageBorderColor);
        LayoutParams layoutParams = new LayoutParams(mImageSize, mImageSize);
        circleImageView.setLayoutParams(layoutParams);
        return circleImageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is raised to one image size when the parent measured less, so the circles aren't
        // clipped vertically.
        if (getMeasuredHeight() < mImageSize) {
            setMeasuredDimension(getMeasuredWidth(), mImageSize);
        }
    }

    @Override
    public void addView(View child) {
        // Allows up to mMaxCount items plus the ellipsis; views beyond that are ignored without
        // error.
        if (getChildCount() < mMaxCount + 1) {
            // A view still attached elsewhere is detached first, since adding a view that already
            // has a parent throws.
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            super.addView(child);
        }
    }

    private int dp2px(int dpValue) {
        // The result truncates toward zero: 30 dp at density 2.75 is 82.5 px, giving 82.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, getResources().getDisplayMetrics()));
    }

    /**
     * Fills a circle from a path; the add methods call it right away, on the calling thread,
     * before the circle is shown.
     */
    public interface ImageLoader {
        void displayImage(Context context, String path, CircleImageView imageView);
    }

    public void displayView() {
        post(new Runnable() {
            @Override
            public void run() {
                CircleNavView.this.removeAllViews();
                // The ellipsis is added to a copy of mViews, so repeated displays without a reload
                // show it once and mViews stays within mMaxCount. With mIsAlwaysDisplayEllipsisImage
                // set, mEllipsisView must not be null.
                List<View> views = new ArrayList<>(mViews);
                if (mIsAlwaysDisplayEllipsisImage ||
                        ((mViews.size() == mMaxCount) && mEllipsisView != null)) {
                    views.add(mEllipsisView);
                }
                for (View view : views) {
                    // The first view keeps no margin and its own elevation; each later one gets
                    // elevation index plus one, so the third view gets 3 and draws above the
                    // second.
                    if (views.indexOf(view) > 0) {
                        // The cast relies on every view having LinearLayout params, which
                        // getCircleImageView and setEllipsisView give; with a 30 dp image at
                        // density 2 (60 px), the default margin is -6 px.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                        // With no left offset set, the default overlap is a tenth of the image
                        // size. Note that the value passed in is already in pixels.
                        lp.setMargins(mImageOffset == 0 ? (int) (-mImageSize / 10f) : mImageOffset, 0, 0, 0);
                        view.setLayoutParams(lp);
                        view.setElevation(views.indexOf(view) + 1);
                    }
                    addView(view);
                }
            }
        });
    }
}
