/*
 * Popup menu whose batch download, batch delete and outer container views all forward their clicks
 * to one registered listener, after which the popup dismisses itself. It is built from the
 * batch_action layout and grows and fades in from its top-right corner. When shown against an
 * anchor, it is shifted so its right edge lines up with the anchor's right edge.
 */
package com.telradex.widget.pup.demo;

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
    private LinearLayout delete,linear;
    private LinearLayout downLoad;
    private int id;
    public MenuPopup(Activity context){
        super(context);
        View view = findViewById(R.id.batch_download);
        View view2 = findViewById(R.id.batch_delete);
        View linearView = findViewById(R.id.batch_linear);
        view.setOnClickListener(this);
        view2.setOnClickListener(this);
        linearView.setOnClickListener(this);
    }
    @Override
    protected Animation initShowAnimation() {

        AnimationSet set = new AnimationSet(true);

        set.setInterpolator(new DecelerateInterpolator());
        // Pivot at relative (1, 0) is the view's top-right corner, so the menu grows out from that
        // corner.
        Animation scaleAnimation = getScaleAnimation(0,1,0,1, Animation.RELATIVE_TO_SELF,1,Animation.RELATIVE_TO_SELF,0);
        set.addAnimation(scaleAnimation);
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    @Override
    public Animator initShowAnimator() {
        return null;
    }

    @Override
    public void showPopupWindow(View anchorView) {
        Log.i("E","showPopupWindow: "+anchorView.getWidth()+"   "+anchorView.getHeight());
        // Example: popup width 300 and anchor width 100 give an offset of -200, so the popup's
        // right edge sits at the anchor's right edge.
        setOffsetX(-(getPopupViewWidth()-anchorView.getWidth()));
        // Pushes the popup down by the anchor's full height.
        setOffsetY(anchorView.getHeight());
        super.showPopupWindow(anchorView);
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
        // The show animation runs on this inner container, not the whole popup view.
        return getPopupWindowView().findViewById(R.id.batch_linear);
    }

    @Override
    public void onClick(View view) {
        // setOnMenucListener must be called before any item can be clicked, because the listener
        // field is used here without a null check.
        listener.MenuClick(view);
        dismiss();
    }
    public void setOnMenucListener(menuClicklistener listener) {
        this.listener = listener;
    }
    public interface menuClicklistener {
        void MenuClick(View v);
    }
}
