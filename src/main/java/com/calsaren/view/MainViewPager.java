/*
 * Pager that leaves horizontal drags on certain child views to those views instead of paging.
 * canScroll answers true for the navigation menu and its divider, for any BestCategoryMenuView or
 * SwipeSubMenuView, and for a few views matched by raw id. The pager then treats those views as
 * scrollable and does not take the gesture. Every other view gets the inherited check.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.CalsaRen.R;

public class MainViewPager extends InfiniteViewPager {

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("deprecation")
	@Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
    	// 메인 스와이프 모듈
    	
    	// 네비게이션 스와이프 메뉴
		if (v.getId() == R.id.main_lv_menu) {
			return true;
		}
		
		if (v.getId() == R.id.main_lv_menu_divider) {
			return true;
		}

		// 베스트 카테고리 스와이프 메뉴
		if (v instanceof BestCategoryMenuView) {
			return true;
		}

		if(v instanceof SwipeSubMenuView) {
			return true;
		}

		// Raw numeric ids are compared as they stand; any view carrying one of them is treated
		// like the menus above.
		if (v.getId() == 2131296619) {
			return true;
		}

		if (v.getId() == 2131296621) {
			return true;
		}
		
		if (v.getId() == 2131297497) {
			return true;
		}
		
		if (v.getId() == 2131297617) {
			return true;
		}
		
		if (v.getId() == 2131296589) {
			return true;
		}
		
        return super.canScroll(v, checkV, dx, x, y);
    }

	@SuppressWarnings("deprecation")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// An IllegalArgumentException from the inherited interception is printed and answered with
		// false, so the event is not intercepted and continues to the children.
		try
		{
			return super.onInterceptTouchEvent(arg0);
		}
		catch(IllegalArgumentException e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
