/*
 * Binds one autocomplete or recent-search row for a keyword list. Each bind sets the row's top
 * margin, chooses between a delete action and a go-to action from the row's regdate, colors the
 * typed keywords inside the completion text, and sends clicks to the KeywordAdapter's listener.
 * All per-row state is set in both branches, so a recycled holder carries nothing over.
 */
package com.calsaren.adapter.holder

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.KeywordAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SearchVo
import com.calsaren.util.CouponUtils

class SearchKeywordHolder2(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
        BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.item_search_auto_complete_keyword) {

    private var keywordText = itemView.findViewById(R.id.tv_keyword) as TextView
    private val rightIconArea = itemView.findViewById(R.id.fl_right_icon_area) as FrameLayout
    private val rightIcon = itemView.findViewById(R.id.iv_right_icon) as ImageView
    private val latestText = itemView.findViewById(R.id.tv_latest) as TextView

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bindKeyword(item as SearchVo, position)
    }

    /**
     * If the adapter has no listener, the safe call makes deleting and selecting do nothing.
     */
    private fun deleteKeyword(vo: SearchVo) {
        adapter.listener?.onKeywordDelete(vo)
    }

    private fun selectKeyword(vo: SearchVo) {
        adapter.listener?.onKeywordClick(vo)
    }

    override fun getAdapter(): KeywordAdapter {
        return super.getAdapter() as KeywordAdapter
    }

    private fun bindKeyword(item: SearchVo, position: Int) {
        super.bindItem(item, position)

        // The row before is checked against the view type from
        // KeywordAdapter.ViewTypes; a match means this keyword starts a new group below
        // that row.
        val dividerExist = position > 0 && adapter.getItem(position - 1)?.viewType == KeywordAdapter.typeRecent

        val params = itemView.layoutParams as RecyclerView.LayoutParams
        // A 23dp gap opens the list at position 0 and separates groups; any other row sits flush
        // against the row above.
        if (position == 0 || dividerExist) {
            params.topMargin = CouponUtils.dpToPx(context, 23)
        } else {
            params.topMargin = 0
        }

        // A non-zero regdate marks a saved recent search: the close icon shows, the "latest" label
        // shows, and the icon area deletes the row. Otherwise the go-to icon shows and the icon
        // area selects the row, the same as tapping the whole row.
        if (item.regdate != 0L) {
            rightIcon.setImageResource(R.drawable.ic_close_small_vector)
            latestText.visibility = View.VISIBLE
            rightIconArea.setOnClickListener {
                deleteKeyword(item)
            }
        } else {
            rightIcon.setImageResource(R.drawable.ic_goto_vector)
            latestText.visibility = View.GONE
            rightIconArea.setOnClickListener {
                selectKeyword(item)
            }
        }

        val keyword = item.completion

        // If keywordList is null, the completion is shown with no highlighting.
        val keywordList = adapter.keywordList

        val span = SpannableString(keyword)

        // highlight every occurrence of each keyword in the completion text
        if (keywordList != null) {
            for (i in 0 until keywordList.size) {
                // A null completion throws here through `!!` when keywordList is non-null. Each
                // search resumes at the end of the last match, so matches never overlap. For "aaa"
                // and the keyword "aa", only 0 to 2 is colored and the next search from 2 finds
                // nothing.
                var index = keyword!!.indexOf(keywordList[i], 0)
                while (index != -1) {
                    // SPAN_INCLUSIVE_EXCLUSIVE spans every match end to end in one fixed color.
                    span.setSpan(ForegroundColorSpan(Color.parseColor("#5900d7")), index, index + keywordList[i].length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    index = keyword.indexOf(keywordList[i], index + keywordList[i].length)
                }
            }
        }

        keywordText.text = span

        itemView.setOnClickListener {
            selectKeyword(item)
        }
    }

}
