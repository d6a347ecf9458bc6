/*
 * A recycler holder for an ad row in search results. It finds its image and text views once at
 * construction, and on bind it only runs the base binding, so none of the five views is filled
 * here. The keyword passed to the constructor is kept as a public property.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.CalsaRen.R
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.MobonAdRow

class MobonAdHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, val keyword: String) :
        BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_mobon_ad_holder) {

    /**
     * Declared lateinit because they are assigned in bindViews rather than directly. Since init
     * calls bindViews, they are set as soon as construction finishes.
     */
    lateinit var mainImage: ImageView
    lateinit var logoImage: ImageView
    lateinit var adImage: ImageView
    lateinit var titleText: TextView
    lateinit var descText: TextView

    init {
        bindViews()
    }

    /**
     * Throws ClassCastException unless the holder belongs to a SearchResultAdapter.
     */
    override fun getAdapter(): SearchResultAdapter {
        return super.getAdapter() as SearchResultAdapter
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        // The cast throws ClassCastException for any row that is not a MobonAdRow.
        bindAd(item as MobonAdRow, position)
    }

    private fun bindViews() {
        mainImage = itemView.findViewById(R.id.iv_main)
        logoImage = itemView.findViewById(R.id.iv_logo)
        adImage = itemView.findViewById(R.id.iv_ad)
        titleText = itemView.findViewById(R.id.tv_title)
        descText = itemView.findViewById(R.id.tv_desc)
    }

    fun bindAd(item: MobonAdRow, position: Int) {
        super.bindItem(item, position)
    }
}
