/*
 * Lets the user pick a shopping option from a list and a price band on a seek bar, then writes
 * both choices to GlobalSettings and closes the host activity with RESULT_OK. The
 * "is_search_result" argument decides whether the search keys or the general keys of
 * GlobalSettings are read and written. onCreateView binds the views first because setupPrices and
 * setupAdapter both touch the seek bar and list view. List clicks and seek bar moves only change
 * the adapter's selected code and selectedPrice, and nothing is saved until apply or refresh runs.
 */
package com.calsaren.fragment

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import com.CalsaRen.R
import com.calsaren.adapter.ShoppingOptionListAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.FinishOnDetachFragment
import com.calsaren.bean.Price
import com.calsaren.database.helper.PriceDatabaseHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CommonDataManager
import com.calsaren.view.SelectSeekbar
import java.util.ArrayList

class ShoppingOptionFilterFragment : FinishOnDetachFragment(), AdapterView.OnItemClickListener, SelectSeekbar.OnItemSelectedListener {

    private var listView: ListView? = null
    private var seekbar: SelectSeekbar? = null

    private var adapter: ShoppingOptionListAdapter? = null
    private var prices: ArrayList<Price>? = null
    private var isSearchResult: Boolean = false

    private var selectedPrice: Price? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_filter_shopping_option, container, false)
        if (arguments != null) {
            isSearchResult = arguments!!.getBoolean("is_search_result", false)
        }

        bindViews(view)
        setupPrices()
        setupAdapter()

        return view
    }

    fun setupAdapter() {
        val manager = CommonDataManager.getInstance()
        val list = manager.getMiddleCategories(activity!!)
        // With a null or empty category list the adapter stays null and the list gets no click
        // listener, so applyFilter then saves a null option through adapter?.selectedCode.
        if (list != null && list.size > 0) {
            adapter = ShoppingOptionListAdapter(activity, list)

            var savedCode: String? = if (isSearchResult) GlobalSettings.searchShoppingOption
            else GlobalSettings.shoppingOption
            if (!TextUtils.isEmpty(savedCode)) {
                adapter!!.setSelectedCode(savedCode)
            }

            listView!!.adapter = adapter
            listView!!.onItemClickListener = this
        }
    }

    fun setupPrices() {
        // 저장된 가격을 불러와 선택된 가격을 세팅
        prices = PriceDatabaseHelper.getAllData(activity!!)
        var savedCode: String? = if (isSearchResult) GlobalSettings.searchPriceCode
                                else GlobalSettings.priceCode
        // With no saved code the last price is chosen; for five prices that is index 4. The price
        // table must hold at least one row here.
        if (TextUtils.isEmpty(savedCode)) {
            selectedPrice = prices!![prices!!.size - 1]
        } else {
            // The loop does not break, so if several prices share the saved code the last one
            // wins; an unmatched code falls back to the last price below.
            for (p in prices!!) {
                if (savedCode == p.code) {
                    selectedPrice = p
                }
            }
            if (selectedPrice == null) {
                selectedPrice = prices!![prices!!.size - 1]
            }
        }

        seekbar!!.pointerDrawable = resources.getDrawable(R.drawable.but_price)
        val labels = ArrayList<String>()
        // Starts at the last index and moves to the position whose code equals selectedPrice's
        // code; a saved code matching the third of five prices gives 2.
        var selectedIndex = prices!!.size - 1
        for (i in 0 until prices!!.size) {
            labels.add(prices!![i].name)
            if (selectedPrice!!.code != null && selectedPrice!!.code == prices!![i].code) {
                selectedIndex = i
            }
        }
        seekbar!!.stringArray = labels

        seekbar!!.selectedIndex = selectedIndex
        seekbar!!.onSelectedListener = this
    }

    fun bindViews(view: View) {
        seekbar = view.findViewById<View>(R.id.select_seekbar) as SelectSeekbar
        listView = view.findViewById<View>(R.id.lv_shopping_option) as ListView

        view.findViewById<View>(R.id.btn_close).setOnClickListener { activity!!.onBackPressed() }
        view.findViewById<View>(R.id.btn_refresh).setOnClickListener { refresh() }
        view.findViewById<View>(R.id.btn_apply).setOnClickListener { applyFilter() }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val data = adapter!!.getItem(position)
        if (data != null) {
            adapter!!.setSelectedCode(data.fd_code)
        }
    }

    /**
     * The index maps straight into prices because the seek bar labels were added in the same
     * order.
     */
    override fun onItemSelected(index: Int) {
        selectedPrice = prices!![index]
    }

    /**
     * Blanks the code on the selected Price object itself, clears the list selection and saves at
     * once, so the next open finds an empty price code and selects the last price.
     */
    fun refresh() {
        selectedPrice!!.code = ""
        adapter?.setSelectedCode(null)
        applyFilter()
    }

    fun applyFilter() {
        if (isSearchResult) {
            val savedOption = GlobalSettings.searchShoppingOption
            val savedPrice = GlobalSettings.searchPriceCode

            // Kotlin's String?.equals treats two nulls as equal, so the change event is logged
            // only when the option actually differs, ignoring case.
            if (!savedOption.equals(adapter?.selectedCode, ignoreCase = true)) {
                (activity as BaseActivity).logEvent("필터", "쇼핑옵션 변경 적용", null)
            }
            if (!savedPrice.equals(selectedPrice!!.code, ignoreCase = true)) {
                (activity as BaseActivity).logEvent("필터", "가격 적용", null)
            }

            (activity as BaseActivity).logEvent("필터", "상품조건 변경 적용", null)// $NON-NLS-1$ //$NON-NLS-2$
            GlobalSettings.searchShoppingOption = adapter?.selectedCode
            GlobalSettings.searchPriceCode = selectedPrice!!.code

        } else {
            val savedOption = GlobalSettings.shoppingOption
            val savedPrice = GlobalSettings.priceCode

            if (!savedOption.equals(adapter?.selectedCode, ignoreCase = true)) {
                (activity as BaseActivity).logEvent("필터", "쇼핑옵션 변경 적용", null)
            }
            if (!savedPrice.equals(selectedPrice!!.code, ignoreCase = true)) {
                (activity as BaseActivity).logEvent("필터", "가격대 변경 적용", null)
            }

            (activity as BaseActivity).logEvent("필터", "상품조건 변경 적용", null)// $NON-NLS-1$ //$NON-NLS-2$
            GlobalSettings.shoppingOption = adapter?.selectedCode
            GlobalSettings.priceCode = selectedPrice!!.code
        }

        // The result is set before onBackPressed so the caller receives RESULT_OK when this screen
        // closes.
        activity!!.setResult(Activity.RESULT_OK)
        activity!!.onBackPressed()
    }

    companion object {
        /**
         * The bundle is attached as is; only its "is_search_result" boolean is read.
         */
        fun newInstance(bundle: Bundle?): ShoppingOptionFilterFragment {
            val fragment = ShoppingOptionFilterFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
