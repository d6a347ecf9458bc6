/*
 * Shows a full-slide image campaign. initViews inflates the ad layout and finds its single image
 * view, and bindViews makes the background transparent and loads campaign.img_path through the
 * shared ImageLoader.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.CalsaRen.R;
import com.CalsaRen.util.ImageUtil;

public class SlideCampADView extends SlideBaseCampView
{
	private ImageView imageView;

	public SlideCampADView(Context context)
	{
		super(context);
	}

	public SlideCampADView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SlideCampADView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void initViews()
	{
		inflate(getContext(), R.layout.adapter_slide_ad, this);
		imageView = findViewById(R.id.iv_img);
	}

	@Override
	protected void bindViews()
	{
		// Nothing is shown until bind has set a campaign and onInit has found an ImageLoader. The
		// loading drawable is passed both as the placeholder and as the error image.
		if( lockInfo != null && campaign != null )
		{
			if( backgroundLayout != null )
				backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
			ImageUtil.loadImage(lockInfo, campaign.img_path, R.drawable.img_slide_loading_full, R.drawable.img_slide_loading_full, imageView, false);
		}
	}
}
