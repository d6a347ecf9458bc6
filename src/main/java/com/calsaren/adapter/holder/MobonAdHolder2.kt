/*
 * Holds the views of one ad row in the search results. The constructor finds every child view and
 * works out a width from the screen size, and bindMobonAdRow passes the MobonAdRow to the base
 * binding without filling any of those views itself. The adapter is read as SearchResultAdapter.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.MobonAdRow
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.SpannablePriceTextView
import java.text.DecimalFormat

class MobonAdHolder2(adapter: BaseRecyclerAdapter, parent: ViewGroup, private val keyword: String)
    : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_mobon_deal_ad_holder) {

    lateinit var infoLayout: RelativeLayout
    lateinit var productImage: ImageView
    lateinit var mRlDescriptionTop: RelativeLayout
    lateinit var titleView: TextView
    lateinit var priceLayout: RelativeLayout
    lateinit var productPrice: SpannablePriceTextView
    lateinit var descriptionBottomLayout: RelativeLayout
    lateinit var payInfoLayout: RelativeLayout
    lateinit var payLogo: ImageView
    lateinit var adImage: ImageView
    /**
     * Overwritten in initViews. Properties and init blocks run in declaration order, so this
     * default must stay above the init block, or it would reset the computed width to 0.
     */
    private var imageWidth: Int = 0
    private var ratio = 6f
    /**
     * Groups thousands with commas, so 1234567 formats as 1,234,567.
     */
    private val priceFormat = DecimalFormat("#,###")

    override fun getAdapter(): SearchResultAdapter? {
        return super.getAdapter() as SearchResultAdapter
    }

    init {
        initViews()
    }

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        bindMobonAdRow(info as MobonAdRow, position)
    }

    private fun initViews() {
        infoLayout = itemView.findViewById(R.id.rl_deal_info)
        productImage = itemView.findViewById(R.id.iv_product)
        mRlDescriptionTop = itemView.findViewById(R.id.rl_description_top)
        titleView = itemView.findViewById(R.id.tv_title)
        priceLayout = itemView.findViewById(R.id.rl_price)
        productPrice = itemView.findViewById(R.id.tv_product_price)
        descriptionBottomLayout = itemView.findViewById(R.id.rl_description_bottom)
        payInfoLayout = itemView.findViewById(R.id.rl_pay_info)
        payLogo = itemView.findViewById(R.id.iv_pay_logo)
        adImage = itemView.findViewById(R.id.iv_ad)
        // Screen width minus the top description block's horizontal padding and dpToPx(context,
        // 130). With a 1080 px screen, 24 px padding on each side and 390 returned by dpToPx, this
        // gives 642.
        imageWidth = (GlobalSettings.getScreenWidth()
                - mRlDescriptionTop.paddingLeft - mRlDescriptionTop.paddingRight
                - CouponUtils.dpToPx(context, 130))
    }

    fun bindMobonAdRow(item: MobonAdRow, position: Int) {
        super.bindItem(item, position)
    }
}
