/*
 * Shows up to two sub-category buttons in one row and highlights the one matching the row's
 * selected category id. Each slot pairs a container with a text view by index, both filled in init
 * in the same order. Binding reads each slot's category, hides empty slots, and compares ids split
 * on underscores level by level. A tap on an unselected button opens the category's link through
 * the listener, while a tap on the selected one goes back.
 */
package com.calsaren.adapter.holder

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.MainCategoryDB
import com.calsaren.bean.SlidingTwoCateRow
import com.calsaren.listener.BaseListener
import com.calsaren.listener.WebEventListener

class SlidingTwoCateHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, private val mListener: BaseListener?) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_sliding_cate_two_depth) {

    /**
     * Indexes 0 and 1 match the two layout slots; bindItem walks the size of textViews and assumes
     * containers is as long.
     */
    val containers = ArrayList<RelativeLayout>()
    val textViews = ArrayList<TextView>()

    init {
        containers.add(itemView.findViewById<RelativeLayout>(R.id.rl_cate_1))
        containers.add(itemView.findViewById<RelativeLayout>(R.id.rl_cate_2))

        textViews.add(itemView.findViewById<TextView>(R.id.tv_cate_1))
        textViews.add(itemView.findViewById<TextView>(R.id.tv_cate_2))
    }


    private fun onCategoryClick(db: MainCategoryDB, v: View) {
        // Selection is read from the view itself, as set by highlightCategory during binding.
        val l = listener
        if (!v.isSelected) {
            l?.onLinkOpened(db.cname, db.cid)
        } else {
            l?.onBack()
        }
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindItem(item as SlidingTwoCateRow, position)
    }

    /**
     * The cast needs mListener to be null or a WebEventListener; any other listener type throws
     * when a button is tapped.
     */
    private val listener: WebEventListener?
        get() = mListener as WebEventListener?

    fun bindItem(item: SlidingTwoCateRow, position: Int) {
        super.bindItem(item, position)

        if (containers.size > 0 && textViews.size > 0) {
            val len = textViews.size

            for (i in 0 until len) {
                val db: MainCategoryDB

                if (item.getItem(i) != null) {
                    db = item.getItem(i)!!
                } else {
                    // INVISIBLE keeps the slot's space so the other button does not shift, and the
                    // click handler left from a recycled row is dropped.
                    containers[i].visibility = View.INVISIBLE
                    containers[i].setOnClickListener(null)
                    continue
                }
                containers[i].visibility = View.VISIBLE
                textViews[i].text = item.getItem(i)!!.cname

                highlightCategory(i, db.cid, item.selectCid)

                containers[i].setOnClickListener { v -> this.onCategoryClick(db, v) }

            }
        }
    }

    /**
     * 카테고리 키워드가 선택된 상태이며 인자로 넘겨 들어온 키워드가와 선택된 키워드 상태를 비교해서
     * 선택여부를 판단한다.
     */
    private fun highlightCategory(index: Int, cid: String?, selectCid: String?) {
        var selectCid = selectCid
        if (TextUtils.isEmpty(selectCid) || TextUtils.isEmpty(cid)) {
            // 선택된 keyword 또는 cid가 없다.
            if (containers.size > index && textViews.size > index) {
                containers[index].isSelected = false
                textViews[index].typeface = Typeface.DEFAULT
            }
            return
        }

        val selIds = selectCid!!.split("_".toRegex()).toTypedArray()
        val len = selIds.size

        val ids = cid!!.split("_".toRegex()).toTypedArray()
        val len2 = ids.size

        // 이전 단계 계산
        if (len != len2) {

            // Trims the selected id to as many levels as cid has: selectCid "10_20_30" against cid
            // "10_20" becomes "10_20" and matches, while selectCid "10" against cid "10_20" stays
            // "10" and does not match.
            selectCid = ""
            for (i in 0 until len2) {
                if (len > i) {
                    if (i == 0) {
                        selectCid = selIds[i]
                    } else {
                        selectCid = "${selectCid}_${selIds[i]}"
                    }
                } else {
                    break
                }
            }
        }

        if (containers.size > index && textViews.size > index) {
            // Only an exact match after trimming gets the selected state and bold text; every
            // other slot is reset, which clears state left by a recycled row.
            if (cid == selectCid) {
                containers[index].isSelected = true
                textViews[index].setTypeface(Typeface.DEFAULT_BOLD)
            } else {
                containers[index].isSelected = false
                textViews[index].typeface = Typeface.DEFAULT
            }
        }
    }
}
