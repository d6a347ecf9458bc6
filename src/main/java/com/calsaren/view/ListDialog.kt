/*
 * Shows a list of strings in a dimmed, transparent, untitled dialog where each row carries an
 * image slot used as a radio mark. setListData binds an ItemAdapter and registers the dialog as
 * the list's click handler. A tap records selectedPosition, redraws the rows so the tapped one
 * shows the "on" image, then passes the tap on to itemClickListener. The adapter reads the public
 * fields imageResIds, hideRadio, itemLayoutRes and selectedPosition on each getView, so changes
 * show on the next redraw. The close view dismisses the dialog.
 */
package com.calsaren.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.CalsaRen.R

class ListDialog : Dialog, AdapterView.OnItemClickListener {
    /**
     * When non-null, entry i replaces the radio image of row i; rows past the array's end keep the
     * on/off mark, and hideRadio is then not consulted.
     */
    var imageResIds: IntArray? = null
    private var adapter: ItemAdapter? = null
    /**
     * Row drawn with the "on" image; it starts at 0, so the first row is marked until changed, and
     * -1 marks no row.
     */
    var selectedPosition = 0
    /**
     * Receives every tap after the selection is updated; it must be set before the first tap
     * because onItemClick dereferences it with !!.
     */
    var itemClickListener: AdapterView.OnItemClickListener? = null
    /**
     * Row layout; 0 selects the default row layout, and any replacement must contain the three ids
     * ItemHolder looks up.
     */
    var itemLayoutRes = 0
    var hideRadio = false

    /**
     * Window attributes and the no-title request come before setContentView, since Android
     * requires window features to be requested before content is added.
     */
    constructor(context: Context) : super(context, android.R.style.Theme_Translucent_NoTitleBar) {
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        layoutParams.dimAmount = 0.5f
        window!!.attributes = layoutParams
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_list_dailog)
        val customListDailogClose = findViewById<TextView>(R.id.customListDailogClose)
        customListDailogClose.setOnClickListener { dismissDialog(this, it) }
    }

    constructor(context: Context, setCustomSyle: Boolean) : super(context, android.R.style.Theme_Translucent_NoTitleBar) {
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        layoutParams.dimAmount = 0.5f
        window!!.attributes = layoutParams
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With the flag set, the dialog can appear over the lock screen and dismiss a non-secure
        // keyguard.
        if (setCustomSyle) {
            window!!.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            )
        }
        setContentView(R.layout.custom_list_dailog)
        val customListDailogClose = findViewById<TextView>(R.id.customListDailogClose)
        customListDailogClose.setOnClickListener { dismissDialogAlt(this, it) }
    }

    /**
     * Must run after construction because it looks up the list inside the content view; calling it
     * again replaces both adapter and data.
     */
    fun setListData(activity: Activity, data: ArrayList<String>) {
        val customDialogListview = findViewById<ListView>(R.id.customDialogListview)
        adapter = ItemAdapter(activity, data, this)
        customDialogListview.adapter = adapter
        customDialogListview.onItemClickListener = this
    }

    fun setDialogTitle(title: String?) {
        (findViewById<View>(R.id.customListDailogTitle) as TextView).text = title
    }

    override fun onItemClick(adapterView: AdapterView<*>?, view: View, position: Int, id: Long) {
        selectedPosition = position
        // Redraws every row so the previously selected one switches back to "off"; moving the
        // selection from 2 to 4 repaints both rows.
        adapter!!.notifyDataSetChanged()
        itemClickListener!!.onItemClick(adapterView, view, position, id)
    }

    inner class ItemAdapter(private val activity: Activity, private val data: ArrayList<String>, private val dialog: ListDialog) : BaseAdapter() {
        override fun getCount(): Int {
            return data.size
        }

        override fun getItem(position: Int): String {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, v: View?, parent: ViewGroup): View {
            var v = v
            val holder: ItemHolder
            if (v == null) {
                val layoutInflaterService = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Only a new row is inflated; reused rows take their holder from the tag, so the
                // three child lookups happen once per view.
                v = layoutInflaterService.inflate(if (itemLayoutRes == 0) R.layout.custom_listitem_dailog else itemLayoutRes, parent, false)
                holder = ItemHolder(v, dialog)
                v.tag = holder
            } else {
                holder = v.tag as ItemHolder
            }
            holder.itemText.text = data[position]
            // The last row gets its own background: with 3 items, rows 0 and 1 use pop_up_b and
            // row 2 uses pop_up_c.
            holder.parentLayout.setBackgroundResource(if (data.size - 1 == position) R.drawable.pop_up_c else R.drawable.pop_up_b)
            // The mark is recomputed on every bind, so a recycled row never keeps the previous
            // row's state.
            if (selectedPosition != -1 && selectedPosition == position) holder.radioButton.setImageResource(R.drawable.ic_btn_radio_on_vector) else holder.radioButton.setImageResource(R.drawable.ic_btn_radio_off_vector)
            if (imageResIds != null) {
                if (position < imageResIds!!.size) {
                    holder.radioButton.setImageResource(imageResIds!![position])
                }
            } else if (hideRadio) {
                holder.radioButton.visibility = View.GONE
            }
            return v!!
        }

        inner class ItemHolder(convertView: View, val dialog: ListDialog) {
            val parentLayout: LinearLayout = convertView.findViewById(R.id.customListDailogParent)
            val radioButton: ImageView = convertView.findViewById(R.id.customListDailogRadioBtn)
            val itemText: TextView = convertView.findViewById(R.id.customListDailogItem)
        }

    }

    companion object {
        fun dismissDialog(dialog: ListDialog, v: View?) {
            dialog.dismiss()
        }

        fun dismissDialogAlt(dialog: ListDialog, v: View?) {
            dialog.dismiss()
        }
    }
}
