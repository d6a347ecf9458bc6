/*
 * Binds one notice row: its title, its date and a new badge whose visibility the NoticeAdapter
 * decides from the notice id and date. A click passes the notice id to the NoticeActivity to open
 * its detail.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.activity.NoticeActivity
import com.calsaren.adapter.NoticeAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.NoticeVo

class NoticeHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.notice_listitem) {

    private val subjectView: TextView = itemView.findViewById(R.id.tv_notice_subject)
    private val dateView: TextView = itemView.findViewById(R.id.tv_notice_date)
    private val newBadgeView: ImageView = itemView.findViewById(R.id.img_notice_new)

    override fun getAdapter(): NoticeAdapter {
        return super.getAdapter() as NoticeAdapter
    }

    /**
     * The cast throws ClassCastException if the holder's context is any other kind of activity.
     */
    override fun getContext(): NoticeActivity {
        return super.getContext() as NoticeActivity
    }

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        val notice = info as NoticeVo
        bindNotice(notice, position)
    }

    fun bindNotice(item: NoticeVo, position: Int) {
        super.bindItem(item, position)

        subjectView.text = item.title
        dateView.text = item.rdate

        // The badge is set in both branches so a recycled row does not keep a badge from an
        // earlier notice.
        if (adapter.isNewNotice(item.bcid, item.rdate)) {
            newBadgeView.visibility = View.VISIBLE
        } else {
            newBadgeView.visibility = View.GONE
        }

        // The listener is replaced on each bind so a click always refers to the notice shown now.
        itemView.setOnClickListener { view -> onNoticeClick(this@NoticeHolder, item, view) }
    }

    companion object {
        fun onNoticeClick(holder: NoticeHolder, notice: NoticeVo, view: View) {
            if (holder.context != null && holder.context is NoticeActivity) {
                holder.context.openDetail(notice.bcid)
            }
        }
    }
}
