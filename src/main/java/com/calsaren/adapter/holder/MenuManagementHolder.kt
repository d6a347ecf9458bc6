/*
 * Binds one entry on a menu-management screen. Each row has a checkbox area that enables or
 * disables the menu; a required menu shows a label in its place. The row also shows the menu name
 * and an optional new icon. The enabled state is kept in enable_yn on the item, and the checkbox,
 * handle and name views mirror isEnable. Both click handlers change that flag, restyle those three
 * views and clear the new count through MenuDbHelper. Tapping the name also enables the menu if
 * needed and, inside a running MenuManagementActivity, stores the menu id and asks the activity to
 * save.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.CalsaRen.R
import com.calsaren.activity.MenuManagementActivity
import com.calsaren.adapter.SimpleListAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.MainListVo
import com.calsaren.database.helper.MenuDbHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.MenuListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.ToastUtil

class MenuManagementHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup,
                           val menuListener: MenuListener?) :
        BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.item_menu_management) {
    val checkboxLayout: RelativeLayout
    val checkboxView: View
    val requiredText: TextView
    val handleLayout: RelativeLayout
    val nameText: TextView
    val newIconView: View

    init {
        checkboxLayout = itemView.findViewById(R.id.rl_checkbox)
        checkboxView = itemView.findViewById(R.id.v_checkbox)
        requiredText = itemView.findViewById(R.id.tv_required)
        handleLayout = itemView.findViewById(R.id.rl_handle)
        nameText = itemView.findViewById(R.id.tv_name)
        newIconView = itemView.findViewById(R.id.v_icon_new)
    }

    /**
     * Narrows the adapter type; any adapter other than a SimpleListAdapter throws
     * ClassCastException.
     */
    override fun getAdapter(): SimpleListAdapter {
        return super.getAdapter() as SimpleListAdapter
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindMenu((item as MainListVo.MenuDB), position)
    }

    fun bindMenu(item: MainListVo.MenuDB, position: Int) {
        super.bindItem(item, position)

        // The same three assignments are repeated in both click handlers, so a styling change must
        // be made in all three places.
        checkboxLayout.isSelected = item.isEnable
        handleLayout.isEnabled = item.isEnable
        nameText.isSelected = item.isEnable

        // A required menu shows the label instead of the checkbox.
        checkboxView.visibility = if (item.isRequired) View.GONE else View.VISIBLE
        requiredText.visibility = if (item.isRequired) View.VISIBLE else View.GONE
        nameText.text = item.mname
        newIconView.visibility = if (item.isMenuNewIconUse()) View.VISIBLE else View.GONE

        checkboxLayout.setOnClickListener { onEnableClick(item) }
        nameText.setOnClickListener { onNameClick(item) }
    }

    private fun onEnableClick(item: MainListVo.MenuDB) {
        // A required menu ignores checkbox taps, although a name tap can still enable it.
        if (item.isRequired) {
            return
        }
        // isEnable is read again after this write, so the toast and views below use the value as
        // it stands after the flip.
        item.enable_yn = if (item.isEnable) "N" else "Y"
        ToastUtil.showFormattedResMessage(context!!,
                (if (item.isEnable) R.string.menu_management_msg_enabled
                 else R.string.menu_management_msg_disabled),
                item.mname)
        checkboxLayout.isSelected = item.isEnable
        handleLayout.isEnabled = item.isEnable
        nameText.isSelected = item.isEnable
        // The new count is cleared on every toggle, whether the menu was enabled or disabled.
        MenuDbHelper.instance.clearNewCount(context!!, item)
        // The listener is told only after the views and the database have been updated.
        menuListener?.onMenuSelected(item)
    }

    private fun onNameClick(item: MainListVo.MenuDB) {
        // Only a disabled menu changes here. Unlike a checkbox tap, this path shows no toast and
        // does not call menuListener.
        if (!item.isEnable) {
            item.enable_yn = "Y"
            checkboxLayout.isSelected = item.isEnable
            handleLayout.isEnabled = item.isEnable
            nameText.isSelected = item.isEnable
            MenuDbHelper.instance.clearNewCount(context!!, item)
        }
        val ctx = context
        // Outside a MenuManagementActivity, or while it is finishing, a name tap only enables the
        // menu: it sends no click log, stores no menu id and does not save.
        if (ctx is MenuManagementActivity) {
            if (!ctx.isFinishing) {
                ClickTracker.sendClickLog(ctx, "113003")

                GlobalSettings.setMenuMid(item.mid)

                // The menu id is stored in GlobalSettings before saveMenu is called.
                ctx.saveMenu(true)
            }
        }
    }
}
