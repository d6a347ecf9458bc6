/*
 * Lists categories with counts for the search filter. In "not set" mode the cid and the count list
 * come from the Intent and go back in the result, list included. Otherwise the cid is read from
 * and saved to AppSettings. Names are filled in from the category database, and entries missing
 * from it are dropped before the adapter is built.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.FilterSearchCategoryAdapter;
import com.CalsaRen.base.BaseActivity6;
import com.CalsaRen.bean.CategoryCountVo;
import com.CalsaRen.bean.CategoryDB;
import com.CalsaRen.database.AppDatabase;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.util.CategoryManager;

import java.util.ArrayList;

public class FilterSearchCategoryActivity extends BaseActivity6 implements View.OnClickListener
{
    private ListView listView;
    private FilterSearchCategoryAdapter adapter;
    private CategoryDB selectedCategory;
    private ArrayMap<String,CategoryDB> categoryMap;

    private ArrayList<CategoryCountVo.Category> categoryCounts;
    private String selectedCid;
    private boolean isNotSet;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_search_category);

        isNotSet = getIntent().getBooleanExtra("is_not_set", false);
        if(isNotSet)
        {
            selectedCid = getIntent().getStringExtra("selected_cid");
            // Only set in "not set" mode; otherwise it stays null and fillCategoryNames does
            // nothing.
            categoryCounts = getIntent().getParcelableArrayListExtra("category_count_list");
        }
        else {
            selectedCid = AppSettings.getSearchSelectedCategoryId();
        }

        fillCategoryNames(this);
    	initViews();
    	initAdapter();
    }


    /**
     * 카테고리 이름을 채우고, DB에 없는 카테고리는 목록에서 제거한다.
     */
    private void fillCategoryNames(Context context)
    {
        // Stops at the first entry that already has a name. Each parent's hasChild is set from the
        // next kept entry. For example, "10" followed by "1001" marks "10" as a parent, and a
        // following "20" gets hasChild 0 because it doesn't start with "1001".
        if(categoryCounts !=null && categoryCounts.size()>0)
        {
            ArrayList<CategoryCountVo.Category> removeList = new ArrayList<>();
            CategoryCountVo.Category preCategory = null;
            for (CategoryCountVo.Category category : categoryCounts)
            {
                if(!TextUtils.isEmpty(category.cname))
                {
                    return;
                }
                CategoryDB tempCategory = CategoryManager.instance().searchOneCategoryData(context, category.cid);
                if(tempCategory !=null )
                {
                    category.cname = tempCategory.cname;
                    if(preCategory != null)
                    {
                        if(category.cid.startsWith(preCategory.cid))
                            preCategory.hasChild = 1;
                        else
                            category.hasChild = 0;
                    }
                    preCategory = category;
                }
                else
                {
                    removeList.add(category);
                }

            }
            // Entries are removed after the loop, because removing them while iterating would
            // throw ConcurrentModificationException.
            for (CategoryCountVo.Category category: removeList)
            {
                categoryCounts.remove(category);
            }

        }
    }

    private void initViews()
    {
        listView = (ListView)findViewById(R.id.listView);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        findViewById(R.id.save_button1).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);

        findViewById(R.id.reset_button).setOnClickListener(this);
    }

    private void initAdapter()
    {
        // The adapter is created only when the category map is non-empty, so adapter can be null
        // in the save and reset methods.
        categoryMap = AppDatabase.CategoryTableDao.getAllDataMap(this,false);
        if (categoryMap != null && categoryMap.size() > 0)
        {
            selectedCategory = categoryMap.get(selectedCid);
            CategoryDB parentCategory = selectedCategory;
            adapter = new FilterSearchCategoryAdapter(this, selectedCid,
                    categoryCounts, listView);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.save_button1:
                saveAndFinish();
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.reset_button:
                resetCategory();
                break;
            default:
                break;
        }
    }

    private void saveAndFinish()
    {
        if(isNotSet)
        {
            Intent intent = new Intent();
            if(adapter!=null)
                selectedCid = adapter.getSelectedCid();
            intent.putExtra("selected_cid",selectedCid);
            intent.putParcelableArrayListExtra("category_count_list", categoryCounts);
            setResult(RESULT_OK,intent);
        }
        else {
            AppSettings.setSearchSelectedCategoryId(selectedCid);
            setResult(RESULT_OK);
        }
        finish();
    }

    private void resetCategory()
    {
        // The empty cid is given to the adapter first, because the "not set" save branch reads the
        // cid back from the adapter.
        selectedCid = "";
        if(adapter!=null)
            adapter.setSelectedCid(selectedCid);
        saveAndFinish();
    }



}
