/*
 * Image view whose height follows its width once it has a drawable. Without a drawable it measures
 * normally.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 좌우동일하게 Draw 될 수 있는 이미지 View
 */
public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context){
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        if(getDrawable() != null){
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Takes the width spec's size whatever its mode, and uses it for both dimensions.
            setMeasuredDimension(width,width);
        }else{
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }
    }
}
