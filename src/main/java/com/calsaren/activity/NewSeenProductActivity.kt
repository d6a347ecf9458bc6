/*
 * Shows the products the user has seen inside a fragment and lets them open an edit screen on that
 * list. Tapping the edit button sends the adapter's deal list to SeenProductEditActivity, and
 * onEditResult writes the returned list back into the adapter. A broadcast receiver gathers like
 * and dislike changes into likeManager, then pushes them to the adapter once one exists, so
 * changes that arrive early are kept until then. onCreate must run setContentView, register the
 * result launcher and register the receiver before the user can interact.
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
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.CalsaRen.R
import com.calsaren.adapter.SeenProductAdapter
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.SelectProductDeal
import com.calsaren.fragment.SeenProductFragment2
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.util.LikeStatusManager

class NewSeenProductActivity : ActionBarSubActivity() {
    private lateinit var editStartLayout: RelativeLayout
    private var seenProductFragment: SeenProductFragment2? = null
    private lateinit var editResultLauncher: ActivityResultLauncher<Intent>
    private var jjimReceiver: BroadcastReceiver? = null
    /**
     * Set when a like broadcast arrives and cleared only when an adapter is present to take the
     * statuses, so changes that come before the adapter exists wait in likeManager until the next
     * broadcast or onResume.
     */
    private var needsRefresh = false
    private lateinit var likeManager: LikeStatusManager

    companion object {
        fun onEditResult(activity: NewSeenProductActivity, result: ActivityResult) {
            // A missing result intent or any other result code is ignored, so the current list
            // stays as it is.
            if (result.data != null && result.resultCode == SeenProductEditActivity.resultCode) {
                activity.seenProductFragment?.let {f ->
                    f.adapter?.let {a ->
                        val result = result.data!!.getSerializableExtra("data") as ArrayList<SelectProductDeal>
                        a.setDeals(result)
                    } ?: kotlin.run {
                        val result = result.data!!.getSerializableExtra("data") as ArrayList<SelectProductDeal>
                        f.adapter = SeenProductAdapter(activity, result, 0)
                    }
                }
            }
        }

    }

    fun addSeenProductFragment() {
        // Does nothing once the activity is finishing, so no fragment is attached to a closing
        // screen.
        if (isFinishing) return

        val f = SeenProductFragment2()
        seenProductFragment = f
        val bundle = Bundle().apply {
            putInt("product", 0)
            putInt("position", 0)
        }
        f.arguments = bundle
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.rl_container, f)
            // Allows the commit even after the state has been saved, at the cost that the change
            // can be lost if the state is restored.
            commitAllowingStateLoss()
        }
    }

    fun registerEditResultLauncher() {
        // registerForActivityResult must be called before the activity is started, which is why
        // onCreate calls this; onClick depends on this lateinit being set.
        editResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onEditResult(this, result)
        }
    }

    fun initDefaultFilter() {
        // Seeds "ALL" only when no filter is stored, so a saved choice is kept.
        if (TextUtils.isEmpty(GlobalSettings.getProductFilter())) {
            GlobalSettings.setProductFilter("ALL")
        }
    }

    fun initViews() {
        setTitleRes(R.string.product_title)
        editStartLayout = findViewById(R.id.rl_edit_start)
        editStartLayout.visibility = View.VISIBLE
        editStartLayout.setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logEvent("GNB", "내가 본 상품", null)
        ClickTracker.trackPage(this, "1600")

        // The layout must be set before initViews, because findViewById there needs it.
        setContentView(R.layout.activity_new_seen_product)

        likeManager = LikeStatusManager()

        initDefaultFilter()
        initViews()
        registerEditResultLauncher()
        addSeenProductFragment()
        registerJjimReceiver()
    }

    fun registerJjimReceiver() {
        // Unregistering first means a second call replaces the receiver instead of leaving two
        // registered.
        unregisterJjimReceiver()
        jjimReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // 상품 찜 추가/삭제시 처리
                if ("com.calsaren.ACTION_JJIM_DATA_SET_CHANGED" == intent.action) {
                    needsRefresh = true
                    // A missing extra defaults to false, so the dids are recorded as dislikes.
                    val isLikeAdd = intent.getBooleanExtra("key_is_like_add", false)
                    val dids = intent.getStringArrayListExtra("key_like_dids")
                    dids?.let {
                        if (isLikeAdd) likeManager.addLikes(it) else likeManager.addDislikes(it)
                    }
                }

                // Runs after every broadcast; if the adapter is still null the flag stays true and
                // onResume retries.
                if (needsRefresh) {
                    seenProductFragment?.adapter?.let {
                        needsRefresh = false
                        seenProductFragment?.adapter?.updateLikeStatus(likeManager.getStatuses())
                        likeManager.clear()
                    }
                }
            }
        }

        val filter = IntentFilter("com.calsaren.ACTION_JJIM_DATA_SET_CHANGED")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(jjimReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(jjimReceiver, filter)
        }
    }
    fun unregisterJjimReceiver() {
        if (jjimReceiver != null) {
            unregisterReceiver(jjimReceiver)
            jjimReceiver = null
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.rl_edit_start) {
            val f = seenProductFragment
            var resId = 0
            var adapter: SeenProductAdapter? = null
            if (f != null) {
                adapter = f.adapter
                resId = R.string.no_saw_product
            }
            // The edit screen opens only when the adapter holds at least one deal; otherwise a
            // toast is shown and nothing is launched.
            if (adapter == null || adapter.getDealList() == null || adapter.getDealList()!!.size <= 0) {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
                return
            }
            val intent = Intent(this, SeenProductEditActivity::class.java).apply {
                putExtra(SeenProductEditActivity.modeKey, 0)
                putExtra(SeenProductEditActivity.maxCountKey, adapter.getDealCount())
                putExtra(SeenProductEditActivity.dataKey, adapter.getDealList())
            }
            launchWithTrackingExtras(intent, editResultLauncher)
        } else {
            super.onClick(v)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration made in onCreate, so the receiver does not outlive the
        // activity.
        unregisterJjimReceiver()
    }

    override fun onResume() {
        super.onResume()
        // Applies any like changes that came in while the adapter was absent, then clears them so
        // they are not applied twice.
        if (needsRefresh) {
            seenProductFragment?.adapter?.let {
                needsRefresh = false
                seenProductFragment?.adapter?.updateLikeStatus(likeManager.getStatuses())
                likeManager.clear()
            }
        }
    }
}
