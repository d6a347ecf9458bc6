/*
 * Binds one price option of a comparison list into a row whose width depends on how many rows the
 * adapter holds, marks the option chosen by the hosting activity as selected, and reports taps.
 * Sizing runs once at construction from the adapter's count at that moment; binding runs per
 * position. A tap sends a tracking event and hands the option to whichever of the two known
 * activities hosts the list. It then asks the adapter to rebind its rows, so each row recomputes
 * its selected state from the activity's current id.
 */
package com.calsaren.adapter.holder

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.activity.ComparePriceDealListActivity
import com.calsaren.activity.NewComparePriceDetailActivity
import com.calsaren.adapter.ComparePriceAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.ComparePriceModelGroup.Option
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.view.MaxWidthRelativeLayout

class ComparePriceOptionHolder2(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_compare_price_option_item) {

    private val container: MaxWidthRelativeLayout
    private val priceText: TextView
    private val currencyText: TextView
    private val summaryText: TextView
    private val optionNameText: TextView
    /**
     * Nullable because the layout may lack a divider; it is hidden on the last row.
     */
    private val divider: View?

    override fun getAdapter(): ComparePriceAdapter {
        return super.getAdapter() as ComparePriceAdapter
    }

    init {
        optionNameText = itemView.findViewById<View>(R.id.tv_option_name) as TextView
        priceText = itemView.findViewById<View>(R.id.tv_option_price) as TextView
        currencyText = itemView.findViewById<View>(R.id.tv_option_price_currency) as TextView
        summaryText = itemView.findViewById<View>(R.id.tv_option_price_summary) as TextView
        container = itemView.findViewById<View>(R.id.rl_container) as MaxWidthRelativeLayout
        divider = itemView.findViewById(R.id.v_divider)

        // Uses the item count at creation time, so rows built earlier keep their width if the
        // count later changes. With 0 or more than 3 rows, only the container's max size is
        // enabled.
        val itemCount = adapter.itemCount
        if (itemCount <= 0 || itemCount > 3) {
            container.enableMaxSize = true
        } else {
            val padding = parent.paddingLeft + parent.paddingRight
            val itemPadding = (itemView.paddingLeft + itemView.paddingRight) * itemCount
            val screenWidth = CouponUtils.getScreenWidth(context as Activity)
            // Splits the screen evenly: a 1080 px screen, parent padding 64 and item padding 16
            // with 2 rows gives (1080 - 64 - 32) / 2 = 492 px per row.
            val itemWidth = (screenWidth - padding - itemPadding) / itemCount

            // One or two rows take exactly that width; three rows get it as a minimum, while the
            // max size still caps them.
            if (itemCount <= 2) {
                container.enableMaxSize = false
                container.layoutParams.width = itemWidth
            } else {
                container.enableMaxSize = true
                container.minWidth = itemWidth
            }
        }
    }

    private fun onOptionClick(position: Int, item: Option, v: View) {
        val clickShopData = ClickShopData("1421", "1421")
        // The rank is 1-based, so position 0 is sent as "1".
        clickShopData.cur_rank = (position + 1).toString()
        ClickTracker.sendClick(context!!, clickShopData)

        if (context is NewComparePriceDetailActivity) {
            (context as NewComparePriceDetailActivity).onOptionSelected(item)
        } else if (context is ComparePriceDealListActivity) {
            (context as ComparePriceDealListActivity).changeShopId(item.oid ?: "")
        }

        // Rebinding is what moves the highlight, since bindItem reads the selected id back from
        // the activity.
        adapter.notifyDataSetChanged()
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindItem(item as Option, position)
    }

    fun bindItem(item: Option, position: Int) {
        super.bindItem(item, position)
        val count = adapter.itemCount
        // A lone option, or one without an id, is never highlighted.
        if (count <= 1 || TextUtils.isEmpty(item.oid)) {
            itemView.isSelected = false
        } else {
            if (context is NewComparePriceDetailActivity) {
                itemView.isSelected = item.oid == (context as NewComparePriceDetailActivity).optionId
            } else if (context is ComparePriceDealListActivity) {
                itemView.isSelected = item.oid == (context as ComparePriceDealListActivity).shopId
            }
        }

        optionNameText.text = if (!TextUtils.isEmpty(item.option_name)) item.option_name else "-"
        priceText.text = item.low_price
        summaryText.visibility = if (!TextUtils.isEmpty(item.unit_text)) View.VISIBLE else View.GONE
        summaryText.text = item.unit_text
        // Options whose lowest_yn is "Y" get the other color state list.
        summaryText.setTextColor(context!!.resources.getColorStateList(
                if ("Y" == item.lowest_yn)
                    R.color.selector_txt_compare_price_option_summary_9e9e9e_ffffff
                else
                    R.color.selector_txt_compare_price_option_summary_64676a))
        itemView.setOnClickListener { v -> onOptionClick(position, item, v) }
        // Hidden on the last row so no divider trails the list.
        divider?.visibility = if (position == adapter.itemCount - 1) View.GONE else View.VISIBLE
    }

    companion object

}
