/*
 * Shows a screen with two pairs of tabs above one content area. The upper pair picks liked
 * products (viewType 1) or seen products (viewType 2). The lower pair picks a deal list (listMode
 * 10) or a shop list (listMode 11), and every change builds a fresh fragment for the current pair.
 * The content area is made visible only through ActivityHandler, and sendHandlerMessage is the
 * public way into that handler. A broadcast receiver, active from onCreate to onDestroy, collects
 * like and dislike ID lists in a LikeStatusManager. Selecting the liked tab requires login, and a
 * login result of 1 selects it afterwards.
 */
package com.calsaren.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.CalsaRen.R
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.fragment.LikeProductListFragment
import com.calsaren.fragment.LikeShopFragment
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.util.LikeStatusManager
import com.calsaren.view.TwoButtonDialog
import java.lang.ref.WeakReference

class LikeProductActivity : ActionBarSubActivity() {
    lateinit var rlTabLike: RelativeLayout
    lateinit var tvTabLike: TextView
    lateinit var rlTabSeen: RelativeLayout
    lateinit var tvTabSeen: TextView
    lateinit var rlTabDeal: RelativeLayout
    lateinit var tvTabDeal: TextView
    lateinit var rlTabShop: RelativeLayout
    lateinit var tvTabShop: TextView
    lateinit var rlContent: RelativeLayout
    lateinit var mBtnMoveTop: View
    /**
     * Holds the activity only weakly and drops messages once it is finishing.
     */
    private var handler: ActivityHandler? = null

    // 1: liked products, 2: seen products
    private var viewType = 1

    // 10: deal list, 11: shop list
    private var listMode = 10
    /**
     * Only ActivityHandler sets this to true, on a message with what 1. It is reset to false in
     * onCreate and whenever the liked tab is selected.
     */
    var isContentReady = false
    private var dealFragment: LikeProductListFragment? = null
    private var shopFragment: LikeShopFragment? = null
    private var dataManager: LikeStatusManager? = null
    /**
     * A null value means no receiver is registered, which lets register and unregister guard
     * against repeats.
     */
    private var jjimReceiver: BroadcastReceiver? = null
    /**
     * Must be assigned in onCreate, because AndroidX only accepts registerForActivityResult before
     * the activity is started. checkLogin's dialog uses it later.
     */
    private lateinit var loginResultLauncher: ActivityResultLauncher<Intent>

    /*
	 * (non-Javadoc)
	 *
	 * @see com.calsaren.base.ActionBarSubActivity#onCreate(android.os.Bundle)
	 */
    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_like_product)
        // Any value other than 1 falls into the else branch and is normalized to 2. For example,
        // an extra of 0 or 5 opens the seen tab.
        viewType = intent.getIntExtra("key_like_product_view_type", 1)
        if (viewType == 1) {
            logEvent("GNB", "내가 좋아하는 상품", null)
            ClickTracker.sendClickCode(this, "1601")
        } else {
            viewType = 2
            logEvent("GNB", "내가 본 상품", null)
            ClickTracker.sendClickCode(this, "1600")
        }
        // Created before initViews, which commits the first fragment.
        handler = ActivityHandler(this)

        /* UIs */
        initViews()

        /* Initialize show UI variable */
        resetContentReady()

        /* Initialize Activity Result Launcher*/
        initActivityLauncher()

        /* Initialize Data Manager */
        dataManager = LikeStatusManager()

        // Registered last, after dataManager exists, because onReceive dereferences dataManager
        // with !!.
        registerJjimReceiver()
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy keeps the receiver from outliving the activity.
        unregisterJjimReceiver()

        super.onDestroy()
    }

    private fun initActivityLauncher() {
        loginResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            // 로그인 성공하면 찜 상품 탭을 선택하게 처리한다.
            if (result.resultCode == 1) {
                selectTab(1)
            }
        }
    }

    private fun resetContentReady() {
        isContentReady = false
    }

    /**
     * Nothing here hides the content again.
     */
    fun showContent() {
        rlContent.visibility = View.VISIBLE
    }

    fun sendHandlerMessage(what: Int) {
        handler?.sendEmptyMessage(what)
    }

    /**
     * Click listeners point at the activity itself, so every tap goes through onClick.
     */
    private fun initViews() {
        rlTabLike = findViewById(R.id.rl_tab_like)
        rlTabLike.setOnClickListener(this)
        tvTabLike = findViewById(R.id.tv_tab_like_txt)
        rlTabSeen = findViewById(R.id.rl_tab_seen)
        rlTabSeen.setOnClickListener(this)
        tvTabSeen = findViewById(R.id.tv_tab_seen_txt)
        rlTabDeal = findViewById(R.id.rl_tab_deal)
        rlTabDeal.setOnClickListener(this)
        // The deal tab starts selected to match the initial listMode of 10.
        rlTabDeal.isSelected = true
        tvTabDeal = findViewById(R.id.tv_tab_deal)
        tvTabDeal.setTypeface(Typeface.DEFAULT_BOLD)
        rlTabShop = findViewById(R.id.rl_tab_shop)
        rlTabShop.setOnClickListener(this)
        rlTabShop.isSelected = false
        tvTabShop = findViewById(R.id.tv_tab_shop)
        rlContent = findViewById(R.id.rl_content)
        mBtnMoveTop = findViewById(R.id.btn_move_top)
        mBtnMoveTop.setOnClickListener(this)
        // Mirrors selectTab's styling but sends no click code and does not reset content
        // readiness.
        if (viewType == 1) {
            rlTabLike.isSelected = true
            rlTabSeen.isSelected = false
            tvTabLike.setTypeface(Typeface.DEFAULT_BOLD)
        } else {
            rlTabLike.isSelected = false
            rlTabSeen.isSelected = true
            tvTabSeen.setTypeface(Typeface.DEFAULT_BOLD)
        }
        showDealFragment()
    }

    /**
     * Returns false at once while the dialog is still showing. The tab switch, if any, happens
     * later in the launcher callback after a successful login.
     */
    private fun checkLogin(): Boolean {
        if (!GlobalSettings.isLoggedIn()) {
            val dialog = TwoButtonDialog(this)
            dialog.setSubtitleText(getString(R.string.setting_dlg_confirm_login))
            dialog.setYesButton("로그인") {
                dialog.dismiss()
                launchWithTrackingExtras(
                    Intent(this@LikeProductActivity, LoginActivity::class.java),
                    loginResultLauncher
                )
            }
            dialog.setNoButton("취소") { dialog.dismiss() }
            dialog.show()
            return false
        }
        return true
    }

    /**
     * Rebuilds the fragment for the current listMode even though only viewType changed, so the new
     * fragment is created with the new viewType.
     */
    private fun selectTab(viewType: Int) {
        this.viewType = viewType
        if (this.viewType == 1) {
            rlTabLike.isSelected = true
            rlTabSeen.isSelected = false
            tvTabLike.setTypeface(Typeface.DEFAULT_BOLD)
            tvTabSeen.setTypeface(Typeface.DEFAULT)
            if (listMode == 10) {
                showDealFragment()
            } else {
                showShopFragment()
            }
            ClickTracker.sendClickCode(this, "113005")
            // A fragment commit runs asynchronously, so this reset still happens before the new
            // fragment runs. Only the liked branch resets readiness.
            resetContentReady()
        } else {
            rlTabLike.isSelected = false
            rlTabSeen.isSelected = true
            tvTabLike.setTypeface(Typeface.DEFAULT)
            tvTabSeen.setTypeface(Typeface.DEFAULT_BOLD)
            if (listMode == 10) {
                showDealFragment()
            } else {
                showShopFragment()
            }
            ClickTracker.sendClickCode(this, "113006")
        }
    }

    /**
     * listMode only ever holds 10 or 11, so exactly one branch applies.
     */
    private fun refreshCurrentFragment() {
        if (listMode == 10) {
            dealFragment?.notifyActivity()
        } else if (listMode == 11) {
            shopFragment?.notifyActivity()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_tab_like -> {
                // Tapping the active tab returns early, so its fragment is not rebuilt and no
                // tracking is resent.
                if (viewType == 1) return
                // Only the liked tab is gated by login. Switching to the seen tab is always
                // allowed.
                if (!checkLogin()) return
                selectTab(1)
            }

            R.id.rl_tab_seen -> {
                if (viewType == 2) return
                selectTab(2)
            }

            R.id.rl_tab_deal -> {
                if (listMode == 10) return
                listMode = 10
                rlTabDeal.isSelected = true
                rlTabShop.isSelected = false
                tvTabDeal.setTypeface(Typeface.DEFAULT_BOLD)
                tvTabShop.setTypeface(Typeface.DEFAULT)
                val data = ClickShopData("113012")
                // Tags the click with the upper tab: "L" when liked is active, "S" when seen is
                // active.
                data.s_cid = if (viewType == 1) "L" else "S"
                ClickTracker.sendClickShopData(this, data)
                showDealFragment()
            }

            R.id.rl_tab_shop -> {
                if (listMode == 11) return
                listMode = 11
                rlTabDeal.isSelected = false
                rlTabShop.isSelected = true
                tvTabDeal.setTypeface(Typeface.DEFAULT)
                tvTabShop.setTypeface(Typeface.DEFAULT_BOLD)
                val data = ClickShopData("113007")
                data.s_cid = if (viewType == 1) "L" else "S"
                ClickTracker.sendClickShopData(this, data)
                showShopFragment()
            }

            R.id.btn_move_top -> {
                // Hides the button and leaves the reaction to the current list fragment through
                // notifyActivity.
                mBtnMoveTop.visibility = View.GONE
                refreshCurrentFragment()
                ClickTracker.sendClickCode(this, "118001")
            }

            else -> super.onClick(v)
        }
    }

    /**
     * Each call creates a new fragment instance that replaces whatever occupies rl_content. No
     * transaction is attempted once the activity is finishing. commitAllowingStateLoss also runs
     * after state has been saved, at the cost of possibly losing that change.
     */
    private fun showDealFragment() {
        if (isFinishing) return
        dealFragment = LikeProductListFragment.newInstance(viewType)
        supportFragmentManager.beginTransaction()
            .replace(R.id.rl_content, dealFragment!!)
            .commitAllowingStateLoss()
    }

    private fun showShopFragment() {
        if (isFinishing) return
        shopFragment = LikeShopFragment.newInstance(viewType)
        supportFragmentManager.beginTransaction()
            .replace(R.id.rl_content, shopFragment!!)
            .commitAllowingStateLoss()
    }

    private fun registerJjimReceiver() {
        // A second call while a receiver is registered does nothing.
        if (jjimReceiver != null) return

        jjimReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "com.calsaren.ACTION_JJIM_DATA_SET_CHANGED") {
                    //찜한 상품 추출 및 변경
                    val isLikeAdd =
                        intent.getBooleanExtra("key_is_like_add", false)
                    // If the list extra is missing, the manager is not updated, but the refresh
                    // and clear below still run.
                    val dids = intent.getStringArrayListExtra("key_like_dids")
                    dids?.let {
                        if (isLikeAdd) {
                            dataManager!!.addLikes(it)
                        } else {
                            dataManager!!.addDislikes(it)
                        }
                    }

                    //내가 본 상품 화면일 경우 찜상품 업데이트한다.
                    if (viewType == 2) {
                        if (listMode == 10 && dealFragment != null) {
                            dealFragment!!.replaceAdapterItems(dataManager!!.getStatuses())
                        }
                    }

                    // Clearing after each broadcast means getStatuses reflects only the IDs from
                    // that broadcast.
                    dataManager!!.clear()
                }
            }
        }

        // From API 26 the flags overload is used. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(
                jjimReceiver,
                IntentFilter("com.calsaren.ACTION_JJIM_DATA_SET_CHANGED"), RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(
                jjimReceiver,
                IntentFilter("com.calsaren.ACTION_JJIM_DATA_SET_CHANGED")
            )
        }
    }

    private fun unregisterJjimReceiver() {
        // Setting the field to null makes repeat calls do nothing.
        if (jjimReceiver != null) {
            unregisterReceiver(jjimReceiver)
            jjimReceiver = null
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, which is the
     * main thread because onCreate creates it.
     */
    private class ActivityHandler(activity: Activity) : Handler() {
        private val activityRef = WeakReference((activity as LikeProductActivity))
        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            if (activity == null || activity.isFinishing) return
            // Any other what value only re-shows the content if it is already ready. For example,
            // what 0 before readiness does nothing, but the same message after what 1 shows the
            // content.
            if (msg.what == 1) {
                activity.isContentReady = true
            }
            if (activity.isContentReady) {
                activity.showContent()
            }
        }
    }

    companion object
}
