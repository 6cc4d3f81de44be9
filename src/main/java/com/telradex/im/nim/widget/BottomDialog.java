/*
 * Shows a dialog pinned to the bottom of the screen at full width, with its content inflated from
 * a layout id when the dialog is created. The layout id must be set through the three-argument
 * constructor or setLayoutId before onCreate runs. A listener set by then gets the inflated root
 * view and the dialog so it can wire child views. Width, height, gravity, animation and padding
 * are applied once the window is attached.
 */
package com.telradex.im.nim.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telradex.R;

/**
 * 底部弹窗
 *
 */
public class BottomDialog extends Dialog {

    private int mLayoutId;
    private Context mContext;
    private ViewListener mListener;
    private View mView;

    public interface ViewListener {
        void setAllViewListener(View rootView, Dialog dialog);
    }

    public BottomDialog(Context context) {
        this(context, R.style.BottomDialog, 0);
    }

    public BottomDialog(Context context, int themeId, int layoutId) {
        super(context, themeId);
        mContext = context;
        // A zero id leaves mLayoutId at its default 0, so the one-argument constructor needs
        // setLayoutId before the dialog is shown.
        if (layoutId != 0) mLayoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with no parent drops the root's XML layout params; the window params set on
        // attach decide the size instead.
        mView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        setContentView(mView);
        // The listener is read only here, so setting it after onCreate has no effect on the
        // current content.
        if (mListener != null) mListener.setAllViewListener(mView, this);
    }

    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    public void setAllChildViewListener(ViewListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogStyle);
        // Clearing the decor padding lets MATCH_PARENT width reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);
    }
}
