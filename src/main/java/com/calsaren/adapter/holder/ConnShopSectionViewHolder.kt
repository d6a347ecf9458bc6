/*
 * Binds a connected-shop group header row. The base binding runs first, then the row's title is
 * copied into the section title view.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ConnShopGroupRow

class ConnShopSectionViewHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_list_section_conn_shop) {

    private val titleView = itemView.findViewById<TextView>(R.id.tvSectionTitle)

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        // The cast throws ClassCastException unless the adapter supplies a ConnShopGroupRow for
        // this view type.
        bindConnShopGroup(item as ConnShopGroupRow, position)
    }

    fun bindConnShopGroup(item: ConnShopGroupRow, position: Int) {
        super.bindItem(item, position)
        titleView.text = item.title
    }
}
