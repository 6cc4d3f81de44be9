package com.telradex.widget.ninegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place of a moment's picture grid in the old friend circle's rows; the rows fill their
 * pictures elsewhere, so it only holds the place.
 */
public class NineGridView extends FrameLayout {

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
