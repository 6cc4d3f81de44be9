/*
 * Clickable span drawn in the paint's link color without an underline; its onClick does nothing.
 */
package com.telradex.view.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoLineCllikcSpan extends ClickableSpan{

    @Override
    public void updateDrawState(TextPaint ds){
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
    @Override
    public void onClick(View widget){}
}
