/*
 * Batch-action drop-down offering download and delete, built from its own layout. Clicks on either
 * item or on the container go to the listener from setOnMenucListener, which must be set first,
 * and the popup then dismisses. Against an anchor it is right-aligned, pushed down by the anchor's
 * height, and scales in from its top-right corner.
 */
package com.telradex.module.widget.pop;

import android.animation.Animator;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.telradex.R;

import razerdp.basepopup.BasePopupWindow;

public class MenuPopup extends BasePopupWindow implements View.OnClickListener {

    menuClicklistener listener;
    private LinearLayout delete;
    private LinearLayout downLoad;
    private int id;
    private LinearLayout linear;
    public MenuPopup(Activity context) {
        super(context);
        findViewById(R.id.batch_download).setOnClickListener(this);
        findViewById(R.id.batch_delete).setOnClickListener(this);
        findViewById(R.id.batch_linear).setOnClickListener(this);

    }

    @Override
    protected Animation initShowAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(getScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    @Override
    public Animator initShowAnimator() {
        return null;
    }

    @Override
    public void showPopupWindow(View v) {
        // Logs the anchor size so the offsets computed next can be checked.
        Log.i("E", "showPopupWindow: "+v.getWidth()+"   "+ v.getHeight());
        setOffsetX(-(getPopupViewWidth() - v.getWidth()));
        // The vertical offset is the anchor's height, e.g. a 48 px tall anchor moves the popup 48
        // px down.
        setOffsetY(v.getHeight());
        super.showPopupWindow(v);
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.batch_action);
    }


    @Override
    public View initAnimaView() {
        return getPopupWindowView().findViewById(R.id.batch_linear);
    }

    @Override
    public void onClick(View v) {
        // The listener receives the tapped view, including the container, and the popup then
        // closes.
        listener.MenuClick(v);
        dismiss();
    }

    public void setOnMenucListener(menuClicklistener listener) {
        this.listener = listener;
    }

    public interface menuClicklistener {
        void MenuClick(View v);
    }
}
