/*
 * Magazine-style campaign slide. initViews inflates the content layout, finds the image and three
 * text views, and captures the pager width from ScreenLockActivity once. bindViews sizes the image
 * from that width, loads it through the ImageLoader, applies serif fonts and fills in the channel
 * name, main title and subtitle.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.activity.ScreenLockActivity;
import com.CalsaRen.util.ImageUtil;

// 스마트 매거진
public class SlideCampContentView extends SlideBaseCampView
{
	private ImageView imageView;
	private TextView channelNameView;
	private TextView mainTitleView;
	private TextView subTitleView;

	private int screenWidth;

	public SlideCampContentView(Context context)
	{
		super(context);
	}

	public SlideCampContentView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SlideCampContentView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void initViews()
	{
		inflate(getContext(), R.layout.adapter_slide_contents, this);
		imageView = findViewById(R.id.iv_slide_contents_img);
		channelNameView = findViewById(R.id.tv_channel_name);
		mainTitleView = findViewById(R.id.tv_slide_contents_main_title);
		subTitleView = findViewById(R.id.tv_slide_contents_sub_title);

		// Read only once at init, so image heights keep using the pager width as it was when this
		// view was created.
		screenWidth = ((ScreenLockActivity)getContext()).pagerWidth;
	}

	@Override
	protected void bindViews()
	{
		if( campaign != null )
		{
			if( backgroundLayout != null )
				backgroundLayout.setBackgroundColor(Color.WHITE);
			// The height is 0.8654 of the pager width. For example, 1080 px wide gives
			// (int)934.632 = 934 px. The image loads only when an ImageLoader exists, but the
			// texts are set either way.
			int imageH = (int)(screenWidth * 0.8654f);
			imageView.getLayoutParams().height = imageH;
			if( lockInfo != null )
				ImageUtil.loadImage(lockInfo, campaign.img_path, R.drawable.img_slide_loading_magazine, R.drawable.img_slide_loading_magazine, imageView, false);

			mainTitleView.setTypeface(Typeface.SERIF, Typeface.BOLD);
			subTitleView.setTypeface(Typeface.SERIF);

			channelNameView.setText(campaign.channel_name);
			mainTitleView.setText(campaign.main_title);
			subTitleView.setText(campaign.sub_title);
		}

	}
}
