/*
 * Lets the user choose which shops to include. It either hosts ShopFilterFragment or, when
 * AppSettings enables the newer filter, builds one ShopGroupView per shop group. onCreate loads
 * shops grouped by group code and the group list from the database tables, then passes each view
 * the saved comma-separated shop ids. The views report edits through onFilterChanged, which keeps
 * the select-all label in step. On apply, the deselected shop ids from every view are joined and
 * either returned to the caller in the intent or stored in AppSettings.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseFilterActivity;
import com.CalsaRen.bean.ShopGroupVo.ShopGroupDataDB;
import com.CalsaRen.bean.ShopVo.ShopDataDB;
import com.CalsaRen.database.table.ShopGroupTable;
import com.CalsaRen.database.table.ShopTable;
import com.CalsaRen.fragment.ShopFilterFragment;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.view.ShopGroupView;
import com.CalsaRen.view.ShopSectionView;

import java.util.ArrayList;
import java.util.Arrays;

public class FilterShopActivity extends BaseFilterActivity implements View.OnClickListener, ShopSectionView.OnFilterChangeListener {

	private LinearLayout groupContainer;
	private TextView selectAllText, cancelButton;
	private Button applyButton;

	/**
	 * Shops keyed by their group code. A group from shopGroups only gets a view when this map
	 * holds its code.
	 */
	private ArrayMap<String, ArrayList<ShopDataDB>> shopsByGroup;
	private ArrayList<ShopGroupDataDB> shopGroups;
	private ArrayList<ShopGroupView> groupViews;
	
	/**
	 * Number of shops across all groups. On apply it is used to require that at least one shop
	 * stays selected.
	 */
	private int totalShopCount;
	
	/**
	 * Set only by onFilterChanged. It is true while some group has a deselected shop, which makes
	 * the next select-all tap select everything again.
	 */
	private boolean allSelected = false;
	/**
	 * Read from the is_not_set extra. When true, the choice travels through the intent in both
	 * directions instead of through AppSettings.
	 */
	private boolean resultToIntent;

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On API level 26 the request is dropped, so on that version alone this screen is not
		// locked to portrait.
		if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
			super.setRequestedOrientation(requestedOrientation);
		}
	}	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ok_btn:
				if (groupViews == null || groupViews.size() == 0) {
					return;
				}
				
				// Collects the sid values the user turned off, so the saved parameter lists
				// excluded shops rather than included ones.
				ArrayList<String> deselected = new ArrayList<String>();
				for (ShopGroupView group : groupViews) {
					ArrayList<ShopDataDB> deselectedShops = group.getDeselectedItems();
					if (deselectedShops != null && deselectedShops.size() > 0) {
						for (ShopDataDB db : deselectedShops) {
							deselected.add(db.sid);
						}
					}
				}
				
				// With 10 shops and 3 deselected, the three sids are joined as "a,b,c" and saved.
				// With all 10 deselected, the toast asks for at least one shop and nothing is
				// saved.
				if (totalShopCount > deselected.size()) {
					String param = null;
					// A null parameter means no shop is excluded.
					if (deselected.size() > 0) {
						param = TextUtils.join(",", deselected);
					}
					
					// The result goes back to the caller as the selected_shop extra with
					// RESULT_OK, reusing the launching intent; otherwise AppSettings keeps it.
					if (resultToIntent) {
						Intent intent = getIntent();
						intent.putExtra("selected_shop", param);
						setResult(RESULT_OK, intent);
					} else {
						AppSettings.setShopParam(param);
					}
					sendGaEvent("필터","판매처설정","설정적용");	
					finish();
				} else {
					Toast.makeText(this, "1개 이상의 쇼핑몰을 선택하세요.", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case R.id.cancel_btn:
				finish();

				break;
			case R.id.title_sub:
				if (groupViews == null || groupViews.size() == 0) {
					return;
				}
				
				// If allSelected is true, something is deselected, so deselectAll becomes false
				// and every shop is selected; otherwise every shop is deselected. The label then
				// offers the opposite action.
				boolean deselectAll = !allSelected;
				for (ShopGroupView group : groupViews) {
                    group.setDeselectedAll(deselectAll);
                }

                selectAllText.setText(deselectAll ? "모두선택" : "모두해제");
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (!AppSettings.getUseNewSearchResultShopFilter()) {
			setContentFragment(ShopFilterFragment.getInstance());
		} else {
			setContentView(R.layout.activity_filter_shop);
		
			groupContainer = (LinearLayout) findViewById(R.id.group_container);
			selectAllText = (TextView) findViewById(R.id.title_sub);
			cancelButton = (TextView) findViewById(R.id.cancel_btn);
			applyButton = (Button) findViewById(R.id.ok_btn);
			
			selectAllText.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			applyButton.setOnClickListener(this);
			
			// Groups and their shops come from two separate tables and are matched later by group
			// code.
			shopsByGroup = ShopTable.getAllGroupData(this);
			shopGroups =  ShopGroupTable.getAllData(this);
			
			totalShopCount = 0;
			for (ArrayList<ShopDataDB> shops : shopsByGroup.values()) {
				totalShopCount += shops.size();
			}
			
			if (shopsByGroup == null || shopsByGroup.size() == 0) {
				finish();
			}
			// Without a group list the screen falls back to the fragment and returns before the
			// analytics event at the end of onCreate.
			if (shopGroups == null || shopGroups.size() == 0) {
				setContentFragment(ShopFilterFragment.getInstance());
				return;
			}
			
			String selected = null;
			Bundle extras = this.getIntent().getExtras();
			if (extras != null) {
				if (extras.containsKey("is_not_set")) {
					resultToIntent = extras.getBoolean("is_not_set");
				}
				if (extras.containsKey("selected_shop")) {
					selected = extras.getString("selected_shop");
				}
			}
			
			// Outside intent mode, the stored parameter replaces anything passed in the extras.
			if (!resultToIntent) {
				selected = AppSettings.getShopParam();
			}
			
			ArrayList<String> selectedShop = null;
			// A null, empty or whitespace-only string leaves the list null. Otherwise the string
			// is split on commas, so "a,b" gives [a, b].
			if(selected != null && selected.trim().length() > 0) {
				selectedShop = new ArrayList<String>(Arrays.asList(selected.split(",")));
			}
			
			groupViews = new ArrayList<ShopGroupView>();
			// Views are added in the order of shopGroups, and groups with no entry in shopsByGroup
			// are skipped.
			for (ShopGroupDataDB group : shopGroups) {
				if (shopsByGroup.containsKey(group.code)) {
					ShopGroupView view = new ShopGroupView(this);
					view.setGroup(group);
					view.setDeselectedSids(selectedShop);
					view.setItems(shopsByGroup.get(group.code));
					
					groupContainer.addView(view);
					groupViews.add(view);
				}
			}
		}
		sendGaEvent("필터","판매처설정","페이지 진입");
	}

	/**
	 * Does nothing before any group view exists. It scans the groups until one reports deselected
	 * items and then offers select-all; if none does, the label offers deselect-all.
	 */
	@Override
	public void onFilterChanged() {
		if (groupViews == null || groupViews.size() == 0) {
			return;
		}
		
		for (ShopGroupView group : groupViews) {
			if (group.isDeselectedItems()) {
				selectAllText.setText("모두선택");
				allSelected = true;

				return;
			}
		}
		
		selectAllText.setText("모두해제");
		allSelected = false;
	}
}
