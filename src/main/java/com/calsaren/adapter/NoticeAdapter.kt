/*
 * Keeps a list of notices, shows them as rows, and decides whether each notice counts as new. Read
 * notice ids come from NoticeDbHelper at construction and again through reloadReadNoticeIds.
 * setData only stores a copy of the list, so rebuildList must follow it to refill the adapter.
 * appendNotices adds to both the stored list and the adapter and sends a ranged insert. While
 * binding, reaching a fixed distance from the end calls onLoadMoreListener unless isLoading is
 * set.
 */
package com.calsaren.adapter

import android.text.TextUtils
import android.view.ViewGroup
import com.calsaren.adapter.holder.NoticeHolder
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.NoticeVo
import com.calsaren.database.helper.NoticeDbHelper
import com.calsaren.listener.BaseListener
import com.calsaren.util.CouponUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class NoticeAdapter(activity: BaseActivity) : BaseRecyclerAdapter(activity) {
    private var noticeList: ArrayList<NoticeVo>? = null
    private var readNoticeIds: ArrayList<String>? = null
    /**
     * Captured once in init, so a notice's age is measured against the adapter's creation time,
     * not the time of binding.
     */
    private val currentDate: Calendar
    private var compareDate: Calendar?
    private val dateFormat: SimpleDateFormat

    var onLoadMoreListener: BaseListener? = null
    var isLoading = false

    init {
        currentDate = Calendar.getInstance()
        compareDate = Calendar.getInstance()
        dateFormat = SimpleDateFormat("yyyy.MM.dd")
        loadReadNoticeIds()
    }

    fun appendNotices(items: List<NoticeVo>?) {
        // The new items go onto a fresh copy of the stored list. With 20 rows shown and 10
        // appended, the insert notification covers positions 20 to 29.
        val currentList = if (noticeList != null) ArrayList(noticeList!!) else ArrayList<NoticeVo>()
        val originalSize = itemCount
        if (items != null && items.size > 0) {
            for (notice in items) {
                currentList.add(notice)
                notice.viewType = VIEW_TYPE_ITEM
                addItem(notice)
            }
        }
        noticeList = currentList
        notifyItemRangeInserted(originalSize, itemCount - originalSize)
    }

    private fun loadReadNoticeIds() {
        readNoticeIds = NoticeDbHelper.instance.getNoticeIds(context)
    }

    /**
     * Returns false when either argument is empty, the read ids are not loaded, the id is already
     * read, or pubDate fails to parse as yyyy.MM.dd. Otherwise the notice is new unless
     * CouponUtils judges it older than a week relative to currentDate.
     */
    fun isNewNotice(noticeId: String?, pubDate: String?): Boolean {
        var newYn = false
        if (!TextUtils.isEmpty(noticeId) && !TextUtils.isEmpty(pubDate)) {
            if (readNoticeIds == null) {
                return false
            }

            if (!readNoticeIds!!.contains(noticeId)) {
                try {
                    if (compareDate == null) {
                        compareDate = Calendar.getInstance()
                    }
                    // compareDate is reused across calls, so each call overwrites its time before
                    // comparing.
                    compareDate!!.time = dateFormat.parse(pubDate)
                    newYn = !CouponUtils.isOlderThanWeek(currentDate, compareDate!!)
                } catch (e: ParseException) {
                }

            }
        }
        return newYn
    }

    fun rebuildList() {
        clear()
        if (noticeList != null && noticeList!!.size > 0) {
            for (notice in noticeList!!) {
                notice.viewType = VIEW_TYPE_ITEM
                addItem(notice)
            }
        }
        notifyDataSetChanged()
    }

    fun reloadReadNoticeIds() {
        readNoticeIds = NoticeDbHelper.instance.getNoticeIds(context)
        notifyDataSetChanged()
    }

    fun setData(list: List<NoticeVo>?) {
        // This does not notify the view, and an empty list is stored as null, so the next
        // rebuildList shows no rows.
        noticeList = if (list != null && !list.isEmpty()) ArrayList(list) else null
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)
        val BUFFER = 11

        // With BUFFER 11 and 30 items, the listener is called when position 19 binds. It is called
        // again whenever that same position is rebound while isLoading is false.
        if (!isLoading && noticeList != null && noticeList!!.size != 0 && position == itemCount - BUFFER) {
            if (onLoadMoreListener != null) {
                onLoadMoreListener!!.onCancel()
            }
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        var holder: BaseViewHolder<*>? = null
        when (viewType) {
            VIEW_TYPE_ITEM -> holder = NoticeHolder(this@NoticeAdapter, parent)
        }
        return holder as BaseViewHolder<RecyclerItem>
    }

    companion object {

        const val VIEW_TYPE_ITEM = 1
    }
}
