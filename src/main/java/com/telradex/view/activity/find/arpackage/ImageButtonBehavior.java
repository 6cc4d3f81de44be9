/*
 * Shrinks an ImageButton away when vertical nested scrolling moves content up by more than 30
 * pixels and grows it back when scrolling reverses by the same amount. onStartNestedScroll admits
 * only vertical scrolls, and onNestedScroll applies the threshold and calls the hide or show
 * method. Each of those builds its 200 ms scale animation once, on first use, and then restarts
 * it. Visibility carries the state: it becomes VISIBLE when a show starts and INVISIBLE when a
 * hide ends, and each method returns early if the target already has its end visibility.
 */
package com.telradex.view.activity.find.arpackage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class ImageButtonBehavior extends CoordinatorLayout.Behavior<ImageButton> {
	private AnimatorSet mShowAnimator;
	private AnimatorSet mHideAnimator;

	public ImageButtonBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, ImageButton child, View dependency) {
		// Only a SwipeRefreshLayout sibling counts as a dependency of the button.
		return dependency instanceof SwipeRefreshLayout;
	}


	@Override
	public void onNestedScroll(final CoordinatorLayout coordinatorLayout, final ImageButton child,
			final View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed,
			final int dyUnconsumed) {
		// Fires only when the scroll was fully consumed and exceeds 30 px: dy 40 hides, while dy
		// 20 does nothing.
		if (dyConsumed > 0 && dyUnconsumed == 0 && dyConsumed > 30)
			hideTargetView(child);
		// Mirror of the hide test: dy -40 shows, while dy -20 is ignored.
		if (dyConsumed < 0 && dyUnconsumed == 0 && dyConsumed < -30)
			showTargetView(child);
	}


	public void showTargetView(final View target) {
		if (target.getVisibility() == View.VISIBLE) {
			return;
		}
		// The set is created once and bound to the first target passed in. Later calls restart
		// that same set.
		if (mShowAnimator == null) {
			mShowAnimator = new AnimatorSet();
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(target, "scaleX", 0f, 1f);
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, "scaleY", 0f, 1f);
			mShowAnimator.playTogether(animatorX, animatorY);
			mShowAnimator.setDuration(200);
			mShowAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					// Set visible at the start so the scale from 0 to 1 can be seen.
					target.setVisibility(View.VISIBLE);
				}
			});
		}
		mShowAnimator.start();
	}

	public void hideTargetView(final View target) {
		if (target.getVisibility() == View.INVISIBLE) {
			return;
		}
		if (mHideAnimator == null) {
			mHideAnimator = new AnimatorSet();
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(target, "scaleX", 1f, 0f);
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, "scaleY", 1f, 0f);
			mHideAnimator.playTogether(animatorX, animatorY);
			mHideAnimator.setDuration(200);
			mHideAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Hidden only at the end so the shrink plays out before the button disappears.
					target.setVisibility(View.INVISIBLE);
				}
			});
		}
		mHideAnimator.start();
	}


	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, ImageButton child,
			View directTargetChild, View nestedScrollingChild, int nestedScrollAxes) {
		// A nonzero mask means the vertical axis is set. Horizontal-only scrolls are refused and
		// never reach onNestedScroll.
		return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
	}

}
