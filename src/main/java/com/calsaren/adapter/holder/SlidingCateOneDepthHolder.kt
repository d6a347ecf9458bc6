/*
 * Binds a one-depth category header in a sliding category list: it shows the category title and,
 * for best rows, a button that jumps to the best list. categoryCode maps a row's mid to the code
 * that is sent and compared, isBestRow decides whether the button shows, and the row's selectCid
 * decides whether it is shown as selected. Tapping an unselected button passes the title and code
 * to the listener, cast to WebEventListener.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SlidingOneCateRow
import com.calsaren.listener.BaseListener
import com.calsaren.listener.WebEventListener

class SlidingCateOneDepthHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, private val listener: BaseListener?) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_sliding_cate_one_depth) {
    private val titleText: TextView = itemView.findViewById(R.id.tv_cate_name)
    private val moveBestLayout: LinearLayout = itemView.findViewById(R.id.ll_move_best)
    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bindItem(item as SlidingOneCateRow, position)
    }

    /**
     * A null row or null mainCategoryDB gives "". Mid M_01 maps to "9_66", mid M_04 maps to
     * "9_65", and any other mid uses the row's cid, or "" when that is null.
     */
    fun categoryCode(row: SlidingOneCateRow?): String {
        val mainCategoryDB = row?.mainCategoryDB ?: return ""
        if (mainCategoryDB.mid == "M_01") {
            return "9_66"
        } else if (mainCategoryDB.mid == "M_04") {
            return "9_65"
        }
        return mainCategoryDB.cid ?: ""
    }

    /**
     * A non-null listener that isn't a WebEventListener makes this cast throw when it is read.
     */
    val clickListener: WebEventListener?
        get() = if (listener != null) listener as WebEventListener else null

    /**
     * && binds tighter than ||, so a row is best only for mid M_01 with isFashionBest, or mid M_04
     * with isShoppingBest; any other mid gives false.
     */
    fun isBestRow(row: SlidingOneCateRow?): Boolean {
        val categoryDB = row?.mainCategoryDB ?: return false
        return categoryDB.mid == "M_01" && row.isFashionBest || categoryDB.mid == "M_04" && row.isShoppingBest
    }

    fun bindItem(item: SlidingOneCateRow, position: Int) {
        super.bindItem(item as ViewTypeInfo?, position)
        // With no mainCategoryDB, only the base bind runs, and the title and button keep the state
        // they already had.
        val mainCategoryDB = item.mainCategoryDB ?: return
        titleText.text = mainCategoryDB.title
        if (isBestRow(item)) {
            moveBestLayout.visibility = View.VISIBLE
            // An empty code is never selected. For example, an M_04 row with selectCid "9_65"
            // shows as selected.
            moveBestLayout.isSelected = !TextUtils.isEmpty(categoryCode(item)) && categoryCode(item) == item.selectCid
            moveBestLayout.setOnClickListener { view: View ->
                if (!view.isSelected) {
                    if (clickListener != null) {
                        clickListener?.onDialogResult(mainCategoryDB.title, categoryCode(item))
                    }
                }
            }
        } else {
            moveBestLayout.visibility = View.GONE
            // Clearing the handler stops a recycled view from keeping the previous row's click
            // action.
            moveBestLayout.setOnClickListener(null)
        }
    }
}
