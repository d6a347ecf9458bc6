/*
 * Builds a quick-menu row with up to three entries (attendance check, event/coupon and slide),
 * placed in that order into the next free slot. Each bind first hides the slots and both rows,
 * then fills slots for the entries the row item enables; the slide entry is always added. Clicks
 * pass through companion functions to the listener, which is cast to WebEventListener. Attendance
 * and event send fixed message strings, and slide calls onDismiss.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SlidingMoveMenuListRow
import com.calsaren.listener.BaseListener
import com.calsaren.listener.WebEventListener

class SlidingMoveMenuHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, val listener: BaseListener?) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_sliding_move_menu_list) {
    /**
     * These values are the ones MENU_TYPES holds, and the when in bindMenu compares against them.
     */
    val ATTENDANCE_TYPE = 1
    val EVENT_TYPE = 2
    val SLIDE_TYPE = 3

    // Order in which the menus fill the menu slots
    val MENU_TYPES = intArrayOf(1, 2, 3)
    val topMenu: LinearLayout
    val bottomMenu: LinearLayout
    /**
     * Holds the slot views ll_menu_1 to ll_menu_4, in the order getMenuItem indexes them.
     */
    val menuItems = ArrayList<View>()
    /**
     * Returns null past the end of the list, and every bind*Menu function returns early on null.
     */
    fun getMenuItem(index: Int): View? {
        return if (menuItems.size > index) menuItems[index] else null
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindMenu(item as SlidingMoveMenuListRow, position)
    }

    /**
     * Requires the listener to be null or a WebEventListener; any other non-null type makes this
     * cast throw when the property is read.
     */
    val webEventListener: WebEventListener?
        get() = listener as WebEventListener?

    fun notifyListener(event: String?) {
        // Null or empty events are dropped, and a null listener turns the call into a no-op.
        if (TextUtils.isEmpty(event)) return
        val listener = webEventListener
        listener?.onMessage(event)
    }

    fun bindMenu(item: SlidingMoveMenuListRow, position: Int) {
        super.bindItem(item, position)
        // index counts the slots filled so far, so a disabled entry leaves no gap. Example: with
        // attendance off and event on, event takes slot 0 and slide takes slot 1; the top row
        // shows and the bottom row stays GONE.
        var index = 0
        // The reset is needed because holders are recycled, and slots filled for an earlier item
        // must not stay visible.
        for (i in MENU_TYPES.indices) getMenuItem(i)?.visibility = View.GONE
        topMenu.visibility = View.GONE
        bottomMenu.visibility = View.GONE
        for (menu in MENU_TYPES) {
            when (menu) {
                ATTENDANCE_TYPE -> {
                    if (item.isAttendanceCheckMenu) {
                        bindAttendanceMenu(getMenuItem(index))
                        index++
                    }
                }
                EVENT_TYPE -> {
                    if (item.isEvent) {
                        bindEventMenu(getMenuItem(index))
                        index++
                    }
                }
                // Slide is added without any condition, so at least one slot is always filled and
                // the top row always ends up visible.
                SLIDE_TYPE -> {
                    bindSlideMenu(getMenuItem(index))
                    index++
                }
            }
            // The top row appears once any slot is filled. The bottom row appears only after a
            // third slot is used. Both are hidden before the loop and shown again here as needed.
            if (index > 0) {
                topMenu.visibility = View.VISIBLE
            }
            // Example: with attendance and event both enabled, index reaches 3 after the slide
            // entry, and the bottom row is shown.
            if (index > 2) {
                bottomMenu.visibility = View.VISIBLE
            }
        }
    }

    fun bindAttendanceMenu(menuItemView: View?) {
        if (menuItemView == null) return
        menuItemView.visibility = View.VISIBLE
        val icon = menuItemView.findViewById<ImageView>(R.id.iv_menu_icon)
        val menuName = menuItemView.findViewById<TextView>(R.id.tv_menu_name)
        icon.setImageResource(R.drawable.ic_drawer_quickmenu_attendence_vector)
        menuItemView.findViewById<LinearLayout>(R.id.ll_cc_slide_start).visibility = View.GONE
        menuName.text = "출석체크"
        // The click listener is set again on every bind, so a reused slot view calls the handler
        // for the entry it shows now.
        menuItemView.setOnClickListener { view -> onAttendanceClick(this@SlidingMoveMenuHolder, view) }
    }

    fun bindSlideMenu(menuItemView: View?) {
        if (menuItemView == null) return
        menuItemView.visibility = View.VISIBLE
        val icon = menuItemView.findViewById<ImageView>(R.id.iv_menu_icon)
        val menuName = menuItemView.findViewById<TextView>(R.id.tv_menu_name)
        val slideStart = menuItemView.findViewById<LinearLayout>(R.id.ll_cc_slide_start)
        icon.setImageResource(R.drawable.ic_drawer_quickmenu_slide_vector)
        menuName.text = "모아 슬라이드"
        // Only the slide entry shows ll_cc_slide_start. The other two entries hide it because any
        // slot view can hold any entry type.
        slideStart.visibility = View.VISIBLE
        menuItemView.setOnClickListener { view -> onSlideClick(this@SlidingMoveMenuHolder, view) }
    }

    fun bindEventMenu(menuItemView: View?) {
        if (menuItemView == null) return
        menuItemView.visibility = View.VISIBLE
        val icon = menuItemView.findViewById<ImageView>(R.id.iv_menu_icon)
        val menuName = menuItemView.findViewById<TextView>(R.id.tv_menu_name)
        icon.setImageResource(R.drawable.ic_drawer_quickmenu_event_vector)
        menuItemView.findViewById<LinearLayout>(R.id.ll_cc_slide_start).visibility = View.GONE
        menuName.text = "이벤트/쿠폰"
        menuItemView.setOnClickListener { view -> onEventClick(this@SlidingMoveMenuHolder, view) }
    }

    companion object {
        /**
         * The handlers receive the holder explicitly and reach the listener through it.
         */
        private fun onAttendanceClick(holder: SlidingMoveMenuHolder, view: View) {
            holder.notifyListener("S_153")
        }

        /**
         * Unlike the other two handlers, this one sends no message and only asks the listener to
         * dismiss.
         */
        private fun onSlideClick(holder: SlidingMoveMenuHolder, view: View) {
            val listener = holder.webEventListener
            listener?.onDismiss()
        }

        private fun onEventClick(holder: SlidingMoveMenuHolder, view: View) {
            holder.notifyListener("S_151")
        }
    }

    /**
     * The slot views are added in the order the slots are filled, so ll_menu_1 receives the first
     * enabled entry.
     */
    init {
        topMenu = itemView.findViewById(R.id.ll_top_menu)
        bottomMenu = itemView.findViewById(R.id.ll_bottom_menu)
        menuItems.add(itemView.findViewById(R.id.ll_menu_1))
        menuItems.add(itemView.findViewById(R.id.ll_menu_2))
        menuItems.add(itemView.findViewById(R.id.ll_menu_3))
        menuItems.add(itemView.findViewById(R.id.ll_menu_4))
    }
}
