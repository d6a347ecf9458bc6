/*
 * Lays out children left to right in rows, starting a new row when the next child plus its margins
 * would pass the content width. onMeasure measures each child and adds up the row heights and the
 * widest row. onLayout regroups the children into lines, records each line's height and start
 * offset in shared lists, then places each child. The layout's gravity shifts lines horizontally
 * and the whole block vertically, while each child's LayoutParams gravity aligns it within its
 * line.
 */
package com.CalsaRen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.CalsaRen.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FlowLayout extends ViewGroup
{
    /**
     * Holds both the horizontal and the vertical gravity applied to the whole block of lines.
     */
    private int gravity = (supportsRtl( ) ? Gravity.START : Gravity.LEFT) | Gravity.TOP;
    
	/**
	 * These three lists are rebuilt on every onLayout and run in parallel: index i gives one
	 * line's views, height and starting x.
	 */
	protected final List<List<View>> lines = new ArrayList<List<View>>();
	private final List<Integer> lineHeights = new ArrayList<Integer>();
	private final List<Integer> lineStarts = new ArrayList<Integer>();
    
	@Override
    protected LayoutParams generateDefaultLayoutParams( )
    {
        // Children added without params get MATCH_PARENT width, which onMeasure turns into the
        // full available width minus margins, so each such child fills a line of its own.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }   
	
    @Override
    protected LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p)
    {
        return new LayoutParams(p);
    }   
    
    @Override
    public LayoutParams generateLayoutParams(final AttributeSet attrs)
    {
        return new LayoutParams(getContext(), attrs);
    }  
    
    @Override
    protected boolean checkLayoutParams(final ViewGroup.LayoutParams p)
    {
        // Any other params type is converted through generateLayoutParams(p), so the casts in
        // onLayout and onMeasure hold.
        return p instanceof LayoutParams;
    }
    
    private static boolean supportsRtl( )
    {
        // This is true from API 14 on. Below that, LEFT replaces START.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
    
    public int getGravity( )
    {
        return gravity;
    }
    
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
    {
        // Clear all layout data.
        lines.clear();
        lineHeights.clear();
        lineStarts.clear();
        
        // Wrapping here compares against the content width, without horizontal padding, as in
        // onMeasure.
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight();
        int top = getPaddingTop();
        
        List<View> lineViews = new ArrayList<View>();
        
        // The mask keeps only the absolute bits, so START acts as LEFT and END acts as RIGHT.
        // RIGHT gives each line all the free space on its left, and CENTER_HORIZONTAL splits it in
        // half.
        final int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        float childHorizontalOffsetMultiplier;
        switch (horizontalGravity)
        {
        case Gravity.RIGHT:
            childHorizontalOffsetMultiplier = 1;
            break;
        case Gravity.CENTER_HORIZONTAL:
            childHorizontalOffsetMultiplier = .5f;
            break;
        default:
            childHorizontalOffsetMultiplier = 0;
        }
        
        int childAreaWidth = 0;
        int childAreaHeight = 0;
        
        for (int i = 0; i < getChildCount(); i++)
        {
            final View view = getChildAt(i);
            
            if (view.getVisibility() == GONE)
            {
                continue;
            }
            
            final LayoutParams lp = (LayoutParams) view.getLayoutParams();
            final int hMargin = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            final int vMargin = view.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
            
            // Closes the current line when this child would overflow. Example: with width 300 and
            // children 120, 120 and 100 wide, 240 fits but 340 does not, so the third child starts
            // line two. With centre gravity, line one starts at (300 - 240) * 0.5 = 30 plus left
            // padding. A first child wider than width records an empty line of height 0 first.
            if (childAreaWidth + hMargin > width)
            {
                lineHeights.add((int) childAreaHeight);
                lines.add(lineViews);
                lineStarts.add((int) ( (width - childAreaWidth) * childHorizontalOffsetMultiplier) + getPaddingLeft());

                top += childAreaHeight;
                lineViews = new ArrayList<View>();

                childAreaWidth = 0;
                childAreaHeight = 0;
            }
            
            childAreaWidth += hMargin;
            childAreaHeight = Math.max(childAreaHeight, vMargin);
            
            lineViews.add(view);
        }
        // The last open line is stored after the loop, so lines always holds at least one entry,
        // even with no visible children.
        lineHeights.add((int) childAreaHeight);
        lines.add(lineViews);
        lineStarts.add((int) ( (width - childAreaWidth) * childHorizontalOffsetMultiplier) + getPaddingLeft());
        top += childAreaHeight;
        
        // top now covers top padding and every line. Example: height 500, top padding 10 and lines
        // totalling 200 give top 210, so BOTTOM shifts everything by 290 and CENTER_VERTICAL by
        // 145.
        int childTopOffset = 0;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK)
        {
        case Gravity.BOTTOM:
            childTopOffset = height - top;
            break;
        case Gravity.CENTER_VERTICAL:
            childTopOffset = (height - top) / 2;
            break;
        }

        final int lineCount = lines.size();
        top = getPaddingTop();
        
        for (int i = 0; i < lineCount; i++)
        {
            childAreaHeight = lineHeights.get(i);
            lineViews = lines.get(i);
            int left = lineStarts.get(i);
            final int lineViewCount = lineViews.size();
            
            for (int j = 0; j < lineViewCount; j++)
            {
                final View child = lineViews.get(j);
                
                if (child.getVisibility() == GONE)
                {
                    continue;
                }
                
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                
                // A MATCH_PARENT-height child is measured again to fill its line exactly, less its
                // vertical margins. Its width spec keeps the measured width, or uses lp.width when
                // that is fixed.
                if (lp.height == LayoutParams.MATCH_PARENT)
                {
                    int childWidthMeasureSpec;
                    if (lp.width == LayoutParams.MATCH_PARENT)
                    {
                        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY);
                    }
                    else if (lp.width >= 0)
                    {
                        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
                    }
                    else
                    {
                        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.AT_MOST);
                    }
                    
                    final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childAreaHeight - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY);
                    child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                }
                
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                
                int childVerticalOffset = 0;
                // Only the exact values CENTER_VERTICAL, CENTER and BOTTOM move a child within its
                // line. The default -1, or a combined value such as BOTTOM with a horizontal bit,
                // leaves it at the top.
                if (Gravity.isVertical(lp.gravity)
                    && (lp.gravity == Gravity.CENTER_VERTICAL || lp.gravity == Gravity.CENTER))
                {
                    childVerticalOffset = ((childAreaHeight - childHeight - lp.topMargin - lp.bottomMargin) / 2);
                }
                else if (lp.gravity == Gravity.BOTTOM)
                {
                    childVerticalOffset = (childAreaHeight - childHeight - lp.topMargin - lp.bottomMargin);
                }
                
                child.layout(left + lp.leftMargin,
                             top + lp.topMargin + childVerticalOffset + childTopOffset,
                             left + childWidth + lp.leftMargin,
                             top + childHeight + lp.topMargin + childVerticalOffset + childTopOffset
                             );
                
                // Advances by the child's width plus both margins, the same amount as the hMargin
                // used when the line was built.
                left += childWidth + lp.leftMargin + lp.rightMargin;
            }
            top += childAreaHeight;
        }
    }
    
    @Override
    protected void onMeasure(final int origWidthMeasureSpec, final int origHeightMeasureSpec)
    {
        super.onMeasure(origWidthMeasureSpec, origHeightMeasureSpec);
        
        // Only horizontal padding is subtracted. Height is compared against the raw spec size.
        final int availableWidth = MeasureSpec.getSize(origWidthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        final int availableHeight = MeasureSpec.getSize(origHeightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(origWidthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(origHeightMeasureSpec);
        final int childCount = getChildCount();
        
        int lineHeight = 0;
        int lineWidth = 0;
        int width = 0;
        int height = 0;
        
        for (int i = 0; i < childCount; i++)
        {
            final View child = getChildAt(i);
            
            if (child.getVisibility() == GONE)
            {
                // When the last child is GONE, the open line is folded into width here. Its height
                // is already counted in height.
                if (i == childCount - 1)
                {
                    width = Math.max(width, lineWidth);
                }
                continue;
            }
            
            final int previousLineWidth = lineWidth;
            
            // This measures the child against the running line width and height as used space. The
            // child is then measured again below with specs built from its own LayoutParams, and
            // that second result is the one read.
            measureChildWithMargins(child, origWidthMeasureSpec, lineWidth, origHeightMeasureSpec, height);
            
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            
            int childWidthMeasureSpec;
            // MATCH_PARENT fills the available width minus the margins, a fixed width is exact,
            // and wrap content may use up to the whole available width.
            if (lp.width == LayoutParams.MATCH_PARENT)
            {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(availableWidth - (lp.leftMargin + lp.rightMargin), MeasureSpec.EXACTLY);
            }
            else if (lp.width >= 0)
            {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            }
            else
            {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST);
            }
            
            int childHeightMeasureSpec;
            if (lp.height >= 0)
            {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            }
            else
            {
                // With no height limit the child may take any height. Otherwise it is capped at
                // the spec height.
                if (heightMode == MeasureSpec.UNSPECIFIED)
                {
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                }
                else
                {
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);
                }
            }
            
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            
            lineWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // lineHeight is the open line's height, which height already includes.
            final int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            
            // Example: with available width 300 and children 120x40, 120x50 and 100x30, the second
            // child joins line one and raises height from 40 to 50. The third makes 340 > 300, so
            // width becomes 240, height 80, and the open line width 100.
            if (previousLineWidth + lineWidth > availableWidth)
            {
                // 다음 줄로 넘어가며 이 자식이 새 줄의 시작이 됨
                width = Math.max(width, previousLineWidth);
                lineHeight = childHeight;
                height += lineHeight;
            }
            else
            {
                // A taller child raises the open line, adding only the difference to height.
                if (childHeight > lineHeight)
                {
                    height += childHeight - lineHeight;
                    lineHeight = childHeight;
                }
                lineWidth = previousLineWidth + lineWidth;
            }
        }
        // The open line is folded in here, because a width is only recorded for a finished line
        // when the layout wraps.
        width = Math.max(width, lineWidth);
        
        // An EXACTLY width reports the spec size. Otherwise it reports padding plus the widest
        // line, e.g. 10 + 10 + 200 = 220.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(origWidthMeasureSpec) : getPaddingLeft() + getPaddingRight()
                             + width, heightMode == MeasureSpec.EXACTLY ? availableHeight : height + getPaddingTop() + getPaddingBottom()
                             );
    }
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setGravity(int gravity)
    {
        // Only a different value triggers any work. A missing horizontal gravity becomes START (or
        // LEFT), and a missing vertical gravity becomes TOP, before requestLayout runs.
        if (this.gravity != gravity)
        {
            if ( (gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0)
            {
                gravity |= supportsRtl( ) ? Gravity.START : Gravity.LEFT;
            }

            if ( (gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0)
            {
                gravity |= Gravity.TOP;
            }
            
            this.gravity = gravity;
            requestLayout( );
        }
    }
    
    public FlowLayout(final Context context)
    {
        this(context, (AttributeSet) null);
    }
    
    public FlowLayout(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public FlowLayout(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);
        
        try
        {
            // Reads the first attribute of the FlowLayout styleable as an int. Only positive
            // values are applied, so a missing attribute (-1) or 0 keeps the default gravity.
            final int index = array.getInt(0, -1);
            if (index > 0)
            {
                setGravity(index);
            }
            
        }
        finally
        {
            array.recycle( );
        }
    }
    
    public static class LayoutParams extends MarginLayoutParams
    {
        /**
         * -1 means no child gravity, which onLayout treats as top alignment.
         */
        public int gravity = -1;

        public LayoutParams(final Context context, final AttributeSet attrs)
        {
            super(context, attrs);
            
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);

            try
            {
                // Reads the first attribute of FlowLayout_Layout, leaving -1 when it is absent.
                this.gravity = array.getInt(0, -1);
            }
            finally
            {
                array.recycle( );
            }
        }
        
        public LayoutParams(final int width, final int height)
        {
            super(width, height);
        }
        
        public LayoutParams(final ViewGroup.LayoutParams lp)
        {
            super(lp);
        }
    }
}
