// Stands in for TwinklingRefreshLayout's com.lcodecore.tkrefreshlayout.IBottomView (no registry
// serves the library): the view shown below the content while it is pulled up to load more.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();

    /** fraction is the shown height over bottomHeight (1 = far enough to load more). */
    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    void startAnim(float maxBottomHeight, float bottomHeight);

    /** Loading has finished. */
    void onFinish();

    void reset();
}
