/*
 * Header row for power-click ads. The constructor wires two fixed click actions: one opens a set
 * address through an ACTION_VIEW intent and the other shows a toast. bindPowerClickRow only
 * adjusts the row's top margin, based on the adapter's display type and the row's inserted flag.
 */
package com.calsaren.adapter.holder

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.PowerClickRow
import com.calsaren.util.CouponUtils
import com.calsaren.util.ToastUtil

class PowerClickHeaderHolder(adapter: BaseRecyclerAdapter?, parent: ViewGroup)
    : BaseViewHolder<ViewTypeInfo>(adapter!!, parent, R.layout.holder_power_click_header) {
    val registerAdView : TextView = itemView.findViewById(R.id.tv_register_ad)
    val adUrl : String = "https://ad.esmplus.com/"

    /**
     * Listeners are set once here because neither depends on the bound row.
     */
    init {
        registerAdView.setOnClickListener((View.OnClickListener { view : View -> openRegisterAd(view)}))

        val ad : View = itemView.findViewById(R.id.tv_ad)
        ad.setOnClickListener((View.OnClickListener { view -> showEventAdToast(view) }))
    }

    private fun openRegisterAd(view: View) {
        // Needs a non-null context; startActivity throws if no activity can handle the intent.
        this.context!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(adUrl)))
    }

    private fun showEventAdToast(view: View) {
        ToastUtil.showGlobalMessage("이베이 광고입니다")
    }

    override fun getAdapter(): BaseDealAdapter? {
        return super.getAdapter() as BaseDealAdapter
    }
    override fun bindItem(info: ViewTypeInfo, position: Int) {
        bindPowerClickRow(info as PowerClickRow, position)
    }

    fun bindPowerClickRow(item: PowerClickRow, position: Int) {
        super.bindItem(item, position)
        val params = itemView.layoutParams as RecyclerView.LayoutParams
        val adapter = adapter!!
        // Display type 1 and inserted rows sit flush with 0 dp; any other row gets an 8 dp gap
        // above it.
        if (adapter.displayType == 1) {
            params.topMargin = CouponUtils.dpToPx(context!!, 0)
        } else if (item.isInsertedPowerShoppingkRow) {
            params.topMargin = CouponUtils.dpToPx(context!!, 0)
        } else {
            params.topMargin = CouponUtils.dpToPx(context!!, 8)
        }
    }
}
