/*
 * Shows a list of sort choices for one sort type and, on a click, stores the picked code and name
 * for that type, then closes the activity with RESULT_OK. The sort type and a preselected code
 * arrive as arguments through newInstance and are read in onCreate, before onCreateView builds the
 * adapter from them. TYPE_THIRD keeps nothing in GlobalSettings; it writes the picked code into
 * the activity's own intent and returns that intent as the result data.
 */
package com.calsaren.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import com.CalsaRen.R
import com.calsaren.adapter.FilterSortAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.FinishOnDetachFragment
import com.calsaren.bean.SortVo
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CommonDataManager

class SortFilterFragment : FinishOnDetachFragment(), AdapterView.OnItemClickListener{

    private var listView: ListView? = null

    private var adapter: FilterSortAdapter? = null

    /**
     * Stays 0, which is TYPE_DEFAULT, when the fragment has no arguments.
     */
    private var sortType: Int = 0

    private var selectedSortType: String? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            sortType = arguments!!.getInt(PARAM_SORT_TYPE)
            selectedSortType = arguments!!.getString(PARAM_SELECT_SORT_TYPE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_filter_sort, container, false)

        setupListView(view)

        return view
    }

    // adapter setting
    fun setupListView(view: View) {
        listView = view.findViewById<View>(R.id.lv_sort) as ListView

        // The saved code for the chosen type reads "" until a first pick. For TYPE_THIRD the code comes from
        // the argument rather than GlobalSettings. TYPE_FOURTH lists the selected categories.
        // Unknown types list the bottom categories.
        adapter =
            when (sortType) {
                TYPE_DEFAULT -> FilterSortAdapter(activity, CommonDataManager.getInstance().getTopCategories(activity!!), GlobalSettings.sortDefaultCode!!)
                TYPE_SECOND -> FilterSortAdapter(activity, CommonDataManager.getInstance().getTopCategories(activity!!), GlobalSettings.sortSecondCode!!)
                TYPE_THIRD -> FilterSortAdapter(activity, CommonDataManager.getInstance().getTopCategories(activity!!), selectedSortType!!)
                TYPE_FOURTH -> FilterSortAdapter(activity, CommonDataManager.getInstance().selectedCategories as ArrayList<SortVo.SortDataDB>?, GlobalSettings.sortFourthCode!!)
                else -> FilterSortAdapter(activity, CommonDataManager.getInstance().getBottomCategories(activity!!), GlobalSettings.sortOtherCode!!)
            }

        listView!!.adapter = adapter
        listView!!.onItemClickListener = this
    }

    /**
     * Every click logs the sort event and finishes the screen; there is no separate apply step.
     */
    override fun onItemClick(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
        (activity as BaseActivity).logEvent("필터", "정렬 적용", null) //$NON-NLS-1$ //$NON-NLS-2$

        var intent: Intent? = null
        val item = adapterView.getItemAtPosition(i)
        // The cast needs every adapter item to be a SortVo.SortDataDB, which holds for each source
        // list chosen in setupListView.
        val data = item as SortVo.SortDataDB

        when (sortType) {
            TYPE_DEFAULT -> {
                GlobalSettings.sortDefaultCode = data.fd_code
                GlobalSettings.sortDefaultName = data.fd_name
            }
            TYPE_SECOND -> {
                GlobalSettings.sortSecondCode = data.fd_code
                GlobalSettings.sortSecondName = data.fd_name
            }
            TYPE_THIRD -> {
                // Reuses the intent that started the activity and adds the picked code under
                // PARAM_SELECT_SORT_TYPE, so the caller reads it from the result data.
                intent = activity!!.intent
                intent!!.putExtra(PARAM_SELECT_SORT_TYPE, data.fd_code)
            }
            TYPE_FOURTH -> {
                GlobalSettings.sortFourthCode = data.fd_code
                GlobalSettings.sortFourthName = data.fd_name
            }
            else -> {
                GlobalSettings.sortOtherCode = data.fd_code
                GlobalSettings.sortOtherName = data.fd_name
            }
        }

        // For every type except TYPE_THIRD the intent is still null, so the caller gets only
        // RESULT_OK and must read the choice from GlobalSettings.
        activity!!.setResult(Activity.RESULT_OK, intent)
        activity!!.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }


    companion object {
        private const val PARAM_SORT_TYPE = "param_sort_type" //$NON-NLS-1$
        private const val PARAM_SELECT_SORT_TYPE = "param_select_sort_type" //$NON-NLS-1$

        private const val TYPE_DEFAULT = 0
        /**
         * No constant has the value 1, so a sort type of 1 falls to the else branches and uses the
         * bottom categories and sortOtherCode.
         */
        private const val TYPE_SECOND = 2
        private const val TYPE_THIRD = 3
        private const val TYPE_FOURTH = 4

        /**
         * Use this factory method to create a new instance of this fragment
         * using the provided parameters.
         *
         * @return A new instance of fragment SortFilterFragment.
         */
        fun newInstance(sortType: Int, selectedSortType: String?): SortFilterFragment {
            val fragment = SortFilterFragment()
            val args = Bundle()
            // Both values go into the arguments bundle rather than fields, so onCreate reads them
            // again whenever the fragment is created from those arguments.
            args.putInt(PARAM_SORT_TYPE, sortType)
            args.putString(PARAM_SELECT_SORT_TYPE, selectedSortType)
            fragment.arguments = args
            return fragment
        }
    }
}
