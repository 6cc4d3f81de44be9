/*
 * Lays out children in staggered rows whose size comes from the widest visible child. onMeasure
 * measures each non-GONE child and keeps the largest width in itemMaxSize. onLayout places
 * children left to right, spaced 1.2 widths apart. It starts a new row every count/4 children,
 * with at most three breaks, and alternates the row start between half a width and zero.
 */
package com.telradex.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 下级列表，flayout来吧
 */

public class SquareLabelViewGroup extends ViewGroup
{
    private List<String> labels = new ArrayList<>();
    int itemMaxSize = 0;

    public SquareLabelViewGroup( Context context )
    {
        super( context );
    }
    public SquareLabelViewGroup( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }
    public SquareLabelViewGroup( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
    }

    @ Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        int width = 0;
        int height = 0;
        int count = getChildCount();

        for( int i = 0; i < count; i++ )
        {
            View child = getChildAt( i );
            if( child.getVisibility() != GONE )
            {

                measureChild( child, widthMeasureSpec, heightMeasureSpec );
                // itemMaxSize is a field that is never reset, so it only grows across measure
                // passes.
                itemMaxSize = Math.max( itemMaxSize, child.getMeasuredWidth() );
            }
        }

        if( count > 0 )
        {
            // Room for four rows of square items spaced 1.1 heights apart: the last top is at 3.3,
            // plus 1 for its height, gives 4.3.
            height = ( int ) ( itemMaxSize * 4.3 );
            // Uses count including GONE children. For 8 children the width is 8/4 + 2 = 4 item
            // widths.
            width = itemMaxSize * ( count / 4 + 2 ) + ( getPaddingLeft() + getPaddingRight() );
            height += getPaddingTop() + getPaddingBottom();
        } else
        {
            width = height = 0;
        }

        setMeasuredDimension( width, height );
    }

    @ Override
    protected void onLayout( boolean changed, int l, int t, int r, int b )
    {
        int count = getChildCount();
        int top = 0;
        // left starts at 0, and later rows restart at 0 or half a width.
        int left = 0;
        // Starts at -1 so the first break yields row 0 (even, half indent). The row < 2 check
        // allows three breaks, so there are four rows at most.
        int row = -1;

        for( int i = 0; i < count; i++ )
        {
            View child = getChildAt( i );

            if( child.getVisibility() != GONE )
            {
                // 获取子view高
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                // 分割为四个部分
                child.layout( left, top, left + childWidth, top + childHeight );
                // The compound assignment truncates: a 50 px child advances left by 60.
                left += childWidth * 1.2;

                // For 8 children, count/4 = 2, so the breaks fall after i = 2, 4 and 6, giving
                // rows {0,1,2}, {3,4}, {5,6}, {7}. With fewer than 4 children, count/4 is 0 and
                // the guard avoids a modulo by zero, keeping all children in one row.
                if( i != 0 && count / 4 > 0 && i % ( count / 4 ) == 0 && row < 2 )
                {
                    row++;
                    top += childHeight * 1.1; // 来避免坐标点在一起
                    if ( row % 2 == 0 )
                        left = child.getMeasuredWidth() / 2;
                    else
                        left = 0;
                }
            }
        }


    }

}
