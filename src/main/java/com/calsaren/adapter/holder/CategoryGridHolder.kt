/*
 * Renders a header of category tabs laid out two per row, reading the category list from the
 * adapter's bannerList and the selected index from its pageIndex when the adapter is a
 * ProductListAdapter3. Construction builds the rows, then reapplies the expanded or collapsed fold
 * state that the adapter keeps in scrollPosition, so a newly created holder shows the same state.
 * A tap on a tab unchecks the old tab, writes the new index back to pageIndex, updates the fold
 * label and notifies a CategoryListener. The more and fold buttons switch between showing every
 * row, only the first three, or hiding the grid behind a single label.
 */
package com.calsaren.adapter.holder

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.CalsaRen.R
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.adapter.ProductListAdapter3
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.CategoryDB
import com.calsaren.listener.BaseListener
import com.calsaren.listener.CategoryListener

/**
 * Grid category header: shows the categories two per row; rows beyond the third are
 * hidden until the list is expanded. Clicking a category selects it and passes it to
 * the attached [CategoryListener].
 */
class CategoryGridHolder(
    adapter: BaseRecyclerAdapter,
    parent: ViewGroup,
    val listener: BaseListener?,
) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_grid_category) {

    /**
     * Fold state codes written to the adapter's scrollPosition by setAdapterState and read back by
     * restoreFoldState.
     */
    val STATE_EXPANDED = 1
    val STATE_COLLAPSED = 2

    var categoryLayout: RelativeLayout? = null
    var categoryContainer: LinearLayout? = null
    var bottomLayout: RelativeLayout? = null
    var foldButton: RelativeLayout? = null
    var foldText: TextView? = null
    var moreButton: RelativeLayout? = null
    var moreText: TextView? = null
    var categoryList: ArrayList<CategoryDB>? = null

    /**
     * Flat index of the selected tab: its row is index / 2, even indexes sit on the left and odd
     * ones on the right.
     */
    var selectedIndex: Int = 0

    init {
        bindViews()
        populateCategories()

        // The more/fold bar is only needed when there are more than three rows, since
        // populateCategories shows just the first three.
        bottomLayout!!.visibility =
            if (categoryContainer!!.childCount > 3) View.VISIBLE else View.GONE

        foldButton!!.apply {
            visibility = View.GONE
            setOnClickListener { onExpandClick(this@CategoryGridHolder, it) }
        }

        moreText!!.text = "카테고리 더보기"
        moreButton!!.apply {
            isSelected = false
            visibility = View.VISIBLE
            setOnClickListener { onCollapseClick(this@CategoryGridHolder, it) }
        }

        // The fold label shows the selected category's name, and index 0 gets the same " 전체"
        // suffix that its tab carries.
        categoryList?.let { list ->
            if (list.size > selectedIndex) {
                val name = list[selectedIndex].cname
                foldText!!.text = if (selectedIndex == 0) "$name 전체" else name
            }
        }
        // Runs last so a stored state overrides the defaults set above; any scrollPosition other
        // than the two state codes keeps them.
        restoreFoldState()
    }

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        super.bindItem(item, position)
        val newIndex = getCategoryIndex()
        // Restyles only when the adapter's pageIndex has moved away from this holder's selection
        // and rows exist; e.g. pageIndex 3 selects the right tab of row 1 and copies that tab's
        // text to the fold label.
        if (selectedIndex != newIndex && categoryContainer != null && categoryContainer!!.childCount > 0) {
            selectedIndex = newIndex
            for (i in 0 until categoryContainer!!.childCount) {
                val child = categoryContainer!!.getChildAt(i)
                val left = child.findViewById<TextView>(R.id.tv_cate_left)
                val right = child.findViewById<TextView>(R.id.tv_cate_right)
                // each row holds two categories
                val leftIndex = i * 2
                setTabStyle(left, selectedIndex == leftIndex)
                setTabStyle(right, selectedIndex == leftIndex + 1)
                when (selectedIndex) {
                    leftIndex -> foldText!!.text = left.text.toString()
                    leftIndex + 1 -> foldText!!.text = right.text.toString()
                }
            }
        }
    }

    fun createCategoryClickListener(category: CategoryDB, tabIndex: Int): View.OnClickListener {
        return View.OnClickListener { onCategorySelected(this, tabIndex, category, it) }
    }

    private fun onCategorySelected(holder: CategoryGridHolder, tabIndex: Int, category: CategoryDB, view: View) {
        // getCategoryIndex still returns the previous selection here, because pageIndex is only
        // rewritten by applySelection below.
        holder.setCategoryChecked(holder.getCategoryIndex(), false)
        holder.selectedIndex = tabIndex
        holder.setCategoryChecked(tabIndex, true)
        holder.applySelection(holder.selectedIndex)
        (holder.listener as? CategoryListener)?.onCategoryLoaded(category)
    }

    fun loadCategoryList(): ArrayList<CategoryDB>? {
        val a = adapter as? ProductListAdapter3
        return a?.bannerList
    }

    fun getCategoryIndex(): Int {
        val a = adapter as? ProductListAdapter3
        return a?.pageIndex ?: 0
    }

    fun populateCategories() {
        // Rows are rebuilt from scratch on each call, so the list and the selection are re-read
        // from the adapter.
        categoryContainer!!.removeAllViews()
        categoryList = loadCategoryList()
        selectedIndex = getCategoryIndex()
        // A non-zero selection clears the pager adapter's selected category when the host is a
        // ProductFragmentActivity.
        if (selectedIndex != 0 && context is ProductFragmentActivity) {
            val pagerAdapter = (context as ProductFragmentActivity).pagerAdapter
            pagerAdapter?.setSelectedCategory(null)
        }
        val list = categoryList ?: return
        if (list.size <= 0) return

        // Each pass builds one row from indexes i and i + 1; e.g. seven categories give four rows,
        // and row 3 has its right tab hidden with no click listener.
        var i = 0
        while (i < list.size) {
            var left: TextView
            var right: TextView
            var row: LinearLayout
            row = LayoutInflater.from(context)
                .inflate(R.layout.view_grid_category_item, categoryContainer, false) as LinearLayout
            left = row.findViewById(R.id.tv_cate_left)
            right = row.findViewById(R.id.tv_cate_right)

            if (list.size > i) {
                val category = list[i]
                var title = category.cname
                if (i == 0) title += " 전체"
                left.text = title
                setTabStyle(left, selectedIndex == i)
                left.setOnClickListener(createCategoryClickListener(category, i))
            }

            if (list.size > i + 1) {
                val category = list[i + 1]
                right.text = category.cname
                right.visibility = View.VISIBLE
                setTabStyle(right, selectedIndex == i + 1)
                right.setOnClickListener(createCategoryClickListener(category, i + 1))
            } else {
                right.visibility = View.GONE
                right.setOnClickListener(null)
            }

            // Only the first three rows start visible; expandCategories reveals the rest.
            row.visibility = if (categoryContainer!!.childCount < 3) View.VISIBLE else View.GONE
            categoryContainer!!.addView(row)
            i += 2
        }
    }

    fun bindViews() {
        categoryLayout = itemView.findViewById(R.id.rl_category)
        categoryContainer = itemView.findViewById(R.id.ll_category_container)
        bottomLayout = itemView.findViewById(R.id.rl_bottom)
        foldButton = itemView.findViewById(R.id.rl_folding)
        foldText = itemView.findViewById(R.id.tv_folding)
        moreButton = itemView.findViewById(R.id.rl_more)
        moreText = itemView.findViewById(R.id.tv_more)
    }

    fun setCategoryChecked(tabIndex: Int, selected: Boolean) {
        // Maps a flat tab index to its row and side, e.g. tabIndex 5 gives row 2, right tab; an
        // index past the last row is ignored.
        val containerIndex = if (tabIndex > 0) tabIndex / 2 else 0
        if (categoryContainer != null && categoryContainer!!.childCount > containerIndex) {
            val child = categoryContainer!!.getChildAt(containerIndex)
            if (child != null) {
                val target = if (tabIndex == 0 || tabIndex % 2 == 0)
                    child.findViewById<TextView>(R.id.tv_cate_left)
                else
                    child.findViewById<TextView>(R.id.tv_cate_right)
                target?.let {
                    it.isSelected = selected
                    setTabStyle(it, selected)
                }
            }
        }
    }

    fun setAdapterState(state: Int) {
        val a = adapter as? ProductListAdapter3
        // Stores the fold state code in the adapter so restoreFoldState can reapply it later.
        a?.scrollPosition = state
    }

    fun applySelection(tabIndex: Int) {
        val a = adapter as? ProductListAdapter3
        a?.pageIndex = tabIndex
        val list = categoryList ?: return
        // A selection past the end of the list leaves the fold label unchanged.
        if (list.size > selectedIndex) {
            val name = list[selectedIndex].cname
            foldText!!.text = if (selectedIndex == 0) "$name 전체" else name
        }
    }

    fun setTabStyle(tab: TextView, selected: Boolean) {
        tab.isSelected = selected
        if (selected) tab.setTypeface(null, Typeface.BOLD) else tab.setTypeface(null, Typeface.NORMAL)
    }

    /**
     * Hides the whole grid and shows the fold button, whose label names the selected category, in
     * place of the more button.
     */
    fun collapseCategories() {
        moreButton!!.visibility = View.GONE
        moreButton!!.isSelected = false
        moreText!!.setText(R.string.category_more)
        foldButton!!.visibility = View.VISIBLE
        categoryLayout!!.visibility = View.GONE
    }

    fun expandCategories() {
        moreButton!!.isSelected = true
        moreText!!.setText(R.string.category_folding)
        foldButton!!.visibility = View.GONE
        // Rows past the third are only revealed while the grid itself is shown; a hidden grid is
        // left as it is.
        if (categoryLayout!!.visibility == View.VISIBLE && categoryContainer!!.childCount > 3) {
            var i = 3
            while (i < categoryContainer!!.childCount) {
                categoryContainer!!.getChildAt(i)?.visibility = View.VISIBLE
                i++
            }
        }
    }

    fun restoreFoldState() {
        // Reads the code stored by setAdapterState; values other than the two state codes change
        // nothing.
        val a = adapter as ProductListAdapter3
        val state = a.scrollPosition
        when (state) {
            STATE_EXPANDED -> expandCategories()
            STATE_COLLAPSED -> collapseCategories()
        }
    }

    companion object {
        /**
         * Handler for the fold button: shows the grid and the more button again, then reveals
         * every row.
         */
        private fun onExpandClick(holder: CategoryGridHolder, view: View) {
            holder.setAdapterState(holder.STATE_EXPANDED)
            holder.moreButton!!.visibility = View.VISIBLE
            holder.categoryLayout!!.visibility = View.VISIBLE
            holder.expandCategories()
        }

        private fun onCollapseClick(holder: CategoryGridHolder, view: View) {
            // The more button's selected flag marks the expanded state, so a tap toggles:
            // unselected expands, selected collapses.
            if (!holder.moreButton!!.isSelected) {
                holder.setAdapterState(holder.STATE_EXPANDED)
                holder.categoryLayout!!.visibility = View.VISIBLE
                holder.expandCategories()
            } else {
                holder.setAdapterState(holder.STATE_COLLAPSED)
                holder.collapseCategories()
            }
        }
    }
}
