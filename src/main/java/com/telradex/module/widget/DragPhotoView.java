package com.telradex.module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * A photo that is dragged down to leave: while dragged it follows the finger and shrinks; let go
 * lower than MAX_TRANSLATE_Y it reports onExit (drag offset and size), else it springs back. A tap
 * reports onTap.
 */
public class DragPhotoView extends ImageView {

    private static final int MAX_TRANSLATE_Y = 300;
    private static final float MIN_SCALE = 0.5f;

    public interface OnExitListener {
        void onExit(DragPhotoView view, float translateX, float translateY, float w, float h);
    }

    public interface OnTapListener {
        void onTap(DragPhotoView view);
    }

    private OnExitListener exitListener;
    private OnTapListener tapListener;
    private float downX, downY, translateX, translateY, scale = 1;
    private boolean moved;

    public DragPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnExitListener(OnExitListener listener) {
        exitListener = listener;
    }

    public void setOnTapListener(OnTapListener listener) {
        tapListener = listener;
    }

    /** Shows the avatar of the chat account. */
    public void loadBuddyAvatar(String account) {
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(account);
        if (user != null) Glide.with(getContext()).load(user.getAvatar()).into(this);
    }

    /** The drag's own offset and shrink are dropped; the screen moves the view from here. */
    public void finishAnimationCallBack() {
        translateX = translateY = 0;
        scale = 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                translateX = event.getX() - downX;
                translateY = Math.max(0, event.getY() - downY);
                moved |= Math.abs(translateX) > 10 || translateY > 10;
                scale = Math.max(MIN_SCALE, 1 - translateY / Math.max(1, getHeight()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    if (tapListener != null) tapListener.onTap(this);
                } else if (translateY > MAX_TRANSLATE_Y && exitListener != null) {
                    exitListener.onExit(this, translateX, translateY, getWidth(), getHeight());
                } else {
                    finishAnimationCallBack();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
