/*
 * Horizontal strip of best-category cells in a GridLayout, each showing a name and an icon loaded
 * through the ImageLoader. The selected category, tracked by cid, is shown by disabling its label
 * and giving it fake-bold text. Two instances, with the ids scroll_category_top and
 * scroll_category_bottom, keep their horizontal scroll in step. Each scroll change pushes the
 * position to the partner: the top strip finds it in baseRootView, and the bottom one holds it in
 * syncScrollView. setImageLoader and setBaseRootView or setBaseFragment must come before the list
 * is set or visibility changes.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseFragment;
import com.CalsaRen.bean.SlidingMenuCategoryVo.BestCateDB;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.ImageLoader;

import java.util.ArrayList;

public class BestCategoryMenuView extends HorizontalScrollView {

	private View baseRootView;
	BaseFragment baseFragment;

	private HorizontalScrollView syncScrollView;
	private GridLayout categoryGrid;
	private ArrayList<BestCateDB> bestCategories;
	private ArrayList<TextView> categoryViews;
	private ImageLoader imageLoader;

	/**
	 * Null until a list or an explicit cid is set; setBestCategoryList resets it to the first
	 * category's cid.
	 */
	private String selectedCid = null;

	public BestCategoryMenuView(Context context) {
		super(context);

		initView();
	}

	public BestCategoryMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	public BestCategoryMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView();
	}

	private void initView() {
		inflate(getContext(), 2131427811, this);
		categoryGrid = findViewById(R.id.gl_category_grid);
	}

	public void clear() {
		if(categoryGrid != null) {
			categoryGrid.removeAllViews();
		}

		if(bestCategories != null) {
			// This is the list passed to setBestCategoryList, so clearing it also empties the
			// caller's list.
			bestCategories.clear();
			bestCategories = null;
		}

		if(categoryViews != null) {
			categoryViews.clear();
			categoryViews = null;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The equality check in startSync bounds this: when the partner pushes back, it finds the
		// positions equal and does nothing.
		startSync();
	}

	/**
	 * Works in the opposite direction to startSync: this strip copies the partner's position
	 * instead of sending its own.
	 */
	public void onSync() {
		if(getId() == R.id.scroll_category_top) {
			if(baseRootView != null) {
				BestCategoryMenuView bottom = baseRootView.findViewById(R.id.scroll_category_bottom);

				if(bottom != null && getScrollX() != bottom.getScrollX()) {
					scrollTo(bottom.getScrollX(), 0);
				}
			}
		}else if(getId() == R.id.scroll_category_bottom) {
			if(syncScrollView != null && syncScrollView != null && getScrollX() != syncScrollView.getScrollX()) {
				scrollTo(syncScrollView.getScrollX(), 0);
			}
		}
	}

	public void setBaseFragment(BaseFragment baseFragment) {
		this.baseFragment = baseFragment;

		// If the fragment has no view yet, baseRootView keeps its previous value.
		if(baseFragment != null && baseFragment.getView() != null) {
			this.baseRootView = baseFragment.getView();
		}
	}

	public void setBaseRootView(View baseRootView) {
		if(baseRootView == null) {
			return;
		}

		this.baseRootView = baseRootView;
	}

	public void setBestCategoryList(ArrayList<BestCateDB> categories) {
		// Null or empty lists are ignored. Otherwise the selection resets to the first category
		// before the cells are rebuilt.
		if(categories == null || categories.size() <= 0) {
			return;
		}

		bestCategories = categories;
		selectedCid = categories.get(0).cid;
		renderCategories();

	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setSelectCid(String selectedCid) {
		this.selectedCid = selectedCid;

		// The stored cid is kept even when this guard returns. The views must exist and match the
		// list one to one so that indexes line up.
		if(categoryViews == null || bestCategories == null || categoryViews.size() != bestCategories.size() || TextUtils.isEmpty(this.selectedCid)) {
			return;
		}

		boolean isRestored = false;
		for(int i=0 ; i<bestCategories.size() ; i++) {
			// Only the first matching cid is selected. Example: with cids A, B, A and A selected,
			// index 0 is disabled and index 2 is re-enabled.
			if(this.selectedCid != null && this.selectedCid.equals(bestCategories.get(i).cid) && !isRestored) {
				categoryViews.get(i).setEnabled(false);
				categoryViews.get(i).setPaintFlags(categoryViews.get(i).getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				isRestored = true;
			}else {
				categoryViews.get(i).setEnabled(true);
				categoryViews.get(i).setPaintFlags(categoryViews.get(i).getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
			}
		}

		// Selected Category를 찾을 수 없다면 시스템 Selected로 대체
		if(!isRestored && bestCategories.size() > 0) {
			this.selectedCid = bestCategories.get(0).cid;
			categoryViews.get(0).setEnabled(false);
			categoryViews.get(0).setPaintFlags(categoryViews.get(0).getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		}
	}

	public void setSyncHorizontalScrollView(HorizontalScrollView scrollView) {
		syncScrollView = scrollView;
	}

	@Override
	public void setVisibility(int visibility) {
		// Until a root view is set, every visibility change is dropped, including GONE and
		// VISIBLE.
		if(baseRootView == null) {
			return;
		}

		// Before the top strip hides, its position is handed to the bottom strip so that the
		// bottom strip shows the same position.
		if(getId() == R.id.scroll_category_top && visibility == View.GONE) {
			BestCategoryMenuView bottom = baseRootView.findViewById(R.id.scroll_category_bottom);

			if(bottom != null && getScrollX() != bottom.getScrollX()) {
				bottom.scrollTo(getScrollX(), 0);
			}
		}

		super.setVisibility(visibility);
	}

	public void startSync() {
		if(getId() == R.id.scroll_category_top) {
			if(baseRootView != null) {
				BestCategoryMenuView bottom = baseRootView.findViewById(R.id.scroll_category_bottom);

				if(bottom != null && getScrollX() != bottom.getScrollX()) {
					bottom.scrollTo(getScrollX(), 0);
				}
			}
		}else if(getId() == R.id.scroll_category_bottom) {
			if(syncScrollView != null && syncScrollView != null && getScrollX() != syncScrollView.getScrollX()) {
				syncScrollView.scrollTo(getScrollX(), 0);
			}
		}
	}

	private void renderCategories() {
		if (categoryGrid == null) {
			return;
		}

		categoryGrid.removeAllViews();

		if (categoryViews == null) {
			categoryViews = new ArrayList<>();
		}

		categoryViews.clear();

		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		boolean isSelectedRestored = false;

		for(int i=0 ; i<bestCategories.size() ; i++) {
			BestCateDB bestCategory = bestCategories.get(i);
			// Inflated with a null parent, so the item root's layout_ attributes are not applied
			// and GridLayout uses default parameters.
			final View v = layoutInflater.inflate(2131427809, null);

			ImageView imageView = v.findViewById(R.id.iv_category_icon);
			TextView textView = v.findViewById(R.id.tv_category_name);

			if(selectedCid != null && selectedCid.equals(bestCategories.get(i).cid) && !isSelectedRestored) {
				textView.setEnabled(false);
				textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				isSelectedRestored = true;
			}else {
				textView.setPaintFlags(textView.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
				textView.setEnabled(true);
			}

			// The image URL is image_path and image_name joined together.
			CommonUtil.loadImage(imageLoader, bestCategory.image_path + bestCategory.image_name,
					2131230835, 2131231262, -1, imageView);
			textView.setText(bestCategory.cname);

			v.setOnClickListener(new CategoryClickListener(this, textView, bestCategory, i));
			// Index i here matches index i in bestCategories, which both setSelectCid overloads
			// rely on.
			categoryViews.add(textView);
			categoryGrid.addView(v);
		}
	}

	public void setSelectCid(String selectedCid, int position) {
		this.selectedCid = selectedCid;

		if(categoryViews == null || bestCategories == null || categoryViews.size() != bestCategories.size() || TextUtils.isEmpty(this.selectedCid)) {
			return;
		}

		boolean isRestored = false;
		// An out-of-range position selects nothing here and falls through to selecting index 0
		// with its cid.
		if(categoryViews.size() > position) {
			categoryViews.get(position).setEnabled(false);
			categoryViews.get(position).setPaintFlags(categoryViews.get(position).getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			isRestored = true;
		}

		// Selection follows position alone; the cid argument is stored but never compared.
		for(int i=0 ; i<bestCategories.size() ; i++) {
			if(position != i) {
				categoryViews.get(i).setEnabled(true);
				categoryViews.get(i).setPaintFlags(categoryViews.get(i).getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
			}
		}

		// Selected Category를 찾을 수 없다면 시스템 Selected로 대체
		if(!isRestored && bestCategories.size() > 0) {
			this.selectedCid = bestCategories.get(0).cid;
			categoryViews.get(0).setEnabled(false);
			categoryViews.get(0).setPaintFlags(categoryViews.get(0).getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		}
	}
}
