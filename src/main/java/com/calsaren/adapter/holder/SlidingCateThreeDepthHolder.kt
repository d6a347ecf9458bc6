/*
 * Binds one row of two category cells in a sliding category list. bindRow fills each cell from the
 * row item and calls updateSelection to mark the cell whose cid matches the selected cid. It then
 * wraps the name to a width that depends on that selection, so the selection must be set before
 * the width is computed. Taps on an unselected cell go to the listener, treated as a
 * WebEventListener: the "전체" cell reports through onDialogResult and any other cell through
 * onLinkOpened.
 */
package com.calsaren.adapter.holder

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.CategoryDB
import com.calsaren.bean.SlidingThreeCateRow
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.BaseListener
import com.calsaren.listener.WebEventListener
import com.calsaren.util.CouponUtils

class SlidingCateThreeDepthHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, listener: BaseListener?) :
        BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_sliding_cate_three_depth) {
    private val listener: BaseListener?
    private val rlCateList: ArrayList<RelativeLayout>
    private val ivCateList: ArrayList<ImageView>
    private val tvCateList: ArrayList<TextView>
    /**
     * Label that marks the all-categories cell; it is compared to each category's cname for both
     * selection and click routing.
     */
    private val allCateName = "전체"
    /**
     * Set in init to half the screen width minus 22 dp. For example, a screen 1080 px wide at
     * density 3 gives 540 - 66 = 474 px.
     */
    private val maxTextWidth: Int
    public override fun bindItem(item: ViewTypeInfo, i: Int) {
        bindRow(item as SlidingThreeCateRow, i)
    }

    /**
     * Casts the constructor listener to WebEventListener; the result is null when no listener was
     * given.
     */
    val cateListener: WebEventListener?
        get() = if (listener != null) listener as WebEventListener else null

    fun bindRow(item: SlidingThreeCateRow, i: Int) {
        super.bindItem(item, i)
        if (rlCateList.size > 0 && tvCateList.isNotEmpty()) {
            val count = tvCateList.size
            // Iterates over the two text views. When getItem(j) returns null, that cell is made
            // INVISIBLE, so it keeps its space, and its click handler is cleared.
            for (j in 0 until count) {
                val cate: CategoryDB? = item.getItem(j)
                if (cate != null) {
                    rlCateList[j].visibility = View.VISIBLE
                    updateSelection(j, cate.cid, item.selectCid, allCateName == cate.cname, item.isUserSelectCate)
                    // 선택된 카테고리는 아이콘 영역만큼 텍스트 폭을 줄인다
                    val textWidth = if (rlCateList[j].isSelected) maxTextWidth - CouponUtils.dpToPx(context!!, 14) else maxTextWidth
                    val wrapText = CouponUtils.wrapText(tvCateList[j].paint, cate.cname, textWidth)
                    tvCateList[j].text = wrapText
                    tvCateList[j].maxWidth = textWidth
                    rlCateList[j].setOnClickListener { v: View -> onCategoryClicked(this, cate, v) }
                } else {
                    rlCateList[j].visibility = View.INVISIBLE
                    rlCateList[j].setOnClickListener(null)
                }
            }
        }
    }

    fun updateSelection(idx: Int, listCid: String?, selectCid: String?, isAllCate: Boolean, isUserSelect: Boolean) {
        var selectCid = selectCid
        // A missing cid on either side leaves the cell unselected.
        if (selectCid.isNullOrEmpty() || listCid.isNullOrEmpty()) {
            if (rlCateList.size <= idx || tvCateList.size <= idx || ivCateList.size <= idx) return
            rlCateList[idx].isSelected = false
            tvCateList[idx].typeface = Typeface.DEFAULT
            ivCateList[idx].visibility = View.GONE
            return
        }
        if (!isAllCate) {  // 전체 카테고리 선택시가 아닐경우 cid 로 가공하여 비교
            // Cuts the selected cid (a path) to the list cid's depth; e.g. "1001001" against "1001"
            // becomes "1001" and matches. A shorter selected cid stays as is and does not match.
            if (selectCid.length > listCid.length) selectCid = selectCid.substring(0, listCid.length)
        } else {  // 전체 카테고리 클릭시 상위 카테고리 선택 처리
            // When the user picked the all cell, the empty selected cid can never equal the
            // non-empty list cid, so this cell is shown unselected.
            if (isUserSelect) {
                selectCid = ""
            }
        }
        // An index past any of the three view lists is ignored.
        if (rlCateList.size <= idx || tvCateList.size <= idx || ivCateList.size <= idx) return
        if (listCid == selectCid) {
            rlCateList[idx].isSelected = true
            tvCateList[idx].typeface = Typeface.DEFAULT_BOLD
            ivCateList[idx].visibility = View.VISIBLE
        } else {
            rlCateList[idx].isSelected = false
            tvCateList[idx].typeface = Typeface.DEFAULT
            ivCateList[idx].visibility = View.GONE
        }
    }

    private fun onCategoryClicked(holder: SlidingCateThreeDepthHolder, db: CategoryDB, v: View) {
        // Taps on the cell that is already selected do nothing.
        if (!v.isSelected) {
            if (holder.cateListener != null) {
                if (holder.allCateName == db.cname) {
                    holder.cateListener!!.onDialogResult(db.cname, db.cid)
                } else {
                    holder.cateListener!!.onLinkOpened(db.cname, db.cid)
                }
            }
        }
    }

    init {
        this.listener = listener
        // Property initializers and init blocks run in declaration order. This block comes last,
        // after allCateName is set, and fills the two-cell view lists that bindRow iterates over.
        rlCateList = arrayListOf(itemView.findViewById(R.id.rl_cate_1), itemView.findViewById(R.id.rl_cate_2))
        ivCateList = arrayListOf(itemView.findViewById(R.id.iv_cate_1), itemView.findViewById(R.id.iv_cate_2))
        tvCateList = arrayListOf(itemView.findViewById(R.id.tv_cate_1), itemView.findViewById(R.id.tv_cate_2))
        maxTextWidth = GlobalSettings.getScreenWidth() / 2 - CouponUtils.dpToPx(context!!, 22)
    }
}
