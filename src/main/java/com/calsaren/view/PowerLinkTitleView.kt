/*
 * Lays out a title over up to two text boxes. If the whole title fits the given pixel width,
 * measured with the first view's paint, it goes in the first box and the second box is hidden.
 * Otherwise the title is cut where the width runs out, and the rest goes to the second box. Each
 * case-sensitive match of the keyword is set in bold, and a match that crosses the cut is split
 * across both boxes. Each box is sized to its text's measured width, and both titles send the same
 * url to the listener.
 */
package com.calsaren.view

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.holder.PowerLinkHolder
import com.calsaren.listener.DebouncedClickListener

class PowerLinkTitleView : FrameLayout {
    private lateinit var titleLayout1: FrameLayout
    private lateinit var titleLayout2: FrameLayout
    private lateinit var title1View: TextView
    private lateinit var title2View: TextView
    private var powerLinkListener: PowerLinkHolder.OnPowerLinkClickListener? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        val inflate = inflate(context, R.layout.view_power_click_title, this)
        titleLayout1 = inflate.findViewById<View>(R.id.fl_title1) as FrameLayout
        titleLayout2 = inflate.findViewById<View>(R.id.fl_title2) as FrameLayout
        title1View = inflate.findViewById<View>(R.id.tv_title1) as TextView
        title2View = inflate.findViewById<View>(R.id.tv_title2) as TextView
    }

    fun setPowerLinkListener(powerLinkListener: PowerLinkHolder.OnPowerLinkClickListener?) {
        this.powerLinkListener = powerLinkListener
    }

    /**
     * title must not be null, because of the !! below. allowSpaceWidth is in pixels.
     */
    fun bindTitle(title: String?, allowSpaceWidth: Int, keyword: String, url: String?) {
        val keywordIndices = findKeywordIndices(title, keyword)
        val findKeyword = keywordIndices.size > 0
        val keywordLength = keyword.length
        val paint = title1View.paint
        // breakText counts how many leading characters fit in the width. If 12 of 20 fit,
        // titleLength is 12 and the two-box branch runs.
        val titleLength = paint.breakText(title!!, 0, title.length, true, allowSpaceWidth.toFloat(), null)
        if (title.length == titleLength) {
            //입력받은 style 전체 스타일 변경 후 타이틀 길이 측정
            titleLayout2.visibility = GONE
            if (findKeyword) {
                highlightFirstTitle(title, keywordLength, keywordIndices)
            } else {
                title1View.text = title
            }
            // measure(0, 0) gives the text's natural width, which then becomes the box width.
            title1View.measure(0, 0)
            val layoutParams = titleLayout1.layoutParams
            layoutParams.width = title1View.measuredWidth
        } else {
            //첫번째 타이틀 최대 길이가 넘어가면 두번째 타이틀 생성
            titleLayout2.visibility = VISIBLE
            // For example, a 20-character title with 12 that fit splits into characters 0–11 and
            // 12–19.
            val firstTitle = title.substring(0, titleLength)
            val secondTitle = title.substring(firstTitle.length)
            if (findKeyword) {
                applyHighlightSpans(keywordIndices, keywordLength, firstTitle, secondTitle)
            } else {
                title1View.text = firstTitle
                title2View.text = secondTitle
            }
            //타이틀 길이 측정
            title1View.measure(0, 0)
            val layoutParams = titleLayout1.layoutParams
            layoutParams.width = title1View.measuredWidth

            //타이틀 길이 측정
            title2View.measure(0, 0)
            val layoutParams2 = titleLayout2.layoutParams
            layoutParams2.width = title2View.measuredWidth
        }
        // The listeners are set again on each bind. powerLinkListener is read at click time, so a
        // listener set later still gets the url.
        title1View.setOnClickListener(object : DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                if (powerLinkListener != null) {
                    powerLinkListener!!.onUrlClick(url)
                }
            }
        })
        title2View.setOnClickListener(object : DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                if (powerLinkListener != null) {
                    powerLinkListener!!.onUrlClick(url)
                }
            }
        })
    }

    /**
     * Each search starts one past the last match, so overlapping matches count: "aaa" with "aa"
     * gives 0 and 1. ignoreCase is false, so case must match.
     */
    private fun findKeywordIndices(title: String?, keyword: String): List<Int> {
        val indices: MutableList<Int> = arrayListOf()
        var index = -1
        while (title!!.indexOf(keyword, index + 1, false).also { index = it } != -1) {
            indices.add(index)
        }
        return indices
    }

    /**
     * Each match is bolded entirely in the first part, entirely in the second (shifted back by the
     * first part's length), or split across both. With a 10-character first part and a 4-character
     * keyword at 8, characters 8–9 of the first part and 0–1 of the second are bolded.
     */
    private fun applyHighlightSpans(indices: List<Int>, keywordLength: Int, firstTitle: String, secondTitle: String) {
        val newFirstTitle = SpannableString(firstTitle)
        val newSecondTitle = SpannableString(secondTitle)
        for (index in indices) {
            val keywordEnd = index + keywordLength
            if (keywordEnd <= firstTitle.length) {
                setBoldSpan(newFirstTitle, index, keywordEnd)
            } else if (index >= firstTitle.length) {
                val st = index - firstTitle.length
                val end = st + keywordLength
                setBoldSpan(newSecondTitle, st, end)
            } else { //앞에있는 제목 + 뒤에있는 제목
                val seconKeywordEnd = keywordEnd - firstTitle.length
                setBoldSpan(newFirstTitle, index, firstTitle.length)
                setBoldSpan(newSecondTitle, 0, seconKeywordEnd)
            }
        }
        title1View.text = newFirstTitle
        title2View.text = newSecondTitle
    }

    /**
     * Used only when the whole title fits in one box, so every match lies inside the text.
     */
    private fun highlightFirstTitle(title: String, keywordLength: Int, indices: List<Int>) {
        val newTitle = SpannableString(title)
        for (index in indices) {
            setBoldSpan(newTitle, index, index + keywordLength)
        }
        title1View.text = newTitle
    }

    /**
     * Exclusive-exclusive spans do not grow when text is typed at either edge.
     */
    private fun setBoldSpan(title: SpannableString, st: Int, et: Int) {
        title.setSpan(StyleSpan(Typeface.BOLD), st, et, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

}
