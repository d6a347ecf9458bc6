/*
 * Horizontal tab strip for special-theme tabs. initView inflates a layout with a fixed set of tab
 * children. setData binds tabs to those children in order and hides any child without a tab.
 * Selection is tracked by mid: each bound tab's TextView is tagged with its mid, and the selected
 * one is disabled while the others are enabled. A click updates the selection, then notifies the
 * adapter listener; setImageLoader should run before setData, or every tab shows the fallback
 * image.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.bean.SwipeThemeDealListVo.SwipeThemeTab;
import com.CalsaRen.listener.AdapterListener;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.ImageLoader;

import java.util.ArrayList;

/**
 * 스페셜테마 Top Tab View
 */
public class SpecialThemeTopTabView extends RelativeLayout {

	private ArrayList<SwipeThemeTab> tabs;

	//UI Objects
	private LinearLayout tabContainer;
	private HorizontalScrollView tabScroll;
	/**
	 * Text views of the tabs bound by the latest setData, in child order; hidden children are left
	 * out.
	 */
	private ArrayList<TextView> tabViews;

	//Managers
	private ImageLoader imageLoader;
	
	/**
	 * Kept across setData calls so the selection is reapplied after rebinding.
	 */
	private String selectedMid;


	//Listeners
	AdapterListener baseAdapterListener;

	public SpecialThemeTopTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SpecialThemeTopTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SpecialThemeTopTabView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		inflate(getContext(), 2131427889, this);
		tabContainer = (LinearLayout) findViewById(R.id.special_theme_tab_container);
		tabScroll = (HorizontalScrollView) findViewById(R.id.special_theme_horizontal_scroll);
		tabViews = new ArrayList<TextView>();
	}

	class TabClickListener implements View.OnClickListener {

		/**
		 * Index passed to the listener, which setData sets to the child index plus one.
		 */
		int position;
		SwipeThemeTab tab;

		public TabClickListener(int position, SwipeThemeTab tab) {
			this.position = position;
			this.tab = tab;
		}

		@Override
		public void onClick(View v) {
			// Children with no tab still get a listener, but its null tab makes clicks do nothing.
			if (baseAdapterListener != null && tab != null) {
				//클릭시 아이템 선택 정보 변경 
				setSelectMid(tab.mid);
				baseAdapterListener.onItemClick(null, v, position, R.id.special_theme_main_tab_container);
			}
		}

	}
	/**
	 * @param selectMid 상태 변경할 tap의 mid
	 */
	private void setSelectTabMenu(String selectMid) {
		if (selectMid == null) return;
		
		if(tabViews != null && tabViews.size() > 0){
			for (int i = 0; i < tabViews.size(); i++) {
				// Matches by the mid stored as the TextView tag in setData; disabling marks the
				// selected tab.
				if(selectMid.equals(tabViews.get(i).getTag())){
					tabViews.get(i).setEnabled(false);
				} else {
					tabViews.get(i).setEnabled(true);
				}
			}
		}
	}

	public void moveToPositionScroll(int position) {
		if(tabContainer != null && tabContainer.getChildCount() > position ) {
			int locationX = (int) tabContainer.getChildAt(position).getX();
			
			// The first tab sits at x = 0 and is not scrolled to.
			if(locationX > 0){
				tabScroll.scrollTo(locationX, 0);
			}
		}
	}
	
	public void setData(ArrayList<SwipeThemeTab> tabs){
		this.tabs = tabs;
		
		if(tabViews != null){
			tabViews.clear();
		}
		
		// After clearing tabViews, null or empty data returns and leaves the child views as they
		// were.
		if (tabs == null || tabs.size() <= 0) {
			return;
		}
		
		// Tabs past the number of inflated children are never shown.
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			SwipeThemeTab tab = null;
			if (tabs.size() > i) {
				tab = tabs.get(i);
			}

			View tabView = tabContainer.getChildAt(i);

			if (tab == null) {
				tabView.setVisibility(View.GONE);
				tabView.setOnClickListener(null);
			} else {
				tabView.setVisibility(View.VISIBLE);
				AppCompatImageView imageView = (CircleImageView) tabView.findViewById(R.id.special_theme_main_tab_iv);
				TextView textView = (TextView) tabView.findViewById(R.id.special_theme_main_tab_tv);
				textView.setTag(tab.mid);

				if (imageLoader != null && !TextUtils.isEmpty(tab.img_url)) {
					CommonUtil.loadImage(imageLoader, tab.img_url, 2131230835, 2131231262, -1, imageView);
				} else {
					imageView.setImageResource(2131231262);
				}

				textView.setText(tab.mname); 
				tabViews.add(textView);
			}
			
			tabView.setOnClickListener(new TabClickListener(i + 1, tab));
		}
		
		// Applies a selection made before this bind, now that the new text views carry mid tags.
		setSelectTabMenu(selectedMid);
	}
	
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	public void setOnBaseAdapterListener(AdapterListener listener) {
		baseAdapterListener = listener;
	}
	
	/**
	 * 선택된 Tab 활성화 
	 * @param selectMid 활성화 할 tab mid
	 */
	public void setSelectMid(String selectMid) {
		selectedMid = selectMid; 
		setSelectTabMenu(selectedMid);
	}

}
