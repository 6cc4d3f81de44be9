// Stands in for CropView's com.oginotihiro.cropview.CropView (no registry serves the library): shows
// an image under a crop frame of the requested aspect; the image is dragged and pinched to place
// it, and getOutput() cuts the part inside the frame out of the image.
package com.oginotihiro.cropview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class CropView extends View {
    private static final int MAX_SIDE = 2048;

    private Bitmap bitmap;
    private int aspectX = 1, aspectY = 1;
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint shade = new Paint(), border = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector panDetector;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
        panDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                matrix.postTranslate(-dx, -dy);
                keepFrameCovered();
                return true;
            }
        });
    }

    public Request of(Uri source) {
        return new Request(source);
    }

    public class Request {
        private final Uri source;

        Request(Uri source) {
            this.source = source;
        }

        public Request withAspect(int x, int y) {
            aspectX = Math.max(1, x);
            aspectY = Math.max(1, y);
            return this;
        }

        /** Loads the image, shrunk to at most 2048 px a side, and shows it. */
        public void initialize(Activity activity) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(activity, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
            bitmap = decode(activity, options);
            placeImage();
        }

        private Bitmap decode(Activity activity, BitmapFactory.Options options) {
            try (InputStream in = activity.getContentResolver().openInputStream(source)) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (IOException | SecurityException e) {
                return null;
            }
        }
    }

    /** The part of the image inside the frame, at the image's own resolution; null with no image. */
    public Bitmap getOutput() {
        if (bitmap == null) return null;
        RectF area = new RectF();
        if (frame.isEmpty()) {
            // Not laid out yet: the largest centred area of the aspect.
            float scale = Math.min(bitmap.getWidth() / (float) aspectX, bitmap.getHeight() / (float) aspectY);
            area.set(0, 0, aspectX * scale, aspectY * scale);
            area.offset((bitmap.getWidth() - area.width()) / 2, (bitmap.getHeight() - area.height()) / 2);
        } else {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            inverse.mapRect(area, frame);
        }
        int left = Math.max(0, Math.round(area.left)), top = Math.max(0, Math.round(area.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(area.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(area.height()));
        if (width <= 0 || height <= 0) return null;
        Bitmap out = Bitmap.createBitmap(bitmap, left, top, width, height);
        // The caller may recycle the result, so it must not be the shown bitmap itself.
        return out == bitmap ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeImage();
    }

    /** Centres the largest frame of the aspect that fits in 90% of the view, and fills it with the image. */
    private void placeImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.min(getWidth() * 0.9f / aspectX, getHeight() * 0.9f / aspectY);
        frame.set(0, 0, aspectX * scale, aspectY * scale);
        frame.offset((getWidth() - frame.width()) / 2, (getHeight() - frame.height()) / 2);
        float fill = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.setScale(fill, fill);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * fill / 2, frame.centerY() - bitmap.getHeight() * fill / 2);
        invalidate();
    }

    /** Scales the image up and moves it back so that no part of the frame is left uncovered. */
    private void keepFrameCovered() {
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        float grow = Math.max(frame.width() / image.width(), frame.height() / image.height());
        if (grow > 1) {
            matrix.postScale(grow, grow, frame.centerX(), frame.centerY());
            image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(image);
        }
        float dx = image.left > frame.left ? frame.left - image.left : image.right < frame.right ? frame.right - image.right : 0;
        float dy = image.top > frame.top ? frame.top - image.top : image.bottom < frame.bottom ? frame.bottom - image.bottom : 0;
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || frame.isEmpty()) return false;
        scaleDetector.onTouchEvent(event);
        panDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, null);
        if (frame.isEmpty()) return;
        canvas.drawRect(0, 0, getWidth(), frame.top, shade);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
        canvas.drawRect(frame, border);
    }
}
