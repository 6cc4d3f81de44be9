package com.telradex.ui.activity.discover;

import android.content.Context;
import android.view.View;

import com.lcodecore.tkrefreshlayout.IHeaderView;

/**
 * The friend circle's pull-down head: an empty space, as MiQuanActivity turns its own circle
 * (circleImg) while the list is pulled.
 */
public class SelfHeadView extends View implements IHeaderView {

    public SelfHeadView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
    }

    @Override
    public void reset() {
    }
}
