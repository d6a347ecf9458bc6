/*
 * Draws a banner of three shopping-box items side by side, each with an image and a wrapped name,
 * and opens a link when one is tapped. Cell sizes are computed once per holder from the screen
 * width. The init block fills three parallel arrays in the same order, so index i in each array
 * always refers to the same cell. Each bind skips rows with fewer than three items. Otherwise it
 * sizes every cell, fills it from the row's item at that index, or hides the cell when there is no
 * item.
 */
package com.calsaren.adapter.holder

import com.calsaren.activity.NewOutsideActivity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ShoppingBoxBannerRow
import com.calsaren.bean.ShoppingboxItem
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils

class ShoppingBoxBannerHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_shopping_box_banner) {

    /**
     * Each cell is a third of the screen width after 48dp is removed. Multiplying before dividing
     * keeps the integer ratios exact. For example, a 1080px screen where 48dp is 144px gives width
     * 312, height 312 * 117 / 104 = 351 and image height 312 * 68 / 104 = 204.
     */
    private val itemWidth: Int = (GlobalSettings.getScreenWidth() - CouponUtils.dpToPx(context!!, 48)) / 3
    private val itemHeight: Int = itemWidth * 117 / 104
    private val imageHeight: Int = itemWidth * 68 / 104

    private val bannerLayout: RelativeLayout
    private val itemLayouts: Array<RelativeLayout>
    private val productImages: Array<ImageView>
    private val productNames: Array<TextView>

    init {
        itemView.let {
            bannerLayout = it.findViewById<View>(R.id.rl_shopping_box_banner) as RelativeLayout
        }
        // The banner is made 36dp taller than one cell.
        bannerLayout.layoutParams.height = itemHeight + CouponUtils.dpToPx(context!!, 36)

        itemView.let {
            itemLayouts = arrayOf(
                it.findViewById(R.id.layout_1)
                , it.findViewById(R.id.layout_2)
                , it.findViewById(R.id.layout_3)
            )

            productImages = arrayOf(
                itemLayouts[0].findViewById<View>(R.id.img_product) as ImageView
                , itemLayouts[1].findViewById<View>(R.id.img_product) as ImageView
                , itemLayouts[2].findViewById<View>(R.id.img_product) as ImageView
            )
            // The gradation view is looked up null-safely, so a cell without one is left
            // unchanged. When present, it is set to the image height.
            itemLayouts[0].findViewById<View>(R.id.img_gradation)?.layoutParams?.height = imageHeight
            itemLayouts[1].findViewById<View>(R.id.img_gradation)?.layoutParams?.height = imageHeight
            itemLayouts[2].findViewById<View>(R.id.img_gradation)?.layoutParams?.height = imageHeight

            productNames = arrayOf(
                itemLayouts[0].findViewById<View>(R.id.tv_product_name) as TextView
                , itemLayouts[1].findViewById<View>(R.id.tv_product_name) as TextView
                , itemLayouts[2].findViewById<View>(R.id.tv_product_name) as TextView
            )
        }
    }

    /**
     * Web links open NewOutsideActivity, with null sid, url and shop name replaced by empty
     * strings. Other items open and_link_url with ACTION_VIEW. An empty URL does nothing, and any
     * exception from starting the activity is printed rather than thrown.
     */
    private fun onItemClick(item: ShoppingboxItem, holder: ShoppingBoxBannerHolder, v: View) {
        if (item.isWebLink) {
            val intent = Intent(holder.context, NewOutsideActivity::class.java)
            intent.putExtra("sid", item.shop_id ?: "")
            intent.putExtra("url", item.link_url ?: "")
            intent.putExtra("shop_name", item.shop_name ?: "")
            holder.context!!.startActivity(intent)
        } else {
            if (!TextUtils.isEmpty(item.and_link_url)) {
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(item.and_link_url)
                    )
                    holder.context!!.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        bindItems(info as ShoppingBoxBannerRow, position)
    }

    fun bindItems(data: ShoppingBoxBannerRow, position: Int) {
        super.bindItem(data, position)

        // Rows with fewer than three items are never drawn; every other bind redraws the views,
        // since a recycled holder may still show another row.
        if (data.dataSize < 3) {
            return
        }

        // The row's isInit flag is cleared on every full bind.
        data.isInit = false

        for (index in itemLayouts.indices) {
            itemLayouts[index].layoutParams.width = itemWidth
            itemLayouts[index].layoutParams.height = itemHeight

            // getItem may return null for an index. That cell is made INVISIBLE, so it keeps its
            // space in the row, and its listener is removed so a recycled cell cannot open a
            // previous row's item.
            val item = data.getItem(index)
            item?.let {
                itemLayouts[index].visibility = View.VISIBLE
                CouponUtils.loadImageWithLoader(dealHelper!!, it.deal_img, 0, 0, -1, productImages[index])
                if (!TextUtils.isEmpty(it.deal_name)) {
                    // The name is wrapped with the TextView's own paint to the cell width minus
                    // 14dp. An empty or null name clears any text left over from a recycled row.
                    productNames[index].text = CouponUtils.wrapText(productNames[index].paint, it.deal_name!!, itemWidth - CouponUtils.dpToPx(context!!, 14))
                } else {
                    productNames[index].text = ""
                }

                // The listener captures this bind's item, so it is replaced on every bind.
                itemLayouts[index].setOnClickListener { v -> onItemClick(it, this, v) }
            } ?: kotlin.run {
                itemLayouts[index].visibility = View.INVISIBLE
                itemLayouts[index].setOnClickListener(null)
            }
        }
    }
}
