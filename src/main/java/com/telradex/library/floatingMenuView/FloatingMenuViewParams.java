/*
 * Builds a full-screen overlay menu around an anchor view. addMenuItem turns each icon and
 * optional text into a clickable item kept in a shared list. apply creates the window parameters
 * and a ContainerView holding a FloatingMenuView set up from the public fields, then wires the
 * listeners. Clicking the anchor hands the list to the menu view, attaches the container to the
 * window and opens the menu. Tapping the overlay or pressing back closes it, and onStatusClosed
 * then detaches the container. The public fields take effect only if set before apply.
 */
package com.telradex.library.floatingMenuView;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮按钮参数构建器
 */

public class FloatingMenuViewParams implements FloatingMenuView.OnMenuStatusChangedListener {
    /**
     * Item views built by addMenuItem, in call order. The list is read on every anchor click, so
     * items added after apply still appear on the next open.
     */
    private List<ViewGroup> mViews;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private Context mContext;
    private ContainerView mContainer;
    private View mAnchorView;
    private FloatingMenuView mFloatingMenuView;
    /**
     * Read only in apply, as are the color and durations below, so later changes do not reach the
     * menu view. The durations stay 0 unless set.
     */
    public FloatingMenuView.Direction mDirection = FloatingMenuView.Direction.HORIZONTAL_LEFT; //打开方向
    public int menuBkgColor = 0xFFFFFFFF; //菜单背景色 白色
    public long menuOpenDuration;
    public long menuCloseDuration;

    public FloatingMenuViewParams(Context context,View anchorView) {
        mViews = new ArrayList<>();
        mContext = context;
        mAnchorView = anchorView;
    }

    /**
     * 添加一个菜单项
     * @param resId             图标
     * @param text              文字描述(可空)
     * @param onClickListener   点事监听器
     */
    public void addMenuItem(int resId , CharSequence text , View.OnClickListener onClickListener){
        // The click listener sits on the container, so a tap on either the icon or the text
        // triggers it.
        LinearLayout container = new LinearLayout(mContext);
        container.setGravity(Gravity.CENTER);                    //设置 垂直/水平居中
        container.setOrientation(LinearLayout.VERTICAL);         //设置 垂直
        container.setOnClickListener(onClickListener);

        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(resId);
        container.addView(imageView);
        // text may be null; null, blank or whitespace-only text
        // adds no TextView.
        if(text != null && !text.toString().trim().isEmpty()){
            TextView textView = new TextView(mContext);
            textView.setText(text);
            textView.setGravity(Gravity.CENTER);
            container.addView(textView);
        }

        mViews.add(container);
    }

    /**
     * 应用构建器
     */
    public void apply(){
        mWindowManager = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        mParams = new WindowManager.LayoutParams();
        mParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        mParams.height = mContext.getResources().getDisplayMetrics().heightPixels;
        mParams.format = PixelFormat.TRANSPARENT;
        mParams.flags = (WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


        mContainer = new ContainerView(mContext);

        mFloatingMenuView = new FloatingMenuView(mContext);
        // Filling the container lets the menu view's own click listener, set below, receive taps
        // on the overlay that no item consumes.
        mFloatingMenuView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer.addView(mFloatingMenuView);
        // Registering this object lets onStatusClosed detach the container once the menu finishes
        // closing.
        mFloatingMenuView.setOnMenuStatusChangedListener(this);
        mFloatingMenuView.setDirection(mDirection);
        mFloatingMenuView.setMenuBackgroundColor(menuBkgColor);
        mFloatingMenuView.setMenuToggleDuration(menuOpenDuration,menuCloseDuration);

        // Back, or the settings key as ContainerView handles it, closes the menu only while it is
        // open. Otherwise the press is consumed and nothing happens.
        mContainer.setOnBackPressedListener(new ContainerView.OnBackPressedListener() {
            @Override
            public void onBackPress() {
                if(mFloatingMenuView.isOpen()){
                    mFloatingMenuView.closeMenu(null);
                }
            }
        });

        // Replaces any click listener already on the anchor. The items are handed over and the
        // container attached before openMenu runs. The isOpen check keeps a click on an open menu
        // from attaching the container again.
        mAnchorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mFloatingMenuView.isOpen()){
                    mFloatingMenuView.bindAnchorView(mAnchorView);
                    mFloatingMenuView.addMenuItemViews(mViews);
                    mWindowManager.addView(mContainer,mParams);
                    mFloatingMenuView.openMenu(null);
                }
            }
        });

        mFloatingMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFloatingMenuView.isOpen()){
                    mFloatingMenuView.closeMenu(null);
                }
            }
        });

    }

    public FloatingMenuView getFloatingMenuView() {
        return mFloatingMenuView;
    }

    @Override
    public void onStatusOpened() {

    }

    @Override
    public void onStatusClosed() {
        // The attachment check skips removal when the container was never added or is already
        // gone. removeViewImmediate detaches it before returning.
        if(mContainer != null && mContainer.isAttachedToWindow()){
            mWindowManager.removeViewImmediate(mContainer);
        }
    }

    //******************** 内部类 ********************//
    /**
     * 背景容器
     */
    public static class ContainerView extends FrameLayout{

        /**
         * While true, back and settings key events are swallowed. It is cleared 500 ms after being
         * set, but only when a listener exists.
         */
        private boolean mIsBackPressed = false;
        public ContainerView(Context context) {
            super(context);
        }
        public ContainerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        public ContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public interface OnBackPressedListener{
            void onBackPress();
        }

        OnBackPressedListener mOnBackPressedListener = null;

        public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
            mOnBackPressedListener = onBackPressedListener;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Each press sends a down and an up event, and the flag lets only the first one call
            // the listener. Example: down at 0 ms calls it and sets the flag, up at about 100 ms
            // is swallowed, and a press after 500 ms calls it again.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    || event.getKeyCode() == KeyEvent.KEYCODE_SETTINGS) {
                if(mIsBackPressed){
                    return true;
                }
                mIsBackPressed = true;
                if(mOnBackPressedListener != null){
                    mOnBackPressedListener.onBackPress();
                    //防止循环调用
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIsBackPressed = false;
                        }
                    },500);
                    return true;
                }
            }
            return super.dispatchKeyEvent(event);
        }

    }
}
