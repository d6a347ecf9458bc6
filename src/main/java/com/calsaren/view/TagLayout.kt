/*
 * Lays out string tags left to right in a RelativeLayout, starting a new row when the next tag
 * would reach layoutWidth and stopping once MAX_LINE rows are full. setItems resets the placement
 * state and calls createItemView for each string. Each item is measured at its natural size and
 * positioned with RelativeLayout rules relative to the previous item, or to the first item of the
 * previous row. Subclasses supply the widths, margins and item layout ids, and can style each view
 * through two hook methods.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat

abstract class TagLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    var mItems: List<String> = listOf()
    private var currentWidth: Int = 0
    var MAX_LINE = 2
    private var lineStartId: Int = 0
    private var lastItemId: Int = 0
    private var newLine = true
    private var lineCount = 1

    abstract val layoutWidth: Int
    abstract val leftMargin: Int
    abstract val topMargin: Int
    abstract val itemLayoutId: Int
    abstract val itemTextViewId: Int

    /**
     * All placement state is reset, so each call rebuilds the whole layout. The loop stops at the
     * first item that would start a row beyond MAX_LINE.
     */
    fun setItems(items: List<String>) {
        removeAllViews()
        currentWidth = 0
        newLine = true
        lineCount = 1
        lineStartId = 0
        lastItemId = 0
        mItems = items
        var i = 0
        val itemSize = items.size
        while (i < itemSize) {
            val view = createItemView(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, i, items[i])
            view?.let { addView(it) }
            // The item that overflowed came back as null and was not added.
            if (lineCount > MAX_LINE) {
                break
            }
            i++
        }
    }

    fun setMaxLine(maxLine: Int) {
        MAX_LINE = maxLine
    }

    fun createItemView(inflater: LayoutInflater, idx: Int, s: String): View? {
        val itemView = inflater.inflate(itemLayoutId, this, false)
        itemView.id = ViewCompat.generateViewId()
        itemView.tag = idx

        val tv = itemView.findViewById<View>(itemTextViewId) as TextView
        tv.text = s

        // Passing 0 for both specs means UNSPECIFIED, so the measured width is the item's natural
        // width.
        itemView.measure(0, 0)
        val itemWidth = itemView.measuredWidth
        val params = itemView.layoutParams as LayoutParams
        // With layoutWidth 300 and leftMargin 8, a 120-wide item brings currentWidth to 128 and a
        // second one to 256. A third item 100 wide gives 356, which is at least 300, so it wraps.
        if (currentWidth + itemWidth >= layoutWidth) { //new line
            currentWidth = 0
            // newLine becomes false after the first wrap, so only the first row is placed without
            // a BELOW rule.
            newLine = false
            lineCount++
        }

        if (lineCount > MAX_LINE) {
            return null
        }

        // A row's first item goes below the previous row's first item. Every other item sits right
        // of the item before it, top-aligned with it.
        if (currentWidth == 0) { //first
            if (!newLine) {
                params.topMargin = topMargin
                params.addRule(BELOW, lineStartId)
            }
        } else { // margin
            params.leftMargin = leftMargin
            params.addRule(ALIGN_TOP, lastItemId)
            params.addRule(RIGHT_OF, lastItemId)
        }
        if (currentWidth == 0) {
            lineStartId = itemView.id
        }
        // leftMargin is counted after every item, including the last in a row, and this affects
        // the next wrap check.
        currentWidth += itemWidth + leftMargin
        lastItemId = itemView.id
        itemView.layoutParams = params

        setItemViewCustum(itemView)
        setItemTextViewCustum(tv)
        return itemView
    }

    open fun setItemViewCustum(view: View) {

    }

    open fun setItemTextViewCustum(textView: TextView) {

    }
}
