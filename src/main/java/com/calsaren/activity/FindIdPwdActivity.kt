/*
 * Shows the find-ID and find-password screens as two tabs. Tapping a tab marks it selected, sets
 * the title and replaces the content area with a new fragment of that kind. Which tab opens first
 * comes from the "defaultNavigation" extra. Any other click goes to the base class.
 */
package com.calsaren.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.CalsaRen.R
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.fragment.FindIdFragment
import com.calsaren.fragment.FindPasswordFragment

class FindIdPwdActivity : ActionBarSubActivity() {
    private var selectIdLayout: RelativeLayout? = null
    private var selectPwdLayout: RelativeLayout? = null
    private var findIdTab: TextView? = null
    private var findPwdTab: TextView? = null
    /**
     * 1 opens the ID tab and 2 opens the password tab. A missing extra, or any other value, opens
     * neither and leaves the content area empty.
     */
    private fun showDefaultNavigation() {
        val data = intent.extras ?: return
        if (data.getInt("defaultNavigation") == 1) {
            showFindIdTab()
        } else if (data.getInt("defaultNavigation") == 2) {
            showFindPwdTab()
        }
    }

    private fun bindViews() {
        selectIdLayout = findViewById<View>(R.id.rlFindIdPwdSelectId) as RelativeLayout
        selectPwdLayout = findViewById<View>(R.id.rlFindIdPwdSelectPwd) as RelativeLayout
        findIdTab = findViewById<View>(R.id.tvFindIdBar) as TextView
        findPwdTab = findViewById<View>(R.id.tvFindPwdBar) as TextView
        selectIdLayout!!.setOnClickListener(this)
        selectPwdLayout!!.setOnClickListener(this)
    }

    /**
     * No fragment is committed once the activity is finishing. replace means only one tab's
     * fragment is in the container at a time, and each tap creates a new instance, so that form
     * starts empty.
     */
    private fun showFragment(fragment: Fragment?) {
        if (isFinishing) return
        val tx = supportFragmentManager.beginTransaction()
        tx.replace(R.id.fragmentFindIdPwdContent, fragment!!)
        tx.commit()
    }

    private fun showFindIdTab() {
        setTitleRes(R.string.findid_title)
        // The two layouts are set as a pair so that exactly one tab shows as selected.
        selectIdLayout!!.isSelected = true
        selectPwdLayout!!.isSelected = false
        showFragment(FindIdFragment())
    }

    private fun showFindPwdTab() {
        setTitleRes(R.string.findpwd_title)
        selectIdLayout!!.isSelected = false
        selectPwdLayout!!.isSelected = true
        showFragment(FindPasswordFragment())
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rlFindIdPwdSelectId -> showFindIdTab()
            R.id.rlFindIdPwdSelectPwd -> showFindPwdTab()
            else -> super.onClick(v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_id_pwd)
        // The views must be bound before showDefaultNavigation, because the tab methods use them
        // with !!.
        bindViews()
        showDefaultNavigation()
    }

    companion object
}
