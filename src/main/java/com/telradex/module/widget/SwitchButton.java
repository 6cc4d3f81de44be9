package com.telradex.module.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch that reports only the user's own changes (a tap or a drag of the thumb) to its
 * listener; {@link #setCheck} sets the state quietly.
 */
public class SwitchButton extends SwitchCompat {

    public interface OnChangedListener {
        void OnChanged(View v, boolean checkState);
    }

    private OnChangedListener listener;
    private boolean quiet;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void setCheck(boolean checked) {
        quiet = true;
        setChecked(checked);
        quiet = false;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && !quiet && listener != null) {
            listener.OnChanged(this, isChecked());
        }
    }
}
