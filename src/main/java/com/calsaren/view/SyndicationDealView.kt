/*
 * Renders a SyndicationDeal in one of four layouts chosen by the sdType XML attribute: 0 grid, 1
 * list, 2 compare list and 3 the layout that shows a delivery fee. Creation reads the attribute,
 * inflates the matching layout and looks up the child views; an unknown value inflates nothing.
 * Callers should call setImageLoader and setItemWidth before assigning syndicationDeal, because
 * the setter dereferences the loader and wraps the title to the stored width. Assigning the
 * property fills in price, title, shop, pay badge, image and fee, and sets the ad-logo toast.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.StyleableAttrIds
import com.calsaren.bean.SyndicationDeal
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import com.calsaren.util.ToastUtil

class SyndicationDealView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var ivProduct: ImageView? = null
    private var tvPrice: TextView? = null
    private var tvTitle: TextView? = null
    private var ivAdLogo: ImageView? = null
    private var tvShopName: TextView? = null
    private var ivPayLogo: ImageView? = null
    private var tvDeliveryFee: TextView? = null

    /**
     * Set by initLayout to the same value that viewType holds. The deal setter branches on this
     * field, while image and width handling branch on viewType.
     */
    private var layoutType: Int = 0
    private val viewType: Int
    /**
     * Title wrap width in pixels. It is 0 until setItemWidth runs.
     */
    private var itemWidth: Int = 0

    private var imageLoader: ImageLoader2? = null

    init {
        viewType = readLayoutType(context, attrs)
        initLayout(context, viewType)
        initViews()
    }

    /**
     * Returns 0 (grid) when there are no attributes or sdType is absent. The TypedArray is
     * recycled right after the read.
     */
    fun readLayoutType(context: Context, attrs: AttributeSet?): Int {
        var type = 0
        attrs?.let {
            val a = context.obtainStyledAttributes(it, StyleableAttrIds.syndicationDealView)
            type = a.getInt(R.styleable.SyndicationDealView_sdType, 0)
            a.recycle()
        }
        return type
    }

    fun initLayout(context: Context, layoutType: Int) {
        this.layoutType = layoutType
        when (layoutType) {
            1 -> {
                inflate(context, R.layout.view_syndication_list_deal, this)
            }
            2 -> {
                inflate(context, R.layout.view_syndication_list_compare_deal, this)
            }
            3 -> {
                inflate(context, R.layout.view_syndication_list_ebay_deal, this)
            }
            0 -> {
                inflate(context, R.layout.view_syndication_grid_deal, this)
            }
        }
    }

    /**
     * A field stays null when the inflated layout has no view with that id.
     */
    fun initViews() {
        ivProduct = findViewById(R.id.iv_product)
        tvPrice = findViewById(R.id.tv_price)
        tvTitle = findViewById(R.id.tv_title)
        ivAdLogo = findViewById(R.id.iv_ad_logo)
        tvShopName = findViewById(R.id.tv_shop_name)
        ivPayLogo = findViewById(R.id.iv_pay_logo)
        tvDeliveryFee = findViewById(R.id.tv_delivery_fee)
    }

    fun setImageLoader(imageLoader: ImageLoader2?) {
        this.imageLoader = imageLoader
    }

    var syndicationDeal: SyndicationDeal? = null
        set(syndicationDeal) {
            // Assigning null is ignored and keeps the previous deal and text.
            syndicationDeal ?: return
            field = syndicationDeal
            // The discount price is shown only when it is present and above 0; otherwise the list
            // price is used. For example, discPrice 0 and price 12000 shows "12,000". The %,d
            // grouping follows the default locale.
            syndicationDeal.discPrice?.run {
                if(this > 0)
                    tvPrice!!.text = String.format("%,d", syndicationDeal.discPrice)
                else
                    tvPrice!!.text = String.format("%,d", syndicationDeal.price)
            } ?: run {
                tvPrice!!.text = String.format("%,d", syndicationDeal.price)
            }
            // Until setItemWidth has run, this wraps to width 0.
            tvTitle!!.text = CouponUtils.wrapText(tvTitle!!.paint, syndicationDeal.title ?: "", itemWidth)
            tvShopName!!.text = syndicationDeal.shopName
            // A missing simplePay is passed as an empty string.
            ivPayLogo!!.setImageResource(CouponUtils.getPayBadgeResId(syndicationDeal.simplePay ?: ""))
            // Throws if setImageLoader was never called or was given null.
            CouponUtils.loadImageWithLoader(
                    imageLoader!!,
                    syndicationDeal.resizeImageUrl,
                    R.drawable.bg_loading_image_f6f6f9,
                    getNoImageResource(),
                    R.color.color_f6f6f9,
                    ivProduct)
            // Only layout type 3 shows the fee. A null or negative fee hides it, 0 uses the fixed
            // label, and above 0 is grouped, e.g. 2500 shows as "2,500".
            if (layoutType == 3) {
                ivAdLogo!!.visibility = View.GONE
                tvDeliveryFee!!.visibility = View.VISIBLE
                syndicationDeal.shippingFee?.run {
                    if (this >= 0) {
                        if (syndicationDeal.shippingFee == 0L) {
                            tvDeliveryFee!!.text = "무료배송"
                        } else if (syndicationDeal.shippingFee!! > 0L) {
                            val formattedPrice = String.format("%,d", syndicationDeal.shippingFee)
                            tvDeliveryFee!!.text = "배송비 $formattedPrice"
                        }
                    } else {
                        tvDeliveryFee!!.visibility = View.GONE
                    }
                }?:run{
                    tvDeliveryFee!!.visibility = View.GONE
                }
            } else {
                // Layout 1 shows the ad logo and hides the fee. Layouts 0 and 2 keep the
                // visibility set by their XML.
                if (layoutType == 1) {
                    ivAdLogo!!.visibility = View.VISIBLE
                    tvDeliveryFee!!.visibility = View.GONE
                }
            }
            // Attached in every layout. The toast depends only on whether syndiType equals
            // SYNDICATION_TYPE_ELEVEN.
            ivAdLogo!!.setOnClickListener {view ->
                when {
                    syndicationDeal.syndiType == SYNDICATION_TYPE_ELEVEN -> ToastUtil.showMessage(context, "11번가 광고입니다")
                    else -> ToastUtil.showMessage(context, "이베이 광고입니다")
                }

            }
        }

    /**
     * The grid layout uses the larger placeholder, and every list layout uses the smaller one.
     */
    private fun getNoImageResource(): Int {
        return when(viewType) {
            0 -> R.drawable.ic_thumbnail_noimage_vector_150
            else -> R.drawable.ic_thumbnail_noimage_vector_110
        }
    }

    /**
     * Grid items get a fixed width and a square image of the same size; list items fill the parent
     * and wrap text to listWidth. Needs layoutParams to be non-null already.
     */
    fun setItemWidth(width: Int, listWidth: Int) {
        if (viewType == 0) {
            this@SyndicationDealView.layoutParams.width = width
            ivProduct!!.layoutParams.width = width
            ivProduct!!.layoutParams.height = width
            itemWidth = width
        } else {
            this@SyndicationDealView.layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
            itemWidth = listWidth
        }
    }

    companion object {
        private const val SYNDICATION_TYPE_ELEVEN = 1
    }

}
