/*
 * Lets the user pick shop categories from a list, shows the picks in a strip above the list, and
 * saves them through CommonDataManager when confirmed. onCreate wires the bottom buttons, builds
 * the views, loads any saved categories, and then attaches one ShopFilterListener to both the
 * adapter and the selected strip, so a pick from either side updates the same state. That state is
 * selectedList. Its size sets adapter.filtering at a threshold of five, and whether it is empty
 * decides if the strip or the hint text is shown. Searches pass the typed keyword to the adapter's
 * filter.
 */
package com.calsaren.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.InterestedShopAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.bean.ShopFilterData
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.ShopFilterListener
import com.calsaren.util.CommonDataManager
import com.calsaren.view.InterestedSelectedLayout

class InterestedShoppingMallActivity : BaseActivity(), View.OnClickListener {
    lateinit var etSearch: EditText
    lateinit var rlSelectList: RelativeLayout
    lateinit var recyclerView: RecyclerView
    lateinit var onInterestedShoppingMallListener: ShopFilterListener
    lateinit var rlBack: RelativeLayout
    lateinit var rlSave: RelativeLayout
    lateinit var rlClear: RelativeLayout
    lateinit var adapter: InterestedShopAdapter
    lateinit var tvSearch: TextView
    lateinit var tvHint: TextView
    /**
     * Working selection, shared by every handler below; it is replaced by the saved list in
     * initViews and written back unchanged on save.
     */
    var selectedList: ArrayList<ShopFilterData> = ArrayList()
    lateinit var interestedSelectedLayout: InterestedSelectedLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        setContentView(R.layout.activity_interested_shopping_mall)
        bindBottomButtons()
        // initViews must run before initListeners, which reads the lateinit adapter, strip,
        // recyclerView and etSearch; reversing the order throws
        // UninitializedPropertyAccessException.
        initViews()
        initListeners()
        showGuideIfNeeded()
    }

    fun bindBottomButtons() {
        rlBack = findViewById<RelativeLayout>(R.id.rl_back).apply {
            setOnClickListener(this@InterestedShoppingMallActivity)
        }
        rlSave = findViewById<RelativeLayout>(R.id.rl_save).apply {
            setOnClickListener(this@InterestedShoppingMallActivity)
        }
        rlClear = findViewById<RelativeLayout>(R.id.rl_clear).apply {
            setOnClickListener(this@InterestedShoppingMallActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * On API level 26 the request is dropped, so the portrait lock set in onCreate does not take
     * effect on that version only.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.rl_back -> {
                finish()
            }
            R.id.rl_clear -> {
                // Clear does nothing when nothing is selected; otherwise it empties the selection,
                // turns filtering off, and redraws the rows unmarked.
                if (selectedList.isNotEmpty()) {
                    selectedList.clear()
                    interestedSelectedLayout.clearSelection()
                    adapter.filtering = false

                    adapter.rebuildRows()
                    if (selectedList.isEmpty()) {
                        interestedSelectedLayout.visibility = View.GONE
                        tvHint.visibility = View.VISIBLE
                    }
                }
            }
            // Saves whatever is selected, including an empty list, and reports RESULT_OK so the
            // caller knows to reload.
            R.id.rl_save -> {
                CommonDataManager.getInstance().saveSearchShopCates(selectedList)
                setResult(RESULT_OK)
                finish()
            }
            R.id.tv_search -> {
                search()
            }
        }
    }

    fun initViews() {
        etSearch = findViewById(R.id.et_search)
        tvSearch = findViewById<TextView>(R.id.tv_search).apply {
            setOnClickListener(this@InterestedShoppingMallActivity)
        }
        rlSelectList = findViewById(R.id.rl_select_list)
        tvHint = findViewById(R.id.tv_hint)
        interestedSelectedLayout = findViewById(R.id.interested_selected_layout)
        // During onCreate this still sees the initial empty list, so the hint is shown here; the
        // saved-list block below switches it back if anything was stored.
        if (selectedList.isNotEmpty()) {
            interestedSelectedLayout.setDataList(selectedList)
            interestedSelectedLayout.visibility = View.VISIBLE
            tvHint.visibility = View.GONE
        } else {
            interestedSelectedLayout.visibility = View.GONE
            tvHint.visibility = View.VISIBLE
        }
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        adapter = InterestedShopAdapter(this)
        recyclerView.adapter = adapter
        // Rows must exist before the saved categories are marked selected on them.
        adapter.rebuildRows()

        val list = CommonDataManager.getInstance().getSearchShopCates()
        if (list != null && list.size > 0) {
            selectedList = list
            // Five or more saved categories start with filtering on, matching the threshold in
            // onFilterApplied; with four, the adapter's own default is left.
            if (list.size >= 5) adapter.filtering = true
            interestedSelectedLayout.setDataList(list)
            interestedSelectedLayout.visibility = View.VISIBLE
            tvHint.visibility = View.GONE
            for (data in list) {
                adapter.setShopSelected(true, data)
            }
        }

    }



    fun showGuideIfNeeded() {
        if (!GlobalSettings.isInterestedShopGuideShown()) {
            // The flag is set before the guide opens, so the guide is shown only once even if it
            // is closed early.
            GlobalSettings.setInterestedShopGuideShown(true)
            startActivity(Intent(this, InterestedShoppingGuidActivity::class.java))
        }
    }

    fun initListeners() {
        onInterestedShoppingMallListener = object : ShopFilterListener {
            override fun onFilterApplied(data: ShopFilterData?) {
                // Null and already-chosen categories are ignored, so one category never appears
                // twice in the strip.
                if (data == null || selectedList.contains(data)) return
                adapter.setShopSelected(true, data)
                selectedList.add(data)
                interestedSelectedLayout.setDataList(selectedList)
                if (selectedList.isNotEmpty()) {
                    interestedSelectedLayout.visibility = View.VISIBLE
                    tvHint.visibility = View.GONE
                }
                // The fifth addition turns filtering on; for example, going from 4 to 5 picks sets
                // the flag.
                if (selectedList.size >= 5) adapter.filtering = true
            }

            override fun onFilterReset(data: ShopFilterData?) {
                if (selectedList.isEmpty()) return
                // indexOf returns -1 for an unknown category; the list is then left alone, but the
                // row is still unmarked below.
                val index = selectedList.indexOf(data)
                if (index != -1) {
                    selectedList.removeAt(index)
                    interestedSelectedLayout.setDataList(selectedList)
                }
                if (selectedList.isEmpty()) {
                    interestedSelectedLayout.visibility = View.GONE
                    tvHint.visibility = View.VISIBLE
                }
                // Dropping from 5 to 4 picks turns filtering off again.
                if (selectedList.size < 5) adapter.filtering = false
                adapter.setShopSelected(false, data)
            }
        }
        // The same listener instance serves the list rows and the selected strip, so removing a
        // pick from either place runs onFilterReset.
        adapter.setOnAdapterListener(onInterestedShoppingMallListener)
        interestedSelectedLayout.setonInterestedShoppingMallListener(onInterestedShoppingMallListener)
        initEmptyHook()
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    hideKeyboard()
                }
                // Returning false lets the touch continue to the RecyclerView, so scrolling still
                // works after the keyboard hides.
                return false
            }

        })

        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is consumed; any other action falls through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search()
                    return true
                }
                return false
            }
        })
    }

    fun initEmptyHook() {}

    fun search() {
        val keyword = etSearch.text.toString()
        // android.widget.Filter works on a background thread and posts results to the UI thread,
        // so rows change slightly after this returns; an empty keyword is passed as well.
        adapter.getFilter().filter(keyword)
        hideKeyboard()
    }

    fun hideKeyboard() {
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's window token, so the keyboard hides no matter which view has
        // focus.
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }



}
