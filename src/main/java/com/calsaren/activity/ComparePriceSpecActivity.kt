/*
 * Builds a read-only spec list from intent extras: a header row when spec_title is set, then for
 * each spec group its title row and its item rows, all in one SwipeThemeAdapter2 that is refreshed
 * once at the end.
 */
package com.calsaren.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.SwipeThemeAdapter2
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.base.RecyclerItem
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ComparePriceModel

class ComparePriceSpecActivity: ActionBarSubActivity() {

    private lateinit var recyclerSpec:RecyclerView
    private lateinit var specAdapter:SwipeThemeAdapter2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compare_price_spec)
        initViews()
        populateSpecList()
    }

    private fun initViews(){
        val titleText = getString(R.string.title_compare_price_spec_detail)
        setTitleText(titleText)

        recyclerSpec = findViewById(R.id.recycler_spec)
        recyclerSpec.layoutManager = LinearLayoutManager(this)
        specAdapter = SwipeThemeAdapter2(this)
        recyclerSpec.adapter = specAdapter
    }

    private fun populateSpecList(){
        // title and subtitle come straight from the intent and are null when those extras are
        // absent.
        specAdapter.title = intent.getStringExtra("spec_title")
        specAdapter.subtitle = intent.getStringExtra("spec_tip")

        // The header row is a ViewTypeInfo placed first, and is added only when title is
        // non-empty.
        if(!TextUtils.isEmpty(specAdapter.title)){
            specAdapter.addItem(ViewTypeInfo(100))
        }

        // The extra key must match the sender's spelling exactly.
        val specList = intent.getSerializableExtra("spec_detail_lsit") as ArrayList<ComparePriceModel.ComparePriceSpecGroup>

        if(specList.size>0){
            for(specGroup in specList){
                // Untitled groups add no title row, so their items follow the previous group's
                // items directly.
                if(!TextUtils.isEmpty(specGroup.title)){
                    specAdapter.addItem(specGroup)
                }

                val itemInfos = specGroup.list
                if(itemInfos != null && itemInfos.size > 0){
                    specAdapter.appendItems(itemInfos as ArrayList<RecyclerItem>, false)
                }
            }
        }
        // A single refresh runs after every row has been added.
        specAdapter.notifyDataSetChanged()
    }

}
