/*
 * Per-contact action menu for one account, offering permission setting, blacklist, whitelist and
 * delete. The constructor labels the blacklist item from the messaging SDK's friend service and
 * the whitelist item from a stored preference flag, then routes every item and the container to
 * onClick. Clicks go to the listener from setOnMenucListener and dismiss the popup. The state is
 * read only once, so setWhiteText and setBlackText let the caller relabel items after acting.
 */
package com.telradex.module.widget.pop;

import android.animation.Animator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telradex.R;
import com.telradex.module.config.preference.Preferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import razerdp.basepopup.BasePopupWindow;

public class UserProfilePopup extends BasePopupWindow implements View.OnClickListener {

    TeamListPopup.menuClicklistener listener;
    private TextView black;
    private TextView white;
    private int id;
    LinearLayout linear;
    String account;

    public UserProfilePopup(Activity context, String account) {
        super(context);
        this.account = account;
        findViewById(R.id.action_set_permission).setOnClickListener(this);//权限设定
        findViewById(R.id.user_profile_linear).setOnClickListener(this);
        black = (TextView) findViewById(R.id.action_add_black);
        // Asked of the SDK only at construction, so the label reflects the blacklist state at that
        // moment.
        boolean isBlack = NIMClient.getService(FriendService.class).isInBlackList(account);
        if (isBlack) {
            black.setText("移除黑名单");
        } else {
            black.setText("加入黑名单");
        }
        white = (TextView) findViewById(R.id.action_white_black);
        // The key is the prefix plus the account, e.g. account abc reads white_abc; isEmpty covers
        // a null or empty value before the comparison.
        String white_flag = Preferences.getString("white_" + account);
        if (!TextUtils.isEmpty(white_flag) && white_flag.equals("1")) {
            // Level "1" gets the plain label, while "-1" and every other level both get the member
            // suffix, so the last two branches produce the same text.
            if (Preferences.getUserLv().equals("1")) {
                white.setText("移除白名单");
            } else if (Preferences.getUserLv().equals("-1")) {
                white.setText("移除白名单(会员)");
            } else {
                white.setText("移除白名单(会员)");
            }
        } else {
            // Same level rule as above, applied to the add label.
            if (Preferences.getUserLv().equals("1")) {
                white.setText("加入白名单");
            } else if (Preferences.getUserLv().equals("-1")) {
                white.setText("加入白名单(会员)");
            } else {
                white.setText("加入白名单(会员)");
            }
        }
        findViewById(R.id.action_delete).setOnClickListener(this);
        black.setOnClickListener(this);
        white.setOnClickListener(this);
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
        // Right-aligns to the anchor and drops by its height, e.g. a 300 px popup on a 100 px by
        // 48 px anchor gets offsets -200 and 48.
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
        return createPopupById(R.layout.custom_menu_user_profile);
    }


    @Override
    public View initAnimaView() {
        return getPopupWindowView().findViewById(R.id.user_profile_linear);
    }

    @Override
    public void onClick(View v) {
        // The caller picks the action by view id, including the container's, and the popup closes
        // after every click.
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
     * Relabels the whitelist item, e.g. after the caller toggles the stored flag.
     */
    public void setWhiteText(String whiteText) {
        white.setText(whiteText);
    }

    public void setBlackText(String blackText) {
        black.setText(blackText);
    }

}
