/*
 * A two-choice gender tab row at the top of a style-shop ranking list. Binding highlights women
 * when item.gender is "1" and men otherwise. A tap sends the chosen code ("1" for women, "2" for
 * men) to the adapter's listener through onTagChanged but does not change the highlight itself.
 * The highlight only moves when the row is bound again.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.CalsaRen.R
import com.calsaren.adapter.ListLoadMoreAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.StyleShopRankingGender

class StyleShopRankingGenderHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
        BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.item_style_shop_ranking_gender), View.OnClickListener {
    private val womenLayout: RelativeLayout
    private val menLayout: RelativeLayout

    init {
        womenLayout = itemView.findViewById(R.id.rl_gender_women)
        menLayout = itemView.findViewById(R.id.rl_gender_men)

        // Both listeners are attached once at construction, with this holder as the handler;
        // onClick tells the two views apart by id.
        womenLayout.setOnClickListener(this)
        menLayout.setOnClickListener(this)
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindGender(item as StyleShopRankingGender, position)
    }

    private fun getGenderAdapter(): ListLoadMoreAdapter? {
        // A nullable cast: a null adapter gives null, but an adapter of another type throws
        // ClassCastException.
        return super.getAdapter() as ListLoadMoreAdapter?
    }

    fun bindGender(item: StyleShopRankingGender, position: Int) {
        super.bindItem(item, position)
        updateSelection(item.gender)
    }

    private fun updateSelection(gender: String) {
        // Any value other than "1", including "2", an empty string or an unknown code, selects
        // men.
        if ("1" == gender) {
            womenLayout.isSelected = true
            menLayout.isSelected = false
        }
        else {
            womenLayout.isSelected = false
            menLayout.isSelected = true
        }
    }

    private fun selectGender(gender: String) {
        // The !! throws if the holder has no adapter.
        getGenderAdapter()!!.listener.onTagChanged(gender)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.rl_gender_men -> {
                selectGender("2")
            }
            R.id.rl_gender_women -> {
                selectGender("1")
            }
        }
    }
}
