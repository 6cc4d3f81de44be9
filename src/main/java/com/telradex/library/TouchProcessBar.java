/*
 * Draws a horizontal drag bar: a grey line across the middle and a knob at curValue/maxValue of
 * the width. Touch down jumps the value to the finger. Each move updates the value but notifies
 * the listener only when the finger moved more than skip pixels since the previous event. On
 * release, the listener receives the final value if it differs from postX, the last value
 * reported. setCurValue changes the value without notifying.
 */
package com.telradex.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可拖动的进度条
 */

public class TouchProcessBar extends View
{
	private String outColor = "#7f000000";
	private String innerColor = "#f7d546";
	private String lineColor = "#dddddd";

	private Paint outPaint;
	private Paint innerPaint;
	private Paint paint;

	private int outRadius = 30;
	private int innerRadius = 15;

	private int maxValue = 100;
	private int curValue = 50;

	private onProgressChangeListener listener;

	public TouchProcessBar( Context context )
	{
		super( context );
		init();
	}

	public TouchProcessBar( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		init();
	}

	public TouchProcessBar( Context context, AttributeSet attrs, int defStyleAttr )
	{
		super( context, attrs, defStyleAttr );
		// 初始化画笔
		init();
	}

	public void setListener( onProgressChangeListener listener )
	{
		this.listener = listener;
	}

	public void setCurValue( int curValue )
	{
		// Only the lower bound is enforced here; drawDot clamps to maxValue on the next draw.
		this.curValue = Math.max( curValue, 0 );
		invalidate();
	}

	private void init()
	{
		// 灰色的线
		paint = new Paint();
		paint.setAntiAlias( true );
		paint.setColor( Color.parseColor( lineColor ) );
		paint.setStrokeWidth( 4 );

		// 外框半透明黑色的圆
		outPaint = new Paint();
		outPaint.setAntiAlias( true );
		outPaint.setColor( Color.parseColor( outColor ) );

		// 内框黄色的圆
		innerPaint = new Paint();
		innerPaint.setAntiAlias( true );
		innerPaint.setColor( Color.parseColor( innerColor ) );
	}

	@ Override
	protected synchronized void onDraw( Canvas canvas )
	{
		super.onDraw( canvas );
		int width = getMeasuredWidth(); // 宽
		int height = getMeasuredHeight(); // 高

		// 画中间的横线
		canvas.drawLine( 0, height / 2, width, height / 2, paint );

		drawDot( canvas, width, height / 2 );
	}


	/**
	 * 按当前值画出圆点
	 *
	 * @param canvas
	 * @param width
	 * @param height 圆心的y坐标
	 */
	private void drawDot( Canvas canvas, int width, int height )
	{
		// Writes the clamped value back, so later reads of curValue stay in range.
		curValue = Math.min( Math.max( curValue, 0 ), maxValue );
		// Integer math: width 600 and value 50 give x = 300.
		int x2 = width * curValue / maxValue;

		// Keeps the whole outer circle on screen: value 0 puts the center at x = 30, not 0.
		float x3 = Math.min( Math.max( outRadius, x2 ), width - outRadius );
		canvas.drawCircle( x3, height, outRadius, outPaint );
		canvas.drawCircle( x3, height, innerRadius, innerPaint );
	}

	float lastX = 0;
	private int skip = 5; // 打滑的距离
	float postX = 0;

	@ Override
	public boolean onTouchEvent( MotionEvent event )
	{
		super.onTouchEvent( event );
		switch( event.getAction() )
		{
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				curValue = ( int ) ( maxValue * lastX / getMeasuredWidth() );
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				float curX = event.getX();
				curValue = Math.min( ( int ) ( maxValue * curX / getMeasuredWidth() ), maxValue );
				curValue = Math.max( curValue, 0 );
				// Distance is measured from the previous event, not the last report, so a slow
				// drag of 3 px per event reports nothing until release.
				if( Math.abs( curX - lastX ) > skip )
				{
					postX = curValue;
					if( listener != null )
						listener.progress( curValue );
				}
				lastX = curX;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// postX holds the last reported value, possibly from an earlier gesture, so a
				// release on that same value sends nothing.
				if( listener == null || postX == curValue )
					break;

				curValue = Math.min( curValue, maxValue );
				curValue = Math.max( curValue, 0 );
				postX = curValue;
				listener.progress( curValue );
				break;
		}
		// Returning true keeps this view receiving the move and up events of the gesture.
		return true;
	}

	public interface onProgressChangeListener
	{
		void progress( int curValue );
	}

}
