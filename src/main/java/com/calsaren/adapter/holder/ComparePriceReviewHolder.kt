/*
 * Binds one price-comparison review row in a list where the PagingListener's pageIndex names the
 * single row drawn opened. bindReview fills the text views, compares pageIndex with the position
 * to pick the collapsed or opened look, and sets the divider inset. The toggle is shown only if
 * the review text is ellipsized at two lines. That check runs once, 100 ms after binding, and its
 * result is stored by position in the adapter's cache so later binds reuse it. Tapping the toggle
 * either writes this position into pageIndex or calls onLoadMore on the listener.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.ProductListAdapter2
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ComparePriceReview
import com.calsaren.listener.PagingListener
import com.calsaren.util.CouponUtils
import com.calsaren.view.ReviewStarView

class ComparePriceReviewHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, private val listener: PagingListener?) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_compare_price_review) {
    private val starView: ReviewStarView
    private val underlineView: View
    private val shopNameView: TextView
    private val reviewView: TextView
    private val dateView: TextView
    private val buyerIdView: TextView
    private val spreadFoldLayout: LinearLayout
    private val spreadFoldIcon: ImageView
    private val spreadFoldText: TextView
    /**
     * Set in bindReview to true for every position other than the listener's pageIndex; true rows
     * get setCollapsedState and false rows get setExpandedState.
     */
    private var expanded = true

    override fun getAdapter(): ProductListAdapter2? {
        return super.getAdapter() as ProductListAdapter2
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindReview(item as ComparePriceReview, position)
    }

    fun setCollapsedState() {
        reviewView.maxLines = 2
        spreadFoldText.text = "펼치기"
        spreadFoldIcon.setImageResource(R.drawable.ic_arrow_category_open_vector)
        itemView.setBackgroundColor(context!!.resources.getColor(R.color.color_ffffff))
    }

    fun setExpandedState() {
        reviewView.maxLines = Int.MAX_VALUE
        spreadFoldText.text = "접기"
        spreadFoldIcon.setImageResource(R.drawable.ic_arrow_category_close_vector)
        itemView.setBackgroundColor(context!!.resources.getColor(R.color.color_f6f6f6))
    }

    /**
     * Reports whether the last visible line was cut with an ellipsis; returns false when the view
     * has no layout yet or no lines, which is why bindReview runs it after a delay.
     */
    fun isEllipsized(textView: TextView): Boolean {
        val layout = textView.layout
        return (layout != null && textView.lineCount > 0
                && layout.getEllipsisCount(textView.lineCount - 1) > 0)
    }

    /**
     * Example: with 5 items, only position 4 counts as the last one.
     */
    fun isLastItem(position: Int): Boolean {
        return getAdapter()!!.itemCount == position + 1
    }

    fun bindReview(review: ComparePriceReview, position: Int) {
        super.bindItem(review, position)
        starView.setScore(review.review_score)
        shopNameView.text = review.sname
        dateView.text = review.review_rdate
        buyerIdView.text = review.buyer_id
        // Requires a non-null listener; pageIndex is the one position drawn opened.
        val foldReviewIndex = listener!!.pageIndex
        expanded = foldReviewIndex != position
        spreadFoldLayout.setOnClickListener { v -> onToggleClick(this, position, v) }
        if (expanded) {
            setCollapsedState()
            // The row directly above the opened one drops its divider inset, as does the opened
            // row itself; for example with pageIndex 3, rows 2 and 3 get margin 0 and every other
            // row gets 22 dp.
            if (foldReviewIndex - 1 == position) {
                setDividerMargin(0)
            } else {
                setDividerMargin(CouponUtils.dpToPx(context!!, 22))
            }
        } else {
            setExpandedState()
            setDividerMargin(0)
        }
        reviewView.text = review.review_contents
        // The toggle stays hidden until the ellipsis result is known, either from the cache or
        // from the delayed check.
        spreadFoldLayout.visibility = View.GONE
        if (getAdapter()!!.cache.containsKey(position)) {
            val expanded = getAdapter()!!.cache[position]!!
            setSpreadFoldVisible(expanded)
        } else {
            // The tag records which text this check was started for, so the delayed callback can
            // drop its result if the holder has since been rebound to other text.
            reviewView.tag = review.review_contents
            reviewView.postDelayed({
                updateEllipsisState(
                    review,
                    this,
                    position
                )
            }, 100)
        }
        // Read as (listener != null && hasMore) || not last, so the divider is hidden only on the
        // final item when no more pages remain.
        if (listener != null && listener.hasMore() || !isLastItem(position)) {
            underlineView.visibility = View.VISIBLE
        } else {
            underlineView.visibility = View.GONE
        }
    }

    /**
     * The argument carries the ellipsis result: the toggle is shown only when the text was cut.
     */
    fun setSpreadFoldVisible(expanded: Boolean) {
        if (expanded) {
            spreadFoldLayout.visibility = View.VISIBLE
        } else {
            spreadFoldLayout.visibility = View.GONE
        }
    }

    /**
     * Applies the same inset to both sides of the divider.
     */
    fun setDividerMargin(margin: Int) {
        val params = underlineView.layoutParams as FrameLayout.LayoutParams
        params.leftMargin = margin
        params.rightMargin = margin
    }

    companion object {
        /**
         * When this row is not the opened one, a tap makes it the opened one through pageIndex;
         * otherwise the tap calls onLoadMore on the listener.
         */
        private fun onToggleClick(item: ComparePriceReviewHolder, position: Int, view: View) {
            if (item.expanded) {
                // 접혀있다. 펼치려고 한다.
                item.listener?.pageIndex = position
            } else {
                // 펼쳐져있다. 접으려고 한다.
                item.listener?.onLoadMore()
            }
        }

        /**
         * Skipped when the content is null or the tag no longer matches, which drops results
         * measured for other text; otherwise it shows or hides the toggle and caches the result
         * under this position.
         */
        private fun updateEllipsisState(item: ComparePriceReview, view: ComparePriceReviewHolder, position: Int) {
            if (item.review_contents != null && item.review_contents == view.reviewView.tag) {
                val ellipsized = view.isEllipsized(view.reviewView)
                view.setSpreadFoldVisible(ellipsized)
                view.getAdapter()!!.cache.put(position, ellipsized)
            }
        }
    }

    init {
        starView = itemView.findViewById(R.id.rsv_review_star) as ReviewStarView
        starView.setStarSize(1)
        underlineView = itemView.findViewById(R.id.v_underline)
        shopNameView = itemView.findViewById(R.id.tv_shop_name) as TextView
        reviewView = itemView.findViewById(R.id.tv_review) as TextView
        dateView = itemView.findViewById(R.id.tv_date) as TextView
        buyerIdView = itemView.findViewById(R.id.tv_id) as TextView
        spreadFoldLayout = itemView.findViewById(R.id.ll_spread_fold) as LinearLayout
        spreadFoldIcon = itemView.findViewById(R.id.iv_spread_fold) as ImageView
        spreadFoldText = itemView.findViewById(R.id.tv_spread_fold) as TextView
    }
}
