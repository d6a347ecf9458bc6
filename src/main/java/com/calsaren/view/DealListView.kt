/*
 * List form of DealView that inflates the list layout and loads images with the list-sized
 * placeholders. Once initialized, it sets the title and hashtag wrap widths to what remains of the
 * screen width. That remainder subtracts the description block's width, the relevant inner
 * padding, and the parent's horizontal padding.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.CalsaRen.R
import com.calsaren.global.GlobalSettings

open class DealListView : DealView {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context, attrs, defStyleAttr)

    override fun markInitialized() {
        super.markInitialized()
        val w = GlobalSettings.getScreenWidth()
        // Casting parent to View requires the view to be attached. For example, a screen of 1080,
        // a block of 300, inner padding of 20+20 and parent padding of 16+16 give a mBreakWidth of
        // 708.
        val parent = parent as View
        mBreakWidth = w - mRlDescription!!.layoutParams.width - mRlDescriptionInfo!!.paddingLeft -
                mRlDescriptionInfo!!.paddingRight - parent.paddingLeft - parent.paddingRight
        mTagBreakWidth = w - mRlDescription!!.layoutParams.width - mTvHashTag!!.paddingLeft -
                mTvHashTag!!.paddingRight - parent.paddingLeft - parent.paddingRight
    }

    override val inflateResource: Int
        get() = R.layout.include_deal_list

    override fun loadProductImage(imageUrl: String?) {
        super.loadImageWithPlaceholder(imageUrl, R.drawable.img_loading_135x135,
                R.drawable.ic_thumbnail_noimage_vector, R.color.color_f6f6f9)
    }
}
