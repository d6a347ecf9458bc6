/*
 * Lets the user arrange the menus and save that order. onCreate loads menus from MenuDbHelper into
 * SimpleListAdapter and registers a MenuListener that marks the save row selected when the adapter
 * reports a menu selection. Clear reloads all menus into the adapter without writing anything,
 * while Save logs a click, writes the adapter's MenuDB items back through updateMenuOrder and
 * finishes. Nothing reaches the database until saveMenu runs.
 */
package com.calsaren.activity

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.SimpleListAdapter
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.MainListVo
import com.calsaren.database.helper.MenuDbHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.MenuListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.ToastUtil

class MenuManagementActivity : ActionBarSubActivity() {
    //adapter
    private lateinit var menuRecyclerView: RecyclerView
    private lateinit var menuAdapter: SimpleListAdapter

    private lateinit var saveLayout: RelativeLayout

    /**
     * Kept in a field so onDestroy can release it.
     */
    private var menuChangeListener: MenuListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_menu_management)
        menuRecyclerView = findViewById(R.id.recycler_menu)
        menuRecyclerView.layoutManager = LinearLayoutManager(this)
        menuAdapter = SimpleListAdapter(this)
        menuRecyclerView.adapter = menuAdapter

        saveLayout = findViewById(R.id.rl_save)
        saveLayout.setOnClickListener(this)
        findViewById<View>(R.id.rl_clear).setOnClickListener(this)

        menuChangeListener = object : MenuListener {
            override fun onMenuSelected(db: MainListVo.MenuDB?) {
                // Any menu selection the adapter reports marks the save row as selected.
                saveLayout.isSelected = true
            }
        }

        menuAdapter.setListener(menuChangeListener)
        val list = MenuDbHelper.instance.queryMenus(this, null, true)
        // Copied into a new ArrayList typed as ViewTypeInfo, the element type the adapter takes.
        menuAdapter.setItems(ArrayList<ViewTypeInfo>(list), true)

    }

    /**
     * With a null or empty adapter list it does nothing: no toast, no write, and the screen stays
     * open.
     */
    fun saveMenu(goHome: Boolean) {
        val list = menuAdapter.items
        if (list != null && list.size > 0) {
            ToastUtil.showResMessage(this, R.string.menu_management_msg_saved)
            // The update time is stored first, then only the MenuDB items are written as the new
            // order; filterIsInstance drops any other ViewTypeInfo items.
            GlobalSettings.setMenuUpdateTime(System.currentTimeMillis())
            //try update menulist
            MenuDbHelper.instance.updateMenuOrder(this, ArrayList(list.filterIsInstance<MainListVo.MenuDB>()))
            if (goHome) {
                val intent = Intent(this, ProductFragmentActivity::class.java)
                // Brings an existing ProductFragmentActivity to the top instead of stacking a new
                // one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            } else {
                finish()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Exceptions thrown while dispatching are swallowed, and the event is then reported as not
        // consumed.
        var ret = false
        try {
            ret = super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
        }

        return ret
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_clear -> {
                // Resets the shown list to all menus from the database; the stored order changes
                // only if Save is pressed afterwards.
                val list = MenuDbHelper.instance.getAllMenus(this)
                menuAdapter.updateItems(ArrayList<ViewTypeInfo>(list))
            }
            R.id.rl_save -> {
                ClickTracker.sendClickLog(this, "113002")
                // Passing false finishes this screen instead of opening home.
                saveMenu(false)
            }
            else -> super.onClick(v)
        }
    }


    override fun onDestroy() {
        // Drops this activity's reference to the listener before teardown.
        if (menuChangeListener != null) {
            menuChangeListener = null
        }
        super.onDestroy()
    }
}
