/*
 * Vertical text-list slide. initViews derives the list area height from
 * ScreenLockActivity.contentHeight minus fixed dimension resources, and sets a fixed item height.
 * bindViews trims campaign.text_list to the rows that fit, trims log_camp_id to match, and hands
 * the result to a SlideMultiAdapter on a LinearLayoutManager.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.activity.ScreenLockActivity;
import com.CalsaRen.adapter.SlideMultiAdapter;

import java.util.ArrayList;

// 스마트 캠페인리스트
public class SlideCampListView extends SlideBaseCampView
{
	private int itemHeight; // 고정된 리스트 아이템 사이즈
	private int listHeight; // 고정된 리스트 영역 사이즈
	private int availableHeight = 0;	// 한 화면이 가질 수 있는 최대 높이.

	private TextView channelNameView;
	private RecyclerView recyclerView;
	private SlideMultiAdapter adapter;

	public SlideCampListView(Context context)
	{
		super(context);
	}

	public SlideCampListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SlideCampListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void initViews()
	{
		inflate(getContext(), R.layout.adapter_slide_multi, this);

		channelNameView = this.findViewById(R.id.tv_channel_name);
		recyclerView = this.findViewById(R.id.rv_contents);
		recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
		adapter = new SlideMultiAdapter(this.getContext(), lockInfo); // lockInfo 는 객체 멤버임.

		// 컨텐츠 높이에서 상하 여백을 뺀 높이
		availableHeight = (int)(((ScreenLockActivity)getContext()).contentHeight
				- this.getResources().getDimension(R.dimen.dp_size_30dp)
				- this.getResources().getDimension(R.dimen.dp_size_115dp));
		// 리스트 영역 높이
		listHeight = (int)(availableHeight - this.getResources().getDimension(R.dimen.dp_size_80dp)
				- this.getResources().getDimension(R.dimen.dp_size_15dp));
		itemHeight = (int)this.getResources().getDimension(R.dimen.dp_size_40dp);
	}

	@Override
	protected void bindViews()
	{
		// Removes the base click listener, so the slide itself sends no campaign click.
		setOnClickListener(null);

		if( campaign != null )
		{
			if( backgroundLayout != null )
				backgroundLayout.setBackgroundColor(Color.WHITE);

			channelNameView.setText(campaign.channel_name);

			ArrayList list = new ArrayList<>();
			// One more row than fits fully is allowed. For example, a 300 px list with 40 px items
			// gives 300 / 40 + 1 = 8 rows. A list no longer than that is passed through unchanged.
			int limitCount = (int)(listHeight / itemHeight) + 1; // 표시아이템 갯수 판단
			if( campaign.text_list.size() > limitCount )
			{
				String newLogCampId = "";
				// Each kept row takes the entry at the same index from the comma-separated
				// log_camp_id, so that string needs at least limitCount entries. The rebuilt value
				// ends with a trailing comma and overwrites the campaign's own field. Any later
				// bind of the same campaign object sees the trimmed value.
				for( int i = 0; i < limitCount; ++i )
				{
					list.add(i, campaign.text_list.get(i));
					if( !"".equals(campaign.log_camp_id) && campaign.log_camp_id.split(",").length > 0 )
						newLogCampId += campaign.log_camp_id.split(",")[i] + ",";
				}
				if( !"".equals(newLogCampId) )
					campaign.log_camp_id = newLogCampId;
			}
			else
				list = campaign.text_list;

			String price = String.valueOf(itemHeight + 1);
			adapter.setTextList(list, itemHeight, price, campaign.channel_id, campaign.home_yn, campaign.tmpl_type);
			recyclerView.setAdapter(adapter);
		}
	}
}
