/*
 * Lists feedback history entries for a FeedbackHistoryFragment and calls that fragment's
 * reloadCurrentPage as binding nears the end of the list. It reuses the host QnaActivity's image
 * loader when the host is one, and otherwise creates its own. clear empties the rows and also
 * resets query to null.
 */
package com.calsaren.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.activity.QnaActivity
import com.calsaren.adapter.holder.FeedbackHistoryHolder
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.fragment.FeedbackHistoryFragment
import com.calsaren.util.ImageLoader2

class QnaAdapter(fragment: FeedbackHistoryFragment) : BaseRecyclerAdapter(fragment.activity!!) {
    var fragment: FeedbackHistoryFragment? = null
        private set
    var query: String? = null
    var finished: Boolean = false
    var imageLoader: ImageLoader2? = null

    init {
        this.fragment = fragment
        val activity = fragment.activity
        if (activity is QnaActivity) {
            this.imageLoader = activity.imageLoader2
        } else {
            this.imageLoader = ImageLoader2(fragment.activity!!)
        }
    }

    public override fun clear() {
        super.clear()
        query = null
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, i: Int) {
        super.bindItemViewHolder(holder, i)
        //more data 체크
        if (!finished && fragment != null && itemCount > 1 && i == itemCount - 11) {
            fragment!!.reloadCurrentPage()
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return when (viewType) {
            EMPTY_VIEW -> object : BaseViewHolder<RecyclerItem>(this@QnaAdapter, parent, R.layout.view_empty_qna_history) {
            }
            0 -> FeedbackHistoryHolder(this@QnaAdapter, parent)
            else -> null
        } as BaseViewHolder<RecyclerItem>
    }

    companion object {
        const val EMPTY_VIEW = 1000
    }
}
