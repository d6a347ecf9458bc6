/*
 * Shows the list of baby ages and lets the user choose one code for
 * GlobalSettings.selectedBabyCode. The adapter is filled from BabyAgeDatabaseHelper and starts
 * with the current global code selected. Row taps change only the adapter's selection. Apply
 * commits that selection, refresh clears it and commits, and close leaves without committing.
 * Committing sets RESULT_OK on the host activity before going back.
 */
package com.calsaren.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import com.CalsaRen.R
import com.calsaren.adapter.BabyAgeListAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.FinishOnDetachFragment
import com.calsaren.database.helper.BabyAgeDatabaseHelper
import com.calsaren.global.GlobalSettings

class FilterBabyAgeFragment : FinishOnDetachFragment(), View.OnClickListener, AdapterView.OnItemClickListener {
    var btnRefresh: Button? = null
    var btnClose: Button? = null
    var babyAgeList: ListView? = null
    var btnApply: Button? = null
    var adapter: BabyAgeListAdapter? = null
    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_filter_baby_age, container, false)
        btnRefresh = rootView.findViewById(R.id.btn_refresh)
        btnClose = rootView.findViewById(R.id.btn_close)
        babyAgeList = rootView.findViewById(R.id.lv_baby_age)
        btnApply = rootView.findViewById(R.id.btn_apply)
        btnRefresh!!.setOnClickListener(this)
        btnClose!!.setOnClickListener(this)
        btnApply!!.setOnClickListener(this)
        babyAgeList!!.onItemClickListener = this
        // The ages are reloaded from the database each time the view is created, and the selection
        // starts from the global setting.
        adapter = BabyAgeListAdapter(activity, BabyAgeDatabaseHelper.getBabyAges(activity!!))
        adapter!!.selectedCode = GlobalSettings.selectedBabyCode
        babyAgeList!!.adapter = adapter
        return rootView
    }

    override fun onItemClick(adapterView: AdapterView<*>?, view: View, i: Int, l: Long) {
        // A null item leaves the selection unchanged. The choice stays in the adapter until
        // applyAndClose copies it out.
        val selected = adapter!!.getItem(i)
        if (selected != null) {
            adapter!!.selectedCode = selected.code
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_refresh -> {
                // Clears the adapter's selection and commits at once, so the cleared value reaches
                // GlobalSettings.
                adapter!!.selectedCode = ""
                applyAndClose()
            }
            R.id.btn_apply -> applyAndClose()
            // Closing leaves GlobalSettings untouched and sets no result.
            R.id.btn_close -> activity!!.onBackPressed()
        }
    }

    /**
     * Logs the event, which requires a BaseActivity host. It then copies the adapter's selection
     * into GlobalSettings and sets RESULT_OK before leaving, so the caller sees a result only for
     * apply and refresh.
     */
    fun applyAndClose() {
        (activity as BaseActivity?)!!.logEvent("필터", "연령대 적용", null)
        GlobalSettings.selectedBabyCode = adapter!!.selectedCode
        activity!!.setResult(Activity.RESULT_OK)
        activity!!.onBackPressed()
    }

    companion object {
        fun newInstance(): FilterBabyAgeFragment {
            return FilterBabyAgeFragment()
        }
    }
}
