/*
 * Phone numbers from the phone string array are listed in a popup, with an optional header shown
 * as an extra first row. setHeader changes the header and refreshes the list. The header adds a
 * row only when it is non-blank and the number list is not empty. getItem and getView both read
 * the resulting count to shift positions by one, and a tapped row's text goes to the listener.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.CalsaRen.R
import java.util.Arrays

class PhoneNumberAdapter(private val context: Context, private val listener: OnPhoneSelectedListener?) : BaseAdapter() {
    val items = ArrayList<String?>(Arrays.asList(*context.resources.getStringArray(R.array.phone)))
    private var header: String? = null

    fun setHeader(header: String?) {
        this.header = header
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): String? {
        // When the header adds a row, position 0 is the header and the other positions shift down
        // by one. With 3 numbers and a header, the count is 4, and position 2 returns items[1].
        // Without a header, positions map to items directly.
        return if (count > position) {
            if (count > items.size)
                (if (position == 0) header!! else items.get(position - 1))
            else items.get(position)
        } else
            null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        var itemCount = items.size
        // A header made only of spaces or control characters is treated as absent, because
        // trimming leaves it empty.
        if (itemCount > 0 && header != null && header!!.trim { it <= ' ' }.isNotEmpty()) {
            itemCount++
        }
        return itemCount
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listview_popup_phone, parent, false)
        }
        val item = getItem(position)

        @Suppress("JoinDeclarationAndAssignment")
        val tvNumber: TextView
        @Suppress("JoinDeclarationAndAssignment")
        val vTopIcon: View
        @Suppress("JoinDeclarationAndAssignment")
        val vTopSeparator: View

        tvNumber = view!!.findViewById(R.id.tv_phone_number)
        vTopIcon = view.findViewById(R.id.v_top_icon)
        vTopSeparator = view.findViewById(R.id.v_top_separator)
        // The listener is reset on every bind, so a recycled row reports its current text rather
        // than the text it was first built with.
        view.setOnClickListener { v -> onItemClick(item, v) }
        tvNumber.text = item
        // Only row 0 can show the top icon and separator, and only when a non-blank header
        // occupies that row.
        if (position == 0) {
            val hasHeader = header != null && header!!.trim { it <= ' ' }.isNotEmpty()
            vTopIcon.visibility = if (hasHeader) View.VISIBLE else View.GONE
            vTopSeparator.visibility = if (hasHeader) View.VISIBLE else View.GONE
        } else {
            vTopIcon.visibility = View.GONE
            vTopSeparator.visibility = View.GONE
        }
        return view
    }

    private fun onItemClick(item: String?, v: View) {
        listener?.onPhoneSelected(item)
    }

    interface OnPhoneSelectedListener {
        fun onPhoneSelected(phoneNumberWithDash: String?)
    }
}
