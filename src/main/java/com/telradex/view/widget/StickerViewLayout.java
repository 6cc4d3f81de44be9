package com.telradex.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the {@link StickerView}s laid over an image being edited; only the sticker touched last
 * shows its frame.
 */
public class StickerViewLayout extends FrameLayout {

    public StickerViewLayout(Context context) {
        super(context);
    }

    public StickerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void onStickerSelected(StickerView selected) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof StickerView && child != selected) {
                ((StickerView) child).setShowFrame(false);
            }
        }
        // Drawn above the other stickers from now on.
        bringChildToFront(selected);
    }

    /** Hides every sticker's frame and control point, e.g. before the image is saved. */
    public void hiddenFrameAndControlPoints() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).setShowFrame(false);
            }
        }
    }
}
