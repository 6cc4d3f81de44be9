/*
 * A bare popup window that only keeps the activity it was created with as its context.
 */
package com.telradex.module.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.widget.PopupWindow;

public class CopyPopup extends PopupWindow {

    private Context context;

    public CopyPopup(Activity context) {
        super(context);
        this.context = context;
    }
}
