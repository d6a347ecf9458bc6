/*
 * Lets the user pick a shop from the top-100 shop list held by CategoryManager. The shops appear
 * in a three-column grid, with a header item first. The incoming SELECTED_SHOP_POSITION marks the
 * current choice in the adapter, and Top100AdapterListener receives the list to handle picks.
 * Pressing cancel, or an empty or missing list, finishes with result code 0, which equals
 * Activity.RESULT_CANCELED.
 */
package com.CalsaRen.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.ShopSelectAdapter;
import com.CalsaRen.base.BaseActivity6;
import com.CalsaRen.base.BaseItem;
import com.CalsaRen.bean.Top100ShopSelectShopRow;
import com.CalsaRen.bean.Top100SubMenuData;
import com.CalsaRen.util.CategoryManager;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.GridSpacingDecoration;

import java.util.ArrayList;

public class Top100ShopSelectActivity extends BaseActivity6 {
    public static final String SELECTED_SHOP_POSITION = "SELECTED_SHOP_POSITION";
    private RecyclerView.ItemDecoration itemDecoration;
    ShopSelectAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity6_top100_shop_select);
        this.initViews();
        this.loadShopList();
    }

    private void initViews() {
        // The cancel control closes the screen without returning a selection.
        this.findViewById(R.id.top_shop_select_cancel).setOnClickListener((view) -> {
            finishWithCancel();
        });
        recyclerView = (RecyclerView)this.findViewById(R.id.top_shop_select_list);
        recyclerView.setLayoutManager(createLayoutManager());

        itemDecoration = createItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new ShopSelectAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void finishWithCancel() {
        setResult(0);
        finish();
    }

    private GridLayoutManager createLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // GridSpanSizeLookup is built around this activity and decides how many of the three
        // columns each item takes.
        layoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this));
        return layoutManager;
    }

    private RecyclerView.ItemDecoration createItemDecoration() {
        int spaceSize = CommonUtil.getDpToPixel(this, 20);
        int screenWidth = CommonUtil.getDisplayWidth(this);
        // Integer division runs first, so the width is truncated to whole multiples of 360. For
        // example, 1080 gives 3 × 39 = 117, while 1000 gives 2 × 39 = 78.
        int headerHeight = screenWidth / 360 * 39;
        return new GridSpacingDecoration(spaceSize, headerHeight);
    }

    private void loadShopList() {
        ArrayList<Top100SubMenuData> shopList = CategoryManager.instance().getTop100ShopList();
        if (shopList != null && shopList.size() != 0) {
            // The position defaults to 0 when the extra is absent; the literal key matches
            // SELECTED_SHOP_POSITION.
            int shopPosition = this.getIntent().getIntExtra("SELECTED_SHOP_POSITION", 0);
            adapter.setSelectedPosition(shopPosition);
            adapter.setAdapterListener(new Top100AdapterListener(this, shopList));
            this.populateList(shopList);
        } else {
            // With nothing to choose from, the screen closes at once as a cancel.
            this.setResult(0);
            this.finish();
        }
    }

    private void populateList(ArrayList<Top100SubMenuData> shopList) {
        // The header goes in first, so the shop at list index i sits at adapter position i + 1.
        adapter.addItem(new BaseItem(100));

        for (Top100SubMenuData data : shopList) {
            adapter.addItem(new Top100ShopSelectShopRow(data.getId(), data.getName(), data.getUrl()));
        }

        // A single full refresh runs after all rows are added.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        if(recyclerView != null) {
            // The decoration added in initViews is removed before the base class tears down.
            recyclerView.removeItemDecoration(itemDecoration);
        }
        super.onDestroy();
    }
}
