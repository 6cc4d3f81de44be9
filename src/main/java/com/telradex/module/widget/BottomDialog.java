/*
 * Shows a full-width dialog pinned to the bottom of the screen, whose content layout is inflated
 * when the dialog is first created. The caller sets the layout id and a ViewListener before
 * showing. onCreate then inflates the layout, sets it as content and passes the root view and the
 * dialog to the listener to wire up its children.
 */
package com.telradex.module.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telradex.R;

public class BottomDialog extends Dialog {

    public interface ViewListener {

        void setAllViewListener(View view, Dialog dialog);

    }

    private View rootView;
    private Context mContext;
    private int mLayoutId;
    private ViewListener listener;

    public BottomDialog(Context context) {

        // A layout of 0 leaves mLayoutId unset, so setLayoutId must be called before show.
        this(context, R.style.BottomDialog, 0);

    }

    public BottomDialog(Context context, int style, int layout) {
        super(context, style);
        this.mContext = context;
        if (layout != 0) {
            mLayoutId = layout;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = (LayoutInflater.from(mContext)).inflate(mLayoutId, null);

        setContentView(rootView);

        // Without a listener the layout is shown with no handlers attached.
        if (listener != null) {
            listener.setAllViewListener(rootView, this);
        }
    }

    public void setLayoutId(int layoutId) {

        mLayoutId = layoutId;

    }

    public void setAllChildViewListener(ViewListener viewListener) {
        this.listener = viewListener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        WindowManager.LayoutParams Params = getWindow().getAttributes();
        Params.width = WindowManager.LayoutParams.MATCH_PARENT;
        Params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogStyle);
        // Clearing the decor view's padding lets MATCH_PARENT reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(Params);
    }
}
