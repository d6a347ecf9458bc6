/*
 * Shows one section title and a flow of toggle buttons, one per shop; a button is selected when
 * its shop is absent from deselectedItems. The first setItems creates the buttons, and later calls
 * or refresh only reapply selection by index, so the item list must keep the same order and size.
 * Each click or refresh notifies the internal listener, which ShopGroupView uses to resync its
 * all-toggle. It also notifies the external listener, which is the Context when that implements
 * the interface.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.bean.ShopVo;
import com.CalsaRen.bean.ShopVo.ShopDataDB;
import com.CalsaRen.util.Ma;

import java.util.ArrayList;

public class ShopSectionView extends RelativeLayout {

	/** 파라메타 **/
	private String sectionName;
	private ArrayList<ShopDataDB> items;
	/**
	 * Shops currently off. May be null, which isSelectedItem replaces with an empty list.
	 */
	private ArrayList<ShopDataDB> deselectedItems;
	/** 파라메타 **/

	private FlowLayout flowLayout;
	private TextView titleView;
	/**
	 * Buttons in item order; index i matches items.get(i).
	 */
	private ArrayList<View> buttons;

	OnFilterChangeListener internalListener;
	OnFilterChangeListener externalListener;

	public ShopSectionView(Context context) {
		super(context);
		initViews();
	}

	public ShopSectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ShopSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public void refresh() {
		setItems(items);
	}

	public void setDeselectedAll(boolean isAll) {
		// Deselecting all copies every item into a new list; selecting all sets null, which is
		// read as nothing deselected.
		deselectedItems = isAll ? new ArrayList<ShopVo.ShopDataDB>(items) : null;
		refresh();
	}

	public void setSetcion(String section) {
		this.sectionName = section;
		this.titleView.setText(this.sectionName);
	}

	public void setItems(ArrayList<ShopDataDB> items) {
		this.items = items;

		// The list is stored before the empty check, so a null or empty list is kept and no
		// buttons are built.
		if (this.items == null || this.items.size() == 0)
			return;

		/** 처음 화면을 그릴경우 **/
		if (buttons == null) {
			int itemPadding = Ma.getDpToPixel(getContext(), 12);
			int itemMargin = Ma.getDpToPixel(getContext(), 8);
			int itemHeight = Ma.getDpToPixel(getContext(), 36);

			buttons = new ArrayList<View>();

			ColorStateList colorStateList = getResources().getColorStateList(R.color.button_text_held_black);

			// Every button shares this one LayoutParams object, so changing it changes the layout
			// of all of them.
			FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, itemHeight);
			lp.rightMargin = itemMargin;
			lp.bottomMargin = itemMargin;
			lp.gravity = Gravity.CENTER;

			for (ShopDataDB item : items) {
				Button button = new Button(getContext());
				button.setBackgroundResource(R.drawable.selector_bt_shop_group_line);
				button.setSelected(isSelectedItem(item));
				button.setText(item.name);
				button.setTextColor(colorStateList);
				button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				button.setPadding(itemPadding, 0, itemPadding, 0);

				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Flips the shop's membership in deselectedItems, then shows the returned
						// state.
						boolean isSelected = toggleSelectedItem(item);

						view.setSelected(isSelected);

						if (internalListener != null)
							internalListener.onFilterChanged();

						if (externalListener != null)
							externalListener.onFilterChanged();
					}
				});

				flowLayout.addView(button, lp);
				buttons.add(button);
			}
		} else {
			// Reapplies selection by position, then notifies both listeners even though nothing
			// was clicked.
			for (int i = 0; i < buttons.size(); i++) {
				buttons.get(i).setSelected(isSelectedItem(items.get(i)));
			}
			if (internalListener != null)
				internalListener.onFilterChanged();

			if (externalListener != null)
				externalListener.onFilterChanged();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Detaching clears the very lists passed in through setItems and setDeselectedItems, not
		// copies, and drops the button list.
		if (items != null) {
			items.clear();
			items = null;
		}

		if (deselectedItems != null) {
			deselectedItems.clear();
			deselectedItems = null;
		}

		if (buttons != null) {
			buttons.clear();
			buttons = null;
		}
	}

	private void initViews() {

		inflate(getContext(), R.layout.view_shop_section, this);

		int padding = Ma.getDpToPixel(getContext(), 12.0F);
		setPadding(padding, Ma.getDpToPixel(getContext(), 6.0F), padding, 0);

		titleView = (TextView) findViewById(R.id.tv_section);
		flowLayout = (FlowLayout) findViewById(R.id.button_container);

		// A hosting Context that implements the listener interface is picked up automatically.
		if (getContext() instanceof OnFilterChangeListener) {
			externalListener = (OnFilterChangeListener) getContext();
		}

		titleView.setText(this.sectionName);
	}

	public void setDeselectedItems(ArrayList<ShopDataDB> deselectedShops) {
		this.deselectedItems = deselectedShops;
	}

	public ArrayList<ShopDataDB> getDeselectedItems() {
		return this.deselectedItems;
	}

	public void setInternalListener(OnFilterChangeListener internalListener) {
		this.internalListener = internalListener;
	}

	public void setExternalListener(OnFilterChangeListener externalListener) {
		this.externalListener = externalListener;
	}

	/**
	 * Returns the new state: a selected shop is added to deselectedItems and false is returned; a
	 * deselected one is removed and true is returned. isSelectedItem runs first and creates the
	 * list if it was null.
	 */
	public boolean toggleSelectedItem(ShopDataDB shop) {

		boolean isSelected = isSelectedItem(shop);

		if (isSelected) {
			this.deselectedItems.add(shop);
		} else {
			this.deselectedItems.remove(shop);
		}

		return !isSelected;
	}

	public boolean isSelectedItem(ShopDataDB shop) {

		if (this.deselectedItems == null) {
			this.deselectedItems = new ArrayList<ShopVo.ShopDataDB>();
		}

		// Membership uses ShopDataDB's equals through contains.
		return !this.deselectedItems.contains(shop);
	}

	public interface OnFilterChangeListener {
		void onFilterChanged();
	}
}
