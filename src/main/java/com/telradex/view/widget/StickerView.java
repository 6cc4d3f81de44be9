package com.telradex.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker on an image being edited, from a local image file: dragged to move it, and by its
 * control point (bottom-right corner) to scale and turn it about its centre. While it is being
 * edited it shows a frame and the control point.
 */
public class StickerView extends View {

    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_SCALE_ROTATE = 2;

    private final Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mCorners = new float[8];
    private final float mPointRadius;
    private boolean mShowFrame = true;
    private boolean mPlaced;
    private int mMode = MODE_NONE;
    private float mLastX;
    private float mLastY;

    public StickerView(Context context, String path) {
        super(context);
        mBitmap = BitmapFactory.decodeFile(path);
        float density = getResources().getDisplayMetrics().density;
        mPointRadius = 10 * density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(density);
        mFramePaint.setColor(Color.WHITE);
        mPointPaint.setColor(Color.WHITE);
    }

    /** Shows or hides the frame and control point (hidden before the image is saved). */
    public void setShowFrame(boolean showFrame) {
        mShowFrame = showFrame;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mPlaced && mBitmap != null && w > 0 && h > 0) {
            // A new sticker sits in the middle, a third as wide as the image.
            float scale = w / 3f / mBitmap.getWidth();
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, (h - mBitmap.getHeight() * scale) / 2);
            mPlaced = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        if (mShowFrame) {
            mapCorners();
            for (int i = 0; i < 8; i += 2) {
                int next = (i + 2) % 8;
                canvas.drawLine(mCorners[i], mCorners[i + 1], mCorners[next], mCorners[next + 1], mFramePaint);
            }
            canvas.drawCircle(mCorners[4], mCorners[5], mPointRadius, mPointPaint);
        }
    }

    /** Corners of the sticker on screen: top-left, top-right, bottom-right, bottom-left. */
    private void mapCorners() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h};
        mMatrix.mapPoints(mCorners, src);
    }

    private boolean isInSticker(float x, float y) {
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mapCorners();
                if (mShowFrame && Math.hypot(x - mCorners[4], y - mCorners[5]) <= mPointRadius * 2) {
                    mMode = MODE_SCALE_ROTATE;
                } else if (isInSticker(x, y)) {
                    mMode = MODE_MOVE;
                } else {
                    // Lets the touch reach the sticker below.
                    return false;
                }
                if (getParent() instanceof StickerViewLayout) {
                    ((StickerViewLayout) getParent()).onStickerSelected(this);
                }
                setShowFrame(true);
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_MOVE) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                } else if (mMode == MODE_SCALE_ROTATE) {
                    float cx = (mCorners[0] + mCorners[4]) / 2;
                    float cy = (mCorners[1] + mCorners[5]) / 2;
                    double lastDistance = Math.hypot(mLastX - cx, mLastY - cy);
                    double distance = Math.hypot(x - cx, y - cy);
                    if (lastDistance > 0) {
                        float scale = (float) (distance / lastDistance);
                        mMatrix.postScale(scale, scale, cx, cy);
                    }
                    double lastAngle = Math.toDegrees(Math.atan2(mLastY - cy, mLastX - cx));
                    double angle = Math.toDegrees(Math.atan2(y - cy, x - cx));
                    mMatrix.postRotate((float) (angle - lastAngle), cx, cy);
                    mapCorners();
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            default:
                mMode = MODE_NONE;
                return true;
        }
    }
}
