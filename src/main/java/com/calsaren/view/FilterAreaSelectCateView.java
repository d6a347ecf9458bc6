/*
 * Builds a row of area tabs, one inflated item per AreaDB, each with a title and a count label,
 * and reports taps to a listener by tab index. setAreaDBGroupData takes the list, puts a
 * current-location entry at its front and calls buildTabs. buildTabs fills titleViews and
 * countViews in the same order as areaDBList, so one index names the same area in all three lists.
 * The tapped index is kept in selectedIndex for getSelectAreaDB and setSelectCount, while tab
 * highlighting is changed separately through initSelectTab.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.bean.AreaDB;
import com.CalsaRen.listener.OnFilterAreaSelectListener;

import java.util.ArrayList;

public class FilterAreaSelectCateView extends LinearLayout {

	OnFilterAreaSelectListener selectListener;
	private ArrayList<TextView> titleViews;
	private ArrayList<TextView> countViews;
	ArrayList<AreaDB> areaDBList;
	/**
	 * Index of the last tapped tab, starting at 0. It is not reset when new data arrives, so it
	 * can point past the end of a shorter list; the readers below check for that.
	 */
	int selectedIndex = 0;

	public FilterAreaSelectCateView(Context context) {
		super(context);
	}

	public FilterAreaSelectCateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FilterAreaSelectCateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void clearAllCount() {
		if(countViews != null && countViews.size() > 0) {
			for (int i = 0; i < countViews.size(); i++) {
				// Indexes areaDBList with the countViews index, relying on buildTabs having made
				// both lists the same length.
				areaDBList.get(i).selectCount = 0;
				countViews.get(i).setText("");
			}
		}
	}

	public AreaDB getSelectAreaDB() {
		// Returns null when no data has been set, the list is empty, or the stored index is past
		// the end.
		if(areaDBList == null || areaDBList.size() <= 0 || areaDBList.size() <= selectedIndex) {
			return null;
		}
		
		AreaDB areaDB = areaDBList.get(selectedIndex);
		return areaDB;
	}

	/**
	 * Only the selected state of the titles changes and selectedIndex is left alone, so the caller
	 * keeps the two in step. An index outside 0..size-1 deselects every tab.
	 */
	public void initSelectTab(int selectIndex) {
		if(titleViews == null || titleViews.size() <= 0) {
			return;
		}
		
		for (int i = 0; i < titleViews.size(); i++) {
			if(i == selectIndex) {
				titleViews.get(i).setSelected(true);
			} else {
				titleViews.get(i).setSelected(false);
			}
		}
	}

	public void setAreaCount(AreaDB areaDB, int count) {
		if(areaDB == null) {
			return; 
		}
		
		if(areaDBList == null || areaDBList.size() <= 0) {
			return;
		}
		
		// The match goes through indexOf, and so through AreaDB.equals. Unlike setSelectCount, a
		// count of 0 shows as "0" rather than blank, and the stored selectCount is not updated.
		int index = areaDBList.indexOf(areaDB);
		if(index == -1) {
			return;
		}
		
		if(countViews.size() > index) {
			countViews.get(index).setText("" + count);
		}
	}
	
	// 현재위치 껴있는 리스트 셋팅
	public synchronized void setAreaDBGroupData(boolean isLocationSelected, ArrayList<AreaDB> areaDBList) {
		if(this.areaDBList == null) {
			this.areaDBList = new ArrayList<>();
		}
		
		// When a different list is passed, the contents of the list held until now are emptied
		// before the reference is replaced. A null argument leaves this.areaDBList null, and
		// buildTabs then shows no tabs.
		if(this.areaDBList != areaDBList) {
			this.areaDBList.clear();
		}
		this.areaDBList = areaDBList;
		
		/* 현재 위치를 전체의 앞에 붙여주는 부분 */
		if(this.areaDBList != null && this.areaDBList.size() > 0) {
			AreaDB areaEntity = new AreaDB("현재위치", "location_tab", 0, false);
			if(isLocationSelected) {
				areaEntity.selectCount = 1;
			}
			
			// The location entry goes into the caller's own list at position 0, which shifts every
			// area up one index. An empty list gets no entry and no tabs. selectCount 1 makes its
			// label show "1".
			this.areaDBList.add(0, areaEntity);
		}
		
		buildTabs();
	}

	public void setOnFilterAreaSelectListener(OnFilterAreaSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	// 선택한 탭의 카운트 세팅
	public void setSelectCount() {
		if(areaDBList != null && areaDBList.size() > selectedIndex) {
			if(countViews != null && countViews.size() > selectedIndex) {
				int selectCount = areaDBList.get(selectedIndex).selectCount;
				
				if(selectCount > 0) {
					countViews.get(selectedIndex).setText("" + selectCount);
				} else {
					countViews.get(selectedIndex).setText("");
				}
			}
		}
	}
	private void buildTabs() {
		// Old tab views and both view lists are dropped first, so calling this again rebuilds the
		// tabs instead of adding duplicates.
		removeAllViews();
		
		if(titleViews == null) {
			titleViews = new ArrayList<>();
		}
		
		titleViews.clear();
		
		if(countViews == null) {
			countViews = new ArrayList<>();
		}
		
		countViews.clear();
		
		if(getContext() == null || areaDBList == null) return;

		for (int i = 0; i < areaDBList.size(); i++) {
			View categoryView = LayoutInflater.from(getContext()).inflate(R.layout.filter_select_categroy, this, false);

			TextView titleView = (TextView) categoryView.findViewById(R.id.title_tv);
			titleView.setText(areaDBList.get(i).aname);

			// Only the first tab starts highlighted, whatever selectedIndex holds.
			if (i == 0) titleView.setSelected(true);
			
			// Copies the loop index for the click callback. A tap stores it and passes it to the
			// listener but leaves the highlighting unchanged.
			final int position = i;
			
			categoryView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					selectedIndex = position;
					if (selectListener != null) {
						selectListener.onAreaSelected(selectedIndex);
					}
				}
			});
			
			titleViews.add(titleView);

			TextView countText = (TextView) categoryView.findViewById(R.id.count_view);
			
			if(areaDBList.get(i).selectCount > 0) {
				countText.setText("" + areaDBList.get(i).selectCount);
			} else {
				countText.setText("");
			}
			
			countViews.add(countText);

			addView(categoryView);
		}
	}
}
