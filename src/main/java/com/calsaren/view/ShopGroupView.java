/*
 * Shows one shop group as a collapsible header with an all-toggle above a list of ShopSectionView
 * children. Each child holds the shops that share one run of consecutive chosung values.
 * setDeselectedSids must be called before the first setItems, which splits the items into sections
 * and seeds each one with the shops whose sid is in that list. The all-toggle pushes select-all or
 * deselect-all into every section. Sections call back onFilterChanged, so the toggle shows checked
 * only while no shop in any section is deselected.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.bean.ShopGroupVo;
import com.CalsaRen.bean.ShopVo;
import com.CalsaRen.bean.ShopVo.ShopDataDB;

import java.util.ArrayList;

public class ShopGroupView extends RelativeLayout implements ShopSectionView.OnFilterChangeListener {

	private TextView titleView;
	RelativeLayout allLayout;
	RelativeLayout headerLayout;
	CheckBox checkBox;
	TextView countView;
	LinearLayout sectionContainer;

	private ShopGroupVo.ShopGroupDataDB group;

	private ArrayList<ShopSectionView> sections;
	/**
	 * Sids that start deselected; read only while the sections are first built.
	 */
	private ArrayList<String> deselectedSids;

	public ShopGroupView(Context context) {
		super(context);
		initViews();
	}

	public ShopGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ShopGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public void setGroup(ShopGroupVo.ShopGroupDataDB group) {
		this.group = group;
		if (this.group != null) {
			titleView.setText(this.group.name);
		}
	}

	/**
	 * Each section reapplies its selection state and notifies this view.
	 */
	public void refresh() {
		if (sections == null || sections.size() == 0)
			return;

		for (ShopSectionView section : sections) {
			section.refresh();
		}
	}

	public void setDeselectedSids(ArrayList<String> deselectedSids) {
		this.deselectedSids = deselectedSids;
	}

	/**
	 * Merges every section's deselected shops. Returns null rather than an empty list when nothing
	 * is deselected or no sections exist.
	 */
	public ArrayList<ShopDataDB> getDeselectedItems() {
		if (sections == null || sections.size() == 0)
			return null;

		ArrayList<ShopDataDB> deselectedItems = new ArrayList<ShopVo.ShopDataDB>();

		for (ShopSectionView section : sections) {
			ArrayList<ShopDataDB> sectionDeselectedItems = section.getDeselectedItems();
			if (sectionDeselectedItems != null)
				deselectedItems.addAll(sectionDeselectedItems);
		}

		return deselectedItems.size() > 0 ? deselectedItems : null;

	}

	/**
	 * True as soon as any section holds at least one deselected shop.
	 */
	public boolean isDeselectedItems() {
		if (sections != null && sections.size() > 0) {
			for (ShopSectionView section : sections) {
				ArrayList<ShopDataDB> sectionDeselectedItems = section.getDeselectedItems();
				if (section.getDeselectedItems() != null && sectionDeselectedItems.size() > 0) {
					return true;
				}
			}
		}

		return false;
	}

	public void setDeselectedAll(boolean isAll) {
		if (sections == null || sections.size() == 0)
			return;

		for (ShopSectionView section : sections) {
			section.setDeselectedAll(isAll);
		}
	}

	/**
	 * Builds sections only once; later calls ignore the new list and just refresh. Items must be
	 * grouped by chosung, since a section closes whenever the next item's value differs. Example:
	 * chosung values A, A, B, A give three sections: A(2), B(1), A(1).
	 */
	public void setItems(ArrayList<ShopDataDB> items) {
		if (items == null || items.size() == 0)
			return;

		if (sections == null) {
			sections = new ArrayList<ShopSectionView>();

			ArrayList<ShopDataDB> sectionItems = new ArrayList<ShopVo.ShopDataDB>();
			ArrayList<ShopDataDB> sectionDeselectedItems = new ArrayList<ShopVo.ShopDataDB>();
			String section = null;
			boolean isDeselected = false;

			for (int i = 0; i < items.size(); i++) {
				ShopDataDB item = items.get(i);
				sectionItems.add(item);

				if (deselectedSids != null && deselectedSids.size() > 0) {
					if (deselectedSids.contains(item.sid)) {
						sectionDeselectedItems.add(item);
						isDeselected = true;
					}
				}

				section = item.chosung;

				// Closes the section at the last item or where the next chosung changes. Fresh
				// lists are then started, so each section owns its own lists.
				if (i + 1 >= items.size() || !items.get(i + 1).chosung.equals(section)) {
					ShopSectionView shopSectionView = new ShopSectionView(getContext());
					shopSectionView.setInternalListener(this);
					shopSectionView.setDeselectedItems(sectionDeselectedItems);
					shopSectionView.setSetcion(section);
					shopSectionView.setItems(sectionItems);

					sectionContainer.addView(shopSectionView);
					sections.add(shopSectionView);

					sectionItems = new ArrayList<ShopVo.ShopDataDB>();
					sectionDeselectedItems = new ArrayList<ShopVo.ShopDataDB>();
				}
			}

			// The all-toggle starts checked only when no item matched a deselected sid.
			allLayout.setSelected(!isDeselected);
			checkBox.setChecked(!isDeselected);
		} else {
			refresh();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (sections != null) {
			// Detaching drops the sections, so the next setItems builds them again from scratch.
			sectionContainer.removeAllViews();
			sections.clear();
			sections = null;
		}
	}

	private void initViews() {
		inflate(getContext(), R.layout.view_shop_group, this);

		allLayout = (RelativeLayout) findViewById(R.id.all_layout);
		checkBox = (CheckBox) findViewById(R.id.chk_all);
		titleView = (TextView) findViewById(R.id.tv_title);
		headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		countView = (TextView) findViewById(R.id.tv_count);
		sectionContainer = (LinearLayout) findViewById(R.id.section_container);
		// Sections start collapsed; the header click toggles them.
		sectionContainer.setVisibility(View.GONE);

		allLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both the row and the checkbox flip based on allLayout's selected state, not the
				// checkbox's own toggle, which keeps the two in step. Turning all on clears every
				// section's deselection; turning it off deselects every shop.
				boolean isAll = !(allLayout.isSelected());
				allLayout.setSelected(isAll);
				checkBox.setChecked(isAll);
				setDeselectedAll(!isAll);
			}
		});

		// No sections exist during construction, so the toggle starts checked.
		boolean isAll = !isDeselectedItems();
		allLayout.setSelected(isAll);
		checkBox.setChecked(isAll);

		checkBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean isAll = !(allLayout.isSelected());
				allLayout.setSelected(isAll);
				checkBox.setChecked(isAll);
				setDeselectedAll(!isAll);
			}
		});

		headerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// isShown serves as the expanded flag, and the header's selected state mirrors the
				// expanded state.
				boolean isExpand = sectionContainer.isShown();
				sectionContainer.setVisibility(isExpand ? View.GONE : View.VISIBLE);
				headerLayout.setSelected(!isExpand);
			}
		});
	}

	@Override
	public void onFilterChanged() {
		boolean isAll = !isDeselectedItems();
		allLayout.setSelected(isAll);
		checkBox.setChecked(isAll);
	}

}
