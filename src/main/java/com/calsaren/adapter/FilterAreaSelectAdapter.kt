/*
 * Lays out area filter chips in a RecyclerView. setAreas stores a selected parent area and its
 * sub-areas, and rebuildRows measures each name's text width to pack them into rows of type 1 that
 * wrap at the screen width. An error row or a location row, when present, replaces the area rows
 * entirely, and the error row wins over the location row. The selection helpers walk the built
 * rows by viewType and cast them, so they only reach rows made by the last rebuildRows. Holders
 * get the listener when they are created, so setListener has to be called before the views are
 * created.
 */
package com.calsaren.adapter

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calsaren.adapter.holder.FilterAreaSelectSubHolder
import com.calsaren.adapter.holder.FilterLocationErrorHolder
import com.calsaren.adapter.holder.FilterLocationHolder
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.AreaDB
import com.calsaren.bean.FilterAreaSelectSubRow
import com.calsaren.bean.FilterLocationErrorRow
import com.calsaren.bean.FilterLocationRow
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.AreaListener
import com.calsaren.util.CouponUtils

class FilterAreaSelectAdapter(context: Context) : BaseRecyclerAdapter(context) {
	companion object

    private var listener: AreaListener? = null
	private var selectedArea: AreaDB? = null
	private var areas: ArrayList<AreaDB>? = null
	private var errorRow: FilterLocationErrorRow? = null
	private var locationRow: FilterLocationRow? = null

	override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
		// unknown view types end up here as null and fail on the cast
		return when (viewType) {
			1 -> FilterAreaSelectSubHolder(this, parent, listener)
			2 -> FilterLocationHolder(this, parent, listener)
			3 -> FilterLocationErrorHolder(this, parent, listener)
			else -> null
		} as BaseViewHolder<RecyclerItem>
	}

	override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) = bindItemViewHolder(holder, position)

	override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
		super.bindItemViewHolder(holder, position)
	}

	fun rebuildRows() {
		clear()

        // Location Error
		if (errorRow != null)
            addItem(errorRow!!)
		else if (locationRow != null)
		    addItem(locationRow!!)
		else {
            if (selectedArea != null && areas != null && areas!!.size > 0) {
                // Usable width is the screen width minus 30dp; each chip costs its measured text
                // width plus 10dp padding and 32dp margin.
                val maxWidth = GlobalSettings.getScreenWidth() - CouponUtils.dpToPxByDensity(context, 30)
                val padding = CouponUtils.dpToPxByDensity(context, 10)
                val margin = CouponUtils.dpToPxByDensity(context, 32)
                val textPaint = Paint()
                textPaint.textSize = CouponUtils.dpToPxByDensity(context, 13).toFloat()
                var areaPadding = 0

                var row = FilterAreaSelectSubRow(1)
                // The first chip is the parent area with a suffix appended, measured at a 13dp
                // text size; areaPadding is still 0 at this point.
                var totalWidth = Math.ceil(textPaint.measureText(selectedArea!!.aname + "전체").toDouble()).toInt() + padding + margin + areaPadding

                // Marks the parent area as the group chip; the flag is set on the object that was
                // passed to setAreas.
                selectedArea!!.isGroup = true
                row.addItem(selectedArea!!)
                for (sub in areas!!) {
                    areaPadding = Math.ceil(textPaint.measureText(sub.aname).toDouble()).toInt()
                    areaPadding += padding
                    areaPadding += margin
                    totalWidth += areaPadding
                    // A row wraps when its size() is already above 6 or the running width reaches
                    // maxWidth, and the new row's width starts from the current chip alone.
                    // Example: at density 1 on a 360px screen, maxWidth is 330. A first chip of
                    // 92px followed by 80px chips gives 172, 252 and then 332, so the third
                    // sub-area starts a second row.
                    if (row.size() > 6 || maxWidth <= totalWidth) {
                        // need to wrap lines
                        this.addItem(row)
                        row = FilterAreaSelectSubRow(1)
                        totalWidth = areaPadding
                    }
                    // The current chip is added after the wrap check, so it lands on the new row
                    // when a wrap happens.
                    row.addItem(sub)
                }
                // last line
                if (row.size() > 0) {
                    this.addItem(row)
                }
            }
        }
		notifyDataSetChanged()
	}

	fun setAreas(area: AreaDB?, areas: ArrayList<AreaDB>?) {
		// Clearing both special rows makes the next rebuildRows show the area chips.
		this.locationRow = null
		this.errorRow = null

		// If either argument is null, the previous area and sub-areas stay in place.
		if (area != null && areas != null) {
			this.selectedArea = area
			this.areas = areas
		}
	}

	fun setLocationSelected(isSelected: Boolean) {
		// When no location row exists, this does nothing and does not notify.
		if (locationRow != null) {
			locationRow!!.isSelected = isSelected
			notifyDataSetChanged()
		}
	}

	fun selectAllGroups() {
		for (pos in 0 until itemCount) {
			// Only type-1 rows are FilterAreaSelectSubRow, so the cast depends on this viewType
			// check.
			if (getItem(pos).viewType == 1)
				(getItem(pos) as FilterAreaSelectSubRow).setGroupSelect()
		}
		notifyDataSetChanged()
	}

	fun clearAllSelections() {
		for (pos in 0 until itemCount) {
			// Type-1 rows clear their chips and type-2 location rows are deselected; other rows
			// are left untouched.
			if (getItem(pos).viewType == 1) {

				(getItem(pos) as FilterAreaSelectSubRow).clearAll()
			} else if (getItem(pos).viewType == 2) {
				(getItem(pos) as FilterLocationRow).isSelected = false
			}
		}
		notifyDataSetChanged()
	}

	fun unselectSub(aid: String?) {
		// An empty or null id returns without notifying the view.
		if (TextUtils.isEmpty(aid))
		    return

		for (pos in 0 until itemCount) {
			if (getItem(pos).viewType == 1) {
				val row = getItem(pos) as FilterAreaSelectSubRow
				// Stops at the first row whose setSubUnSelect returns true, so at most one row is
				// changed.
				if (row.setSubUnSelect(aid!!)) {
					break
				}
			}
		}
		notifyDataSetChanged()
	}

	/**
	 * Java callers see this setter as setAreaListener.
	 */
	@JvmName("setAreaListener")
	fun setListener(listener: AreaListener?) {
		this.listener = listener
	}
}
