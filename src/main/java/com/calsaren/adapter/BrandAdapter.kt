/*
 * Adapts brand filter entries for a FilterFragment, with each row a BrandItem drawn by
 * BrandFilterHolder. Whenever items are set, each entry's selection flag is rebuilt from the base
 * adapter's selection. Sending the filter joins the selected keys into one string, passes it to
 * the fragment and then tells the fragment the filter changed.
 */
package com.calsaren.adapter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.calsaren.adapter.holder.BrandFilterHolder
import com.calsaren.base.BaseFilterAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.BrandItem
import com.calsaren.fragment.FilterFragment
import java.util.ArrayList

class BrandAdapter : BaseFilterAdapter {

	constructor(fragment: FilterFragment?, context: Context) : super(fragment!!, context) {}

	override fun onSelectionChanged(initial: Boolean) {
		super.onSelectionChanged(initial)
		clearItemSelection()

		// A full redraw happens only on the initial change; otherwise the selection is cleared
		// here without notifying the list.
		if (initial) {
			notifyDataSetChanged()
		}
	}

	override fun setItems(items: ArrayList<ViewTypeInfo>, notifyDataSetChanged: Boolean) {
		super.setItems(items, notifyDataSetChanged)

		if (items != null) {
			// Every entry is cast to BrandItem, so the list must hold only brand rows. Each flag
			// is reset to false first and set again only when isSelected2 accepts that row's
			// brand_key.
			for (item in items as ArrayList<*>) {
				val brandItem = item as BrandItem
				brandItem.isSelected = false

				if (isSelected2(brandItem.brand_key)) {
					item.isSelected = true
				}
			}
		}
	}

	fun sendBrandFilter(i: Int, vararg params: String) {
		val fragment = filterFragment
		if (fragment != null) {
			// The selected items are joined with commas, so keys a and b become "a,b".
			fragment.setSelectedBrandList(TextUtils.join(",", selectedItems!!))
			fragment.notifyFilterChanged(12)
		}
	}

	override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {

		return BrandFilterHolder(this, parent, mImageLoader!!)
	}
}
