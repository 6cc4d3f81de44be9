/*
 * Drop-down action menu built from a layout, whose video and recording labels depend on the user
 * level read from preferences. The constructor wires each item and the container to onClick, which
 * hands the clicked view to the listener from setOnMenucListener and then dismisses. That listener
 * must be set before any click. Showing against an anchor aligns the menu to it, and it scales in
 * from its top-right corner.
 */
package com.telradex.module.widget.pop;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telradex.R;
import com.telradex.module.config.preference.Preferences;

import razerdp.basepopup.BasePopupWindow;

public class MainPopup extends BasePopupWindow implements View.OnClickListener {

    private Context context;
    private TextView delete;
    private TextView downLoad;
    private int id;
    TeamListPopup.menuClicklistener listener;
    private LinearLayout linear;

    public MainPopup(Activity context) {
        super(context);
        this.context = context;
        findViewById(R.id.main_take_team).setOnClickListener(this);
        findViewById(R.id.main_add_buddy).setOnClickListener(this);
        findViewById(R.id.main_saoyisao).setOnClickListener(this);
        findViewById(R.id.main_take_video).setOnClickListener(this);
        // User level "1" gets the plain label, "-1" gets a trial suffix, and any other value gets
        // a member suffix.
        if (Preferences.getUserLv().equals("1")){
            ((TextView)findViewById(R.id.shexiang)).setText("摄像");
        }else if (Preferences.getUserLv().equals("-1")){
            ((TextView)findViewById(R.id.shexiang)).setText("摄像（试用）");
        }else {
            ((TextView)findViewById(R.id.shexiang)).setText("摄像（会员）");
        }
        findViewById(R.id.main_take_voice).setOnClickListener(this);
        // Same three-way level rule as the video label, applied to the recording label.
        if (Preferences.getUserLv().equals("1")){
            ((TextView)findViewById(R.id.luyin)).setText("录音");
        }else if (Preferences.getUserLv().equals("-1")){
            ((TextView)findViewById(R.id.luyin)).setText("录音（试用）");
        }else {
            ((TextView)findViewById(R.id.luyin)).setText("录音(会员)");
        }
        // The container is wired too, so a click on it also reaches the listener and closes the
        // menu.
        findViewById(R.id.main_linear).setOnClickListener(this);
    }

    @Override
    protected Animation initShowAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        // Scales both axes from 0 to 1 around a pivot at the view's full width and zero height, so
        // the menu grows out of its top-right corner while the alpha animation fades it in.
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
        // Shifts left by how much wider the popup is than the anchor, e.g. a 300 px popup on a 100
        // px anchor gives an offset of -200; there is no vertical shift.
        setOffsetX(-(getPopupViewWidth() - v.getWidth()));
        setOffsetY(0);
        super.showPopupWindow(v);
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.custom_menu_main);
    }


    @Override
    public View initAnimaView() {
        return getPopupWindowView().findViewById(R.id.main_linear);
    }

    @Override
    public void onClick(View v) {
        // Callers tell the items apart by the view's id, and dismissal follows every click.
        listener.MenuClick(v);
        dismiss();
    }

    public void setOnMenucListener(TeamListPopup.menuClicklistener listener) {
        this.listener = listener;
    }

    public interface menuClicklistener {
        void MenuClick(View v);
    }

    /**
     * Converts dp to pixels by density and rounds half up, e.g. 3 dp at density 1.5 gives 4.5 +
     * 0.5 = 5 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
