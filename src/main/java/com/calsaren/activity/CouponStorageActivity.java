/*
 * Hosts the coupon storage screen as tabbed pages. A SeenViewPager filled by StoragePagerAdapter
 * is linked to a sliding tab layout, which also passes page-change events to the empty callbacks
 * here. Activity results go to every fragment in the support fragment manager.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.CalsaRen.R;
import com.CalsaRen.adapter.StoragePagerAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.view.CoochaSlidingTabLayout;
import com.CalsaRen.view.SeenViewPager;

import java.util.List;

public class CouponStorageActivity extends BaseActivity5 implements ViewPager.OnPageChangeListener {

	private void initViews() {
		CoochaSlidingTabLayout slidingTabLayout = (CoochaSlidingTabLayout) findViewById(R.id.storage_tabs);

		SeenViewPager viewPager = (SeenViewPager) findViewById(R.id.pager_storage);
		// Keeps two pages on each side of the current one alive while swiping.
		viewPager.setOffscreenPageLimit(2);
		StoragePagerAdapter adapter = new StoragePagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		slidingTabLayout.setViewPager(viewPager, new int[]{0,0});

		slidingTabLayout.setOnPageChangeListener(this);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is not called; every fragment the manager reports gets the result and decides for
		// itself. The null check covers a manager that reports no list.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null) {
			for (int i = 0; i < fragments.size(); i++) {
				Fragment fragment = fragments.get(i);
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_storage);
		setHeaderTitle(R.string.slide_storage);
		
		initViews();
	}

	/**
	 * Page-change callbacks are registered but do nothing.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int position) {}
	
}
