/*
 * Shows a horizontally scrolling strip of tabs built from a list of SwipeSubMenuData, one inflated
 * item per entry, with the first tab selected after each build. setSwipeSubMenuList rebuilds the
 * children, so setImageTab, setMenuId and setImageLoader must be called before it, and the view
 * must already have layout params. Each tab's name TextView is kept in tabTextViews at the same
 * index as its data entry, which is how setMenuSelectCid and setMenuSelectPosition restyle tabs.
 * Clicking a tab calls the listener, then scrolls that tab to the left inset. Scroll offsets are
 * mirrored to a partner strip found through fragmentView or set with setSyncHorizontalScrollView.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.bean.SwipeSubMenuData;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.ImageLoader;

import java.util.ArrayList;

/**
 * @desc 가로 스크롤 서브 탭 메뉴(이미지 탭 지원)
 *
 */
public class SwipeSubMenuView extends HorizontalScrollView {
	
	/**
	 * Callback for a tab tap, given the tab's index in the data list and its data item.
	 */
	public interface OnMenuClickListener {
		void onClick(int position, SwipeSubMenuData data);
	}
	
	private ArrayList<SwipeSubMenuData> menuDataList;
	
	/**
	 * Set through setonClickClearances; while it is null, a tap only scrolls the strip.
	 */
	OnMenuClickListener clickListener;
	
	private ImageLoader imageLoader;
	
	/** sub_menu2 동기화 대상을 찾기 위한 프래그먼트 뷰.*/
	private View fragmentView;
	
	/** 메뉴별 이름 TextView 목록 */
	ArrayList<TextView>	tabTextViews;
	
	/** 동기화가 필요한 경우, 현재 동기화가 필요한 Scrollview. */
	private HorizontalScrollView syncScrollView;
	
	/** 현재 메뉴 id (예: S_118). */
	private String menuId;
	
	/**
	 * Single horizontal child holding one item per tab. It is recreated on every build, and
	 * moveToPositionScroll reads tab x positions from it.
	 */
	private LinearLayout container;	
	private boolean imageTab = false;

	/**
	 * Left inset of the container in pixels, set during the build. moveToPositionScroll subtracts
	 * it so a tapped tab stops at this inset instead of flush with the edge. For example, 15dp at
	 * density 2 gives 30px, so a tab at x=230 scrolls to 200.
	 */
	private int itemPadding = 0;
	
	public SwipeSubMenuView(Context context) {
		super(context);

		initView();
	}

	public SwipeSubMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	public SwipeSubMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView();
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}
	
	/**
	 * Negative values are ignored and the current top padding stays.
	 */
	private void setTopPadding(int top) {
		if(top < 0)
			return;
		
		setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
	}
	
	/**
	 * Also drops the TextView list, so both selection methods return early until the next build.
	 */
	private void clearViews() {
		removeAllViews();
		
		if (tabTextViews != null) {
			tabTextViews.clear();
			tabTextViews = null;
		}
	}
	
	/**
	 * View 생성.
	 */
	private void buildMenu() {
		clearViews();
		
		tabTextViews 	= new ArrayList<TextView>();
		
		// WRAP_CONTENT width lets the row grow wider than the viewport so it can scroll.
		// fillViewport, set in initView, stretches it when it is narrower.
		container = new LinearLayout(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(lp);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		try {
			// Height is written straight into the existing layout params. Image tabs get 86dp with
			// a 15dp left-only inset. Text tabs get 62dp with 20dp on both sides.
			if (imageTab) {
				if ("S_118".equals(menuId)) {
					getLayoutParams().height = CommonUtil.getDpToPixel(getContext(), 86.0f);
					itemPadding = CommonUtil.getDpToPixel(getContext(), 15);
					container.setPadding(itemPadding, getPaddingTop(), 0, getPaddingBottom());
				} else {
					getLayoutParams().height = CommonUtil.getDpToPixel(getContext(), 86.0f);
					itemPadding = CommonUtil.getDpToPixel(getContext(), 15);
					container.setPadding(itemPadding, getPaddingTop(), 0, getPaddingBottom());
				}
			} else {
				getLayoutParams().height = CommonUtil.getDpToPixel(getContext(), 62.0f);
				itemPadding = CommonUtil.getDpToPixel(getContext(), 20);
				container.setPadding(itemPadding, getPaddingTop(), itemPadding, getPaddingBottom());
			}
			
			// Index i ties each inflated item, its TextView in tabTextViews and its data entry
			// together. Later selection by cid relies on that alignment.
			for (int i=0; i<menuDataList.size(); i++) {
				View v = null;
						
				if (imageTab) {
					if ("S_118".equals(menuId))
						v = LayoutInflater.from(getContext()).inflate(R.layout.item_main_tab_image, container, false);
					else
						v = LayoutInflater.from(getContext()).inflate(R.layout.item_main_tab_image_b, container, false);
				} else {
					v = LayoutInflater.from(getContext()).inflate(R.layout.item_sub_menu, container, false);
				}
				
				// 이미지 셋팅
				if (imageTab && imageLoader != null) {
					// Every item layout needs tv_name. Its TextView is stored so selection can be
					// changed later without searching the children.
					ImageView logoImageView = (ImageView)v.findViewById(R.id.img_icon);
					if(logoImageView != null) {
						int emptyResId;
						if ("S_118".equals(menuId))
							emptyResId	= R.drawable.no_image_press;
						else 
							emptyResId = R.drawable.no_image_tab;
						// Passes -1 for the loading and error placeholders. The empty image
						// depends on the menu id.
						CommonUtil.loadImage(imageLoader, menuDataList.get(i).image_url, -1, emptyResId, -1, logoImageView);
					}
				}
				
				final SwipeSubMenuData data;
				data = menuDataList.get(i); 
				
				final TextView tvName = (TextView)v.findViewById(R.id.tv_name);
				tabTextViews.add(tvName);
				tvName.setText(menuDataList.get(i).cname);
				
				// 처음 원소인 경우, 선택되도록 한다.
				if (i == 0) {
					tvName.setSelected(true);
					initImageTabTextView(tvName, true);
				} else {
					tvName.setSelected(false);
					initImageTabTextView(tvName, false);
				}
				
				// Final copy of the loop index, so each listener keeps its own position.
				final int position = i;
				
				// 클릭 이벤트...
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickListener != null)
							clickListener.onClick(position, data);
						moveToPositionScroll(position);
					}
				});
				
				container.addView(v);
			}
		
		} catch (NullPointerException npe) {
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Every scroll, whether by the user or by scrollTo, pushes the offset to the partner. When
		// the partner scrolls back to the same value, the inequality check in startSync ends the
		// exchange.
		super.onScrollChanged(l, t, oldl, oldt);

		startSync();
	}
	
	/**
	 * Fake bold is toggled only for image tabs. Text tabs change only through setSelected.
	 */
	public void initImageTabTextView(TextView tvName, boolean selected) {
		if(imageTab) {
			if (selected)
				tvName.setPaintFlags(tvName.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			else
				tvName.setPaintFlags(tvName.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
		}
	}
	
	public boolean isImageTab() {
		return imageTab;
	}
	
	/**
	 * Returns true when there is no data, meaning the list is null or empty.
	 */
	public boolean isSwipeSubMenuData() {
		return menuDataList == null || menuDataList.size() <= 0;
		
	}
	
	/**
	 * Positions beyond the child count are ignored. A tab closer to the start than the inset
	 * clamps the scroll to 0.
	 */
	public void moveToPositionScroll(int position) {
		int pos;
		if (container != null && container.getChildCount() > position) {
			pos = (int)container.getChildAt(position).getX() - itemPadding;

			if (pos <= 0)
				pos = 0;
	
			if (pos >= 0) {
				scrollTo(pos, 0);
				startSync();
			}
		}
	}
	
	/**
	 * Pulls the partner's offset into this view, the reverse of startSync. sub_menu copies from
	 * sub_menu2 inside fragmentView and stops there even if sub_menu2 is not found. sub_menu2
	 * copies from syncScrollView. Any other id does nothing.
	 */
	public void onSync() {
		if (getId() == R.id.sub_menu) {
			if (fragmentView != null) {
				SwipeSubMenuView swipeSubMenuView = (SwipeSubMenuView)fragmentView.findViewById(R.id.sub_menu2);
				if (swipeSubMenuView != null) {
					if (getScrollX() != swipeSubMenuView.getScrollX())
						scrollTo(swipeSubMenuView.getScrollX(), 0);
				}
				
				return;
			}
		}
		
		if (getId() == R.id.sub_menu2) {
			if (syncScrollView != null && syncScrollView != null)
				if (getScrollX() != syncScrollView.getScrollX())
					scrollTo(syncScrollView.getScrollX(), 0);
		}	
	}
	
	public void setFragmentView(View view) {
		fragmentView = view;
	}
	
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	public void setImageTab(boolean imageTab) {
		this.imageTab = imageTab;
	}
	
	/**
	 * Selects every tab whose cid matches and returns the last matching index. An empty cid
	 * changes nothing and returns 0. No match selects tab 0 and returns 0. For example, with cids
	 * A, B, C and cid "C", tabs 0 and 1 are deselected and 2 is returned.
	 */
	public int setMenuSelectCid(String cid) {
		int position = 0;
		
		if (tabTextViews == null || tabTextViews.size() == 0)
			return position;
		
		boolean hasSelect = false;
		
		if (!TextUtils.isEmpty(cid)) {
			for (int i=0; i<tabTextViews.size(); i++) {
				if (cid.equals(menuDataList.get(i).cid)) {
					tabTextViews.get(i).setSelected(true);
					initImageTabTextView(tabTextViews.get(i), true);
					position = i;
					hasSelect = true;
				} else {
					tabTextViews.get(i).setSelected(false);
					initImageTabTextView(tabTextViews.get(i), false);
				}
			}
			
			if (!hasSelect) {
				tabTextViews.get(0).setSelected(true);
				initImageTabTextView(tabTextViews.get(0), true);	
			}
		}
		
		return position;
	}
	
	// 지정한 위치의 메뉴만 선택 상태로 표시한다.
	public void setMenuSelectPosition(int position) {
		// A position at or past the tab count is ignored.
		if (tabTextViews == null || tabTextViews.size() <= position)
			return;
			
		tabTextViews.get(position).setSelected(true);
		initImageTabTextView(tabTextViews.get(position), true);
		
		for (int i=0; i<tabTextViews.size(); i++) {
			if (i != position) {
				tabTextViews.get(i).setSelected(false);
				initImageTabTextView(tabTextViews.get(i), false);
			}
		}
	}
	
	/**
	 * Keeps the caller's list reference. A non-empty list rebuilds the tabs; null or empty only
	 * removes them.
	 */
	public void setSwipeSubMenuList(ArrayList<SwipeSubMenuData> menuDataList) {
		this.menuDataList = menuDataList;
		
		// data 초기화
		if (menuDataList != null && menuDataList.size() > 0) {
			buildMenu();
		} else {
			clearViews();
		}
	}
	
	public void setSyncHorizontalScrollView(HorizontalScrollView scrollView) {
		syncScrollView = scrollView;
	}
	
	public void setonClickClearances(OnMenuClickListener onclickListener) {
		this.clickListener = onclickListener;
	}
	
	/**
	 * Pushes this view's offset to the partner, using the same id pairing as onSync.
	 */
	public void startSync() {
		if (getId() == R.id.sub_menu) {
			if (fragmentView != null) {
				SwipeSubMenuView swipeSubMenuView = (SwipeSubMenuView)fragmentView.findViewById(R.id.sub_menu2);
				if (swipeSubMenuView != null) {
					if (getScrollX() != swipeSubMenuView.getScrollX()) {
						swipeSubMenuView.scrollTo(getScrollX(), 0);
					}
				}
				
				return;
			}
		}
		
		if (getId() == R.id.sub_menu2) {
			if (syncScrollView != null && syncScrollView != null) {
				if (getScrollX() != syncScrollView.getScrollX()) {
					syncScrollView.scrollTo(getScrollX(), 0);
				}
			}
		}
	}
	
	/**
	 * fillViewport makes the content at least as wide as the strip.
	 */
	private void initView() {
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
	}
}
