/*
 * Shows menu entries, each with an image and a name, and opens the entry's link on tap. One
 * ImageLoader2 is created per adapter, and every holder reaches it through its adapter. A tap
 * first reports a click with the entry name as sid. It then tries to view link_url as a URI, and
 * if that fails it falls back to handling for two special link values.
 */
package com.calsaren.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.MoreMenuVo
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import com.calsaren.util.Logger
import com.calsaren.util.OutsideLinkOpener

class MoreDownMenuAdapter(context: Context) : BaseRecyclerAdapter(context) {

    var imageLoader: ImageLoader2
        private set

    init {
        this.imageLoader = ImageLoader2(context)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return MoreDownMenuViewHolder(this, parent)
    }

    class MoreDownMenuViewHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<RecyclerItem>(adapter, parent, R.layout.item_more_down_menu) {

        val imageView: ImageView
        val nameView: TextView
        /**
         * Narrows the base adapter to this type so that bindMenu can reach the shared imageLoader.
         */
        override fun getAdapter(): MoreDownMenuAdapter? =
            super.getAdapter() as MoreDownMenuAdapter

        init {

            imageView = itemView.findViewById<View>(R.id.img_image) as ImageView
            nameView = itemView.findViewById<View>(R.id.tv_name) as TextView
        }

        override fun bindItem(item: RecyclerItem, position: Int) {
            val menu = item as MoreMenuVo.Menu
            bindMenu(menu, position)
        }

        fun bindMenu(item: MoreMenuVo.Menu, position: Int) {
            // The base binding runs before the image and name are set. A missing name clears the
            // text, so a recycled view does not keep the previous entry's name.
            super.bindItem(item, position)
            CouponUtils.loadImageWithLoader(this.adapter!!.imageLoader, item.img_path, R.drawable.bg_round_10dp_f3f3f3, R.drawable.ic_thumbnail_noimage_small_vector_55, R.color.color_f3f3f3, imageView)

            if (!TextUtils.isEmpty(item.name))
                nameView.text = item.name
            else
                nameView.text = ""

            itemView.setOnClickListener {
                val clickShopData = ClickShopData("1850", null)
                clickShopData.sid = item.name
                ClickTracker.requestClickShop(context!!, clickShopData)

                // Any exception from parsing link_url or starting the activity lands in the catch.
                // There, "cc_mall" goes to CouponUtils.openOutletActivity, "cc_slide" goes to
                // OutsideLinkOpener, and other values are only logged.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.link_url))
                    // NEW_TASK lets startActivity run from a non-Activity context. CLEAR_TOP with
                    // SINGLE_TOP reuses a running instance of the target instead of stacking a new
                    // one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    context!!.startActivity(intent)
                } catch (e: Exception) {
                    if ("cc_mall" == item.link_url) {
                        CouponUtils.openOutletActivity(context!!, clickShopData.click_scid)
                    } else if ("cc_slide" == item.link_url) {
                        OutsideLinkOpener.openOutsideLink(context!!)
                    } else {
                        Logger.logError("link_url=${item.link_url}\n$e")
                    }
                }
            }
        }
    }
}
