package com.telradex.module.widget.pop;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.telradex.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * The friend circle's publish menu (photo, video, words) under the toolbar; a tap goes to the
 * listener and closes the menu.
 */
public class MiQuanPopup extends BasePopupWindow implements View.OnClickListener {

    private TeamListPopup.menuClicklistener listener;

    public MiQuanPopup(Activity context) {
        super(context);
        findViewById(R.id.action_photo).setOnClickListener(this);
        findViewById(R.id.action_video).setOnClickListener(this);
        findViewById(R.id.action_world).setOnClickListener(this);
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultAlphaAnimation();
    }

    @Override
    public void showPopupWindow(View v) {
        setOffsetX(-(getPopupViewWidth() - v.getWidth()));
        setOffsetY(v.getHeight());
        super.showPopupWindow(v);
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_miquan_menu);
    }

    @Override
    public View initAnimaView() {
        return getPopupWindowView();
    }

    @Override
    public void onClick(View v) {
        listener.MenuClick(v);
    }

    public void setOnMenucListener(TeamListPopup.menuClicklistener listener) {
        this.listener = listener;
    }
}
