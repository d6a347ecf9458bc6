/*
 * Builds the list shown on the popular and recent keyword search pages from typed rows. Group 100
 * covers headers, popular images, the related row, the tutorial and the keyword header, and group
 * 200 covers recent keywords, the clear-all row and the empty state. Callers first fill the list
 * through setItems, and then setRelated and the keyword setter add extra rows at the end or the
 * top. createItemViewHolder turns each row type into its holder. The clear-all row wipes the
 * stored search history and resets the list through the same setItems path.
 */
package com.calsaren.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.adapter.holder.DemoSettingHolder
import com.calsaren.adapter.holder.ImageDealHolder
import com.calsaren.adapter.holder.LatestKeywordHolder
import com.calsaren.adapter.holder.PopularKeywordDemoHolder
import com.calsaren.adapter.holder.PopularKeywordHolder
import com.calsaren.adapter.holder.PopularKeywordImageHolder
import com.calsaren.adapter.holder.SearchDateHolder
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.base.ViewTypeInfo
import com.calsaren.database.helper.SearchHistoryDatabaseHelper
import com.calsaren.fragment.SearchLatestKeywordFragment
import com.calsaren.fragment.PopularKeywordFragment
import com.calsaren.global.GlobalSettings
import com.calsaren.util.ImageLoader2
import com.calsaren.view.TwoButtonDialog

class LatestKeywordAdapter : BaseRecyclerAdapter {

    private var latestListener : SearchLatestKeywordFragment.KeywordClickListener? = null
    private var popularListener : PopularKeywordFragment.OnKeywordListener? = null
    var relatedKeyword : String? = null
        private set
    var relatedCode : String? = null
        private set
    val imageManager : ImageLoader2
    var imageHeight = 0
    private var itemCount : Int = 0

    /**
     * Each constructor sets only one of the two listeners and leaves the other null, so holders
     * given a listener must cope with null.
     */
    constructor(context: Context, popularListener: PopularKeywordFragment.OnKeywordListener?) : super(context) {
        imageManager = ImageLoader2(context)
        this.popularListener = popularListener
    }

    constructor(context: Context, latestListener: SearchLatestKeywordFragment.KeywordClickListener?) : super(context) {
        imageManager = ImageLoader2(context)
        this.latestListener = latestListener
    }

    /**
     * Exposes the count stored by setItemCount, which is kept apart from the number of rows the
     * adapter holds.
     */
    val itemCount2 : Int
        get() { return itemCount }

    fun setItemCount(n : Int) {
        itemCount = n
    }

    /**
     * A non-empty list replaces the rows without notifying and gets a clear-all row appended, and
     * then a single notifyDataSetChanged redraws everything. A null or empty list clears the rows
     * and asks the recent-keyword listener, if one was given, to retry.
     */
    fun setItems(list : ArrayList<*>?) {
        if (list != null && list.size > 0) {
            setItems(list as ArrayList<ViewTypeInfo>, false)
            addItem(RecyclerItem(TYPE_CLEAR_ALL))
            notifyDataSetChanged()
        } else {
            clear()
            latestListener?.onRetry()
        }
    }

    /**
     * Both keyword and code must be non-empty; otherwise nothing is stored and no related row is
     * added. The related row is appended after the rows already present.
     */
    fun setRelated(keyword : String?, code : String?) {
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(code)) {
            relatedKeyword = keyword
            relatedCode = code

            if (!TextUtils.isEmpty(relatedKeyword)) {
                addItem(RecyclerItem(TYPE_RELATED))
            }
        }
    }

    var keyword : String? = null
        set(value) {
            field = value
            // Every assignment inserts another keyword header at the top, including assignments of
            // null or empty.
            insertItemsAt(0, arrayListOf(RecyclerItem(TYPE_KEYWORD_HEADER)), false)
            val settings = GlobalSettings
            var n = settings.searchDemoShowCount
            // The tutorial item is shown at most twice, and only without a keyword
            if (TextUtils.isEmpty(value) && settings.isSearchDemoEnabled && n < 2) {
                // Inserting at 0 after the header puts the tutorial above it. For example, a
                // stored count of 0 shows it and saves 1, a count of 1 shows it and saves 2, and
                // from 2 on it is skipped.
                insertItemsAt(0, arrayListOf(RecyclerItem(TYPE_TUTORIAL)), false)
                settings.markSearchDemoShown()
                n += 1
                settings.searchDemoShowCount = n
            }
        }

    override fun createItemViewHolder(parent: ViewGroup, viewType : Int): BaseViewHolder<RecyclerItem> {
        var viewHolder: BaseViewHolder<*>? = null
        if (viewType == TYPE_HEADER) {
            viewHolder = PopularKeywordHolder(this, parent)
        } else if (viewType == TYPE_LATEST) {
            viewHolder = PopularKeywordImageHolder(this, parent, popularListener)
        } else if (viewType == TYPE_KEYWORD_HEADER) {
            viewHolder = PopularKeywordDemoHolder(this, parent)
        } else if (viewType == TYPE_TUTORIAL) {
            viewHolder = DemoSettingHolder(this, parent, popularListener)
        } else if (viewType == TYPE_RELATED) {
            viewHolder = SearchDateHolder(this, parent)
        } else if (viewType == TYPE_RECENT_ITEM) {
            viewHolder = LatestKeywordHolder(this, parent)
        } else if (viewType == TYPE_CLEAR_ALL) {
            // The clear-all row needs no holder class of its own, only its layout and a click
            // handler.
            viewHolder = object : BaseViewHolder<RecyclerItem>(this@LatestKeywordAdapter, parent, R.layout.item_latest_keyword_clear) {

            }
            // Tapping asks for confirmation; only yes clears the history database, and
            // setItems(null) then empties the list and triggers the retry callback.
            viewHolder.itemView.setOnClickListener {
                val dialog = TwoButtonDialog(context)
                dialog.setSubtitleText(context.getString(R.string.search_browser_delete_all))
                dialog.setYesButton(context.getString(R.string.yes), object : View.OnClickListener {

                    override fun onClick(v: View) {
                        dialog.dismiss()
                        SearchHistoryDatabaseHelper.clear(context)
                        setItems(null)
                    }
                })
                dialog.setNoButton(context.getString(R.string.no), object : View.OnClickListener {

                    override fun onClick(v: View) {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
        } else if (viewType == TYPE_EMPTY) {
            viewHolder = ImageDealHolder(this, parent, R.layout.item_latest_keyword_empty, latestListener)
        }

        return viewHolder as BaseViewHolder<RecyclerItem>
    }

    companion object Keys {

        private val TYPE_HEADER = 100
        private val TYPE_LATEST = TYPE_HEADER + 1
        private val TYPE_RELATED = TYPE_HEADER + 2
        private val TYPE_TUTORIAL = TYPE_HEADER + 3
        private val TYPE_KEYWORD_HEADER = TYPE_HEADER + 4

        private val TYPE_RECENT_ITEM = 200
        private val TYPE_CLEAR_ALL = TYPE_RECENT_ITEM + 1
        private val TYPE_EMPTY = TYPE_RECENT_ITEM + 2

        /**
         * Public accessors let outside code build rows of these types while the constants stay
         * private.
         */
        val typeHeader: Int
            get() = TYPE_HEADER

        val typeLatest: Int
            get() = TYPE_LATEST

        val typeRelated: Int
            get() = TYPE_RECENT_ITEM

        val typeEmpty: Int
            get() = TYPE_EMPTY
    }

}
