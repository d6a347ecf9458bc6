/*
 * Shows a list of strings as one clickable line of text, joined by a comma separator and wrapped
 * to at most two lines with a trailing " ..." when they do not fit. setItems measures with the
 * view's paint against availableWidth, builds the text, and then attaches one ItemSpan per shown
 * item plus a MoreSpan on the dots. Clicks, overflow and the final line count go to the listener,
 * which must be set before setItems to get those calls.
 */
package com.calsaren.view

import android.content.Context
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.calsaren.util.Logger

class FlowTextView : AppCompatTextView {
    /**
     * Width in pixels that setItems wraps against; the caller must set it before calling setItems.
     */
    @JvmField
    var availableWidth: Int = 0
    /**
     * Extra width taken back once on overflow: setItems subtracts it from availableWidth, clears
     * it, and lays the items out again.
     */
    @JvmField
    var reservedWidth: Int = 0
    private var listener: OnFlowTextListener? = null

    interface OnFlowTextListener {
        /**
         * 출력된 아이템 텍스트의 라인수
         *
         * @param lines
         */
        fun onLinesCounted(lines: Int)

        /**
         * lines 초과된 경우 (ex. 3 = ellipsize 시작)
         */
        fun onOverflow()

        /**
         * 마지막 ... 텍스트 클릭
         */
        fun onMoreClick()

        /**
         * 해당 아이템 클릭
         *
         * @param text
         */
        fun onItemClick(position: Int, text: String)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    /**
     * LinkMovementMethod sends touches to the ClickableSpans, and a highlight color of 0 keeps the
     * pressed span from showing a colored background.
     */
    private fun initView() {
        movementMethod = LinkMovementMethod.getInstance()
        isFocusable = false
        isFocusableInTouchMode = false
        setHighlightColor(0)
    }

    /**
     * Adds trimmed items one at a time. result holds the current line, ellipsized holds the
     * finished lines each ending in "\n", and resultItems keeps the shown text of each item, with
     * any inserted newline, for finding spans later. A null or empty list leaves the text
     * unchanged.
     */
    fun setItems(items: ArrayList<String>?) {
        if (items != null && items.size != 0) {
            val remainedItems = ArrayList<String>()
            val resultItems = ArrayList<String>()
            var ellipsized = ""
            var result = ""
            var lines = 1
            val size = items.size
            var position: Int
            var line: Int
            for (i in 0 until size) {
                var isLast = i == items.size - 1
                val item = items[i].trim { it <= ' ' }

                // Every item after the first carries the SPLIT prefix, so the separator belongs to
                // the item that follows it.
                var word = if (i == 0) {
                    item
                } else {
                    SPLIT + item
                }
                var line_ = result + word
                // breakText returns how many leading characters fit in availableWidth; a count
                // below the length means this item makes the line wrap.
                line = paint.breakText(line_, true, availableWidth.toFloat(), null)
                if (line < line_.length) {
                    position = line - result.length
                    var cut = 0
                    while (true) {
                        val w = line_.length
                        result = line_.substring(0, Math.min(line_.length, line))
                        if (w > result.length) {
                            ++lines
                            cut = if (cut == 0) {
                                position
                            } else {
                                word.length - line_.length + result.length
                            }
                            // The first wrap moves the filled line into ellipsized and continues
                            // with the rest of the text; a wrap that would need a third line goes
                            // to the overflow branch instead.
                            if (lines <= 2) {
                                ellipsized = ellipsized + result + "\n"
                                line_ = line_.substring(line).trim { it <= ' ' }
                                word = word.substring(0, cut) + "\n" + line_.trim { it <= ' ' }
                                line = paint.breakText(line_, true, availableWidth.toFloat(), null)
                                continue
                            }
                            word = word.substring(0, cut)
                        }
                        if (lines > 2) {
                            if (listener != null) {
                                // Only when a listener is set: the retry happens once, because
                                // reservedWidth is cleared before the recursive call.
                                if (reservedWidth > 0) {
                                    availableWidth -= reservedWidth
                                    reservedWidth = 0
                                    setItems(items)
                                    return
                                }

                                listener!!.onOverflow()
                            }

                            var trimCount = 1

                            // Drops one to four trailing characters until the line plus MORE_TEXT
                            // fits. For example, with word ",  defgh" and trimCount 1, end is 7
                            // and the word becomes ",  defg ...". If four characters are not
                            // enough, result stays as cut and no dots are added.
                            while (trimCount < 5) {
                                val text = result.substring(0, result.length - trimCount) + MORE_TEXT
                                if (paint.breakText(text, true, availableWidth.toFloat(), null) < text.length) {
                                    ++trimCount
                                } else {
                                    val end = word.length - trimCount
                                    word = if (end > 3) word.substring(0, end) + MORE_TEXT else ""
                                    // A negative end means the trim went back into the previous
                                    // item, so that item's stored text is shortened by the extra
                                    // characters.
                                    if (end < 0) {
                                        var removed = resultItems[resultItems.size - 1]
                                        val e = removed.length + end
                                        removed = if (e > 0) removed.substring(0, e) else ""
                                        if (!TextUtils.isEmpty(removed)) {
                                            resultItems.removeAt(resultItems.size - 1)
                                            resultItems.add(removed)
                                        }
                                    }
                                    result = text
                                    break
                                }
                            }
                            isLast = true
                        }
                        break
                    }
                } else {
                    result = line_
                }
                if (!TextUtils.isEmpty(word)) {
                    remainedItems.add(item)
                    resultItems.add(word)
                }
                if (isLast) {
                    break
                }
            }
            // The full text is the finished lines followed by the last, possibly ellipsized, line.
            result = ellipsized + result
            setText(result, TextView.BufferType.SPANNABLE)
            val spans = text as Spannable
            val moreIndex = spans.toString().indexOf(MORE_TEXT)
            if (moreIndex > -1) {
                // The MoreSpan starts after MORE_TEXT's leading space and runs to the end of the
                // text.
                spans.setSpan(MoreSpan(), moreIndex + (MORE_TEXT.length - MORE_TEXT.trim { it <= ' ' }.length), length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            position = 0
            var n = 0
            val itemSize = remainedItems.size
            while (n < itemSize) {
                val orgString = remainedItems[n]
                val str = resultItems[n].trim { it <= ' ' }
                val remaining = result.substring(position)
                val start = result.length - remaining.length + remaining.indexOf(str)
                val end = start + str.length
                // For items after the first, the span starts after the SPLIT separator, so only
                // the item text is clickable.
                line = if (str.startsWith(SPLIT.trim { it <= ' ' })) start + SPLIT.length else start
                // When a shown item cannot be found in order, its span is skipped and position is
                // not advanced.
                if (line > end || end > length()) {
                    Logger.logError(String.format("FlowTextView setSpan error: start position %d > end position %d", line, end))
                } else {
                    spans.setSpan(ItemSpan(n, orgString), line, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    position = end
                }
                ++n
            }

            if (listener != null) {
                // Reports the number of "\n"-separated lines in the final text, or 0 when the text
                // is empty.
                listener!!.onLinesCounted(if (!TextUtils.isEmpty(result)) result.split("\n".toRegex()).toTypedArray().size else 0)
            }
        }
    }

    fun setOnFlowTextListener(listener: OnFlowTextListener?) {
        this.listener = listener
    }

    /**
     * Click target for one shown item; it reports the item's index among the kept items and its
     * trimmed text with newlines removed.
     */
    open inner class ItemSpan(private val position: Int, private val text: String?) : ClickableSpan() {

        init {
            isPressed = false
        }

        override fun onClick(view: View) {
            val listener = this@FlowTextView.listener
            listener?.onItemClick(position, text!!.replace("\n", ""))
        }

        /**
         * Does not call super, so ClickableSpan's link color and underline are not applied and the
         * item keeps the view's text style.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    inner class MoreSpan : ItemSpan(0, null) {

        init {
            isPressed = false
        }

        /**
         * The dots span sends a more-click instead of an item click; it is built with position 0
         * and null text, which only ItemSpan.onClick would read.
         */
        override fun onClick(view: View) {
            val listener = this@FlowTextView.listener
            listener?.onMoreClick()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    companion object {
        private val SPLIT = ",  "
        private val MORE_TEXT = " ..."

        // SPLIT 에서 공백 문자의 수
        private val SPLIT_PADDING = SPLIT.length - SPLIT.trim { it <= ' ' }.length
    }
}
