/*
 * Bottom-sheet picker that lists either the shop categories or the detail filters kept in
 * DataManager, chosen by the param_filter_type extra, with the value from param_filter_seleted
 * marked. Tapping a new item returns RESULT_OK with its code and name under style_shop_sort_code
 * and style_shop_sort_name, the keys the detail screens read. Tapping the current item returns
 * RESULT_OK with no data, and tapping outside closes without setting a result.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.StyleShopCategoryAdapter;
import com.CalsaRen.adapter.StyleShopFilterAdapter;
import com.CalsaRen.base.BaseCouponActivity;
import com.CalsaRen.bean.SortVo;
import com.CalsaRen.bean.StyleShopVo;
import com.CalsaRen.util.DataManager;

/**
 * 스타일샵 상세진입 > 카테고리 선택 액티비티
 */
public class StyleShopDetailFilterActivity extends BaseCouponActivity implements AdapterView.OnItemClickListener {

    /**
     * Read from the intent and defaults to 0 when the extra is missing; it picks both the list
     * shown and how a tapped item is read.
     */
    private int filterType = 0; // 0 : 카테고리, 1 : 상세 내 필터 분기 처리
    /**
     * Code of the current choice, compared with the tapped item's code to detect a re-selection.
     */
    private String selectedValue;

    private ListView listView;

    private StyleShopCategoryAdapter categoryAdapter;
    private StyleShopFilterAdapter filterAdapter;

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish, so every close path, including onBackPressed and the outside
        // tap, slides down.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);

        setContentView(R.layout.activity_style_shop_filter);

        filterType = getIntent().getIntExtra("param_filter_type", 0);
        selectedValue = getIntent().getStringExtra("param_filter_seleted");
        initViews();
    }

    /**
     * 화면 초기화 처리
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_sort);
        if (filterType == 0) {
            // The lists were stored in DataManager by a detail screen's first-page response.
            categoryAdapter = new StyleShopCategoryAdapter(this, DataManager.getInstance().getCategoryList(), selectedValue);
            listView.setAdapter(categoryAdapter);
        } else if(filterType == 1) {
            filterAdapter = new StyleShopFilterAdapter(this, DataManager.getInstance().getFilterList(), selectedValue);
            listView.setAdapter(filterAdapter);
        }
        listView.setOnItemClickListener(this);

        // Closing here sets no result, so the caller receives RESULT_CANCELED and ignores it.
        findViewById(R.id.bg_outside).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(filterType == 0) {
            StyleShopVo.StyleShopCategory category = (StyleShopVo.StyleShopCategory) parent.getItemAtPosition(position);
            // Re-selecting the current value returns RESULT_OK without data and closes the
            // screen via onBackPressed.
            if(selectedValue != null && selectedValue.equals(category.cid)) {
                setResult(RESULT_OK);
                onBackPressed();
                return;
            } else {
                Intent data = new Intent();
                data.putExtra("style_shop_sort_code", category.cid);
                data.putExtra("style_shop_sort_name", category.cname);
                setResult(RESULT_OK, data);
            } 
        } else if(filterType == 1) {
            SortVo.SortDataDB filter = (SortVo.SortDataDB) parent.getItemAtPosition(position);
            // Filters follow the same re-selection rule as categories, compared by fd_code.
            if(selectedValue != null && selectedValue.equals(filter.fd_code)) {
                setResult(RESULT_OK);
                onBackPressed();
                return;
            } else {
                Intent data = new Intent();
                data.putExtra("style_shop_sort_code", filter.fd_code);
                data.putExtra("style_shop_sort_name", filter.fd_name);
                setResult(RESULT_OK, data);
            }
        }
        
        // Closes the picker after the result with data has been set.
        onBackPressed();
    }
}
