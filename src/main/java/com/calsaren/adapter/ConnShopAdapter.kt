/*
 * Turns stored shop data into a flat RecyclerView row list. setGroupedShops and setTermsShopList
 * only store data; rebuildRows then adds a section header and its shops for group 0, the same for
 * group 1, and a terms row at the end. Each shop's viewType is set during the rebuild, and
 * createItemViewHolder picks the holder from it; types 102 and 103 use the same holder class. Data
 * must be set before rebuildRows, because only rebuildRows rebuilds the rows and notifies the
 * view.
 */
package com.calsaren.adapter

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.holder.ConnShopSectionViewHolder
import com.calsaren.adapter.holder.ConnShopTermsHolder
import com.calsaren.adapter.holder.ConnectShopViewHolder
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.ConnShopGroupRow
import com.calsaren.bean.ConnShopTermsRow
import com.calsaren.bean.PurchaseShop
import com.calsaren.util.ImageLoader2

class ConnShopAdapter(context: Context, val imageLoader: ImageLoader2) : BaseRecyclerAdapter(context) {
	companion object

	/**
	 * rebuildRows reads only keys 0 and 1 as the two shop groups; shops under any other key are
	 * never shown.
	 */
	private var shopGroups: SparseArray<List<PurchaseShop>>? = null
    /**
     * Created on first need by either rebuildRows or setTermsShopList and then reused, so the same
     * row object is appended on every rebuild.
     */
    private var termsRow: ConnShopTermsRow? = null

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
		// unknown view types end up here as null and fail on the cast
		return when (viewType) {
			101 -> ConnShopSectionViewHolder(this, parent)
			102 -> ConnectShopViewHolder(this, parent)
			103 -> ConnectShopViewHolder(this, parent)
			104 -> ConnShopTermsHolder(this, parent)
			else -> null
		} as BaseViewHolder<RecyclerItem>
	}

	override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) = bindItemViewHolder(holder, position)

	override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
		super.bindItemViewHolder(holder, position)
	}

	fun rebuildRows() {
		// Drops every current row first, so calling rebuildRows again does not duplicate sections.
		clear()

		var list = getShopsByGroup(0)
		if (list != null && list.size > 0) {
			val sectionView = ConnShopGroupRow(101)
			sectionView.title = context.getString(R.string.txt_connected_shopping_mall)
			addItem(sectionView)
			for (x in list) {
                // This changes the caller's shop objects in place; a shop that also appears in
                // group 1 ends up with 103.
                x.viewType = 102;
                addItem(x)
            }
		}

		list = getShopsByGroup(1)
		if (list != null && list.size > 0) {
			val sectionView = ConnShopGroupRow(101)
			sectionView.title = context.getString(R.string.txt_can_connect_shopping_mall)
			addItem(sectionView)
			for (x in list) {
                x.viewType = 103;
                addItem(x)
            }
		}

        if (termsRow == null) {
            termsRow = ConnShopTermsRow(104)
        }
        // The terms row is appended even when both groups are empty, so the built list always has
        // at least this row.
        addItem(termsRow!!)
		notifyDataSetChanged()
	}

	fun getShopsByGroup(group: Int): List<PurchaseShop>? {
		// A missing key gives null from the SparseArray, and an empty or null array also returns
		// null, so callers treat all three as having no section.
		if (shopGroups != null && shopGroups!!.size() > 0) {
			return shopGroups!![group]
		}
		return null
	}

	fun setGroupedShops(shops: SparseArray<List<PurchaseShop>>?) {
		shopGroups = shops
	}

    fun setTermsShopList(array: ArrayList<PurchaseShop>?) {
        // A null or empty list returns early and leaves any earlier terms row contents as they
        // were.
        if (array == null || array.size == 0)
            return

        if (termsRow == null) {
            termsRow = ConnShopTermsRow(104)
        }

        termsRow?.setPurchaseShopList(array)
    }
}
