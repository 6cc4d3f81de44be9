/*
 * Draws a fixed grid of white dots that fade from opaque near the top of the screen to transparent
 * at the bottom. The points are built once in setup from the display metrics, not from the view's
 * own size. There are 12 rows, each split into 2 to 4 equal columns, and no two consecutive rows
 * have the same count. onDraw only sets each dot's alpha from its y and paints it.
 */
package com.telradex.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 品牌页，背景的绘制
 */

public class LoginStartBackgroundView extends View
{
    private int redius = 10;
    private int MAX_ROW = 12; // 显示的行数
    private int ITEM_COL_WIDTH = 0;
    private int ITEM_ROW_HEIGHT = 0;

    private int TOTAL_HEIGHT = 0;
    private int ITEM_TOTAL_WIDTH = 0;

    private List<Point> points = new ArrayList<>();
    private Paint starPaint;
    int lastRandom = 0;
    Random rand = new Random();

    public LoginStartBackgroundView( Context context )
    {
        super( context );
        setup();
    }
    public LoginStartBackgroundView( Context context, @ Nullable AttributeSet attrs )
    {
        super( context, attrs );
        setup();
    }
    public LoginStartBackgroundView( Context context, @ Nullable AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        setup();
    }

    @ Override
    protected void onDraw( Canvas canvas )
    {
        for( int i = 0; i < points.size(); i++ )
        {
            Point point = points.get( i );
            // 处理透明度
            int y0 = point.y;
            // Alpha falls linearly with y. On a 1920 px screen, the first row's center y = 80
            // gives 255 - (int)10.6 = 245.
            starPaint.setAlpha( 255 - (int) ((float) y0 / getResources().getDisplayMetrics().heightPixels * 255) );

            canvas.drawCircle( point.x, point.y, redius, starPaint );
        }
        super.onDraw( canvas );
    }

    public void setup()
    {
        starPaint = new Paint();
        starPaint.setAntiAlias( true );
        starPaint.setColor( Color.parseColor( "#ffffff" ) );

        initPoints();
    }

    public void initPoints()
    {
        // For a 1920 px tall screen, each row is 160 px tall.
        ITEM_ROW_HEIGHT = getResources().getDisplayMetrics().heightPixels / MAX_ROW;

        points.clear();
        TOTAL_HEIGHT = 0;
        ITEM_TOTAL_WIDTH = 0;
        for( int i = 0; i < MAX_ROW; i++ )
        {
            // x restarts at 0 for every row, while TOTAL_HEIGHT keeps accumulating down the rows.
            ITEM_TOTAL_WIDTH = 0;
            int rowWidthCount = getRandom();
            // For a 1080 px wide screen with 3 columns: 360 px cells, with dots at x = 180, 540
            // and 900.
            ITEM_COL_WIDTH = getResources().getDisplayMetrics().widthPixels / rowWidthCount;
            for( int j = 0; j < rowWidthCount; j++ )
            {
                points.add( new Point( ITEM_TOTAL_WIDTH + ITEM_COL_WIDTH / 2, TOTAL_HEIGHT + ITEM_ROW_HEIGHT / 2 ) );
                ITEM_TOTAL_WIDTH += ITEM_COL_WIDTH;
            }
            TOTAL_HEIGHT += ITEM_ROW_HEIGHT;
        }
    }

    /**
     * Returns 2, 3 or 4, redrawing until the value differs from the previous call. lastRandom
     * starts at 0, so the first draw is always accepted.
     */
    public int getRandom()
    {
        int random;
        while ( true )
        {
            // 只考虑2，3，4个
            random = rand.nextInt( 3 ) + 2;
            if( random != lastRandom )
            {
                lastRandom = random;
                break;
            }
        }

        return random;
    }

}
