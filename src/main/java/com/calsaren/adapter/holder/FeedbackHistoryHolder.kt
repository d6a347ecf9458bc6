/*
 * Binds one inquiry history row: date, type labels, title, status badge, and an expandable body
 * with the question text, the answer and an attachments link. Which row is expanded is state
 * shared on the QnaAdapter. Its query holds the iid of the one open row, each bind compares
 * against it, and a row click changes it and rebinds the whole list. The delete area passes the
 * iid to the adapter fragment's delete dialog. The attachments link opens QnaAttachmentsActivity
 * with the item's file_url.
 */
package com.calsaren.adapter.holder

import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.activity.QnaAttachmentsActivity
import com.calsaren.adapter.QnaAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.FeedbackHistoryVo

class FeedbackHistoryHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.item_feedback_history) {
    private val dateText: TextView
    private val typeText: TextView
    private val subTypeText: TextView
    private val typeDivider: View

    private val deleteLayout: RelativeLayout
    private val titleText: TextView
    private val statusLayout: RelativeLayout
    private val statusText: TextView

    private val expandedLayout: RelativeLayout
    private val expandedText: TextView
    private val attachmentsLayout: RelativeLayout
    private val attachmentsHintText: TextView
    private val answerLayout: RelativeLayout
    private val answerText: TextView

    /**
     * Narrows the base adapter so query and fragment can be reached; this throws
     * ClassCastException if the holder is attached to any other adapter.
     */
    override fun getAdapter(): QnaAdapter =
        super.getAdapter() as QnaAdapter

    /**
     * View lookups run once per holder; recycled holders reuse them across binds.
     */
    init {
        dateText = itemView.findViewById<View>(R.id.tv_date) as TextView
        typeText = itemView.findViewById<View>(R.id.tv_type) as TextView
        subTypeText = itemView.findViewById<View>(R.id.tv_sub_type) as TextView
        typeDivider = itemView.findViewById(R.id.v_type_divider)

        deleteLayout = itemView.findViewById<View>(R.id.rl_delete) as RelativeLayout
        titleText = itemView.findViewById<View>(R.id.tv_title) as TextView
        statusLayout = itemView.findViewById<View>(R.id.rl_status) as RelativeLayout
        statusText = itemView.findViewById<View>(R.id.tv_status) as TextView

        expandedLayout = itemView.findViewById<View>(R.id.rl_expanded) as RelativeLayout
        expandedText = itemView.findViewById<View>(R.id.tv_expanded_contents) as TextView
        attachmentsLayout = itemView.findViewById<View>(R.id.rl_attachments) as RelativeLayout
        attachmentsHintText = itemView.findViewById<View>(R.id.tv_attachments_hint) as TextView
        answerLayout = itemView.findViewById<View>(R.id.rl_answer) as RelativeLayout
        answerText = itemView.findViewById<View>(R.id.tv_answer) as TextView
    }

    /**
     * The cast throws if the row's item is not a FeedbackHistory. The base binding runs inside
     * bindFeedback, so it happens once per bind.
     */
    override fun bindItem(item: ViewTypeInfo, i: Int) {
        bindFeedback(item as FeedbackHistoryVo.FeedbackHistory, i)
    }

    fun bindFeedback(item: FeedbackHistoryVo.FeedbackHistory, i: Int) {
        super.bindItem(item, i)
        dateText.text = item.rdate_time
        typeText.text = item.i_type
        // Each label is hidden when its text is null or empty.
        typeText.visibility = if (TextUtils.isEmpty(item.i_type)) View.GONE else View.VISIBLE
        subTypeText.text = item.i_sub_type
        subTypeText.visibility = if (TextUtils.isEmpty(item.i_sub_type)) View.GONE else View.VISIBLE
        // The divider shows only when both labels show. For example, a non-empty i_type with an
        // empty i_sub_type leaves the divider hidden.
        typeDivider.visibility = if (typeText.visibility == View.VISIBLE && subTypeText.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        // Listeners are set again on every bind so the lambda captures the current item and not
        // one left from an earlier position.
        deleteLayout.setOnClickListener { view -> onInquiryClick(this@FeedbackHistoryHolder, item, view) }

        titleText.text = item.title
        attachmentsLayout.visibility = if (TextUtils.isEmpty(item.file_url)) View.GONE else View.VISIBLE
        attachmentsLayout.setOnClickListener { view -> onAttachmentsClick(this@FeedbackHistoryHolder, item, view) }
        // The hint string resource is parsed as HTML, so markup in it is rendered as formatting.
        attachmentsHintText.text = Html.fromHtml(context!!.getString(R.string.qna_attachments_history_hint))

        // Only the exact string "Y" counts as answered; "y", "N" or null all give the pending
        // colour and label.
        val answered = "Y" == item.answer_yn
        statusLayout.setBackgroundColor(if (answered) context!!.resources.getColor(R.color.color_f94e51) else context!!.resources.getColor(R.color.color_64676a))
        // A non-empty i_status from the item takes priority; the two fixed labels are used only
        // when it is missing.
        if (!TextUtils.isEmpty(item.i_status)) {
            statusText.text = item.i_status
        } else {
            statusText.text = if (answered) "답변완료" else "확인중"
        }
        // The expanded item is the one whose id the adapter currently holds
        itemView.isSelected = if (TextUtils.isEmpty(adapter.query)) false else adapter.query == item.iid
        // The body shows only on the selected row; question text and answer are still set on
        // collapsed rows so they are ready when the row expands.
        expandedLayout.visibility = if (itemView.isSelected()) View.VISIBLE else View.GONE
        expandedText.text = item.contents
        answerText.text = item.ans_contents
        answerLayout.visibility = if (TextUtils.isEmpty(item.ans_contents)) View.GONE else View.VISIBLE
        itemView.setOnClickListener { view -> onItemClick(this@FeedbackHistoryHolder, item, view) }
    }

    companion object {
        // Toggles the expanded state of the clicked item
        private fun onItemClick(holder: FeedbackHistoryHolder, item: FeedbackHistoryVo.FeedbackHistory, view: View) {
            // With nothing open, the clicked row opens. Clicking the open row clears query and
            // collapses it. Clicking another row moves query there, so at most one row is open.
            if (TextUtils.isEmpty(holder.adapter.query)) {
                holder.adapter.query = item.iid
            } else {
                if (holder.adapter.query == item.iid) {
                    holder.adapter.query = null
                } else {
                    holder.adapter.query = item.iid
                }
            }
            // A full rebind is needed because the row that was open before must also redraw
            // collapsed.
            holder.adapter.notifyDataSetChanged()
        }

        private fun onInquiryClick(holder: FeedbackHistoryHolder, item: FeedbackHistoryVo.FeedbackHistory, view: View) {
            // The fragment must be set, or this throws; a null iid is sent as an empty string.
            holder.adapter.fragment!!.showDeleteDialog(item.iid ?: "")
        }

        private fun onAttachmentsClick(holder: FeedbackHistoryHolder, item: FeedbackHistoryVo.FeedbackHistory, view: View) {
            val intent = Intent(holder.context, QnaAttachmentsActivity::class.java)
            intent.putExtra("name_feedback_attachements", item.file_url)
            // Throws if the holder has no context at click time.
            holder.context!!.startActivity(intent)
        }
    }
}
