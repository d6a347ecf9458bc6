/*
 * Hosts a two-page pager whose pages are the pager adapter's productFragment (index 0) and
 * jjimFragment (index 1), and keeps the selected page in tabIndex through onPageSelected.
 * Selecting page 1 while logged out shows a login dialog, and declining or a failed login sends
 * the tabs back to page 0. The edit button opens SeenProductEditActivity with the current page's
 * deal list, and its result either replaces page 0's deals or refreshes page 1. A broadcast
 * receiver, registered in onCreate and removed in onDestroy, sets dataChanged, which is consumed
 * right away or in onResume to redraw page 0's list.
 */
package com.calsaren.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewpager.widget.ViewPager
import com.CalsaRen.R
import com.calsaren.adapter.ProductPagerAdapter
import com.calsaren.adapter.SeenProductAdapter
import com.calsaren.base.ActionBarBaseActivity
import com.calsaren.bean.SelectProductDeal
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.view.CoochaSlidingTabLayout
import com.calsaren.view.SeenViewPager
import com.calsaren.view.TwoButtonDialog

class SeenProductActivity : ActionBarBaseActivity(), ViewPager.OnPageChangeListener {

    companion object

    private var tabLayout: CoochaSlidingTabLayout? = null
    private var viewPager: SeenViewPager? = null
    var pagerAdapter: ProductPagerAdapter? = null
        private set
    /**
     * Only onPageSelected changes this, to 0 or 1; onClick and the edit result callback read it to
     * pick which fragment's adapter to use.
     */
    private var tabIndex: Int = 0
    private var loginLauncher: ActivityResultLauncher<Intent>? = null
    private var dataReceiver: BroadcastReceiver? = null
    /**
     * Stays true while productFragment is null, so onResume can apply the pending redraw once the
     * fragment exists.
     */
    private var dataChanged: Boolean = false
    private var editLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Tells the dialog's dismiss listener whether the yes button started a login, so that a
     * dismiss from "취소" or back is treated as a cancel.
     */
    private var loginRequested: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seen_product)
        setActionBarClickListener(this)
        updateCategoryTitle(null)
        // A null or empty stored sort type is set before the views and fragments are created.
        ensureDefaultSort()
        initViews()
        // Launchers are registered here in onCreate, since registerForActivityResult must be
        // called before the activity reaches STARTED.
        registerResultLaunchers()
        // Runs after initViews because it needs viewPager; before that it would silently do
        // nothing through the safe call.
        moveToTabFromIntent(intent)
        registerDataReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterDataReceiver()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A repeated launch only switches pages; it doesn't reload any list.
        moveToTabFromIntent(intent)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.rl_edit) {
            val adapter: SeenProductAdapter?
            val msgResId: Int
            if (tabIndex == 0) {
                msgResId = R.string.no_saw_product
                adapter = pagerAdapter?.productFragment?.adapter
            } else {
                msgResId = R.string.no_jjim_product
                adapter = pagerAdapter?.jjimFragment?.adapter
            }

            // A null adapter, a null list or an empty list shows the page's toast and opens no
            // editor; for example an empty list on page 1 shows no_jjim_product.
            if (adapter?.getDealList() == null || adapter.getDealList()!!.size <= 0) {
                Toast.makeText(context, msgResId, Toast.LENGTH_SHORT).show()
                return
            }

            val intent = Intent(this, SeenProductEditActivity::class.java).apply {
                putExtra(SeenProductEditActivity.modeKey, tabIndex)
                putExtra(SeenProductEditActivity.maxCountKey, adapter.getDealCount())
                putExtra(SeenProductEditActivity.dataKey, adapter.getDealList())
            }
            // The editor's result comes back through editLauncher's callback in
            // registerResultLaunchers.
            launchWithTrackingExtras(intent, editLauncher)
        } else {
            super.onClick(v)
        }
    }

    override fun onResume() {
        // The flag is cleared only when productFragment exists; otherwise the redraw waits for a
        // later resume or broadcast.
        if (dataChanged) {
            pagerAdapter?.let { pager ->
                if (pager.productFragment != null) {
                    dataChanged = false
                    pager.productFragment?.adapter!!.notifyDataSetChanged()
                }
            }
        }
        super.onResume()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> {
                ClickTracker.sendClickLog(context!!, "1600")
                setTitleResource(R.string.actionbar_saw)
                tabIndex = 0
                // Every page switch hides alarmView, which comes from the base activity.
                alarmView!!.visibility = View.GONE
            }
            1 -> {
                ClickTracker.sendClickLog(context!!, "1601")
                setTitleResource(R.string.actionbar_jjim)
                tabIndex = 1
                alarmView!!.visibility = View.GONE

                // Reset on every selection of page 1, so an earlier login attempt doesn't mark the
                // new dialog as accepted.
                loginRequested = false
                if (!GlobalSettings.isLogin()) {
                    val dlg = TwoButtonDialog(this)
                    dlg.setSubtitleText(getString(R.string.setting_dlg_confirm_login))
                    dlg.setYesButton("로그인") {
                        dlg.dismiss()
                        loginRequested = true

                        val intent = Intent(this@SeenProductActivity, LoginActivity::class.java)
                        launchWithTrackingExtras(intent, loginLauncher)
                    }
                    dlg.setNoButton("취소") { dlg.dismiss() }
                    // Runs for every way the dialog closes; without a login request it cancels and
                    // moves the tabs back to page 0.
                    dlg.setOnDismissListener {
                        if (!loginRequested) {
                            GlobalSettings.onLoginCanceled()
                            tabLayout!!.setCurrentItem(0)
                        }
                    }
                    dlg.show()
                } else {
                    pagerAdapter?.refreshJjimFragment()
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    private fun initViews() {
        setTitleResource(R.string.actionbar_saw)
        tabLayout = findViewById<View>(R.id.tab_page_indicator) as CoochaSlidingTabLayout
        viewPager = findViewById<View>(R.id.view_pager) as SeenViewPager
        // A limit of 3 covers both pages, so neither fragment is dropped when the user switches
        // pages.
        viewPager!!.offscreenPageLimit = 3
        pagerAdapter = ProductPagerAdapter(this, supportFragmentManager)
        viewPager!!.adapter = pagerAdapter
        tabLayout!!.setViewPager(viewPager)
        tabLayout!!.setOnPageChangeListener(this)
    }

    private fun registerDataReceiver() {
        // Removing any earlier receiver first keeps it from being registered twice.
        unregisterDataReceiver()
        dataReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if ("com.calsaren.ACTION_JJIM_DATA_SET_CHANGED" == intent.action) {
                    dataChanged = true
                }
                // Also handles the case where the flag was left set by an earlier broadcast that
                // arrived while productFragment was null.
                if (dataChanged && pagerAdapter?.productFragment != null) {
                    dataChanged = false
                    pagerAdapter?.productFragment?.adapter!!.notifyDataSetChanged()
                }
            }
        }
        val filter = IntentFilter("com.calsaren.ACTION_JJIM_DATA_SET_CHANGED")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(dataReceiver, filter)
        }
    }

    private fun unregisterDataReceiver() {
        dataReceiver?.let {
            unregisterReceiver(it)
            dataReceiver = null
        }
    }

    private fun registerResultLaunchers() {
        loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == 1) {
                pagerAdapter?.refreshJjimFragment()
            } else {
                GlobalSettings.onLoginCanceled()
                tabLayout!!.setCurrentItem(0)
            }
            alarmView!!.visibility = View.GONE
        }

        editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            // Both the data Intent and SeenProductEditActivity.resultCode are needed; anything
            // else leaves the lists untouched.
            if (data != null && result.resultCode == SeenProductEditActivity.resultCode) {
                pagerAdapter?.let { pager ->
                    if (pager.productFragment != null) {
                        if (tabIndex == 0) {
                            val adapter = pager.productFragment?.adapter
                            @Suppress("UNCHECKED_CAST")
                            val deals = data.getSerializableExtra("data") as ArrayList<SelectProductDeal>
                            if (adapter != null) {
                                adapter.setDeals(deals)
                            } else {
                                // With no adapter yet, a new one is built from the returned deals
                                // for the current tabIndex.
                                pager.productFragment?.adapter = SeenProductAdapter(this@SeenProductActivity, deals, tabIndex)
                            }
                        } else {
                            pager.refreshJjimFragment()
                        }
                    }
                }
            }
            alarmView!!.visibility = View.GONE
        }
    }

    private fun ensureDefaultSort() {
        // Only an empty or null value is replaced with "ALL"; a stored value is kept.
        if (TextUtils.isEmpty(GlobalSettings.getSortType())) {
            GlobalSettings.setSortType("ALL")
        }
    }

    private fun moveToTabFromIntent(intent: Intent?) {
        if (intent == null) return
        // The page changes only when the extra is present; an extra of 1, for example, moves to
        // page 1, and without it the current page stays.
        if (intent.hasExtra("move_seen_product")) {
            val index = intent.getIntExtra("move_seen_product", 0)
            viewPager?.currentItem = index
        }
    }
}
