/*
 * Holds a padded sliding-category row whose binding adds nothing to the base holder, so its look
 * comes entirely from the holder_sliding_cate_three_depth_padding layout.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo

class SlidingCateThreeDepthHolder2(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_sliding_cate_three_depth_padding) {

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        super.bindItem(item, position)
    }
}
