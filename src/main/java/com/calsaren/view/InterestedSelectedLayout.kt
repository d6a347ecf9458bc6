/*
 * Shows the selected shop filters as tags of shop names, each with a clear button. setDataList
 * keeps the ShopFilterData list and passes the names to setItems. setItemViewCustum maps each item
 * view back to its entry through the view's Int tag, and a clear tap hands that entry to
 * onInterestedShoppingMallListener through onFilterReset. clearSelection empties the stored list
 * and removes every tag view.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.bean.ShopFilterData
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.ShopFilterListener
import com.calsaren.util.CouponUtils

class InterestedSelectedLayout @JvmOverloads constructor(
    context: Context?,
                                                         attrs: AttributeSet? = null,
                                                         defStyle: Int = 0) : TagLayout(context, attrs, defStyle) {

    var mSelectList: ArrayList<ShopFilterData>? = null
    var onInterestedShoppingMallListener: ShopFilterListener? = null

    override val itemLayoutId: Int
        get() = R.layout.view_interested_selected

    override fun setItemViewCustum(view: View) {
        super.setItemViewCustum(view)

        // 태그에 담긴 위치의 항목을 삭제 버튼과 연결
        val index = view.tag as Int
        mSelectList?.let {
            if (it.size > index) {
                val item = it[index]
                val clear = view.findViewById<RelativeLayout>(R.id.rl_clear)
                clear.setOnClickListener {
                    onInterestedShoppingMallListener?.onFilterReset(item)
                }
            }
        }
    }

    override val itemTextViewId: Int
        get() = R.id.tv_interested_selected

    override fun setItemTextViewCustum(textView: TextView) {
        super.setItemTextViewCustum(textView)
    }

    override val leftMargin: Int
        get() = CouponUtils.dpToPx(context, 8)

    override val topMargin: Int
        get() = CouponUtils.dpToPx(context, 5)

    init {
        setMaxLine(3)
    }

    fun setDataList(dataList: ArrayList<ShopFilterData>?) {
        // Kept by reference, not copied, so clearSelection empties the caller's list too; dataList
        // must be non-null because of the !! below.
        mSelectList = dataList
        val list = ArrayList<String>()
        for (item in dataList!!) {
            // A null shopName becomes an empty tag, which keeps one name per entry so tag indexes
            // still match mSelectList.
            list.add(item.shopName ?: "")
        }
        setItems(list)
    }

    fun setonInterestedShoppingMallListener(onListener: ShopFilterListener) {
        onInterestedShoppingMallListener = onListener
    }

    override val layoutWidth: Int
        get() = GlobalSettings.getScreenWidth() - CouponUtils.dpToPx(context, 40)

    fun clearSelection() {
        mSelectList?.clear()
        removeAllViews()
    }
}
