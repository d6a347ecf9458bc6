/*
 * Loading spinner built from two stacked images, outer and inner, each running its own animation
 * resource. The images come from XML attributes or built-in defaults, and the animations follow
 * visibility: becoming visible starts them and any other visibility stops them. Because
 * setVisibility returns early when the state does not change, a view that starts visible only
 * animates after start() is called or after it is hidden and shown again.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.CalsaRen.R;

public class CoochaProgressView extends RelativeLayout {
    private int mOuterResId = 2131231497;
    private int mInnerResId = 2131231496;

    private ImageView mOuterSpinner;
    private ImageView mInnerSpinner;


    public CoochaProgressView(Context context) {
        super(context);
        initViews(context, null);
    }

    public CoochaProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public CoochaProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        inflate(getContext(), 2131427827, this);

        // Without attributes, both images keep the field defaults.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CoochaProgress);
            mOuterResId = array.getResourceId(0, 2131231497);
            mInnerResId = array.getResourceId(1, 2131231496);
            array.recycle();
        }

        mOuterSpinner = (ImageView) findViewById(R.id.outer_iv);
        mOuterSpinner.setImageResource(mOuterResId);

        mInnerSpinner = (ImageView) findViewById(R.id.inner_iv);
        mInnerSpinner.setImageResource(mInnerResId);
    }

    @Override
    public void setVisibility(int visibility) {
        // Repeating the current visibility neither restarts nor stops the animations.
        if (visibility == getVisibility())
            return;

        if (visibility == VISIBLE)
            start();
        else
            stop();

        super.setVisibility(visibility);
    }

    public void start() {
        // Returns early if the spinners have not been bound yet.
        if (mOuterSpinner == null || mInnerSpinner == null) {
            return;
        }

        // Stopping first keeps repeated starts from leaving old animations attached.
        stop();
        Animation outerIvAnim = AnimationUtils.loadAnimation(getContext(), 2130771981);
        mOuterSpinner.startAnimation(outerIvAnim);

        Animation innerIvAnim = AnimationUtils.loadAnimation(getContext(), 2130771980);
        mInnerSpinner.startAnimation(innerIvAnim);
    }

    public void stop() {
        if (mOuterSpinner == null || mInnerSpinner == null) {
            return;
        }

        if (mOuterSpinner.getAnimation() != null) {
            // Cancelling ends the running animation, and clearing it means a later stop finds
            // nothing left to cancel.
            mOuterSpinner.getAnimation().cancel();
            mOuterSpinner.setAnimation(null);
        }

        if (mInnerSpinner.getAnimation() != null) {
            mInnerSpinner.getAnimation().cancel();
            mInnerSpinner.setAnimation(null);
        }
    }
}
