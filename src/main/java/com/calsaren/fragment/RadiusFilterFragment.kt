/*
 * Shows the distance radii supplied by CommonDataManager in a list. When one is tapped, it stores
 * that radius's code, name and order in GlobalSettings, sets RESULT_OK on the host activity and
 * backs out. onCreateView inflates the layout and wires the list, with the fragment itself acting
 * as the click listener.
 */
package com.calsaren.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import com.CalsaRen.R
import com.calsaren.adapter.FilterRadiusAdapter
import com.calsaren.base.FinishOnDetachFragment
import com.calsaren.bean.DistanceRadius
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CommonDataManager

class RadiusFilterFragment : FinishOnDetachFragment(), AdapterView.OnItemClickListener {

    private var listView: ListView? = null
    private var adapter: FilterRadiusAdapter? = null

    fun initListView(rootView: View) {
        listView = rootView.findViewById<View>(R.id.lv_radius) as ListView
        // Relies on activity!!, so this must only run while the fragment is attached, as it is
        // from onCreateView.
        adapter = FilterRadiusAdapter(activity, CommonDataManager.getInstance().getDistanceRadii(activity!!))
        listView!!.adapter = adapter
        listView!!.onItemClickListener = this
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_filter_radius, container, false)
        initListView(rootView)

        return rootView
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The adapter is built from getDistanceRadii, so every row item is cast to DistanceRadius.
        val radius: DistanceRadius = parent.getItemAtPosition(position) as DistanceRadius
        GlobalSettings.radiusCode = radius.code
        GlobalSettings.radiusName = radius.name
        GlobalSettings.radiusOrder = radius.order

        // The result is set before onBackPressed so it is already in place if the back press
        // finishes the activity.
        activity!!.setResult(Activity.RESULT_OK)
        activity!!.onBackPressed()
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()
    }

    companion object RadiusFragmentFactory {
        fun create(): RadiusFilterFragment {
            return RadiusFilterFragment()
        }
    }
}
