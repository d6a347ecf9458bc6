/*
 * Fills the header row of a shop's detail list with its item count and, when categories are
 * selected, a sort control. The count comes from the bound row. Whether sorting shows depends on
 * the shared selected-category list in CommonDataManager, read again on each bind, and the sort
 * label comes from the current global sort name. Tapping the control opens the sort screen through
 * the host activity.
 */
package com.calsaren.adapter.holder

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.activity.FilterSortActivity
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SectionRow
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CommonDataManager

class ShopDetailSectionHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_style_shop_detail_section) {

    private val countText: TextView
    private val countHintText: TextView
    private val sortLayout: RelativeLayout?
    private val sortText: TextView

    init {

        countText = itemView.findViewById<View>(R.id.tv_count) as TextView
        countHintText = itemView.findViewById<View>(R.id.tv_count_hint) as TextView
        sortLayout = itemView.findViewById<View>(R.id.rl_sort) as RelativeLayout?
        sortText = itemView.findViewById<View>(R.id.tv_sort) as TextView
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindSectionItem(item as SectionRow, position)
    }

    fun bindSectionItem(item: SectionRow, position: Int) {
        super.bindItem(item, position)
        if (item.count > 0) {
            // Groups thousands with the default locale's separator, so 12345 becomes "12,345".
            val countFrmt = String.format("%,d", item.count)
            countText.text = countFrmt
        } else {
            // Zero and negative counts both show as "0".
            countText.text = "0"
        }

        val cates = CommonDataManager.getInstance().selectedCategories

        // 선택된 카테고리가 없다면 정렬 기능 비활성화
        if (cates != null && cates.size > 0) {
            sortLayout!!.visibility = View.VISIBLE
            // The listener is set again on every bind, replacing the one from the previous bind.
            sortLayout?.setOnClickListener { v -> onSortClick(v) }

            sortText.text = GlobalSettings.currentSortName()
        } else {
            sortLayout!!.visibility = View.GONE
        }
    }

    private fun onSortClick(v: View) {
        // The sort screen lists the shop's sorts (type 4); the detail's pages load again with the pick.
        val intent = Intent(context, FilterSortActivity::class.java)
        intent.putExtra("param_sort_type", 4)
        (context as? BaseActivity)?.launchWithLauncher(intent)
    }
}
