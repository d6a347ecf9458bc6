/*
 * Supplies TagLayout's item layout, text view id, margins and usable width for related search
 * keywords. It tints each item's text, and it wires each item view to a click handler that finds
 * its index in the view tag, logs the click and opens the search result screen.
 */
package com.calsaren.view

import com.calsaren.activity.SearchResultActivity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils

/**
 * Tag row of similar keywords. The first match of the search keyword in each item is tinted, and
 * tapping an item starts a new search.
 */
class NewSimilarKeywordLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) :
    TagLayout(context, attrs, defStyle) {

    var searchKeyword: String? = null
    /**
     * One span instance, built once, is reused for every item's highlighted text.
     */
    private val highlightSpan = ForegroundColorSpan(Color.parseColor("#5929d0"))

    // Usable row width is the display width minus 40dp of side space.
    override val layoutWidth: Int
        get() = GlobalSettings.getDisplayWidth() - CouponUtils.dpToPx(context, 40)

    override val itemLayoutId: Int
        get() = R.layout.item_similar_keyword

    override val itemTextViewId: Int
        get() = R.id.tv_item

    override val leftMargin: Int
        get() = CouponUtils.dpToPx(context, 8)

    override val topMargin: Int
        get() = CouponUtils.dpToPx(context, 7)

    override fun setItemTextViewCustum(textView: TextView) {
        super.setItemTextViewCustum(textView)
        // Only the first occurrence is tinted, case-sensitively.
        val keyword = searchKeyword
        // TextUtils.isEmpty is true for a null or empty keyword, so the tint is skipped in both
        // cases.
        if (!TextUtils.isEmpty(keyword)) {
            val txt = textView.text.toString()
            val idx = txt.indexOf(keyword!!)
            if (idx != -1) {
                val styledText = SpannableString(txt)
                // For item "사과즙" and keyword "사과", idx is 0 and the span covers 0 to 2;
                // INCLUSIVE_EXCLUSIVE lets it grow over text inserted at its start but not at its
                // end.
                styledText.setSpan(highlightSpan, idx, idx + keyword.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                textView.text = styledText
            }
        }
    }

    override fun setItemViewCustum(view: View) {
        super.setItemViewCustum(view)
        // The cast needs the view's tag to be an Int index into mItems; any other tag throws.
        val position = view.tag as Int
        view.setOnClickListener { clickKeyword(position, mItems[position]) }
    }

    /**
     * Logs the tap (1406, rank 1-based, the previous keyword as origin), then searches the keyword.
     */
    fun clickKeyword(position: Int, keyword: String) {
        val activity = context as BaseActivity
        activity.logEvent("검색/카테", "클릭", "1406")
        val clickData = ClickShopData("1406", null)
        clickData.kwdid = keyword
        clickData.cur_rank = (position + 1).toString()
        // The previous keyword is read here, before saveSearchKeyword below replaces it with the
        // tapped one.
        clickData.origin_keyword = GlobalSettings.getSearchKeyword()
        ClickTracker.sendClickShopLogWithParams(activity, clickData)
        GlobalSettings.saveSearchKeyword(keyword)
        val intent = Intent(activity, SearchResultActivity::class.java)
        intent.putExtra("keyword", keyword)
        intent.putExtra("tracking_scid", "1406")
        intent.putExtra("isInputKeyword", true)
        // SINGLE_TOP with CLEAR_TOP closes the screens above an existing SearchResultActivity and
        // hands it this intent through onNewIntent instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivityForResult(intent, 10000)
        activity.overridePendingTransition(0, 0)
    }
}
