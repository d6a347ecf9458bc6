/*
 * Binds the review summary of a price comparison row: a grouped review count, the average score as
 * text and the same score on a star view.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ComparePriceReviewInfo
import com.calsaren.view.ReviewStarView
import java.text.DecimalFormat

class CompareReviewHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_compare_price_review_info) {

    private val reviewCountView: TextView = itemView.findViewById(R.id.tv_review_count)
    private val reviewScoreView: TextView = itemView.findViewById(R.id.tv_review_score)
    private val reviewStarView: ReviewStarView = itemView.findViewById(R.id.rsv_review_star)

    private val countFormat = DecimalFormat("#,###")

    init {
        // Star size is set once per holder here, not on each bind.
        reviewStarView.setStarSize(0)
    }

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        val review = info as ComparePriceReviewInfo
        bindReviewInfo(review, position)
    }

    fun bindReviewInfo(item: ComparePriceReviewInfo, position: Int) {
        super.bindItem(item, position)

        // The pattern groups thousands, so 12345 becomes 12,345; if formatting throws, the plain
        // number is shown instead.
        try {
            reviewCountView.text = countFormat.format(item.review_cnt)
        } catch (e: Exception) {
            reviewCountView.text = item.review_cnt.toString()
        }

        // The average is printed as is, with no rounding, and the star view receives the same
        // value.
        reviewScoreView.text = item.review_score_avg.toString()
        reviewStarView.setScore(item.review_score_avg)
    }

}
