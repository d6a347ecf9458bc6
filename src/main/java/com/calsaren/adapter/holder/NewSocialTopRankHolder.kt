/*
 * Binds one ranking row: a rank number drawn from digit images, plus a grid of up to nine product
 * cards. The init block wraps grid children 1 to 9 in ProductItemHolder objects and sizes their
 * image areas square. bindRankingInfo then fills one holder per deal and hides the rest through
 * hideItemsFrom. Partner logos are matched by sid against the adapter's rankingList. Click and
 * wish-list taps are forwarded to the adapter's itemListener with the row position and product
 * index.
 */
package com.calsaren.adapter.holder

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import com.CalsaRen.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.calsaren.adapter.SocialTopAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.NewSocialTopVo
import com.calsaren.bean.SocialTopPartnersVo
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.util.CouponUtils
import com.calsaren.util.JjimManager
import com.calsaren.view.SpannablePriceTextView
import com.calsaren.view.SpannableTextView

class NewSocialTopRankHolder(
    adapter: BaseRecyclerAdapter,
    parent: ViewGroup,
    layoutId: Int
) : BaseViewHolder<ViewTypeInfo>(adapter, parent, layoutId) {
    
    /**
     * Drawables indexed by digit value, so index 7 is the image for digit 7; used when the adapter
     * is not in landscape mode.
     */
    private val numberImages = intArrayOf(
        R.drawable.num_00,
        R.drawable.num_01,
        R.drawable.num_02,
        R.drawable.num_03,
        R.drawable.num_04,
        R.drawable.num_05,
        R.drawable.num_06,
        R.drawable.num_07,
        R.drawable.num_08,
        R.drawable.num_09
    )
    
    /**
     * Digit images for landscape mode, indexed the same way as numberImages.
     */
    private val numberImagesAlt = intArrayOf(
        R.drawable.num_00_02,
        R.drawable.num_01_02,
        R.drawable.num_02_02,
        R.drawable.num_03_02,
        R.drawable.num_04_02,
        R.drawable.num_05_02,
        R.drawable.num_06_02,
        R.drawable.num_07_02,
        R.drawable.num_08_02,
        R.drawable.num_09_02
    )

    private val rankContainer: RelativeLayout = itemView.findViewById(R.id.rl_container)
    private val countLeftImage: ImageView = itemView.findViewById(R.id.img_top_50_count_left)
    private val countRightImage: ImageView = itemView.findViewById(R.id.img_top_50_count_right)
    private val gridLayout: GridLayout = itemView.findViewById(R.id.grid_layout)
    /**
     * Holds nine holders after init, in grid order; index i maps to grid child i + 1.
     */
    private var itemHolderList = ArrayList<ProductItemHolder>()


    /**
     * Cast throws ClassCastException unless this holder is bound to a SocialTopAdapter.
     */
    override fun getAdapter(): SocialTopAdapter? =
        super.getAdapter() as SocialTopAdapter

    /**
     * Each cell is half the screen width minus 24dp. For example, a 1080px screen at density 3
     * gives (1080 - 72) / 2 = 504px square image areas. Grid child 0 is not wrapped.
     */
    init {
        itemHolderList = ArrayList()
        val width = GlobalSettings.getScreenWidth()
        val padding = CouponUtils.dpToPx(context!!, 24)
        val cellWidth = ((width - padding) / 2f).toInt()

        for (i in 1..9) {
            val itemView = gridLayout.getChildAt(i)
            val holder = ProductItemHolder(itemView)
            holder.imageArea.layoutParams.width = cellWidth
            holder.imageArea.layoutParams.height = cellWidth
            itemHolderList.add(holder)
        }
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindRankingInfo(item as NewSocialTopVo.RankingInfo, position)
    }

    /**
     * Returns the shop_logo_url of the first partner whose sid equals the argument. Returns an
     * empty string when the list is null or empty, the sid is empty, nothing matches, or the logo
     * URL is null.
     */
    private fun findLogoUrl(sid: String?): String {
        val list = adapter!!.rankingList as ArrayList<SocialTopPartnersVo.Partners>?

        if (list != null && list.size > 0 && !TextUtils.isEmpty(sid)) {
            for (partners in list) {
                if (sid == partners.sid) {
                    return partners.shop_logo_url ?: ""
                }
            }
        }
        return ""
    }

    /**
     * Hides cells from a computed start index to the end. In portrait, an even count drops one
     * more cell: 4 gives start 3, and 3 gives 3. In landscape, count % 2 is subtracted: 4 gives 4,
     * and 3 gives 2.
     */
    private fun hideItemsFrom(displayedCount: Int) {
        val isLandscape = adapter!!.landscapeMode
        val startIndex = (displayedCount - (if (isLandscape) displayedCount else displayedCount + 1) % 2).coerceAtLeast(0)

        for (i in startIndex until itemHolderList.size) {
            val holder = itemHolderList[i]
            if (holder.container != null) {
                holder.container.visibility = View.GONE
            }
        }

        // The rank block is hidden only when no cell stays visible, for example count 0, or count
        // 1 in landscape. bindRankingInfo makes it visible again on the next non-empty bind.
        if (startIndex <= 0 && rankContainer.visibility != View.GONE) {
            rankContainer.visibility = View.GONE
        }
    }

    /**
     * An empty or null deal list hides every cell and the rank block, then returns. Otherwise each
     * deal is bound to the holder at the same index, so the list must hold at most nine deals.
     */
    private fun bindRankingInfo(item: NewSocialTopVo.RankingInfo, position: Int) {
        val productList = item.deal_list
        if (productList == null || productList.size <= 0) {
            hideItemsFrom(0)
            return
        }

        // Only rank 1 gets a 4dp gap above the grid; every other rank resets it to 0.
        if (item.rank == 1) {
            setTopMargin(4)
        } else {
            setTopMargin(0)
        }

        rankContainer.visibility = View.VISIBLE
        setRankNumber(item.rank)

        for (productIndex in productList.indices) {
            val product = productList[productIndex]
            val holder = itemHolderList[productIndex]

            holder.container.visibility = View.VISIBLE
            // The index is captured per cell, so each listener reports its own productIndex along
            // with the row position.
            holder.container.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(view: View) {
                    if (adapter!!.itemListener != null) {
                        adapter!!.itemListener?.onSizeChanged(position, productIndex)
                    }
                }
            })

            // The wish-list toggle is shown only for deals with a did. Its selected state comes
            // from JjimManager each bind, so recycled cells never keep a stale state.
            if (!TextUtils.isEmpty(product.did)) {
                holder.jjimLayout.visibility = View.VISIBLE
                holder.jjimLayout.isSelected = JjimManager.isContainsDid(product.did)
                holder.jjimLayout.setOnClickListener {
                    if (adapter!!.itemListener != null) {
                        adapter!!.itemListener?.onChildClick(holder.jjimLayout, position, productIndex)
                    }
                }
            } else {
                holder.jjimLayout.visibility = View.GONE
            }

            // The product image is loaded only when the adapter has an imageLoader; otherwise the
            // view keeps whatever it showed before.
            if (adapter != null && adapter!!.imageLoader != null) {
                CouponUtils.loadImageWithLoader(
                    adapter!!.imageLoader, product.img_url,
                    R.drawable.bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_vector,
                    -1, holder.productImage
                )
            }

            holder.descText.text = product.deal_name

            // The discount, price, count label and shop logo are all bound only when this cell has
            // a discount view. dc_ratio takes precedence over dc_msg, and with neither the view is
            // cleared and hidden.
            if (holder.sellerDiscountText != null) {
                if (!TextUtils.isEmpty(product.dc_ratio)) {
                    holder.sellerDiscountText.setComposeMessage(product.dc_ratio!!)
                    holder.sellerDiscountText.visibility = View.VISIBLE
                } else if (!TextUtils.isEmpty(product.dc_msg)) {
                    holder.sellerDiscountText.setMessage(product.dc_msg!!)
                    holder.sellerDiscountText.visibility = View.VISIBLE
                } else {
                    holder.sellerDiscountText.text = ""
                    holder.sellerDiscountText.visibility = View.GONE
                }

                // priceText must be non-null here, or the !! throws.
                holder.priceText.setPriceWithPosition(
                    product.priceText!!.currencyCode,
                    product.priceText!!.formatter
                )

                if (product.field_1 != null && !TextUtils.isEmpty(product.field_1!!.text)) {
                    holder.countTotalText.text = product.field_1!!.text
                } else {
                    // Fixed label used when field_1 or its text is missing.
                    holder.countTotalText.text = "쇼핑몰BEST"
                }

                holder.companyLogoText.text = product.shop_name
                val logoUrl = findLogoUrl(product.sid)
                // With a logo URL, the image is shown and the text hidden before loading. The
                // listener keeps that on success and swaps back to the shop-name text on failure.
                // Returning false lets Glide still deliver the result to the target.
                if (!TextUtils.isEmpty(logoUrl)) {
                    setItemVisibility(holder, View.GONE, View.VISIBLE)
                    CouponUtils.loadImageWithHandler(
                        adapter!!.imageLoader, logoUrl, 0, 0,
                        holder.companyLogoImage,
                        object : RequestListener<Bitmap> {
                            override fun onResourceReady(
                                resource: Bitmap,
                                model: Any,
                                target: Target<Bitmap>,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                setItemVisibility(holder, View.GONE, View.VISIBLE)
                                return false
                            }

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap>,
                                isFirstResource: Boolean
                            ): Boolean {
                                setItemVisibility(holder, View.VISIBLE, View.GONE)
                                return false
                            }
                        }
                    )
                } else {
                    setItemVisibility(holder, View.VISIBLE, View.GONE)
                }
            }
        }
        // Runs after the loop so cells beyond this row's deals, left visible by an earlier bind,
        // are hidden.
        hideItemsFrom(productList.size)
    }

    private fun setItemVisibility(holder: ProductItemHolder, logoTextVisibility: Int, logoImageVisibility: Int) {
        holder.companyLogoText.visibility = logoTextVisibility
        holder.companyLogoImage.visibility = logoImageVisibility
    }

    /**
     * margin is in dp and converted to pixels before it is applied. Any exception, such as layout
     * params that are not MarginLayoutParams, leaves the margin as it was.
     */
    private fun setTopMargin(margin: Int) {
        try {
            val layoutParams = gridLayout.layoutParams as ViewGroup.MarginLayoutParams
            if (layoutParams.topMargin != margin) {
                layoutParams.topMargin = CouponUtils.dpToPx(context!!, margin)
                gridLayout.layoutParams = layoutParams
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Digits are taken from the least significant end. The first goes to the right image and the
     * second to the left; any further digits are dropped. For example, 37 shows 3 and 7, 5 shows
     * only the right image, 123 shows 2 and 3, and 0 or less hides both.
     */
    private fun setRankNumber(number: Int) {
        countLeftImage.visibility = View.GONE
        countRightImage.visibility = View.GONE

        var currentNum = number
        var digitPosition = 0
        val isLandscape = adapter!!.landscapeMode

        while (currentNum > 0) {
            val digit = currentNum % 10
            currentNum /= 10
            when (digitPosition) {
                0 -> {
                    countRightImage.setImageResource(
                        if (isLandscape) numberImagesAlt[digit] else numberImages[digit]
                    )
                    countRightImage.visibility = View.VISIBLE
                }
                1 -> {
                    countLeftImage.setImageResource(
                        if (isLandscape) numberImagesAlt[digit] else numberImages[digit]
                    )
                    countLeftImage.visibility = View.VISIBLE
                }
            }
            digitPosition++
        }
    }

    /**
     * View lookups for one product card, done once per grid child so binding does no findViewById
     * calls.
     */
    private class ProductItemHolder(itemView: View) {
        val container: RelativeLayout = itemView.findViewById(R.id.rl_container)
        val imageArea: RelativeLayout = itemView.findViewById(R.id.rl_image_area)
        val productImage: ImageView = itemView.findViewById(R.id.img_product)
        val messageView: RelativeLayout = itemView.findViewById(R.id.rl_message_view) // Unused in binding
        val descText: TextView = itemView.findViewById(R.id.tv_product_desc)
        val sellerDiscountText: SpannableTextView = itemView.findViewById(R.id.tv_product_seller_discount)
        val priceText: SpannablePriceTextView = itemView.findViewById(R.id.tv_product_price)
        val countTotalText: TextView = itemView.findViewById(R.id.tv_count_total)
        val companyLogoImage: ImageView = itemView.findViewById(R.id.img_company_logo)
        val companyLogoText: TextView = itemView.findViewById(R.id.tv_company_logo)
        val jjimLayout: RelativeLayout = itemView.findViewById(R.id.rl_jjim)
    }
}
