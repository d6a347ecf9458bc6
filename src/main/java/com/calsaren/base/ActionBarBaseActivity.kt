/*
 * After the layout is inflated, setContentView looks up the optional drawer and registers the
 * activity as its listener. The four drawer callbacks do nothing unless a subclass overrides them.
 * One click listener is shared by the back, edit and alarm views.
 */
package com.calsaren.base

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.drawerlayout.widget.DrawerLayout
import com.CalsaRen.R

/**
 * The sub action bar (ActionBarSubActivity) for screens that also show an alarm button and may
 * hold a right-hand drawer (R.id.drawer_layout).
 */
abstract class ActionBarBaseActivity : ActionBarSubActivity(), DrawerLayout.DrawerListener {
    var drawerLayout: DrawerLayout? = null
    var phoneSettingLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Looked up on every read; this is null when there is no toolbar or the toolbar has no
     * rl_alarm view.
     */
    val alarmView: View?
        get() = toolbar?.findViewById(R.id.rl_alarm)

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // This only finds the drawer after super has inflated the layout. A layout without
        // drawer_layout leaves the field null.
        drawerLayout = findViewById(R.id.drawer_layout)
        drawerLayout?.addDrawerListener(this)
    }

    /**
     * The listener must tell the three views apart by their ids. Passing null clears the clicks on
     * all three.
     */
    fun setActionBarClickListener(listener: View.OnClickListener?) {
        backView?.setOnClickListener(listener)
        editView?.setOnClickListener(listener)
        alarmView?.setOnClickListener(listener)
    }

    fun setTitleResource(resId: Int) = setTitleRes(resId)

    /** A null title keeps the screen's own title. */
    fun updateCategoryTitle(title: String?) {
        if (title != null) setTitleText(title)
    }

    open fun refreshLatestKeywords() {}

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

    override fun onDrawerOpened(drawerView: View) {}

    override fun onDrawerClosed(drawerView: View) {}

    override fun onDrawerStateChanged(newState: Int) {}
}
