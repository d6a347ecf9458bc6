/*
 * Shows a row holding a horizontally scrolling list of shop items, fed by one PowerShoppingAdapter
 * that each holder creates once and reuses. bindRow rebuilds the nested list only when the row is
 * new to this holder. It sends a click-tracking log once per row object, using flags kept on the
 * row. The ad label shows a toast message, and the register text opens an external page through an
 * ACTION_VIEW intent.
 */
package com.calsaren.adapter.holder

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.PowerShoppingAdapter
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.PowerShoppingRow
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import com.calsaren.util.ToastUtil

class PowerShoppingHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_power_shopping) {
    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    val adPageUrl = "https://m.searchad.naver.com/product/shopProduct"
    val registerAdText: TextView
    val recyclerView: RecyclerView
    val shopAdapter: PowerShoppingAdapter
    private var boundRow: PowerShoppingRow? = null

    init {
        itemView.findViewById<View>(R.id.tv_ad).setOnClickListener { v -> showAdToast(v) }
        registerAdText = itemView.findViewById(R.id.tv_register_ad)
        registerAdText.setOnClickListener { v -> openAdPage(v) }
        recyclerView = itemView.findViewById(R.id.rv_main)
        // Needs context and dealHelper to be non-null when the holder is built, or the !! throws
        // during construction.
        shopAdapter = PowerShoppingAdapter(context!!, dealHelper!!)
    }

    override fun bindItem(info: ViewTypeInfo?, position: Int) {
        bindRow(info as PowerShoppingRow, position)
    }

    fun bindRow(item: PowerShoppingRow, position: Int) {
        super.bindItem(item, position)
        // isInit is stored on the row, so setup runs on the row's first bind and whenever this
        // holder is bound to a row object other than the one it last showed.
        if (!item.isInit || boundRow !== item) {
            boundRow = item
            item.isInit = true
            // The top margin is 0dp when the parent adapter's displayType is 1, and 8dp for any
            // other value.
            val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            if (adapter.displayType == 1) {
                layoutParams.topMargin = CouponUtils.dpToPx(context!!, 0)
            } else {
                layoutParams.topMargin = CouponUtils.dpToPx(context!!, 8)
            }
            val kwdid = adapter.kwdid

            recyclerView.layoutManager =
                LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
            // Falls back to a new ImageLoader2 for this context when the holder has no dealHelper,
            // so the nested adapter always gets a loader.
            var helper = dealHelper
            if (helper == null) {
                helper = ImageLoader2(context!!)
            }
            shopAdapter.imageLoader = helper
            shopAdapter.setPowerShoppingList(item.powerShoppingList)
            shopAdapter.keyword = kwdid
            recyclerView.adapter = shopAdapter
            // Runs after the list and keyword are set. The scroll then resets to the first item,
            // so a recycled holder does not keep the previous row's horizontal offset.
            shopAdapter.buildRankedItems()
            if (recyclerView.layoutManager != null) {
                recyclerView.layoutManager!!.scrollToPosition(0)
            }
        }
        // The flag lives on the row, so rebinding the same row after scrolling it back into view
        // does not log again.
        if (!item.isSendLog) {
            item.isSendLog = true
            sendClickLog()
        }
    }

    fun sendClickLog() {
        // The second constructor argument is empty, and only the keyword id from the parent
        // adapter is added before sending.
        val clickShopData = ClickShopData("105059", "")
        clickShopData.kwdid = adapter.kwdid
        ClickTracker.sendClickShopData(context!!, clickShopData)
    }

    private fun showAdToast(view: View) {
        ToastUtil.showGlobalResMessage(R.string.naver_power_shopping_ad)
    }

    private fun openAdPage(view: View) {
        val uri: Uri = Uri.parse(adPageUrl)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        context!!.startActivity(intent)
    }
}
