// Stands in for TwinklingRefreshLayout's com.lcodecore.tkrefreshlayout.IHeaderView (no registry
// serves the library): the view shown above the content while it is pulled down.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    /** fraction is the shown height over headHeight (1 = far enough to refresh). */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    void startAnim(float maxHeadHeight, float headHeight);

    void reset();
}
