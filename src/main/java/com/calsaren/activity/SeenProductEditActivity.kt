/*
 * Runs an edit screen where the user selects deals in one of two lists and deletes them, then
 * hands the remaining list back to the caller. The intent's mode extra picks the list: mode 0
 * hosts SeenProductFragment2 and deletes from the local database, and any other value hosts
 * SeenProductFragment and deletes through a server request. The activity holds no list itself;
 * whenever it needs the deals it finds the fragment by tag and asks for its adapter, so the tags
 * used in initViews and findCurrentAdapter must match. Leaving the screen, by back or the edit
 * button, always passes through sendResultAndFinish.
 */
package com.calsaren.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.SeenProductAdapter
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.SelectProductDeal
import com.calsaren.database.helper.SeenItemDbHelper
import com.calsaren.fragment.SeenProductFragment
import com.calsaren.fragment.SeenProductFragment2
import com.calsaren.network.ApiResponse
import com.calsaren.util.DealListLoader
import com.calsaren.util.JjimManager
import com.calsaren.util.ToastUtil
import com.calsaren.view.TwoButtonDialog
import org.json.JSONObject

class SeenProductEditActivity : ActionBarSubActivity() {

    private var deleteButton: TextView? = null
    private var selectAllButton: TextView? = null
    private var countView: TextView? = null
    private var sumCountView: TextView? = null
    /**
     * Read from the intent in initViews; 0 selects the seen list and every other value takes the
     * else branches as mode 1.
     */
    private var mode = 0 // 0:seen, 1:jjim
    private var deleteInProgress = false
    private val tempList = ArrayList<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seen_product_edit)
        setBackClickListener()
        initViews()
    }

    private fun initViews() {
        deleteButton = findViewById(R.id.btn_product_edit_delete)
        deleteButton!!.setOnClickListener(this)

        selectAllButton = findViewById(R.id.btn_product_edit_select_all)
        selectAllButton!!.setOnClickListener(this)

        countView = findViewById(R.id.tv_product_edit_count)
        sumCountView = findViewById(R.id.tv_product_edit_sum_count)
        // The fragment is only added when an intent is present, so without one findCurrentAdapter
        // returns null and the delete and select-all buttons do nothing.
        if (intent != null) {

            mode = intent.getIntExtra(EXTRA_MODE, 0)
            if (mode == 0) {
                setTitleRes(R.string.product_edit_title)
                val fragment = SeenProductFragment2()
                val bundle = Bundle()
                bundle.putInt("product", 1)
                bundle.putSerializable("data", intent.getSerializableExtra(EXTRA_DATA))
                fragment.arguments = bundle

                replaceFragment(fragment, "editSawProductFragment")
                logEvent("GNB", "내가 본 상품", "편집")
            } else {
                // Select-all is hidden in mode 1, so the select-all branch of onClick is only
                // reachable in mode 0.
                selectAllButton!!.visibility = View.GONE
                setTitleRes(R.string.product_jjim_edit_title)
                val fragment = SeenProductFragment()
                val bundle = Bundle()
                bundle.putInt("product", 1)
                bundle.putSerializable("data", intent.getSerializableExtra(EXTRA_DATA))
                // Only mode 1 forwards the max count, defaulting to 0 when the caller did not
                // supply it.
                bundle.putInt(EXTRA_MAX_COUNT, intent.getIntExtra(EXTRA_MAX_COUNT, 0))
                fragment.arguments = bundle
                replaceFragment(fragment, "editJjimProductFragment")
                logEvent("GNB", "내가 좋아하는 상품", "편집")
            }
        }
    }

    private fun replaceFragment(f: Fragment, tag: String) {
        // Skips the transaction while the activity is finishing; commit() is asynchronous, so the
        // fragment is not findable by tag until the transaction runs.
        if (isFinishing) return
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.fragmentSeenProduct, f, tag)
        ft.commit()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_edit -> sendResultAndFinish()
            R.id.btn_product_edit_delete -> {
                val adapter = findCurrentAdapter()
                if (adapter != null) {
                    // Splits the deals by selection: deleteDids gets the ids of selected deals,
                    // while deleteDeals gets the unselected deals that will remain. With 5 deals
                    // and 2 selected, deleteDids has 2 ids and deleteDeals has 3 deals.
                    val list = adapter.getDealList()!!
                    val deleteDeals = ArrayList<SelectProductDeal>()
                    val deleteDids = ArrayList<String>()
                    for (deal in list) {
                        if (deal.isSelected) {
                            deleteDids.add("" + deal.did)
                        } else {
                            deleteDeals.add(deal)
                        }
                    }

                    if (deleteDids.size == 0) {
                        Toast.makeText(this, R.string.product_msg_select_product, Toast.LENGTH_SHORT).show()
                        return
                    }

                    val dialog = TwoButtonDialog(this)
                    var text = getString(R.string.product_msg_delete_product)
                    // The message is a format string filled with the number of selected deals, 2
                    // in the example above.
                    text = String.format(text, deleteDids.size)
                    dialog.setSubtitleText(text)
                    dialog.setYesButton(getString(R.string.delete), View.OnClickListener {
                        dialog.dismiss()
                        deleteInProgress = true

                        // Mode 0 deletes at once from the local database and updates the adapter
                        // without waiting on anything; mode 1 defers the adapter update until the
                        // server answers.
                        if (mode == 0) {
                            logEvent("내가 본 상품", "내가 본 상품", "편집_삭제 성공")
                            SeenItemDbHelper.deleteByDids(this@SeenProductEditActivity, deleteDids)
                            // Clearing the loader's last update time after the database delete, so
                            // the loader does not rely on its earlier timestamp.
                            DealListLoader.clearLastUpdateTime()
                            val size = adapter.replaceDeals(deleteDeals)

                            // When no deals remain, the screen shows a message and closes with the
                            // (empty) list as its result.
                            if (size == 0) {
                                Toast.makeText(this@SeenProductEditActivity, R.string.product_msg_can_not_modify, Toast.LENGTH_SHORT).show()
                                sendResultAndFinish()
                            } else {
                                adapter.refreshSelection()
                            }
                        } else {
                            requestDelete(deleteDids, deleteDeals)
                        }
                    })
                    dialog.setNoButton(getString(R.string.cancel), View.OnClickListener {
                        dialog.dismiss()
                        deleteInProgress = false
                    })
                    dialog.show()
                }
            }
            // The button's own selected flag records the toggle state; updateSelectionUi also sets
            // it so manual selection and this button stay consistent.
            R.id.btn_product_edit_select_all -> if (!selectAllButton!!.isSelected) {
                val adapter = findCurrentAdapter()
                if (adapter != null) {
                    val list = adapter.getDealList()!!
                    for (deal in list) {
                        deal.isSelected = true
                    }
                    // The same list objects are handed back after their flags change so the
                    // adapter redraws every row.
                    adapter.replaceDeals(list)
                    adapter.refreshSelection()
                }
                selectAllButton!!.setText(R.string.btn_all_clear)
                selectAllButton!!.isSelected = true
            } else {
                val adapter = findCurrentAdapter()
                if (adapter != null) {
                    val list = adapter.getDealList()!!
                    for (deal in list) {
                        deal.isSelected = false
                    }
                    adapter.replaceDeals(list)
                    adapter.refreshSelection()
                }
                selectAllButton!!.setText(R.string.btn_all_select)
                selectAllButton!!.isSelected = false
            }
            else -> super.onClick(v)
        }
    }

    /**
     * Returns null until the fragment transaction has run or when the fragment is gone; every
     * caller checks for that before using the adapter.
     */
    private fun findCurrentAdapter(): SeenProductAdapter? {
        if (mode == 0 /*seen*/) {
            val seenFragment = supportFragmentManager.findFragmentByTag("editSawProductFragment") as SeenProductFragment2?
            return if (seenFragment != null) {
                seenFragment.adapter
            } else null
        } else {
            val jjimFragment = supportFragmentManager.findFragmentByTag("editJjimProductFragment") as SeenProductFragment?
            return if (jjimFragment != null) {
                jjimFragment.currentAdapter()
            } else null
        }
    }

    fun setBackClickListener() {
        setBackClickListener(View.OnClickListener { onBackPressed() })
    }

    fun setCount(count: Int) {
        countView?.text = "" + count
    }

    fun setSumCount(count: Int) {
        sumCountView?.text = "" + count
    }

    fun refreshJjimFragment() {
        if (mode == 1) {
            val fragment = supportFragmentManager.findFragmentByTag("editJjimProductFragment") as SeenProductFragment?
            fragment?.refresh()
        }
    }

    /**
     * Clears every selection flag before returning the list, so the caller never receives deals
     * marked as selected. The result code is set only when an adapter is found; otherwise the
     * activity finishes without setting a result.
     */
    private fun sendResultAndFinish() {
        val adapter = findCurrentAdapter()
        val intent = Intent()
        if (adapter != null) {
            val list = adapter.getDealList()
            if (list != null) {
                for (deal in list) {
                    deal.isSelected = false
                }
            }
            intent.putExtra("data", list)
            setResult(RESULT_UPDATED, intent)
        }
        finish()
    }

    /**
     * Shows a progress dialog, then asks JjimManager to delete the ids; both callbacks hide the
     * dialog unless the activity is already finishing.
     */
    fun requestDelete(deleteDidList: ArrayList<String>, newDataList: ArrayList<SelectProductDeal>) {
        val listener = object : ApiResponse() {
            fun handleResponse(response: JSONObject) {
                if (isFinishing) return
                hideProgressDialog()
                logEvent("내가 본 상품", "찜한상품", "편집_삭제 성공")
                val code = response.getString("code")
                // Only a "200" code in the response counts as success; any other code keeps the
                // current list and shows the network message.
                if ("200" == code) {
                    val adapter = findCurrentAdapter()
                    val size = adapter!!.replaceDeals(newDataList)
                    if (size == 0) {
                        Toast.makeText(this@SeenProductEditActivity, R.string.product_msg_can_not_modify, Toast.LENGTH_SHORT).show()
                        sendResultAndFinish()
                    } else {
                        // On success with deals left, the fragment is refreshed rather than only
                        // the selection, unlike the mode 0 path.
                        refreshJjimFragment()
                    }
                } else {
                    ToastUtil.showGlobalResMessage(R.string.no_network_connection_jjim_add)
                }
            }

            override fun onSuccess(response: Any) {
                handleResponse(response as JSONObject)
            }

            override fun onError(error: VolleyError) {
                if (isFinishing) return
                hideProgressDialog()
            }
        }
        showProgressDialog()
        JjimManager.requestDeleteDids(this, deleteDidList, listener)
    }

    /**
     * Updates the header for a selection count: the count label, the total label from the adapter,
     * the select-all state and the delete button colours. With 3 of 5 selected, select-all shows
     * the select text and delete uses the active colours; with 5 of 5 it switches to the clear
     * text. An empty list with count 0 also matches and shows the clear text.
     */
    fun updateSelectionUi(count: Int) {
        if (findCurrentAdapter() == null) {
            return
        }

        if (countView != null) {
            countView!!.text = "" + count
        }
        if (sumCountView != null) {
            val adapter = findCurrentAdapter()
            sumCountView!!.text = "" + adapter!!.getDealCount()
        }

        val adapter = findCurrentAdapter()
        // Select-all reads as selected only when every deal is selected, so the next tap clears
        // all.
        if (count == adapter!!.getDealCount()) {
            selectAllButton!!.setText(R.string.btn_all_clear)
            selectAllButton!!.isSelected = true
        } else {
            selectAllButton!!.setText(R.string.btn_all_select)
            selectAllButton!!.isSelected = false
        }

        if (deleteButton != null) {
            // The delete button is never disabled here; with no selection it only turns grey, and
            // onClick shows a message instead of deleting.
            if (count > 0) {
                deleteButton!!.setBackgroundColor(resources.getColor(R.color.color_5929d0))
                deleteButton!!.setTextColor(resources.getColor(R.color.white))
            } else {
                deleteButton!!.setBackgroundColor(resources.getColor(R.color.color_f6f6f9))
                deleteButton!!.setTextColor(resources.getColor(R.color.color_000000_alpha_30))
            }
        }
    }

    /**
     * Routed through sendResultAndFinish so the caller gets the cleared list instead of a plain
     * finish.
     */
    override fun onBackPressed() {
        sendResultAndFinish()
    }

    companion object {

        private val DEFAULT_MAX_COUNT = 100

        private val EXTRA_MODE = "seen_product"
        private val EXTRA_DATA = "seen_data"
        private val EXTRA_MAX_COUNT = "seen_max_count"

        const val THUMBS_KEY = "thumbs"
        /**
         * Returned to the caller on exit, exposed through resultCode so the caller can compare
         * against it.
         */
        private val RESULT_UPDATED = 1000

        /**
         * The keys stay private and are exposed through these getters so that callers build
         * intents with the same extra names this activity reads.
         */
        val maxCountKey: String
            get() = EXTRA_MAX_COUNT

        val dataKey: String
            get() = EXTRA_DATA

        val resultCode: Int
            get() = RESULT_UPDATED

        val modeKey: String
            get() = EXTRA_MODE
    }
}
