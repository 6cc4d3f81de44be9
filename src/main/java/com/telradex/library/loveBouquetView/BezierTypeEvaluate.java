/*
 * Evaluates a cubic Bézier curve for a ValueAnimator. Start and end come from the animator, and
 * the two control points are fixed at construction.
 */
package com.telradex.library.loveBouquetView;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 贝塞尔计算器
 */

public class BezierTypeEvaluate implements TypeEvaluator<PointF> {
    private PointF p1, p2;

    public BezierTypeEvaluate(PointF p1, PointF p2) {
        this.p1 = p1;
        this.p2 = p2;
    }

    @Override
    public PointF evaluate(float t, PointF start, PointF end) {
        PointF pointF = new PointF();
        // The weights (1−t)³, 3t(1−t)², 3t²(1−t) and t³ sum to 1, so t = 0 gives start and t = 1
        // gives end.
        pointF.x = (float) (start.x * Math.pow(1 - t, 3) +
                3 * p1.x * t * Math.pow(1 - t, 2) +
                3 * p2.x * Math.pow(t, 2) * (1 - t) +
                end.x * Math.pow(t, 3));
        pointF.y = (float) (start.y * Math.pow(1 - t, 3) +
                3 * p1.y * t * Math.pow(1 - t, 2) +
                3 * p2.y * Math.pow(t, 2) * (1 - t) +
                end.y * Math.pow(t, 3));
        return pointF;
    }
}
