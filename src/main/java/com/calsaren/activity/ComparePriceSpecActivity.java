/*
 * Shows a product's spec sheet from intent extras: an optional header with title and tip, then
 * each spec group's title row followed by its rows. The adapter is created in initViews, then
 * filled once and refreshed with a single notify after all items are added.
 */
package com.CalsaRen.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.CalsaRen.R;
import com.CalsaRen.adapter.SpecAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.base.BaseItem;
import com.CalsaRen.bean.ComparePriceModel;

import java.util.ArrayList;

public class ComparePriceSpecActivity extends BaseActivity5{
	private RecyclerView recyclerView;
	private SpecAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compareprice_spec);

		// initViews must come first because fillSpecItems writes into the adapter it creates.
		initViews();
		fillSpecItems();
	}

	private void fillSpecItems(){
		adapter.title = getIntent().getStringExtra("spec_title");
		adapter.tip = getIntent().getStringExtra("spec_tip");
		// A header item of view type 100 is added only when a title was sent.
		if(!TextUtils.isEmpty(adapter.title))
			adapter.addItem(new BaseItem(100));

		// The list is read under the key "spec_detail_lsit" exactly as spelled, so the sender must
		// use the same key. A missing list leaves only the header.
		ArrayList<ComparePriceModel.ComparePriceSpecGroup> specs = (ArrayList<ComparePriceModel.ComparePriceSpecGroup>) getIntent().getSerializableExtra("spec_detail_lsit");
		if(specs!=null && specs.size()>0){
			for(ComparePriceModel.ComparePriceSpecGroup spec : specs){
				// A group without a title still adds its rows, which then follow the previous
				// group directly.
				if(!TextUtils.isEmpty(spec.title))
					adapter.addItem(spec);
				if(spec.list!=null && spec.list.size()>0){
					adapter.addItems(spec.list, false);
				}
			}
		}
		
		adapter.notifyDataSetChanged();
	}
	
	private void initViews(){
		setToolbarTitle(getString(R.string.title_compare_spec)); //타이틀 

		recyclerView = (RecyclerView) findViewById(R.id.specRecyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new SpecAdapter(this);
		recyclerView.setAdapter(adapter);
		
	}
	
}
