/*
 * Shows a share menu in its own full-screen window over an anchor view, then removes that window
 * again. The constructor builds the window parameters and a ContainerView that holds a
 * TelradexShareMenuView. It adds the container to the WindowManager and starts the open animation
 * at once. The helper listens to the menu's toggle events, and the window is removed when the
 * close animation ends or when an item is clicked. Back or settings keys and taps on the container
 * close an open menu; back with the menu already closed goes to the hosting Activity.
 */
package com.telradex.library.telradexShareMenuView;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

class ShareMenuToggleHelper implements TelradexShareMenuView.OnMenuToggleListener {

    private View mAnchorView;
    private TelradexShareMenuView mShareMenuView;
    private TelradexShareMenuView.OnItemClickListener mListener;

    private Context mContext;
    private WindowManager mWM;
    private WindowManager.LayoutParams mParams;
    private ContainerView mContainer;

    /**
     * True opens the menu upward from the anchor, false downward; passed unchanged to the menu
     * view.
     */
    private boolean mIsUp;
    /**
     * Multiplier for the menu's base radius, applied in the menu view's setupMenuParams.
     */
    private float mMenuScale;

    /**
     * Construction shows the menu as a side effect, so no further call is needed. The anchor is
     * read during setup for its size, screen position and drawing cache, so an anchor that is not
     * yet laid out yields zero sizes.
     */
    public ShareMenuToggleHelper(View anchor, float menuScale, boolean isOpenUp, TelradexShareMenuView.OnItemClickListener onItemClickListener) {
        mContext = anchor.getContext();
        mAnchorView = anchor;
        mIsUp = isOpenUp;
        mMenuScale = menuScale;
        mListener = onItemClickListener;

        configParams();
        show();
    }

    private void configParams() {

        mWM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        // The window covers the whole display in pixels, so the menu can be drawn anywhere around
        // the anchor.
        mParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        mParams.height = mContext.getResources().getDisplayMetrics().heightPixels;
        mParams.format = PixelFormat.TRANSPARENT;
        // dim behind, translucent status bar, local focus mode
        mParams.flags = 335544322;
        mParams.dimAmount = 0.5f;

        mContainer = new ContainerView(mContext);
        mShareMenuView = new TelradexShareMenuView(mContext);
        mShareMenuView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        mShareMenuView.setMenuScale(mMenuScale);
        mShareMenuView.menuToggleDirection(mIsUp);
        mShareMenuView.setOnShareMenuListener(this);
        // Must come after the scale and direction are set, because it computes the radius and menu
        // height from the scale and adds the item views.
        mShareMenuView.setupMenuParams(mAnchorView);

        mShareMenuView.setOnItemClickListener(new TelradexShareMenuView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, String channel) {
                // The caller's listener runs first, then the window is removed straight away
                // without the close animation; mListener must be non-null here.
                mListener.onItemClick(v, channel);
                onMenuClosed();
            }
        });

        mContainer.addView(mShareMenuView);
        mContainer.setOnBackPressedListener(new ContainerView.OnBackPressedListener() {
            @Override
            public void onBackPress() {
                if (mShareMenuView.isOpened()) {
                    mShareMenuView.closeMenu();
                    return;
                }
                ((Activity) mContext).onBackPressed();
            }
        });
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the container closes an open menu; the window itself goes away
                // only when the close animation ends.
                if (mShareMenuView.isOpened()) {
                    mShareMenuView.closeMenu();
                }

            }
        });

    }

    /**
     * The window is added before the animation starts so the menu view is attached while it
     * animates.
     */
    private void show() {
        mWM.addView(mContainer, mParams);
        mShareMenuView.openMenu();
    }


    @Override
    public void onMenuOpened() {

    }

    @Override
    public void onMenuClosed() {
        // Called by the menu when its close animation ends and by the item click handler; removes
        // the whole overlay window.
        mWM.removeView(mContainer);
    }

    public static class ContainerView extends FrameLayout {

        OnBackPressedListener mOnBackPressedListener = null;

        public ContainerView(Context context) {
            super(context);
        }

        public ContainerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
            mOnBackPressedListener = onBackPressedListener;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Back and settings keys are consumed whenever a listener is set, for every key event,
            // so the down and the up of one press each reach onBackPress.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_SETTINGS)
                    && mOnBackPressedListener != null) {
                mOnBackPressedListener.onBackPress();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        public interface OnBackPressedListener {
            void onBackPress();
        }
    }
}
