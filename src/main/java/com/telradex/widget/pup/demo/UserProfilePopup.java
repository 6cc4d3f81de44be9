/*
 * Popup of user actions (set permission, add black, white, delete, plus the outer container) built
 * from the custom_menu_user_profile layout. Every click is handed to a registered listener, which
 * tells the items apart by the clicked view, and then the popup dismisses itself. Callers can
 * relabel the black and white items. It animates and positions itself like the batch menu popup:
 * it scales in from the top-right and is right-aligned with the anchor.
 */
package com.telradex.widget.pup.demo;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telradex.R;

import razerdp.basepopup.BasePopupWindow;

public class UserProfilePopup extends BasePopupWindow implements View.OnClickListener {
    LinearLayout linear;
    /**
     * The type is TeamListPopup's listener interface, not the menuClicklistener nested below, so
     * callers pass that type to setOnMenucListener.
     */
    TeamListPopup.menuClicklistener listener;
    private TextView black,white;
    private int id;
    public UserProfilePopup(Activity context) {
        super(context);

        View view1 = findViewById(R.id.action_set_permission);

        View linearView = findViewById(R.id.user_profile_linear);
        view1.setOnClickListener(this);
        linearView.setOnClickListener(this);
        // Kept in fields so that setBlackText and setWhiteText can relabel these items after
        // construction.
        black = (TextView) findViewById(R.id.action_add_black);
        white = (TextView) findViewById(R.id.action_white_black);
        View delete = findViewById(R.id.action_delete);
        delete.setOnClickListener(this);
        black.setOnClickListener(this);
        white.setOnClickListener(this);
    }
    @Override
    protected Animation initShowAnimation() {

        AnimationSet set = new AnimationSet(true);

        set.setInterpolator(new DecelerateInterpolator());
        // Scale runs from 0 to 1 on both axes, pivoting on the top-right corner (relative 1, 0).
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
        // Example: popup width 250 and anchor width 50 give an offset of -200, so both right edges
        // line up. The vertical offset moves the popup down by the anchor's height.
        setOffsetX(-(getPopupViewWidth()-anchorView.getWidth()));
        setOffsetY(anchorView.getHeight());
        super.showPopupWindow(anchorView);
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.custom_menu_user_profile);

    }

    @Override
    public View initAnimaView() {
        // Names the container that initShowAnimation's scale and fade are applied to.
        return getPopupWindowView().findViewById(R.id.user_profile_linear);
    }

    @Override
    public void onClick(View view) {
        // The listener has to be set first; it is dereferenced without a null check.
        listener.MenuClick(view);
        dismiss();
    }
    public void setOnMenucListener(TeamListPopup.menuClicklistener listener) {
        this.listener = listener;
    }

    public void setWhiteText(String msg){
        white.setText(msg);
    }

    public void setBlackText(String msg){
        black.setText(msg);
    }
    public interface menuClicklistener {
        void MenuClick(View v);
    }
}
