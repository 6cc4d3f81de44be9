/*
 * Draws two concentric translucent white discs centered in the view, with radii scaled from the
 * shorter side. The larger, fainter disc is painted first so the smaller, denser one sits on top.
 * For a 400x300 view the radii are 105 and 75 px, centered at (200, 150).
 */
package com.telradex.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电话号码找回，背景页
 */

public class PhoneFindCircleBackground extends View
{
    Paint smallPaint;
    Paint bigPaint;

    public PhoneFindCircleBackground( Context context )
    {
        super( context );
        init( context );
    }

    public PhoneFindCircleBackground( Context context, @ Nullable AttributeSet attrs )
    {
        super( context, attrs );
        init( context );
    }

    public PhoneFindCircleBackground( Context context, @ Nullable AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        init( context );
    }

    void init( Context context )
    {
        smallPaint = new Paint();
        smallPaint.setAntiAlias( true );
        smallPaint.setStyle( Paint.Style.FILL );
        smallPaint.setColor( Color.parseColor( "#44ffffff" ) );

        bigPaint = new Paint();
        bigPaint.setAntiAlias( true );
        bigPaint.setStyle( Paint.Style.FILL );
        // Alpha 0x22 against the small disc's 0x44; the overlap makes the inner area brighter
        // still.
        bigPaint.setColor( Color.parseColor( "#22ffffff" ) );
    }

    @ Override
    protected void onDraw( Canvas canvas )
    {
        int smallRange = Math.min( getMeasuredHeight(), getMeasuredWidth() );
        canvas.drawCircle( getMeasuredWidth() / 2, getMeasuredHeight() / 2, ( float ) 0.35 * smallRange, bigPaint );
        canvas.drawCircle( getMeasuredWidth() / 2, getMeasuredHeight() / 2, ( float ) 0.25 * smallRange, smallPaint );
        super.onDraw( canvas );
    }
}
