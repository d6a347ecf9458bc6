/*
 * Inflates a title row for a top 100 list; it adds no binding, and the adapter must not be null.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.adapter.TabListAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo

class Top100TitleHolder(adapter: TabListAdapter?, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter!!, parent, R.layout.item_top_100_shop_select_title_holder)
