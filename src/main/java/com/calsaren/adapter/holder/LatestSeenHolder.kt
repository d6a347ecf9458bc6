/*
 * Shows one previously viewed deal as a square thumbnail cell, sized so that three fit across the
 * parent. The constructor fixes the cell size once, and each bind loads the deal image through the
 * adapter's image loader and attaches a debounced click. A click first clears search focus on
 * whichever search activity hosts the list. It then reads the stored seen-item record to recover
 * its keyword, opens the deal through the activity's web view request, logs the event and saves
 * the seen item again with that keyword.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.CalsaRen.R
import com.calsaren.activity.SearchCategoryActivity
import com.calsaren.activity.SearchResultActivity
import com.calsaren.adapter.LatestSeenMoreAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ProductDeal
import com.calsaren.database.helper.SeenItemDbHelper
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.util.CouponUtils

class LatestSeenHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.item_latest_seen) {
    var image: ImageView = itemView.findViewById(R.id.iv_deal)

    var itemSize: Int = 0

    init {
        var params: ViewGroup.LayoutParams = itemView.layoutParams
        // Width and height both take this value. For example, a 1080 px parent with 30 dp
        // converting to 90 px gives (1080 - 90) / 3 = 330 px.
        itemSize = (parent.measuredWidth - CouponUtils.dpToPx(context!!, 30)) / 3
        params.width = itemSize
        params.height = itemSize

        itemView.layoutParams = params
    }

    override fun getAdapter(): LatestSeenMoreAdapter? =
        super.getAdapter() as LatestSeenMoreAdapter

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        // The item is cast to ProductDeal, so binding any other ViewTypeInfo here throws
        // ClassCastException.
        bindItem(item as ProductDeal, position)
    }

    fun bindItem(item: ProductDeal, position: Int) {
        super.bindItem(item, position)
        CouponUtils.loadImageWithLoader(
            adapter!!.imageLoader, item.img_url, R.drawable.bg_loading_image_f6f6f9
            , R.drawable.ic_thumbnail_noimage_vector, R.color.color_f6f6f9, image
        )

        itemView.setOnClickListener(object: DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                if(context is SearchCategoryActivity) {
                    (context as SearchCategoryActivity).clearEditTextFocus()
                } else if (context is SearchResultActivity) {
                    (context as SearchResultActivity).clearSearchFocus()
                }

                if(context is BaseActivity) {
                    // The record is read before saveSeenItem so that the keyword stored earlier
                    // for this did is reused. Without a record, the keyword becomes an empty
                    // string for the request and null for the save.
                    val seenItem = SeenItemDbHelper.getItem(context!!, item.did!!)
                    (context as BaseActivity).requestWebViewSchema("105001",
                            "105001", item.sid, "${position + 1}", "", "", seenItem?.keyword ?: "", false, item, false, item.oid)
                    (context as BaseActivity).logEvent("키워드 검색", "최근검색어", "내가 본 상품 클릭")
                    CouponUtils.saveSeenItem(context, item.did, seenItem?.keyword)
                }
            }
        })

    }

    companion object {
    }
}
