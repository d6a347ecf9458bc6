/*
 * Shows a category tree as a flat ListView, where a row's depth is the number of "_"-separated
 * segments in its cid. applyFilter copies the full list and keeps only the rows that relate to
 * selectedCid, and getView styles each row from its depth and from whether selectedCid contains
 * its cid. Clicking a row makes its cid the selection, filters again and redraws. Construction
 * filters once and then, 100 ms later on the main looper, scrolls the list to the row whose cid
 * equals the first four characters of the selection.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.bean.CategoryCountVo.Category
import com.calsaren.util.CouponUtils

/**
 * 검색필터 - 카테고리 어댑터
 */
class SearchFilterCategoryAdapter(private val context: Context,
                                  private var selectedCid: String?,
                                  private val categories: ArrayList<Category>,
                                  private val listView: ListView) : BaseAdapter() {
    
    /**
     * Subset of categories that getView renders; applyFilter rebuilds it and keeps the order of
     * categories.
     */
    private var filteredCategories: ArrayList<Category>? = null

    /**
     * First four characters of selectedCid; it is only overwritten when the selection has at least
     * four characters, so otherwise it keeps its earlier value.
     */
    private var parentCid: String? = null

    /**
     * Index in filteredCategories of the row whose cid equals parentCid, or -1 when there is none;
     * AdapterHandler reads it for the first scroll.
     */
    private var selectedPosition = -1
    private var position = -1

    init {
        applyFilter()
        // The delay gives ListView time to lay out rows before setSelection runs; the message is
        // sent only here, so later selections do not scroll.
        AdapterHandler(this).sendEmptyMessageDelayed(0, 100)
    }

    override fun getItem(position: Int): Category? {
        // Returns null only when nothing is filtered; getView unwraps with !!, relying on ListView
        // asking only for positions below getCount.
        return if (count > 0) filteredCategories!![position] else null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return if (filteredCategories != null) filteredCategories!!.size else 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView

        val viewHolder: ViewHolder

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listview_search_filter_category, parent, false)
            // The holder is kept in the view's tag so recycled rows skip the findViewById lookups.
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }

        val category = getItem(position)
        val depth = countSegments(category!!.cid)

        // The highlight test is substring containment, so the selected row and any ancestor whose
        // cid appears inside selectedCid are highlighted; with selectedCid "10_20_30", the rows
        // "10_20" and "10_20_30" both match.
        if (!TextUtils.isEmpty(selectedCid) && selectedCid!!.contains(category.cid!!)) {
            if (depth == 2) {
                viewHolder.rootView.setBackgroundColor(context.resources.getColor(R.color.color_3ce2b6))
                viewHolder.nameText.setTextColor(context.resources.getColor(R.color.white))
                viewHolder.countText.setTextColor(context.resources.getColor(R.color.white))
            } else if (depth == 3) {
                viewHolder.rootView.setBackgroundColor(context.resources.getColor(R.color.transparent))
                viewHolder.nameText.setTextColor(context.resources.getColor(R.color.color_ec3c40))
                viewHolder.countText.setTextColor(context.resources.getColor(R.color.color_808284))
            } else {
                viewHolder.nameText.setTextColor(context.resources.getColor(R.color.color_ec3c40))
                viewHolder.countText.setTextColor(context.resources.getColor(R.color.color_808284))
            }
        } else {
            viewHolder.rootView.setBackgroundColor(context.resources.getColor(R.color.transparent))
            viewHolder.nameText.setTextColor(context.resources.getColor(R.color.black))
            viewHolder.countText.setTextColor(context.resources.getColor(R.color.color_808284))
        }

        // Runs after the highlight block and replaces its background for every depth except 2, so
        // depth-3 rows always end up gray; only depth-2 rows keep the highlight or transparent
        // colour.
        if (depth == 2) {
            viewHolder.threeDepthImage.visibility = View.GONE
        } else if (depth == 3) {
            viewHolder.rootView.setBackgroundColor(context.resources.getColor(R.color.color_d5d8da))
            viewHolder.threeDepthImage.visibility = View.VISIBLE
        } else {
            viewHolder.rootView.setBackgroundColor(context.resources.getColor(R.color.color_cbced1))
            viewHolder.threeDepthImage.visibility = View.INVISIBLE
        }

        viewHolder.nameText.text = category.cname
        // Groups digits with the default locale's separator, e.g. 12345 becomes "12,345".
        viewHolder.countText.text = String.format("%,d", category.count)

        // hasChild 0 hides the arrow; otherwise a highlighted row shows a close arrow (coloured
        // for depth 2, gray deeper) and any other row an open arrow.
        if (category.hasChild == 0) {
            viewHolder.arrowImage.visibility = View.GONE
        } else {
            if (!TextUtils.isEmpty(this.selectedCid) && this.selectedCid!!.contains(category.cid!!)) {
                if (depth == 2) {
                    viewHolder.arrowImage.setImageResource(R.drawable.icon_arrow_category_close)
                } else {
                    viewHolder.arrowImage.setImageResource(R.drawable.icon_arrow_category_close_gray)
                }
                viewHolder.arrowImage.visibility = View.VISIBLE
            } else {
                viewHolder.arrowImage.setImageResource(R.drawable.icon_arrow_category_open)
                viewHolder.arrowImage.visibility = View.VISIBLE
            }
        }

        if (position == 0) {
            viewHolder.topText.visibility = View.GONE
        } else {
            val previousCategory = getItem(position - 1)
            val previousDepth = countSegments(previousCategory!!.cid)

            // Spacer above a row: 8 dp when a depth-2 row follows a row of another depth, 10 dp
            // when a depth-4 row directly follows a depth-3 row. The height is set on each bind
            // because recycled views keep the last value.
            if (previousDepth != 2 && depth == 2) {
                viewHolder.topText.layoutParams.height = CouponUtils.dpToPx(context, 8)
                viewHolder.topText.visibility = View.VISIBLE
            } else if (previousDepth == 3 && depth == 4) {
                viewHolder.topText.layoutParams.height = CouponUtils.dpToPx(context, 10)
                viewHolder.topText.visibility = View.VISIBLE
            } else {
                viewHolder.topText.visibility = View.GONE
            }
        }

        if (position == count - 1) {
            viewHolder.bottomText.visibility = View.GONE
        } else {
            val nextCategory = getItem(position + 1)
            val nextDepth = countSegments(nextCategory!!.cid)

            // Spacer below the last row of a run of depth-4 rows, unless that row is the final one
            // in the list.
            if (nextDepth != 4 && depth == 4) {
                viewHolder.bottomText.visibility = View.VISIBLE
            } else {
                viewHolder.bottomText.visibility = View.GONE
            }
        }

        // A new listener is set on every bind, capturing this row's category and replacing the one
        // from the view's previous position.
        viewHolder.rootView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectedCid = category.cid
                applyFilter()
                notifyDataSetChanged()
            }
        })

        return view!!
    }

    // cid 를 "_" 로 나눈 단계 수
    private fun countSegments(cid: String?): Int {
        // Null or empty cid counts as 0; "10_20_30" counts as 3.
        return if (TextUtils.isEmpty(cid)) 0 else cid!!.split("_".toRegex()).toTypedArray().size
    }

    fun getSelectedCid(): String? {
        return selectedCid
    }

    // cid 의 마지막 단계를 잘라낸 상위 cid
    private fun trimLastSegment(cid: String?): String {
        // Null becomes "", which splits into one empty word, giving "". "10_20_30" gives "10_20"
        // and a single segment "10" gives "".
        val words = cid.orEmpty().split("_".toRegex()).toTypedArray()

        var trimmedString = ""

        for (i in 0 until words.size - 1) {
            if (!TextUtils.isEmpty(trimmedString)) trimmedString += "_"
            trimmedString += words[i]
        }

        return trimmedString
    }

    // 선택된 cid 기준으로 보여줄 카테고리만 남기고, 최상위 카테고리 위치를 구한다
    private fun applyFilter() {
        filteredCategories = ArrayList(categories)

        if (!TextUtils.isEmpty(selectedCid) && selectedCid!!.length >= 4) {
            parentCid = selectedCid!!.substring(0, 4)
        }

        // Trace with selectedCid "10_20_30": selectedCount 3, selectedPrevious "10_20",
        // selectedPooPrevious "10". Kept are every two-segment row, four-segment rows containing
        // "10_20_30", rows contained in the selection such as "10" and "10_20", three-segment rows
        // containing "10_20", and two-segment rows containing "10". With no selection,
        // selectedCount is 0 and contains("") is true, so only one- and two-segment rows survive.
        val selectedCount = countSegments(selectedCid)
        val selectedPrevious = trimLastSegment(selectedCid)
        val selectedPooPrevious = trimLastSegment(selectedPrevious)

        for (category in categories) {
            val count = countSegments(category.cid)

            if (count == 2) {
                continue
            } else if (selectedCount + 1 == count && category.cid!!.contains(selectedCid.orEmpty())) {
                continue
            } else if (selectedCid != null && selectedCid!!.contains(category.cid!!)) {
                continue
            } else if (selectedPrevious.length > 0 && selectedCount == count && category.cid!!.contains(selectedPrevious)) {
                continue
            } else if (selectedPooPrevious.length > 0 && selectedCount - 1 == count && category.cid!!.contains(selectedPooPrevious)) {
                continue
            }

            // Iteration runs over categories while removal hits the copy, so the loop never
            // changes the list it walks; removal matches by equals.
            filteredCategories!!.remove(category)
        }

        selectedPosition = -1

        if (!TextUtils.isEmpty(parentCid)) {
            var index = 0
            // Linear scan that stops at the first cid equal to parentCid.
            for (category in filteredCategories!!) {
                if (parentCid == category.cid) {
                    selectedPosition = index
                    return
                }
                index++
            }
        }
    }

    /**
     * Changes the selection used for highlighting and arrows without calling applyFilter, so the
     * filtered rows stay the same until a row is clicked.
     */
    fun setCidAndRefresh(cid: String?) {
        this.selectedCid = cid
        notifyDataSetChanged()
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
    }

    companion object {

        // 목록이 그려진 뒤 최상위 카테고리 위치로 이동
        class AdapterHandler(private val adapter: SearchFilterCategoryAdapter) : Handler(adapter.context.mainLooper) {

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)

                // Runs on the context's main looper, so touching the ListView here happens on the
                // UI thread.
                if (adapter.selectedPosition != -1) {
                    adapter.listView.setSelection(adapter.selectedPosition)
                }
            }
        }
    }

    /**
     * Child views of one row, looked up once at inflation and reused through the view's tag.
     */
    class ViewHolder(view: View) {

        internal var rootView: View
        internal var threeDepthImage: ImageView
        internal var arrowImage: ImageView
        internal var nameText: TextView
        internal var countText: TextView
        internal var topText: TextView
        internal var bottomText: TextView

        init {
            this.rootView = view
            this.threeDepthImage = view.findViewById(R.id.img_three_depth)
            this.arrowImage = view.findViewById(R.id.img_arrow)
            this.nameText = view.findViewById(R.id.tv_name)
            this.countText = view.findViewById(R.id.tv_count)
            this.topText = view.findViewById(R.id.tv_top)
            this.bottomText = view.findViewById(R.id.tv_bottom)
        }
    }
}
