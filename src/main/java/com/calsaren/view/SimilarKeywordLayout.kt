/*
 * Shows a row of similar search keywords that can switch to a grid, and opens search results when
 * a keyword is tapped. initViews inflates the merged layout, looks up the child views and
 * registers this class as the listener for the flow text and the more button. The FlowTextView
 * then calls back to report its line count, which sets the minimum height. It also reports
 * overflow, which reveals the more button, and item taps, which log the click and launch
 * SearchResultActivity. Expanded or collapsed state is kept only in moreView's selected flag.
 */
package com.calsaren.view

import com.calsaren.activity.SearchResultActivity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.gridlayout.widget.GridLayout

import com.CalsaRen.R
import com.calsaren.base.BaseActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils

class SimilarKeywordLayout : RelativeLayout, FlowTextView.OnFlowTextListener, View.OnClickListener {

    var similarLayout: RelativeLayout? = null
    var flowTextView: FlowTextView? = null
    var gridContainer: GridLayout? = null
    var similarView: View? = null
    var moreView: View? = null
    var dividerView: View? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews()
    }

    /**
     * Expanded hides the flowing row, shows the grid and darkens the divider. The state is written
     * to moreView.isSelected, which onClick reads back to toggle it.
     */
    private fun setExpanded(isExpanded: Boolean) {
        dividerView!!.setBackgroundResource(if (isExpanded) R.color.color_b5b6b8 else R.color.color_e2e4e6)
        moreView!!.isSelected = isExpanded
        flowTextView!!.visibility = if (isExpanded) View.GONE else View.VISIBLE
        gridContainer!!.visibility = if (isExpanded) View.VISIBLE else View.GONE
    }

    /**
     * The hosting context must be a BaseActivity or the cast throws. The rank sent is 1-based, so
     * position 0 is logged as "1".
     */
    override fun onItemClick(position: Int, item: String) {
        (context as BaseActivity).apply {
            logEvent("검색/카테",
                    "클릭",
                    "1406")

            val clickData = ClickShopData("1406", null)
            clickData.kwdid = item
            clickData.cur_rank = (position + 1).toString()
            clickData.origin_keyword = GlobalSettings.getSearchKeyword()
            ClickTracker.sendClickShopLogWithParams(context, clickData)

            // Runs after origin_keyword is read above, so the click log carries the keyword
            // searched before this tap.
            GlobalSettings.saveSearchKeyword(item)
            Intent(context, SearchResultActivity::class.java).apply {
                putExtra("keyword", item)
                putExtra("tracking_scid", "1406")
                putExtra("isInputKeyword", true)
                // With CLEAR_TOP plus SINGLE_TOP, an existing SearchResultActivity in the task is
                // reused and the activities above it are cleared, rather than a new one being
                // stacked.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                (context as BaseActivity).startActivity(this)
            }

            // Zero animation ids suppress the transition for the activity just started.
            overridePendingTransition(0, 0)
        }
    }

    override fun onLinesCounted(lines: Int) {
        // Fewer than two lines, including zero, gets a 35dp minimum height; two or more gets 54dp.
        similarLayout!!.minimumHeight = CouponUtils.dpToPx(context, if (lines < 2) 35 else 54)
    }

    override fun onOverflow() {
        // Nothing in this class hides the more button again once overflow is reported.
        moreView!!.visibility = View.VISIBLE
    }

    override fun onMoreClick() {
        // This always expands, whereas a tap on the more button toggles.
        setExpanded(true)
    }

    /**
     * Both constructors call this. The later !! accesses rely on the layout containing every id
     * looked up here. The view starts collapsed.
     */
    fun initViews() {
        inflate(context, R.layout.merge_similar_keyword_layout, this)
        similarLayout = findViewById<View>(R.id.rl_similar) as RelativeLayout
        flowTextView = findViewById<View>(R.id.tv_flow) as FlowTextView
        gridContainer = findViewById<View>(R.id.grid_container) as GridLayout
        similarView = findViewById(R.id.v_similar)
        moreView = findViewById(R.id.v_more)
        dividerView = findViewById(R.id.v_divider)

        moreView!!.setOnClickListener(this)
        flowTextView!!.setOnFlowTextListener(this)
        flowTextView!!.visibility = View.VISIBLE
        gridContainer!!.visibility = View.GONE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.v_more -> setExpanded(!moreView!!.isSelected)
        }
    }

    companion object

}
