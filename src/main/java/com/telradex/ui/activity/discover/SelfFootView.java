package com.telradex.ui.activity.discover;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;

/**
 * The friend circle's pull-up foot: says whether letting go loads more, and that it is loading.
 */
public class SelfFootView extends TextView implements IBottomView {

    public SelfFootView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        setText(fraction < 1 ? "上拉加载更多" : "松开加载更多");
    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        setText("正在加载...");
    }

    @Override
    public void onFinish() {
        setText("");
    }

    @Override
    public void reset() {
        setText("");
    }
}
