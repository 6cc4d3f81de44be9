package com.telradex.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop frame laid over an image: the outside is dimmed, a corner dragged resizes the frame, a drag
 * inside moves it. Every change is reported in this view's coordinates.
 */
public class ChoiceBorderView extends View {

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int LEFT_TOP = 2;
    private static final int RIGHT_TOP = 3;
    private static final int LEFT_BOTTOM = 4;
    private static final int RIGHT_BOTTOM = 5;

    private final Rect mBorder = new Rect();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadowPaint = new Paint();
    private final Path mShadowPath = new Path();
    private final float mTouchSlop;
    private final int mMinSize;
    private int mDragMode = NONE;
    private float mLastX;
    private float mLastY;
    private onImageDetailsSizeChangged mListener;

    public ChoiceBorderView(Context context) {
        this(context, null);
    }

    public ChoiceBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = 24 * density;
        mMinSize = (int) (48 * density);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(density);
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setColor(Color.WHITE);
        mCornerPaint.setStrokeWidth(3 * density);
        mShadowPaint.setColor(0x99000000);
        mShadowPath.setFillType(Path.FillType.EVEN_ODD);
    }

    public void setonImageDetailsSizeChangged(onImageDetailsSizeChangged listener) {
        mListener = listener;
        notifyBorder();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame starts an eighth inside each edge.
        mBorder.set(w / 8, h / 8, w - w / 8, h - h / 8);
        notifyBorder();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mShadowPath.reset();
        mShadowPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mShadowPath.addRect(mBorder.left, mBorder.top, mBorder.right, mBorder.bottom, Path.Direction.CW);
        canvas.drawPath(mShadowPath, mShadowPaint);
        canvas.drawRect(mBorder, mBorderPaint);
        float corner = mTouchSlop / 2;
        drawCorner(canvas, mBorder.left, mBorder.top, corner, corner);
        drawCorner(canvas, mBorder.right, mBorder.top, -corner, corner);
        drawCorner(canvas, mBorder.left, mBorder.bottom, corner, -corner);
        drawCorner(canvas, mBorder.right, mBorder.bottom, -corner, -corner);
    }

    private void drawCorner(Canvas canvas, float x, float y, float dx, float dy) {
        canvas.drawLine(x, y, x + dx, y, mCornerPaint);
        canvas.drawLine(x, y, x, y + dy, mCornerPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragMode = hitTest(x, y);
                mLastX = x;
                mLastY = y;
                return mDragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mDragMode == NONE) {
                    return false;
                }
                drag((int) (x - mLastX), (int) (y - mLastY));
                mLastX = x;
                mLastY = y;
                invalidate();
                notifyBorder();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragMode = NONE;
                return true;
            default:
                return true;
        }
    }

    private int hitTest(float x, float y) {
        boolean left = Math.abs(x - mBorder.left) < mTouchSlop;
        boolean right = Math.abs(x - mBorder.right) < mTouchSlop;
        boolean top = Math.abs(y - mBorder.top) < mTouchSlop;
        boolean bottom = Math.abs(y - mBorder.bottom) < mTouchSlop;
        if (left && top) return LEFT_TOP;
        if (right && top) return RIGHT_TOP;
        if (left && bottom) return LEFT_BOTTOM;
        if (right && bottom) return RIGHT_BOTTOM;
        return mBorder.contains((int) x, (int) y) ? MOVE : NONE;
    }

    private void drag(int dx, int dy) {
        int w = getWidth();
        int h = getHeight();
        switch (mDragMode) {
            case MOVE:
                dx = Math.max(-mBorder.left, Math.min(dx, w - mBorder.right));
                dy = Math.max(-mBorder.top, Math.min(dy, h - mBorder.bottom));
                mBorder.offset(dx, dy);
                break;
            case LEFT_TOP:
                mBorder.left = clamp(mBorder.left + dx, 0, mBorder.right - mMinSize);
                mBorder.top = clamp(mBorder.top + dy, 0, mBorder.bottom - mMinSize);
                break;
            case RIGHT_TOP:
                mBorder.right = clamp(mBorder.right + dx, mBorder.left + mMinSize, w);
                mBorder.top = clamp(mBorder.top + dy, 0, mBorder.bottom - mMinSize);
                break;
            case LEFT_BOTTOM:
                mBorder.left = clamp(mBorder.left + dx, 0, mBorder.right - mMinSize);
                mBorder.bottom = clamp(mBorder.bottom + dy, mBorder.top + mMinSize, h);
                break;
            case RIGHT_BOTTOM:
                mBorder.right = clamp(mBorder.right + dx, mBorder.left + mMinSize, w);
                mBorder.bottom = clamp(mBorder.bottom + dy, mBorder.top + mMinSize, h);
                break;
            default:
                break;
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    private void notifyBorder() {
        if (mListener != null && !mBorder.isEmpty()) {
            mListener.onBorderSizeChangged(mBorder.left, mBorder.top, mBorder.right, mBorder.bottom);
        }
    }

    public interface onImageDetailsSizeChangged {
        void onBorderSizeChangged(int left, int top, int right, int bottom);
    }
}
