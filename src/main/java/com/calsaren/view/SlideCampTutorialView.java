/*
 * A tutorial slide page: initViews inflates the tutorial layout and keeps the image and the touch
 * overlay, and bindViews fills them once the inherited campaign is set. Binding paints the
 * inherited background layout white, loads the campaign image into the tutorial image, and makes a
 * tap on the overlay open a fixed web page through an ACTION_VIEW intent.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.CalsaRen.R;
import com.CalsaRen.util.ImageUtil;

public class SlideCampTutorialView extends SlideBaseCampView {
    private ImageView tutorialImage;
    private View touchView;

    public SlideCampTutorialView(Context context) {
        super(context);
    }

    public SlideCampTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideCampTutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        inflate(getContext(), R.layout.adapter_slide_tutorial, this);
        tutorialImage = (ImageView) findViewById(R.id.iv_img);
        touchView = findViewById(R.id.view_touch_event);

        // Clears any click listener on this root view, so taps here act only through the overlay
        // listener set in bindViews.
        setOnClickListener(null);
    }

    @Override
    protected void bindViews() {
        // With no campaign nothing is bound, and the image and overlay keep their layout defaults
        // with no click handling.
        if (campaign != null) {
            if (backgroundLayout != null) {
                backgroundLayout.setBackgroundColor(Color.WHITE);
            }
            ImageUtil.loadImage(lockInfo, campaign.img_path, R.drawable.img_slide_loading_full, R.drawable.img_slide_loading_full, tutorialImage, false);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) touchView.getLayoutParams();
            touchView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW with an http URI lets the system pick an app that can show the
                    // page, usually a browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://m.deals.example/etc/agreement_slide.do"));
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
