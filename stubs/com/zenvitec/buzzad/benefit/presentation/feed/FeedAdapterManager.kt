// Stand-in for the missing rest of the zenvitec ad/reward SDK (a feed tab's list adapter), not the real SDK:
// each ad is one row with its title; a tab without ads shows its error view.
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.feed.error.FeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.filter.FeedFilter
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedAdViewModel
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener

class FeedAdapterManager(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    sessionId: String?,
    feedConfig: FeedConfig,
    private val feedAdViewModel: FeedAdViewModel,
    private val nativeAdEventListener: NativeAdEventListener,
    filterEventListener: FilterEventListener,
    private val uiChangedListener: UiChangedListener,
    private val errorViewHolder: FeedErrorViewHolder,
) {
    interface FilterEventListener { fun onClicked(filter: FeedFilter) }
    interface UiChangedListener { fun onUiChanged() }

    var listAdapter: FeedListAdapter? = FeedListAdapter()
        private set

    init {
        feedAdViewModel.error.observe(lifecycleOwner) { listAdapter?.notifyDataSetChanged() }
    }

    /** A new adapter for a new config; the tab binds it again. */
    fun refresh(context: Context, feedConfig: FeedConfig) {
        listAdapter = FeedListAdapter()
        uiChangedListener.onUiChanged()
    }

    inner class FeedListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<Any?> = emptyList()

        fun submitList(list: List<Any?>?) {
            items = list.orEmpty()
            items.filterIsInstance<NativeAd>().forEach {
                it.removeNativeAdEventListener(nativeAdEventListener)
                it.addNativeAdEventListener(nativeAdEventListener)
            }
            notifyDataSetChanged()
        }

        private fun showsError() = items.isEmpty() && feedAdViewModel.error.value != null

        override fun getItemCount() = if (showsError()) 1 else items.size

        override fun getItemViewType(position: Int) = if (showsError()) TYPE_ERROR else TYPE_AD

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = if (viewType == TYPE_ERROR) errorViewHolder.onCreateView(parent) else TextView(parent.context)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (showsError()) {
                errorViewHolder.onBindView(holder.itemView, feedAdViewModel.error.value)
                return
            }
            val nativeAd = items[position] as? NativeAd
            (holder.itemView as TextView).text = nativeAd?.ad?.title
            holder.itemView.setOnClickListener { nativeAd?.dispatchClicked() }
        }
    }

    companion object {
        private const val TYPE_AD = 0
        private const val TYPE_ERROR = 1
    }
}
