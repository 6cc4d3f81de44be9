/*
 * Shows a floating menu next to the touch point on an anchor view. show() installs a
 * CaptureTouchListener; on the first touch it wraps a full-screen MessageMenuView in a
 * ContainerView and adds that to the WindowManager, with the menu card centred vertically on the
 * touch's raw Y. Three triggers close the menu: a tap on the backdrop, the back or settings key,
 * or a menu item click. Each one ends in performDismiss, which removes the window and detaches the
 * touch listener, so every show() call yields at most one menu.
 */
package com.telradex.view.activity.session.messageView.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.telradex.view.widget.FunctionPanel;

import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 消息菜单视图
 * 使用 {@see show(View view , LinkedHashMap<Object,String> items,FunctionPanel.OnItemClickListener listener)  }
 * 在要显示的视图上设置触摸监听器
 */
public class MessageMenuView extends FrameLayout {

    /**
     * Created in bindMenu; onLayout dereferences it, so bindMenu must run before this view is laid
     * out.
     */
    private CardView mCardView ;
    /**
     * Raw screen Y of the first touch, used by onLayout as the card's vertical centre.
     */
    private int mAnchorY ;
    /**
     * Set by CaptureTouchListener right after bindMenu; item clicks call it, so it must be
     * non-null before the window is shown.
     */
    private OnDismissListener mListener  ;


    public MessageMenuView(Context context) {
        this(context,null);
    }

    public MessageMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Owns the window state for one show() call and acts as every dismissal callback, so backdrop
     * clicks, the back key and item clicks all converge on performDismiss.
     */
    private static class CaptureTouchListener implements  View.OnTouchListener , View.OnClickListener , OnDismissListener , ContainerView.OnBackPressedListener{

        final View                         anchorView  ;
        final LinkedHashMap<Object,String> menuItems   ;
        final FunctionPanel.OnItemClickListener listener    ;
        final Context                      context     ;
        final WindowManager                windowManager ;
        final WindowManager.LayoutParams   params        ;
        private MessageMenuView            menuView      ;
        private ContainerView              containerView ;


        CaptureTouchListener(View anchorView, LinkedHashMap<Object,String> menuItems, FunctionPanel.OnItemClickListener listener) {
            this.anchorView = anchorView ;
            this.context    = anchorView.getContext() ;
            this.menuItems  = menuItems  ;
            this.listener   = listener   ;
            windowManager   = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            params = new WindowManager.LayoutParams();
            // A transparent, display-sized window lets the backdrop cover the screen while only
            // the card is visibly drawn; type and flags keep the LayoutParams defaults.
            params.format = PixelFormat.TRANSPARENT;
            params.width  = context.getResources().getDisplayMetrics().widthPixels  ;
            params.height = context.getResources().getDisplayMetrics().heightPixels ;
        }

        /**
         * 首次触摸时在触摸位置的高度显示菜单
         */
        @Override
        public  boolean onTouch(View v, MotionEvent event) {
            // Only the first touch builds the menu; menuView is never reset, and after dismissal
            // the listener is detached anyway.
            if (menuView ==null){
                containerView = new ContainerView(context) ;
                containerView.setOnBackPressedListener(this);
                menuView = new MessageMenuView(this.context) ;
                menuView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
                // getRawY is in screen coordinates, which onLayout uses directly as the card
                // centre.
                menuView.bindMenu((int)event.getRawY(),menuItems, listener);
                // Clicks that no child consumes land on the full-screen menu view, so tapping
                // outside the card closes the menu.
                menuView.setOnClickListener(this);
                menuView.setOnDismissListener(this);
                containerView.addView(menuView);
                windowManager.addView(containerView, params);
            }
            // Returning false leaves the anchor's own touch handling intact.
            return false ;  // 不消费事件，继续接收后续事件
        }

        @Override
        public void onDismiss() {
            performDismiss();
        }

        @Override
        public void onBackPress() {
            performDismiss();
        }

        @Override
        public void onClick(View view) {
            performDismiss();
        }

        private void performDismiss() {
            // The attachment check makes a second trigger harmless, for example a key event
            // arriving after an item click has already removed the window.
            if (containerView.isAttachedToWindow()){
                windowManager.removeViewImmediate(containerView);
                // Detaching means later touches no longer reach this listener; showing the menu
                // again needs another show() call.
                anchorView.setOnTouchListener(null);
            }
        }
    }

    /**
     * 显示菜单
     * @param view 要监听触摸事件的视图
     * @param items 菜单项
     * @param listener 某一项点击事件
     */
    public static void show(View view , LinkedHashMap<Object,String> items,FunctionPanel.OnItemClickListener listener){
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener(new CaptureTouchListener(view, items, listener));
    }

    /**
     * Root view added to the window; it turns the back and settings keys into a single onBackPress
     * call.
     */
    public  static class ContainerView extends FrameLayout{
        public ContainerView(Context context) {
            super(context);
        }

        public ContainerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        OnBackPressedListener  mOnBackPressedListener = null ;
        private boolean        mIsBackPressed         = false;

        public void setOnBackPressedListener(OnBackPressedListener listener){
            mOnBackPressedListener = listener ;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Both ACTION_DOWN and ACTION_UP pass through here with the same key code, so without
            // the flag one press would fire twice.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_SETTINGS){
                // Debounce: a down at t=0 fires onBackPress and sets the flag; the matching up at
                // t=120 ms is swallowed; the flag clears at t=500 ms.
                if (mIsBackPressed)return true ;
                mIsBackPressed = true ;
                if (mOnBackPressedListener!=null){
                    mOnBackPressedListener.onBackPress();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIsBackPressed = false ;
                        }
                    }, 500);
                    return true ;
                }
            }
            // Keys other than back and settings go to default dispatch, as does either of those
            // keys when no listener is set.
            return super.dispatchKeyEvent(event);
        }

        public interface OnBackPressedListener{ void onBackPress() ; }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps the horizontal position from CENTER_HORIZONTAL gravity and only moves the card
        // vertically. With mAnchorY 800 and card height 120, top becomes 740 and bottom 860.
        mCardView.layout(mCardView.getLeft(), mAnchorY - mCardView.getHeight()/2, mCardView.getRight(), mAnchorY +  mCardView.getHeight()/2);
    }


    private interface OnDismissListener { void onDismiss() ; }

    /**
     * Builds the card and its panel; y is stored for onLayout, and items are passed on to the
     * FunctionPanel.
     */
    private void bindMenu(int y, LinkedHashMap<Object,String> items,FunctionPanel.OnItemClickListener listener){

        mAnchorY  = y ;
        mCardView = new CardView(getContext()) ;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL ;
        mCardView.setLayoutParams(layoutParams);
        mCardView.setCardBackgroundColor(Color.WHITE);
        mCardView.setRadius(dp2px(10));

        FunctionPanel functionPanel = new FunctionPanel(getContext()) ;
        functionPanel.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        functionPanel.setPadding(dp2px(10),dp2px(5),dp2px(10),dp2px(5));
        // One column per item puts every entry in a single row; three items give three columns.
        functionPanel
                .setColumnCount(items.size())
                .lockedImageSizeByDisplayWidth(14)
                .addFunctions(items)
                .setColumnMargin(10)
                .setTextSize(10f)
                .setOnItemClickListener(new FunctionPanel.OnItemClickListener() {
                    @Override
                    public void onFunctionPanelItemClick(@NotNull View view, @NotNull String key, int position) {
                        // Forwards the click first, then closes the menu through mListener.
                        listener.onFunctionPanelItemClick(view,key,position);
                        mListener.onDismiss();
                    }
                });
        mCardView.addView(functionPanel);
        addView(mCardView);
    }

    private void setOnDismissListener(OnDismissListener listener) {
        mListener = listener;
    }

    private int dp2px(int dp) {
        // Converts dp to pixels with the display density and truncates; 10 dp at density 2.75
        // gives 27.5, stored as 27.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getContext().getResources().getDisplayMetrics());
    }
}
