/*
 * Renders one autocomplete category suggestion, colouring every occurrence of each current search
 * keyword. When the text contains '>', the first '>' is drawn as an arrow icon instead. A tap
 * passes the SearchVo to the KeywordAdapter's listener through onKeywordLongClick.
 */
package com.calsaren.adapter.holder

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.CalsaRen.R
import com.calsaren.adapter.KeywordAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SearchVo

class SearchAutoCompleteCateViewHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.item_search_auto_complete_cate) {

    private val categoryText: TextView

    override fun getAdapter(): KeywordAdapter {
        return super.getAdapter() as KeywordAdapter
    }

    init {
        categoryText = itemView.findViewById(R.id.tv_category)
    }

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        bindCompletion(info as SearchVo, position)
    }

    private fun onCategorySelected(vo: SearchVo) {
        // The adapter's listener must be set before a tap, or the !! throws.
        adapter.listener!!.onKeywordLongClick(vo)
    }

    private fun bindCompletion(item: SearchVo?, position: Int) {
        super.bindItem(item, position)

        val completion = item!!.completion
        val keywordList = adapter.keywordList

        // Both branches apply the same highlighting, and only the '>' branch adds the arrow
        // ImageSpan. completion and keywordList must be non-null.
        if (completion!!.contains(">")) {
            val arrowIndex = completion.indexOf(">")

            val spannable = SpannableString(completion)

            for (i in keywordList!!.indices) {
                val word = keywordList[i]
                var ix = completion.indexOf(word)
                // The search resumes after the end of each match, so matches of one keyword never
                // overlap. For example, "aa" in "aaaa" colours ranges 0..2 and 2..4. Spans from
                // different keywords may still overlap.
                while (ix != -1) {
                    spannable.setSpan(ForegroundColorSpan(Color.parseColor("#5900d7")), ix, ix + word.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    ix = completion.indexOf(word, ix + word.length)
                }
            }

            var d = AppCompatResources.getDrawable(context!!, R.drawable.ic_arrow_24px_vector)
            // ImageSpan draws the drawable at its bounds, so they are set to the intrinsic size
            // first.
            d!!.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
            // The span covers only the single '>' character at arrowIndex, so the text length and
            // keyword offsets stay the same. For example, in "Shoes>Boots" only index 5 is
            // replaced by the icon.
            spannable.setSpan(ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE), arrowIndex, arrowIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            categoryText.text = spannable
        } else {
            val spannable = SpannableString(completion)

            for (i in keywordList!!.indices) {
                val word = keywordList[i]
                var ix = completion.indexOf(word)
                while (ix != -1) {
                    spannable.setSpan(ForegroundColorSpan(Color.parseColor("#5900d7")), ix, ix + word.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    ix = completion.indexOf(word, ix + word.length)
                }
            }

            categoryText.text = spannable
        }
        itemView.setOnClickListener { v -> onItemClicked(this, item, v) }
    }

    companion object {

        private fun onItemClicked(holder: SearchAutoCompleteCateViewHolder, item: SearchVo, v: View) {
            holder.onCategorySelected(item)
        }
    }
}
