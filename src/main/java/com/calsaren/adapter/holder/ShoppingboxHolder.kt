/*
 * Shows a paged ViewPager of shopping box sets with a RectIndicator, sizing the pager from the
 * screen width once in init. bindShoppingbox logs an analytics event once per adapter loadTime,
 * then rebuilds the pager adapter and page listener only when the item is flagged isInit or a
 * different ShoppingboxVo object arrives, so rebinding the same object keeps the current page.
 * Each selected page, and the first set on the first bind, is reported through sendSetLog, which
 * posts the set's comma-joined slot and banner keys.
 */
package com.calsaren.adapter.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.CalsaRen.R
import com.calsaren.adapter.ProductListAdapter
import com.calsaren.adapter.ShoppingboxPagerAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ShoppingboxVo
import com.calsaren.bean.ShoppingboxVo.ShoppingboxSet
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiUrls
import com.calsaren.network.RequestManager2
import com.calsaren.util.CouponUtils
import com.calsaren.view.RectIndicator

class ShoppingboxHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_best_shppingbox) {
    /**
     * loadTime for which the event was last logged; starting at 0, the first bind logs unless
     * loadTime is also 0.
     */
    private var lastAdapterKey: Long = 0
    val layoutShoppingbox: RelativeLayout = itemView.findViewById(R.id.layout_shoppingbox) as RelativeLayout
    val pager: ViewPager = itemView.findViewById(R.id.pager_shoppingbox) as ViewPager
    val indicator: RectIndicator = itemView.findViewById(R.id.indicator_shoppingbox) as RectIndicator
    private var shoppingboxAdapter: ShoppingboxPagerAdapter? = null
    private var boundItem: ShoppingboxVo? = null

    init {
        val width: Int = GlobalSettings.getScreenWidth()
        // two rows of three items plus spacing
        val height = (width - CouponUtils.dpToPx(context!!, 48)) / 3 * 117 / 104 * 2 + CouponUtils.dpToPx(context!!, 6)
        val layoutParams = pager.layoutParams
        layoutParams.height = height
    }

    override fun getAdapter(): ProductListAdapter =
        super.getAdapter() as ProductListAdapter

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindShoppingbox(item as ShoppingboxVo, position)
    }

    fun bindShoppingbox(item: ShoppingboxVo, position: Int) {
        super.bindItem(item, position)
        if (adapter != null) {
            if (adapter.loadTime != lastAdapterKey && context != null && context is BaseActivity) {
                (context as BaseActivity).logEvent("베스트", "추천", "쇼핑꿀템");
                lastAdapterKey = adapter.loadTime
            }

        }
        // Identity check: the same object bound again skips the rebuild, while an equal but
        // distinct object rebuilds.
        if (item.isInit || boundItem !== item) {
            val firstBind = item.isInit
            // Cleared so only the first bind of this object sends the first set's log directly
            // below.
            item.isInit = false
            boundItem = item
            // Detaches the listener that captured the previously bound item before the new adapter
            // and pager are attached.
            indicator.setOnPageChangeListener(null)
            shoppingboxAdapter = ShoppingboxPagerAdapter(context!!, item.shopping_box_list)
            pager.adapter = shoppingboxAdapter
            indicator.setViewPager(pager)
            // The indicator is hidden when there is only one page or none.
            if (shoppingboxAdapter!!.count > 1) {
                indicator.visibility = View.VISIBLE
            } else {
                indicator.visibility = View.GONE
            }
            indicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, y: Float, offsetPixels: Int) {

                }

                override fun onPageSelected(pos: Int) {
                    // Guards against a page index beyond the list.
                    if (item.shopping_box_list != null && item.shopping_box_list!!.size > pos) {
                        val set = item.shopping_box_list!![pos]
                        sendSetLog(context!!, set)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            // Sent directly because ViewPager does not report the initial page through
            // onPageSelected.
            if (firstBind && item.shopping_box_list != null && item.shopping_box_list!!.size > 0) {
                val set = item.shopping_box_list!![0]
                sendSetLog(context!!, set)
            }
        }
    }

    private fun sendSetLog(context: Context, set: ShoppingboxSet) {
        val pairs = HashMap<String, String>()
        val slot_keys = StringBuilder().apply {
            for (item in set.items!!) {
                // A comma goes before every key but the first, so keys a, b, c become "a,b,c";
                // set.items must be non-null or the !! throws.
                if (this.isNotEmpty()) append(",")
                append(item.slotkey)
            }
        }
        val banner_keys = StringBuilder().apply {
            for (item in set.items!!) {
                if (this.isNotEmpty()) append(",")
                append(item.bannerkey)
            }
        }
        // A blank or null screen_id falls back to "3001".
        var screen_id = if (!TextUtils.isEmpty(set.screen_id)) set.screen_id else "3001"
        pairs["slotkey"] = slot_keys.toString()
        pairs["bannerkey"] = banner_keys.toString()
        pairs["shopboxkey"] = set.shopboxkey ?: ""
        pairs["screen_id"] = screen_id ?: ""
        RequestManager2.sendRequest(ApiUrls.getShoppingboxLogUrl(), pairs, null, context)
    }
}
