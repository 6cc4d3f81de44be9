/*
 * Supplies a crop Path and a limit Rect, plus two shape codes.
 */
package com.telradex.view.widget;

import android.graphics.Path;
import android.graphics.Rect;

public interface CropPath {
    int SHAPE_RECT = 0;
    int SHAPE_CIRCLE = 1;

    Path path();

    Rect limit();
}
