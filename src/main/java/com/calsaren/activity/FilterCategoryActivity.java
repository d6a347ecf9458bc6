/*
 * Category picker used in three modes. In "not set" mode the start cid comes from the Intent and
 * the chosen cid is returned in the result Intent. Otherwise the choice is read from and written
 * to AppSettings, with isMainFilter choosing between the main filter keys and the search filter
 * keys. Picks made in the sliding-menu fragments arrive through handleSelectCategory, and Save,
 * Reset and Back decide what is stored.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseCategoryMenuActivity;
import com.CalsaRen.bean.CategoryDB;
import com.CalsaRen.fragment.FilterCategoryFragment;
import com.CalsaRen.global.AppSettings;

public class FilterCategoryActivity extends BaseCategoryMenuActivity implements View.OnClickListener
{
    private String selectedCid;
    private boolean isNotSet;

    private static int menuLayoutId = R.layout.fragment_filter_category_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_filter_category);
        isNotSet = getIntent().getBooleanExtra("is_not_set", false);
        // "not set" mode takes its start value from the caller and doesn't touch AppSettings.
        if (isNotSet)
        {
            selectedCid = getIntent().getStringExtra("selected_cid");
        } else
        {
            if (isMainFilter)
                selectedCid = AppSettings.getSelectedCategoryId();
            else
                selectedCid = AppSettings.getSearchSelectedCategoryId();
        }
        initButtons();
        setSlidingMenuLayouts(2131427729, 2131427728);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT != 26) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    private void initButtons()
    {

        findViewById(R.id.save_button1).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);

        findViewById(R.id.reset_button).setOnClickListener(this);
    }

    @Override
    public int getSlidingFragmentContainerResId()
    {
        return R.id.sliding_menu_fragment_container_layout;
    }

    /**
     * Opens the picked category's submenu and remembers its cid as the value Save will store. A
     * null pick is ignored.
     */
    @Override
    public void handleSelectCategory(CategoryDB categoryDB)
    {
        if (categoryDB == null)
            return;

        handleSlidingMenuFragment(categoryDB, menuLayoutId);
        selectedCid = categoryDB.cid;
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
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

    /**
     * In main-filter mode the category name is saved as well, looked up by cid; an unknown cid
     * saves an empty name.
     */
    private void saveAndFinish()
    {
        if (isNotSet)
        {
            Intent intent = new Intent();
            intent.putExtra("selected_cid", selectedCid);
            setResult(RESULT_OK, intent);
        } else
        {
            if (isMainFilter)
            {
                CategoryDB db = findCategoryByCid(selectedCid);
                AppSettings.setSelectedCategoryId(selectedCid);
                if (db != null)
                    AppSettings.setSelectedCategoryName(db.cname);
                else
                    AppSettings.setSelectedCategoryName("");
            } else
            {
                AppSettings.setSearchSelectedCategoryId(selectedCid);
            }

            setResult(RESULT_OK);
        }

        finish();
    }

    /**
     * Saves an empty cid through the same path as Save, so Reset also closes the screen.
     */
    private void resetCategory()
    {
        selectedCid = "";
        saveAndFinish();
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    /**
     * While the fragment shows a sub-level, Back pops one level; only from the main list, or with
     * no fragment, does Back leave the screen.
     */
    @Override
    public void onBackPressed()
    {
        FilterCategoryFragment fragment = (FilterCategoryFragment)getSupportFragmentManager().findFragmentByTag("first_sliding_menu_fragment");
        if (fragment == null)
            super.onBackPressed();
        else
        {
        	if(fragment.isShowingMainCategory())
        	{
        		super.onBackPressed();
        	} else
        	{
        		fragment.pop();
        	}
        }

    }
}
