/*
 * Two-column grid slide. initViews inflates the shared multi layout, gives its RecyclerView a
 * GridLayoutManager with two spans and creates a SlideMultiAdapter. bindViews passes the campaign
 * and a one-based column label to that adapter, so column 0 becomes "1", and then attaches the
 * adapter.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.SlideMultiAdapter;

// GRID 리스트 ( 2열 )
public class SlideCampGridView extends SlideBaseCampView
{
	private TextView channelNameView;
	private RecyclerView recyclerView;
	private SlideMultiAdapter adapter;

	public SlideCampGridView(Context context)
	{
		super(context);
	}

	public SlideCampGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SlideCampGridView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initViews()
	{
		inflate(getContext(), R.layout.adapter_slide_multi, this);

		channelNameView = findViewById(R.id.tv_channel_name);
		recyclerView = findViewById(R.id.rv_contents);
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2)); // GRID - 2 고정
		// Created in initViews, which onInit calls after lockInfo is assigned, so the adapter
		// receives the ImageLoader already taken from the activity.
		adapter = new SlideMultiAdapter(getContext(), lockInfo); // lockInfo 는 객체 멤버임.
	}

	@Override
	protected void bindViews()
	{
		// Removes the base click listener, so a tap on the slide itself sends no campaign click.
		// The base touch listener stays installed.
		setOnClickListener(null); // 클릭 금지

		if( campaign != null )
		{
			if( backgroundLayout != null )
				backgroundLayout.setBackgroundColor(Color.WHITE);

			channelNameView.setText(campaign.channel_name);

			final String position = String.valueOf(column + 1);
			adapter.setCampaign(campaign, position);
			recyclerView.setAdapter(adapter);
		}
	}
}
