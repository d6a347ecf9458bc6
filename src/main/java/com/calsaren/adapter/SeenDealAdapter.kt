/*
 * Shows a list of products the user has already seen. setDeals copies the given deals and tags
 * each one with viewType 3. rebuildRows then lays out a header row of type 2, followed by either
 * those deals or a single empty-message row of type 1. createItemViewHolder maps these three types
 * to the nested holders. ProductDealViewHolder fills in the title, price, discount, image and
 * sold-out overlay. On click it either shows a sold-out toast or opens the detail through the
 * hosting activity. dealList is the shared state that rebuildRows and getDealCount read.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.activity.NewOutsideActivity
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.ProductDeal
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.util.CouponUtils
import com.calsaren.util.ToastUtil
import com.calsaren.database.helper.SeenItemDbHelper
import com.calsaren.view.SpannablePriceTextView
import com.calsaren.view.SpannableTextView
import java.util.Locale

/**
 * 내가 본 상품 어댑터
 *
 * 1. EmptyDealRow - 빈 타이틀을 표시하는 뷰
 * 2. productListitemWebviewSeen - 상품 rv_item
 *
 * 위 아이템을 아답터의 list 로 관리한다.
 * 단, 항상 header 를 먼저 넣고 상품이 없으면 emptyRow 아이템을 넣는다.
 *
 * ArrayList<ProductDeal> 리스트도 멤버변수로 관리한다.
 */

class SeenDealAdapter(context: Context) : BaseDealAdapter(context) {
    companion object

    /**
     * Public and mutable; assigning it directly only shows up at the next rebuildRows, and only if
     * its items already carry viewType 3.
     */
    var dealList: ArrayList<ProductDeal>? = null

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        var baseViewHolder: BaseViewHolder<*>? = null

        when (viewType) {
            2 -> {
                baseViewHolder = SeenHeaderViewHolder(this, parent, R.layout.view_header_seen)
            }
            1 -> {
                baseViewHolder = EmptyDealViewHolder(this, parent, R.layout.view_empty_product)
            }
            3 -> {
                baseViewHolder = ProductDealViewHolder(this, parent, R.layout.product_listitem_webview_seen)
            }
        }

        // unknown view types end up here as null and fail on the cast
        return baseViewHolder as BaseViewHolder<RecyclerItem>
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        bindItemViewHolder(holder, position)
    }

    /**
     * No scid is attached to seen deals.
     */
    override fun getDealScid(item: ProductDeal?): String? {
        return null
    }

    override fun getExtraBundle(): Bundle? = null

    fun getDealCount(): Int {
        val count: Int

        // Counts only deals, not the header or the empty row, so an empty list gives 0 even though
        // the adapter still holds rows.
        count = if (dealList == null || dealList!!.isEmpty()) 0 else dealList!!.size

        return count
    }

    fun rebuildRows() {
        clear()
        // The header goes in first in both branches, so position 0 is always the header and any
        // deals start at position 1.
        addItem(RecyclerItem(2))

        if (dealList != null && dealList!!.size > 0) {
            // The deals themselves become rows, so the viewType 3 set in setDeals is what selects
            // ProductDealViewHolder.
            addItems(dealList as ArrayList<RecyclerItem>)
            notifyDataSetChanged()
        } else {
            val emptyDealRow = EmptyDealRow(1)
            // The empty row carries its own message, and EmptyDealViewHolder shows it as the
            // title.
            emptyDealRow.title = "내가 본 상품이 없습니다."
            addItem(emptyDealRow)
            notifyDataSetChanged()
        }
    }

    /**
     * A null list keeps the current dealList and only rebuilds. The copy is shallow, so the viewType
     * change below also lands on the caller's ProductDeal objects.
     */
    fun setDeals(deals: ArrayList<ProductDeal>?) {
        if (deals == null) {
            rebuildRows()
        } else {
            if (dealList != null) {
                // dealList is replaced by a fresh copy right after, so this only empties the
                // previous list object.
                dealList!!.clear()
            }

            dealList = ArrayList<ProductDeal>(deals)

            val count = dealList!!.size

            for (i in 0 until count) {
                dealList!![i].viewType = 3
            }

            rebuildRows()
        }
    }

    internal class ProductDealViewHolder internal constructor(
        adapter: BaseRecyclerAdapter,
        parent: ViewGroup,
        itemLayoutResId: Int
    ) : BaseViewHolder<ProductDeal>(adapter, parent, itemLayoutResId) {
        private val productImage: ImageView
        private val productRoot: RelativeLayout
        private val soldOutLayout: RelativeLayout
        private val thumbSize: Int
        private val title: TextView
        private val priceView: SpannablePriceTextView
        private val discountView: SpannableTextView

        init {
            // 88dp converted to pixels; this width is passed to wrapText for the title.
            thumbSize = CouponUtils.dpToPx(context!!, 88)

            productRoot = itemView.findViewById<View>(R.id.productRoot) as RelativeLayout
            productImage = itemView.findViewById<View>(R.id.productImage) as ImageView
            title = itemView.findViewById<View>(R.id.productTitle) as TextView
            priceView = itemView.findViewById(R.id.tv_product_price)
            discountView = itemView.findViewById<View>(R.id.tv_product_seller_discount) as SpannableTextView
            soldOutLayout = itemView.findViewById<View>(R.id.rl_soldout) as RelativeLayout
        }

        override fun getAdapter(): BaseDealAdapter =
            super.getAdapter() as BaseDealAdapter

        override fun bindItem(item: ProductDeal, position: Int) {
            super.bindItem(item, position)

            val paint = title.paint
            // The title's own paint and thumbSize are handed to CouponUtils.wrapText.
            title.text = CouponUtils.wrapText(paint, item.deal_name!!, thumbSize)

            val priceTxt = item.getNotOneTextPriceText()
            priceView.setPrice(priceTxt!!.currencyCode)
            // The price text comes from getNotOneTextPriceText, but whether the view shows depends
            // only on dc_price being non-empty.
            priceView.visibility = if (TextUtils.isEmpty(item.dc_price)) View.GONE else View.VISIBLE

            // dc_msg wins over dc_ratio, and with neither the discount view is hidden; each branch
            // sets visibility explicitly because holders are reused for other deals.
            if (!TextUtils.isEmpty(item.dc_msg)) {
                discountView.visibility = View.VISIBLE
                discountView.setMessage(item.dc_msg!!)
            } else if (!TextUtils.isEmpty(item.dc_ratio)) {
                discountView.visibility = View.VISIBLE
                discountView.setComposeMessage(item.dc_ratio!!)
            } else {
                discountView.visibility = View.GONE
            }

            if (TextUtils.isEmpty(item.img_url)) {
                // Clearing the background and setting the placeholder replaces any image left over
                // from a previously bound deal.
                productImage.setBackgroundResource(0)
                productImage.setImageResource(R.drawable.ic_thumbnail_noimage_vector)
                productImage.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                CouponUtils.loadImageWithLoader(
                    dealHelper!!,
                    item.img_url,
                    R.drawable.bg_loading_image_f6f6f9,
                    R.drawable.ic_thumbnail_noimage_vector,
                    -1,
                    productImage
                )
            }

            // Only a sold_out_yn of Y, in either case, counts as sold out; an empty or any other
            // value takes the clickable branch.
            if (!TextUtils.isEmpty(item.sold_out_yn) && TextUtils.equals("Y", item.sold_out_yn!!.uppercase(Locale.getDefault()))) {
                soldOutLayout.visibility = View.VISIBLE

                // Each bind replaces the click listener, so a reused view never keeps the previous
                // deal's action.
                itemView.setOnClickListener { v: View ->
                    ToastUtil.showGlobalMessage(context!!.getString(R.string.msg_like_sold_out))
                }
            } else {
                soldOutLayout.visibility = View.GONE

                // The listener captures this deal and position, and openDetail uses them.
                itemView.setOnClickListener(object : DebouncedClickListener() {
                    override fun onSingleClick(view: View) {
                        openDetail(item, position)
                    }
                })
            }
        }

        private fun openDetail(deal: ProductDeal, position: Int) {
            // Nothing happens unless the holder's context is a NewOutsideActivity; the cast to
            // BaseActivity below relies on that.
            if (context is NewOutsideActivity) {
                val dId = deal.did
                val item = SeenItemDbHelper.getItem(
                    context!!, dId!!
                )
                // The keyword of an earlier stored record, if there is one, is saved again and
                // also passed to the web view request; without a record the request gets an empty
                // keyword.
                CouponUtils.saveSeenItem(context, dId, item?.let { item.keyword })
                (context as BaseActivity).requestWebViewSchema("1607", "1607", deal.sid, (position + 1).toString(), "", "", item?.keyword ?: "", false, deal, true, deal.oid)
                (context as BaseActivity).logEvent("상세보기", "웹뷰", "내가 본 상품")
            }
        }
    }

    /**
     * Inflates view_header_seen and adds no binding of its own.
     */
    internal class SeenHeaderViewHolder(
        adapter: BaseRecyclerAdapter,
        parent: ViewGroup,
        itemLayoutResId: Int
    ) :
        BaseViewHolder<RecyclerItem>(adapter, parent, itemLayoutResId)

    internal class EmptyDealViewHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, itemLayoutResId: Int) :
        BaseViewHolder<EmptyDealRow>(adapter, parent, itemLayoutResId) {

        private val titleView: TextView = itemView.findViewById<View>(R.id.tvEmptyLine1) as TextView

        init {
            // Sets an 8dp top padding, keeps the layout's bottom padding and sets left and right
            // padding to 0.
            itemView.setPadding(0, CouponUtils.dpToPx(context!!, 8), 0, itemView.paddingBottom)
        }

        override fun bindItem(item: EmptyDealRow, position: Int) {
            super.bindItem(item, position)

            titleView.text = item.title
        }
    }
}
