/*
 * Shows a popular-keyword ranking row: rank number, a rise, drop or equal icon, a rise badge and
 * up to four deal thumbnails. It reuses the keyword text and row click of SearchKeywordHolder3 and
 * supplies that class's tracking id and log labels. Each thumbnail click goes to the optional
 * OnKeywordListener with the keyword, that deal and the row's viewRank. The first holder created
 * computes the thumbnail height and stores it on the LatestKeywordAdapter, where later holders
 * read it.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.LatestKeywordAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.HotKeywordVo
import com.calsaren.bean.ImageDeal
import com.calsaren.fragment.PopularKeywordFragment
import com.calsaren.util.CouponUtils

class PopularKeywordImageHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, private val clickListener: PopularKeywordFragment.OnKeywordListener?) : SearchKeywordHolder3(adapter, parent, R.layout.item_popular_keyword_image) {
    private var rankText: TextView
    private var rankChangeIcon: ImageView
    private var rankRiseIcon: ImageView

    private var imageContainer: LinearLayout
    private var keywordImage1: ImageView
    private var keywordImage2: ImageView
    private var keywordImage3: ImageView
    private var keywordImage4: ImageView

    init {
        rankText = itemView.findViewById(R.id.tv_rank)
        rankChangeIcon = itemView.findViewById(R.id.iv_rank_log)
        rankRiseIcon = itemView.findViewById(R.id.iv_rank_rise)

        imageContainer = itemView.findViewById(R.id.ll_keyword_image)

        keywordImage1 = itemView.findViewById(R.id.iv_keyword_image_1)
        keywordImage2 = itemView.findViewById(R.id.iv_keyword_image_2)
        keywordImage3 = itemView.findViewById(R.id.iv_keyword_image_3)
        keywordImage4 = itemView.findViewById(R.id.iv_keyword_image_4)
        // The image size is computed once from the parent width and shared through the adapter
        if (this.adapter.imageHeight == 0) {
            // Because the check is on 0, only the first holder computes this; it uses parent.width
            // at that moment. For example, with a 1080-wide parent and dpToPx returning 360 for
            // the 120 dp margin total, the result is (1080 - 360) / 4 = 180.
            this.adapter.imageHeight = (parent.width - CouponUtils.dpToPx(context!!, 16 + 24 + 80)) / 4
        }
        // Only the first image view's layout params get the cached height here.
        val params = keywordImage1.layoutParams
        params.height = this.adapter.imageHeight
        keywordImage1.layoutParams = params
    }

    override fun getAdapter(): LatestKeywordAdapter =
        super.getAdapter() as LatestKeywordAdapter

    override fun bindItem(recyclerItem: ViewTypeInfo, i: Int) {
        super.bindItem(recyclerItem, i)
        val keyword = recyclerItem as HotKeywordVo.KeywordBean
        // Appending "" turns the idx number into the text shown.
        rankText.text = keyword.idx.toString() + ""

        // The sign of fluctuation picks the icon. For example, 3 gives the rise icon, -1 gives the
        // drop icon and 0 gives the equal icon.
        if (keyword.fluctuation > 0) {
            rankChangeIcon.setImageResource(R.drawable.ic_ranking_rise_vector)
        } else if (keyword.fluctuation < 0) {
            rankChangeIcon.setImageResource(R.drawable.ic_ranking_drop_vector)
        } else {
            rankChangeIcon.setImageResource(R.drawable.ic_ranking_equal_vector)
        }

        // Binding throws if imageList is null; an empty list is allowed and clears all four slots.
        val imageList = keyword.imageList!!
        for (j in 0 until 4) {
            var imageView: ImageView? = null
            when (j) {
                0 -> imageView = keywordImage1
                1 -> imageView = keywordImage2
                2 -> imageView = keywordImage3
                3 -> imageView = keywordImage4
            }

            if (imageView != null) {
                // Slots past the list end are cleared, because a recycled holder may still hold an
                // image and listener from another keyword. A list of 2 deals clears slots 2 and 3.
                if (j >= imageList.size) {
                    imageView.setOnClickListener(null)
                    imageView.setImageDrawable(null)
                    continue
                }
                val deal = imageList[j]
                // The deal is captured per slot, so each thumbnail reports its own deal to the
                // listener.
                imageView.setOnClickListener { view -> onImageClick(this@PopularKeywordImageHolder, keyword, deal, recyclerItem, view) }
                CouponUtils.loadImageWithLoader(adapter.imageManager, deal.httpImgUrl1, 0, R.drawable.ic_thumbnail_noimage_small_vector_60, R.color.white, imageView)
            }
        }

        // The badge shows only when rank_rise_yn is exactly 1.
        if (keyword.rank_rise_yn == 1) {
            rankRiseIcon.visibility = View.VISIBLE
        } else {
            rankRiseIcon.visibility = View.GONE
        }
    }

    /**
     * Sent as the scid in the click log and as the tracking_scid extra when a row click opens
     * search results.
     */
    override fun getScid() = "1407"

    override fun getSectionName() = "인기검색어"

    override fun getClickLabel() = "키워드 클릭"

    companion object {
        private fun onImageClick(holder: PopularKeywordImageHolder, keyword: HotKeywordVo.KeywordBean, deal: ImageDeal, recyclerItem: ViewTypeInfo, view: View) {
            // Without a listener, thumbnail clicks do nothing; the rank is passed as a string.
            holder.clickListener?.onKeywordClick(keyword.keyword, deal, recyclerItem.viewRank.toString() + "")
        }
    }
}
