/*
 * Renders a footer row for the connect-shop screen: a grid of shop tiles plus links to the
 * purchase terms and privacy terms. The terms and privacy clicks are wired once at construction,
 * while the shop tiles are rebuilt on each bind from the row's purchase-shop list. Clicks go
 * through static companion handlers that forward to the hosting activity, so this holder expects a
 * ConnectShopActivity or BaseActivity context and a ConnShopAdapter.
 */
package com.calsaren.adapter.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import com.CalsaRen.R
import com.calsaren.activity.ConnectShopActivity
import com.calsaren.adapter.ConnShopAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ConnShopTermsRow
import com.calsaren.bean.PurchaseShop
import com.calsaren.util.CouponUtils

class ConnShopTermsHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.footer_connect_shop) {
    private val sectionLayout: LinearLayout = itemView.findViewById(R.id.layout_section)
    private val shopGrid: GridLayout = itemView.findViewById(R.id.layout_not_yet)
    private val termsText: TextView = itemView.findViewById(R.id.txtTermsDetail)
    private val personalText: TextView = itemView.findViewById(R.id.txtPersonalDetail)

    init {
        // These listeners are set once in init and do not depend on the bound row, so they survive
        // recycling without being reset.
        termsText.setOnClickListener { view -> onTermsClick(this@ConnShopTermsHolder, view) }
        personalText.setOnClickListener { view -> onPersonalClick(this@ConnShopTermsHolder, view) }
    }

    override fun getAdapter(): ConnShopAdapter? {
        return super.getAdapter() as ConnShopAdapter?
    }

    override fun bindItem(obj: ViewTypeInfo?, position: Int) {
        bindShops(obj as ConnShopTermsRow, position)
    }

    /**
     * Rebuilds the shop grid only when the row reports isInit; otherwise every view keeps whatever
     * state the previous bind left it in.
     */
    fun bindShops(items: ConnShopTermsRow, position: Int) {
        super.bindItem(items, position)
        if (items.isInit) {
            val list = items.getPurchaseShopList()
            // A null or empty list hides both the section and the grid instead of showing an empty
            // area.
            if (list != null && list.isNotEmpty()) {
                sectionLayout.visibility = View.VISIBLE
                shopGrid.visibility = View.VISIBLE
                // The holder is recycled, so old tiles must be cleared first or each bind would
                // append a second copy of the shops.
                shopGrid.removeAllViews()
                for (shop in list) {
                    // Inflated with attachToRoot false so the grid's layout params apply, then
                    // added explicitly below.
                    val itemView = LayoutInflater.from(context).inflate(R.layout.layout_connect_shop, shopGrid, false)
                    val icon = itemView.findViewById<ImageView>(R.id.img_icon)
                    val name = itemView.findViewById<TextView>(R.id.tv_name)
                    // A null entry still gets an inflated tile, added below without an icon, name
                    // or click listener, so it takes a grid cell as a blank.
                    shop?.let {
                        // Requires a ConnShopAdapter. Passing 0 for the loading and error
                        // drawables means no placeholder images.
                        CouponUtils.loadImageWithLoader(getAdapter()!!.imageLoader, shop.shop_logo_url_off, 0, 0, -1, icon)
                        name.text = shop.shop_name
                        itemView.setOnClickListener { view -> onShopClick(this@ConnShopTermsHolder, shop, view) }
                    }
                    shopGrid.addView(itemView)
                }
                // Fill the last row of the four-column grid with empty cells
                if (list.size % 4 != 0) {
                    // Pads with blank tiles, for example 6 shops gives 6 % 4 = 2, so 4 - 2 = 2
                    // blanks and 8 cells in total; an exact multiple of 4 adds none.
                    val margin = 4 - list.size % 4
                    for (i in 0 until margin) {
                        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_connect_shop, shopGrid, false)
                        shopGrid.addView(itemView)
                    }
                }
            } else {
                // Hidden with GONE so the section takes no space in the list.
                sectionLayout.visibility = View.GONE
                shopGrid.visibility = View.GONE
            }
        }
    }

    companion object {
        @JvmStatic
        fun onTermsClick(holder: ConnShopTermsHolder, view: View?) {
            // The click does nothing unless the holder sits inside a ConnectShopActivity.
            if (holder.context is ConnectShopActivity) {
                (holder.context as ConnectShopActivity).showPurchaseTerms()
            }
        }

        @JvmStatic
        fun onPersonalClick(holder: ConnShopTermsHolder, view: View?) {
            if (holder.context is ConnectShopActivity) {
                (holder.context as ConnectShopActivity).showPrivacyTerms()
            }
        }

        @JvmStatic
        fun onShopClick(holder: ConnShopTermsHolder, shop: PurchaseShop, view: View?) {
            (holder.context as BaseActivity).logEvent("GNB", "쇼핑몰 연결", "지원예정 쇼핑몰")
            (holder.context as BaseActivity).requestWebViewSchema("", "", shop.shop_id, "", "", "", "", false, shop, false, null)
        }
    }
}
