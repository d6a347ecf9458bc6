/*
 * A LinearLayout that shows one row per AreaDB, each with a name and a count badge, and reports
 * taps to an AreaListener. setAreaList stores the list and rebuilds every row. cateViews and
 * countViews are filled in the same order as areaList, so an index points to the same area in all
 * three. selectedIndex tracks the tapped row and drives refreshCounts and selectAreaDB.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.bean.AreaDB
import com.calsaren.listener.AreaListener

class FilterAreaSelectCateView : LinearLayout {
    private var areaList: ArrayList<AreaDB>? = null

    private var listener: AreaListener? = null

    private var cateViews: ArrayList<TextView>? = null
    private var countViews: ArrayList<TextView>? = null
    private var selectedIndex = 0

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * Resets selectCount on each area as well as blanking its badge. It indexes areaList by
     * countViews positions, which buildViews keeps aligned.
     */
    fun clearCounts() {
        if (countViews != null && countViews!!.size > 0) {
            val size = countViews!!.size
            for (i in 0 until size) {
                areaList!![i].selectCount = 0
                countViews!![i].text = ""
            }
        }
    }

    /**
     * Only the row at index ends up selected. An index outside the rows deselects all of them.
     */
    fun updateSelection(index: Int) {
        if (cateViews != null && cateViews!!.size > 0) {
            val size = cateViews!!.size
            for (i in 0 until size) {
                cateViews!![i].isSelected = (i == index)
            }
        }
    }

    /**
     * Throws away the old rows and recreates them from areaList. The first row starts selected,
     * and a count of 0 leaves its badge blank.
     */
    fun buildViews() {
        removeAllViews()
        if (cateViews == null) cateViews = ArrayList()
        cateViews!!.clear()
        if (countViews == null) countViews = ArrayList()
        countViews!!.clear()
        if (context != null && areaList != null) {
            val size = areaList!!.size
            for (i in 0 until size) {
                val v = LayoutInflater.from(context)
                    .inflate(R.layout.item_filter_area_select_cate, this, false)
                val cateView = v.findViewById<TextView>(R.id.tv_cate_name)
                cateView.text = areaList!![i].aname
                if (i == 0) {
                    cateView.isSelected = true
                }
                // Captures the loop index, so each row reports its own position.
                v.setOnClickListener { v -> onCateClick(i, v) }
                cateViews!!.add(cateView)
                val countView = v.findViewById<TextView>(R.id.tv_cate_count)
                if (areaList!![i].selectCount > 0) {
                    countView.text = areaList!![i].selectCount.toString() + ""
                } else {
                    countView.text = ""
                }
                countViews!!.add(countView)
                addView(v)
            }
        }
    }

    /**
     * Synchronized on this view, so concurrent callers cannot interleave swapping the list and
     * rebuilding the rows.
     */
    @Synchronized
    fun setAreaList(refresh: Boolean, arrayList: ArrayList<AreaDB>) {
        if (areaList == null) areaList = ArrayList()
        if (areaList !== arrayList) areaList!!.clear()
        areaList = arrayList
        buildViews()
    }

    private fun onCateClick(position: Int, v: View) {
        if (listener == null || areaList == null) return
        // A position at or past the end of the list is ignored.
        if (areaList!!.size <= position) return
        selectedIndex = position
        updateSelection(position)
        // A row whose one_depth is "location_tab" calls onAreaLoading instead of passing its area
        // to onAreaSelected.
        if ("location_tab" == areaList!![position].one_depth) {
            listener!!.onAreaLoading()
        } else {
            listener!!.onAreaSelected(areaList!![position])
        }
    }

    /**
     * Redraws only the selected row's badge. For example, a selectCount of 3 shows "3" and 0 shows
     * nothing.
     */
    fun refreshCounts() {
        if (areaList == null || areaList!!.size <= selectedIndex) return
        if (countViews == null || countViews!!.size <= selectedIndex) return
        val areaDB = areaList!![selectedIndex]
        if (areaDB.selectCount > 0) {
            countViews!![selectedIndex].text = areaDB.selectCount.toString() + ""
        } else {
            countViews!![selectedIndex].text = ""
        }
    }

    /**
     * Null when the list is unset or empty, or has no entry at selectedIndex.
     */
    val selectAreaDB: AreaDB?
        get() {
            if (areaList != null && areaList!!.size > 0) {
                if (areaList!!.size <= selectedIndex) {
                    return null
                }
                return areaList!![selectedIndex]
            }
            return null
        }

    fun setOnFilterAreaSelectListener(listener: AreaListener?) {
        this.listener = listener
    }
}
