/*
 * Shows the outlet filter choices passed in the intent as a list and returns the chosen one. The
 * adapter serves as both the list adapter and the item-click listener. onItemSelected puts the
 * chosen fd_code and fd_name in the result under filter_code and filter_name, then finishes. The
 * screen slides in from the right on entry and slides out to the right in finish.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.OutletFilterAdapter;
import com.CalsaRen.base.BaseFilterActivity;
import com.CalsaRen.bean.OutletMoreVo;

import java.util.ArrayList;

public class OutletFilterSortActivity extends BaseFilterActivity 
{
	public static final String			PARAM_FILTER_LIST = "param_filter_list";
	public static final String			PARAM_FILTER_SELECTED_FD_CODE = "param_filter_selected_fd_code";
	private ListView					listView;
	private OutletFilterAdapter			adapter;

	@Override
	public void finish() 
	{
		super.finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}
	
	private void initViews() 
	{
		listView = (ListView) findViewById(R.id.listView);
		ArrayList<OutletMoreVo.OutletMoreFilter> filterList = getIntent().getParcelableArrayListExtra(PARAM_FILTER_LIST);
		// The selected code may be null; it is handed to the adapter together with the list.
		String selectedFdCode = getIntent().getStringExtra(PARAM_FILTER_SELECTED_FD_CODE);
		if (filterList == null || filterList.size() == 0) 
		{
			finish();
		}
		adapter = new OutletFilterAdapter(this, filterList, selectedFdCode);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		findViewById(R.id.buttonClose).setOnClickListener(new FilterCloseClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		overridePendingTransition(R.anim.slide_in_right, 0);
		setContentView(R.layout.oulet_filter_list_activity);
		initViews();
	}
	
	public void onItemSelected(OutletMoreVo.OutletMoreFilter selectedFilter) 
	{
		Intent result = new Intent();
		// OutletMoreActivity reads these two keys when request code 1002 returns RESULT_OK.
		result.putExtra("filter_code", selectedFilter.fd_code);
		result.putExtra("filter_name", selectedFilter.fd_name);
		setResult(RESULT_OK, result);
		finish();
	}
	
	/* (non-Javadoc)
     * @see android.app.Activity#setRequestedOrientation(int)
     */
    @Override 
    public void setRequestedOrientation(int requestedOrientation) 
    {
        // skipped on Android 8.0 (API 26)
        if( Build.VERSION.SDK_INT != Build.VERSION_CODES.O )
            super.setRequestedOrientation( requestedOrientation );
    }
}
