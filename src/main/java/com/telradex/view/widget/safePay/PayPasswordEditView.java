/*
 * A six-digit numeric password field that paints its own boxes or underlines and one dot per
 * entered character instead of the text itself. The length filter and number/password input type
 * set in init cap what can be typed. Each text change redraws the view, and once the text reaches
 * mPwdAmount characters it is handed to the OnInputCompleteListener. onMeasure derives a square
 * box width from the available width, and onDraw and both draw methods reuse it. Touches are
 * always consumed, and the system keyboard opens only when the safe-keyboard flag is off.
 */
package com.telradex.view.widget.safePay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Description  自定义可设置focus 可添加边框 输入密码长度 加密码
 */

public class PayPasswordEditView extends AppCompatEditText {


    /**
     * Number of password positions. init reads it for the length filter, onMeasure divides the
     * width by it, and both draw loops iterate over it.
     */
    private int mPwdAmount = 6;

    private Paint mBorderPaint;

    private Paint mInnerPaint;

    /**
     * Selects drawGrid or drawLine in onDraw; Line is the default.
     */
    private Style mCurStyle = Style.Line;

    /**
     * Width in pixels of one position, set in onMeasure. It is also used as the content height, so
     * each box is square.
     */
    private int mBoxWidth;

    private int mRadius;

    /**
     * When true, touches neither request focus nor open the system keyboard, so text must be
     * supplied from outside the view.
     */
    private boolean isUseSafeKeybord = true;


    enum Style {
        Grid, Line
    }

    public PayPasswordEditView(Context context) {
        this(context, null);
    }

    public PayPasswordEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayPasswordEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();

    }

    private void init() {
        InputFilter[] filters = {new InputFilter.LengthFilter(mPwdAmount)};
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置输入类型
        setFilters(filters); // 最大长度限制

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidate(); // 通知重绘

                // Fires only on the exact length. Because the filter caps the text at mPwdAmount,
                // this is the moment the last digit arrives, and it fires again after any later
                // change that leaves the text at full length.
                if (mListener != null && s.length() == mPwdAmount) {
                    mListener.onInputComplete(s.toString());
                }
            }
        });

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setColor(Color.BLACK);

        mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerPaint.setColor(Color.BLACK);
    }

    /**
     * 外观样式 静态设置
     *
     * @param mCurStyle 默认静态设置 Line  样式
     */
    public void setStyle(Style mCurStyle) {
        // There is no invalidate here, so the new style appears from the next redraw.
        this.mCurStyle = mCurStyle;
    }

    /**
     * 设置加密字颜色
     */
    public void setPasswordColorRes(@ColorRes int color) {
        mInnerPaint.setColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * 设置 外观 颜色
     */
    public void setBorderColorRes(@ColorRes int borderColorRes) {
        mBorderPaint.setColor(ContextCompat.getColor(getContext(), borderColorRes));

    }

    /**
     * 设置使用全局加密键盘
     */
    public void isUseSafeKeybord(boolean isUseSafeKeybord) {
        this.isUseSafeKeybord = isUseSafeKeybord;
    }


    /**
     * 提供清除功能
     */
    public void clear() {
        // Emptying the text also runs afterTextChanged, which redraws; the listener is not called
        // because the length is zero.
        setText("");
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 600 px with no padding gives mBoxWidth 100 and mRadius 10. Integer
        // division drops any remainder, which stays blank at the right edge.
        mBoxWidth = (width - getPaddingLeft() - getPaddingRight()) / mPwdAmount;
        mRadius = mBoxWidth / 10;
        // Height is forced to one box plus vertical padding, whatever heightMeasureSpec asks for.
        setMeasuredDimension(width, mBoxWidth + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // super.onDraw is not called, so the typed characters are never painted; only the frames
        // and dots appear.
        if (mCurStyle == Style.Grid) {
            // Both styles share the border paint, so its stroke width and paint style are reset on
            // every draw.
            mBorderPaint.setStrokeWidth(dp2px(0.5f));
            mBorderPaint.setStyle(Paint.Style.STROKE);
            drawGrid(canvas);
        } else {
            mBorderPaint.setStyle(Paint.Style.FILL);
            drawLine(canvas);
        }

    }


    private void drawLine(Canvas canvas) {
        for (int i = 0; i < mPwdAmount; i++) {
            // Each underline is 1 dp tall at the bottom of the content area and inset by a tenth
            // of the box on both sides. With mBoxWidth 100, the first underline spans x 10 to 90.
            Rect rect = new Rect(getPaddingLeft() + mBoxWidth * i + mBoxWidth / 10,
                    getHeight() - getPaddingBottom() - dp2px(1),
                    getPaddingLeft() + (i + 1) * mBoxWidth-mBoxWidth/10,
                    getHeight() - getPaddingBottom());
            canvas.drawRect(rect, mBorderPaint);

            if (i < getText().length()) {
                // A dot marks each filled position. It is centred on the underline horizontally
                // and in the content area vertically, with a radius of a tenth of the box.
                canvas.drawCircle(rect.centerX(), getPaddingTop()+(getHeight()-getPaddingTop()-getPaddingBottom())/2, mRadius, mInnerPaint);
            }
        }
    }

    private void drawGrid(Canvas canvas) {
        for (int i = 0; i < mPwdAmount; i++) {
            Rect rect = new Rect(getPaddingLeft() + mBoxWidth * i,
                    getPaddingTop(),
                    getPaddingLeft() + (i + 1) * mBoxWidth,
                    getHeight() - getPaddingBottom());
            canvas.drawRect(rect, mBorderPaint);

            if (i < getText().length()) {
                canvas.drawCircle(rect.centerX(), rect.centerY(), mRadius, mInnerPaint);
            }

        }

        // The outer frame is drawn last around the whole content area. Its right edge is getWidth
        // minus padding, so it can reach past the last box when the width doesn't divide evenly.
        canvas.drawRect(getPaddingLeft(),
                getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom(),
                mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event returns true without calling super, so the EditText never handles touches
        // itself (no cursor placement or selection). Only ACTION_UP acts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isUseSafeKeybord) {
                setFocusable(true);
                setFocusableInTouchMode(true);
                this.requestFocus();

                InputMethodManager inputMethodManager =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggling shows the soft keyboard if it is hidden and hides it if it is shown.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return true;
    }

    private int dp2px(float value) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                getResources().getDisplayMetrics());
    }

    private OnInputCompleteListener mListener;

    public void setInputCompleteListener(OnInputCompleteListener listener) {
        mListener = listener;
    }

    public interface OnInputCompleteListener {
        /**
         * 输入完成
         *
         * @param password 已经输入的密码
         */
        public void onInputComplete(String password);
    }
}
