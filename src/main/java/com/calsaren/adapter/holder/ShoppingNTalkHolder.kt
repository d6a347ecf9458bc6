/*
 * Lays out a row with two slots, each holding a small and a big view in the same place. On bind,
 * each slot shows the small view when its item's viewType is 404 and the big view otherwise, and
 * hides the other view. All four views are sized once in init to the same width and height and get
 * the holder's image loader and adapter. The views then receive the item, a click code with the
 * row's mSelectCid, and the row's tab position.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ShoppingNTalkRow
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.ShoppingNTalkBigView
import com.calsaren.view.ShoppingNTalkSmallView

class ShoppingNTalkHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_shopping_n_talk) {

    val smallLeftView = itemView.findViewById<ShoppingNTalkSmallView>(R.id.view_small_left)
    val smallRightView = itemView.findViewById<ShoppingNTalkSmallView>(R.id.view_small_right)
    val bigLeftView = itemView.findViewById<ShoppingNTalkBigView>(R.id.view_big_left)
    val bigRightView = itemView.findViewById<ShoppingNTalkBigView>(R.id.view_big_right)


    init {
        // Example at density 3 on a 1080px screen: (1080 − 72) / 2 = 504px wide and 504 / 8 * 9 =
        // 567px high. Dividing before multiplying truncates first, so a 500px width gives 62 * 9 =
        // 558px.
        val contentWidth = ((GlobalSettings.getScreenWidth() - CouponUtils.dpToPx(context!!, 24)) / 2f).toInt()
        val contentHeight = contentWidth/8*9
        smallLeftView.layoutParams.width = contentWidth
        smallLeftView.layoutParams.height = contentHeight
        smallRightView.layoutParams.width = contentWidth
        smallRightView.layoutParams.height = contentHeight

        bigLeftView.layoutParams.width = contentWidth
        bigLeftView.layoutParams.height = contentHeight
        bigRightView.layoutParams.width = contentWidth
        bigRightView.layoutParams.height = contentHeight
        // The non-null assertion throws at construction if dealHelper is null.
        smallLeftView.setImageLoader(dealHelper!!)
        smallLeftView.setAdapter(getAdapter())
        smallRightView.setImageLoader(dealHelper!!)
        smallRightView.setAdapter(getAdapter())
        bigLeftView.setImageLoader(dealHelper!!)
        bigLeftView.setAdapter(getAdapter())
        bigRightView.setImageLoader(dealHelper!!)
        bigRightView.setAdapter(getAdapter())
    }

    /**
     * The holder only works inside a BaseDealAdapter; another adapter makes this cast throw,
     * already in init.
     */
    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        bindItem(info as ShoppingNTalkRow, position)
    }

    fun bindItem(item: ShoppingNTalkRow, position: Int) {
        super.bindItem(item, position)
        if(item.getItem(0) != null) {
            val leftItem = item.getItem(0)!!
            // view type 404 is shown in the small view, others in the big view
            val leftSmall = leftItem.viewType == 404
            // INVISIBLE rather than GONE keeps the unused view taking its space, so both slots
            // keep the same size.
            smallLeftView.visibility = if(leftSmall) View.VISIBLE else View.INVISIBLE
            bigLeftView.visibility = if(leftSmall) View.INVISIBLE else View.VISIBLE
            if(leftSmall) {
                smallLeftView.setData(leftItem)
                // Both slots and both view sizes send the same click code with the row's
                // mSelectCid.
                smallLeftView.setClickInfo("104034", item.mSelectCid)
                smallLeftView.urlUtmCampaignData = item.mSelectTabPosition
            } else {
                bigLeftView.setData(leftItem)
                bigLeftView.setClickInfo("104034", item.mSelectCid)
                bigLeftView.urlUtmCampaignData = item.mSelectTabPosition
            }
        } else {
            // A missing item blanks the slot but keeps its space, so a lone left item stays at
            // half width.
            smallLeftView.visibility = View.INVISIBLE
            bigLeftView.visibility = View.INVISIBLE
        }
        // The right slot follows the same rule, using index 1.
        if(item.getItem(1) != null) {
            val rightItem = item.getItem(1)!!
            val rightSmall = rightItem.viewType == 404
            smallRightView.visibility = if(rightSmall) View.VISIBLE else View.INVISIBLE
            bigRightView.visibility = if(rightSmall) View.INVISIBLE else View.VISIBLE
            if(rightSmall) {
                smallRightView.setData(rightItem)
                smallRightView.setClickInfo("104034", item.mSelectCid)
                smallRightView.urlUtmCampaignData = item.mSelectTabPosition
            } else {
                bigRightView.setData(rightItem)
                bigRightView.setClickInfo("104034", item.mSelectCid)
                bigRightView.urlUtmCampaignData = item.mSelectTabPosition
            }
        } else {
            smallRightView.visibility = View.INVISIBLE
            bigRightView.visibility = View.INVISIBLE
        }

    }

}
