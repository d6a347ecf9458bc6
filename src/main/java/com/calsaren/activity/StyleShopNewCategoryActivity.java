/*
 * Screen titled with a fixed category label that shows the category menu from DataManager in a
 * vertical RecyclerView. The whole list is handed to the adapter once, when the screen is created.
 */
package com.CalsaRen.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.NewCategoryAdapter;
import com.CalsaRen.base.BaseActivity3;
import com.CalsaRen.util.DataManager;

public class StyleShopNewCategoryActivity extends BaseActivity3 {

    private NewCategoryAdapter categoryAdapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_styleshop_category);

        setTitleText("카테고리");
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_styleshop_category);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        categoryAdapter = new NewCategoryAdapter(this);
        recyclerView.setAdapter(categoryAdapter);
        // The adapter is attached before the data is set, so the list fills as soon as
        // setCategories runs.
        categoryAdapter.setCategories(DataManager.getInstance().getCategoryMenu(this));
    }
}
