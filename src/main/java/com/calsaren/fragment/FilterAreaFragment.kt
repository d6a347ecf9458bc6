/*
 * Shows a two-level list of areas (top-level areas, each with sub-areas) beside two radio options,
 * "all areas" and "current location", and turns the user's choice into a filter result. initViews
 * reads the starting state from the fragment arguments, or from GlobalSettings when isNotSet is
 * false. It then builds OneDepthArea/TwoDepthArea objects from AreaDatabaseHelper, re-marks
 * earlier picks and inflates one row per top-level area. The click handlers in the companion
 * object keep the model flags, selectedAidList and the button/checkbox states in step, and limit
 * picks to 10. applyFilter stores the result in GlobalSettings or puts it into an Intent, then
 * sets it as the activity result.
 */
package com.calsaren.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.CalsaRen.R
import com.calsaren.base.BaseActivity
import com.calsaren.bean.AreaDB
import com.calsaren.database.helper.AreaDatabaseHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.FlowLayout
import com.calsaren.view.TwoButtonDialog
import com.google.android.gms.location.LocationRequest

/**
 * Implements View.OnClickListener for the radios and the apply, close and clear buttons; listeners
 * for the dynamically built area buttons are lambdas that call the companion handlers with this
 * fragment.
 */
class FilterAreaFragment : Fragment(), View.OnClickListener {
    private var radioAll: RadioButton? = null
    private var radioCurrent: RadioButton? = null
    private var tvCurrentArea: TextView? = null
    private var btnApply: Button? = null
    private var btnClose: TextView? = null
    private var btnClear: TextView? = null
    private var tvGuide: TextView? = null
    private var svFilterArea: ScrollView? = null

    /**
     * One entry per top-level area in database order; rows, FlowLayout children and click lambdas
     * all refer to entries by index into this list.
     */
    private var dataList: ArrayList<OneDepthArea>? = null
    private var currentLocation: Location? = null

    /**
     * Display name and comma-joined aid string produced by applyFilter and returned as "aname" and
     * "aids".
     */
    private var selectedName = ""
    private var selectedAids = ""
    private var selectedAidArray: Array<String>? = null
    /**
     * Saved coordinates as strings; read in initViews, but the "current location" branch of
     * applyFilter works from currentLocation instead.
     */
    private var selectedLocation: Array<String?>? = null

    private var cid: String? = null
    /**
     * 1 means area list / all areas and 0 means current location, matching the values applyFilter
     * writes.
     */
    private var locationType: Int = 0
    private var currentAreaUse = true
    /**
     * When true, results go only into the result Intent; when false, they are also saved to
     * GlobalSettings under cid, and initViews takes its starting state from there.
     */
    private var notSet = false

    /**
     * Aids picked in the UI; its size is what the click handlers compare against the limit of 10.
     */
    private val selectedAidList = ArrayList<String?>()

    /**
     * Copies every AreaDB field from data and loads its sub-areas by one_depth as soon as it is
     * built, so context and data.one_depth must be non-null.
     */
    class OneDepthArea(context: Context?, data: AreaDB) : AreaDB(data.aid, data.aname, data.one_depth, data.two_depth, data.hzoneyn, data.hzone_x, data.hzone_y) {
        var isAllSelected: Boolean = false
        // Index 0 of this list acts as the "select all" entry for the area; the remaining entries
        // are single sub-areas.
        val twoDepthList: ArrayList<TwoDepthArea> = AreaDatabaseHelper.getTwoDepthAreas(context!!, data.one_depth!!)
        // Controls whether the row's FlowLayout is shown; restoreSelectedAids sets it so that
        // restored picks are visible.
        var isExpanded: Boolean = false
    }

    /**
     * Adds no fields; its selection is the isSelected flag taken from AreaDB.
     */
    class TwoDepthArea(data: AreaDB) : AreaDB(data.aid, data.aname, data.one_depth, data.two_depth, data.hzoneyn, data.hzone_x, data.hzone_y)

    /**
     * Must run after inflation, because it looks up every view, registers listeners and then fills
     * the list.
     */
    fun initViews(view: View, inflater: LayoutInflater) {
        radioAll = view.findViewById(R.id.btn_filter_area_all)
        radioCurrent = view.findViewById(R.id.btn_filter_area_current)
        tvCurrentArea = view.findViewById(R.id.tv_filter_area_current)
        btnApply = view.findViewById(R.id.btn_apply)
        btnClose = view.findViewById(R.id.btn_close)
        btnClear = view.findViewById(R.id.btn_clear)
        svFilterArea = view.findViewById(R.id.sv_filter_area)
        tvGuide = view.findViewById(R.id.tv_guide)

        radioAll!!.setOnClickListener(this)
        radioCurrent!!.setOnClickListener(this)
        btnApply!!.setOnClickListener(this)
        btnClose!!.setOnClickListener(this)
        btnClear!!.setOnClickListener(this)


        /**
         * An empty cid is passed to the GlobalSettings calls as-is.
         */
        cid = arguments?.getString("cid") ?: ""

        /**
         * Splitting an empty aid string yields one empty element, and loadAreas treats that as "no
         * saved areas".
         */
        arguments?.run {
            currentAreaUse = getBoolean("isCurrentAreaUse", true)
            notSet = getBoolean("isNotSet", false)
            locationType = getInt("location_type", 0)
            selectedAidArray = getString("selected_aids", "").split(",")
                .toTypedArray()
            selectedLocation = getStringArray("selected_location")
        }


        if (!currentAreaUse) {
            radioCurrent!!.visibility = View.GONE
        }

        /**
         * In stored mode, the saved settings for cid replace the type, aids and location that came
         * from arguments.
         */
        if (!notSet) {
            locationType = GlobalSettings.getLocationType(cid!!)
            selectedAidArray = GlobalSettings.getSelectedAids(cid!!)
                .split(",").toTypedArray()
            selectedLocation = GlobalSettings.getSelectedLocation()
        }

        /**
         * loadAreas builds dataList and sets the radios; rebuildAreaList then needs dataList to be
         * non-null.
         */
        loadAreas()
        rebuildAreaList()

        /**
         * The guide text is shown only once, because the flag is saved at the moment it is shown.
         */
        if (!GlobalSettings.isFilterAreaGuideShown()) {
            tvGuide!!.visibility = View.VISIBLE
            GlobalSettings.setFilterAreaGuideShown(true)
        }
    }

    fun hideGuide() {
        tvGuide?.visibility = View.GONE
    }

    /**
     * 선택한 필터 값들 Preference에 저장
     */
    fun applyFilter(isSelectedAll: Boolean): Boolean {
        // Works in three cases. "All areas" (or isSelectedAll) clears the aids. "Current location"
        // takes its name from the area text. Otherwise it joins the selected sub-areas. It returns
        // false only when no usable location exists, and then it switches back to the all-areas
        // radio.
        val intent = Intent()

        if (radioAll!!.isChecked || isSelectedAll) {
            selectedName = "모든 지역"
            selectedAids = ""

            if (notSet) {
                intent.putExtra("location_type", 1)
            } else {
                GlobalSettings.setLocationType(cid!!, 1)
            }
        } else if (radioCurrent!!.isChecked) {
            // A missing location, or a latitude or longitude of exactly 0.0, counts as no fix.
            if (currentLocation == null || currentLocation!!.latitude == 0.0 || currentLocation!!.longitude == 0.0) {
                Toast.makeText(activity!!, R.string.error_get_my_location, Toast.LENGTH_SHORT).show()
                radioAll!!.isChecked = true
                radioCurrent!!.isChecked = false
                return false
            } else {
                val netArea = tvCurrentArea!!.text.toString()

                if (netArea.isNotEmpty()) {
                    // For a text such as "A B C", the name becomes the second word, "B". With no
                    // space, it falls back to the whole text when no name is set yet.
                    if (netArea.contains(" ") && netArea.split(" ").toTypedArray().size > 1)
                        selectedName = netArea.split(" ").toTypedArray()[1]
                    if (TextUtils.isEmpty(selectedName))
                        selectedName = netArea
                }

                selectedName = if (selectedName != null && selectedName != "") selectedName else "현재 위치"
                selectedAids = ""

                if (notSet)
                    intent.putExtra("location_type", 0)
                else
                    GlobalSettings.setLocationType(cid!!, 0)
                if (notSet)
                    intent.putExtra("selected_location", arrayOf<String>(currentLocation!!.latitude.toString(), currentLocation!!.longitude.toString()))
                else
                    GlobalSettings.setSelectedLocation(currentLocation!!.latitude, currentLocation!!.longitude)
            }
        } else {
            // Also includes each area's index-0 "select all" entry when it is selected, so its aid
            // becomes part of the list as well.
            val selectedAreaList = getSelectedAreas()

            selectedAids = ""
            selectedName = ""

            for (i in selectedAreaList.indices)
                // Appends "aid," for each area and then cuts at the last comma. For example, aids
                // 11 and 12 give "11,12,", which becomes "11,12".
                selectedAids += selectedAreaList[i].aid + ","

            if (selectedAids.isNotEmpty())
                selectedAids = selectedAids.substring(0, selectedAids.lastIndexOf(","))

            // The label is the first area's name, followed by " 외 " and the count of the others.
            // Three areas A, B and C give "A 외 2". No selection falls back to the all-areas label.
            if (selectedAreaList.isEmpty())
                selectedName = "모든 지역"
            else if (selectedAreaList.size == 1)
                selectedName = selectedAreaList[0].aname
            else if (selectedAreaList.size > 1)
                selectedName = selectedAreaList[0].aname + " 외 " + (selectedAreaList.size - 1)

            if (notSet)
                intent.putExtra("location_type", 1)
            else
                GlobalSettings.setLocationType(cid!!, 1)
        }

        // In stored mode the aids and name are also saved per cid; the Intent below is filled in
        // both modes.
        if (!notSet) {
            GlobalSettings.setSelectedAids(cid!!, selectedAids)
            GlobalSettings.setSelectedAreaName(cid!!, selectedName)
        }

        intent.putExtra("aname", selectedName)
        intent.putExtra("aids", selectedAids)

        activity!!.setResult(Activity.RESULT_OK, intent)
        return true
    }

    /*
        선택된 지역 정보들을 반환
         */
    fun getSelectedAreas(): ArrayList<TwoDepthArea> {
        // Walks every area and sub-area in dataList order and keeps the items whose isSelected
        // flag is set; an empty list means nothing is picked.
        val selectedAreaList = ArrayList<TwoDepthArea>()
        for (i in dataList!!.indices)
            for (j in dataList!![i].twoDepthList.indices) {
                if (dataList!![i].twoDepthList[j].isSelected)
                    selectedAreaList.add(dataList!![i].twoDepthList[j])
            }
        return selectedAreaList
    }

    /**
     * When the area is all-selected, it selects index 0 and its button and checkbox, then
     * deselects every other picked sub-area. For each one it removes the aid and refreshes layout
     * child i, which works because rebuildAreaList adds one button per list entry in the same
     * order. Otherwise it clears only index 0 and the two views.
     */
    private fun updateOneDepthState(area: OneDepthArea?, layout: FlowLayout?, button: Button?, box: CheckBox?) {
        if (area!!.isAllSelected) {
            area.twoDepthList[0].isSelected = true
            button!!.isSelected = true
            box!!.isChecked = true
            for (i in 1 until area.twoDepthList.size) {
                if (area.twoDepthList[i].isSelected) {
                    area.twoDepthList[i].isSelected = false
                    selectedAidList.remove(area.twoDepthList[i].aid)
                    updateTwoDepthState(area.twoDepthList[i], layout!!.getChildAt(i) as Button)
                }
            }
        } else {
            area.twoDepthList[0].isSelected = false
            button!!.isSelected = false
            box!!.isChecked = false
        }
    }

    /**
     * Copies the model flag onto the button; the selector drawables then show the state.
     */
    private fun updateTwoDepthState(area: TwoDepthArea?, button: Button?) {
        button!!.isSelected = area!!.isSelected
    }

    /**
     * 현재 선택된 필터 리스트를 초기화
     */
    fun clearSelections() {
        // Resets the model only; views keep their state until resetCheckedViews or rebuildAreaList
        // runs.
        for (i in dataList!!.indices) {
            dataList!![i].isAllSelected = false

            for (j in dataList!![i].twoDepthList.indices) {
                dataList!![i].twoDepthList[j].isSelected = false
            }
        }

        selectedAidList.clear()
    }

    /**
     * 화면의 체크 및 선택 상태를 모두 해제
     */
    fun resetCheckedViews(view: View) {
        // Recurses through ViewGroups, such as the FlowLayouts, down to leaf views. A CheckBox is
        // also a Button, so both checks apply to it.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                resetCheckedViews(view.getChildAt(i))
            }
        } else {
            if (view is CheckBox) {
                if (view.isChecked)
                    view.isChecked = false
            }
            if (view is Button) {
                if (view.isSelected)
                    view.isSelected = false
            }
        }
    }

    /**
     * 지역 정보를 리스트로 설정
     */
    private fun toAreaItems(oneDepthData: ArrayList<AreaDB>): ArrayList<OneDepthArea> {
        // Each OneDepthArea queries its sub-areas while it is being built, so this runs one
        // database lookup per top-level area.
        val oneDepthAreaList = ArrayList<OneDepthArea>()

        for (i in oneDepthData.indices) {
            val temp = oneDepthData[i]
            oneDepthAreaList.add(OneDepthArea(activity, temp))
        }

        return oneDepthAreaList
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Keeps the two radios mutually exclusive by hand. Choosing current location without stored
     * consent opens the permission dialog instead of changing the radios.
     */
    fun onRadioChecked(button: RadioButton) {
        if (button.id == R.id.btn_filter_area_all) {
            if (button.isChecked) {
                radioCurrent!!.isChecked = false
                tvCurrentArea!!.isSelected = false
            }
        } else {
            if (!GlobalSettings.isLocationAgreed())
                showLocationPermissionDialog(false)
            else if (button.isChecked) {
                radioAll!!.isChecked = false
                tvCurrentArea!!.isSelected = true
            }
        }
    }

    /**
     * "Allow" saves consent and, unless skipCurrentLocation is set, switches to current location.
     * "Deny" and cancel both fall back to all areas. The dialog is not shown once the activity is
     * finishing.
     */
    private fun showLocationPermissionDialog(skipCurrentLocation: Boolean) {
        val dialog = TwoButtonDialog(activity!!)
        dialog.setSubtitleText(getString(R.string.village_agree_gps))
        dialog.setYesButton("허용") {
            dialog.dismiss()
            GlobalSettings.setLocationAgreed(true)

            if (!skipCurrentLocation) {
                radioAll!!.isChecked = false
                tvCurrentArea!!.isSelected = true
            }
        }
        dialog.setNoButton("거부") {
            dialog.dismiss()
            radioAll!!.isChecked = true
            radioCurrent!!.isChecked = false
            tvCurrentArea!!.isSelected = false
        }
        dialog.setOnCancelListener {
            radioAll!!.isChecked = true
            radioCurrent!!.isChecked = false
            tvCurrentArea!!.isSelected = false
        }
        if (!activity!!.isFinishing)
            dialog.show()
    }

    /**
     * Apply closes the screen only if applyFilter succeeded. Clear forces the all-areas result and
     * always closes.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_apply -> {
                (activity as BaseActivity).logEvent("필터", "지역설정", "설정적용")

                if (applyFilter(false))
                    activity!!.onBackPressed()

            }
            R.id.btn_close -> activity!!.onBackPressed()
            R.id.btn_clear -> {
                (activity as BaseActivity).logEvent("필터", "지역설정", "초기화")

                applyFilter(true)
                activity!!.onBackPressed()
            }
            R.id.btn_filter_area_all, R.id.btn_filter_area_current -> {
                onRadioChecked(view as RadioButton)

                // Choosing a radio drops any area picks. The data is reloaded and cleared, and the
                // views are reset in place rather than rebuilt. The row lambdas still work because
                // they look up dataList by index when clicked.
                if (selectedAidList.isNotEmpty()) {
                    selectedAidList.clear()
                    dataList = toAreaItems(AreaDatabaseHelper.getOneDepthAreas(activity!!))

                    clearSelections()

                    val container = svFilterArea!!.findViewById<View>(R.id.sv_container)
                    resetCheckedViews(container!!)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_filter_area, container, false)
        initViews(view, inflater)
        return view
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Clears the filter-changed flag each time the screen comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        GlobalSettings.setFilterChanged(false)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * 현재 선택된 라디오 버튼 해제
     */
    fun clearRadioButtons() {
        // Used when the user starts picking areas, so that neither radio stays active alongside
        // area picks.
        radioAll!!.isChecked = false
        radioCurrent!!.isChecked = false
        tvCurrentArea!!.isSelected = false
    }

    /**
     * 선택된 라디오 버튼 ID 반환
     */
    fun getCheckedRadioId(): Int {
        // Returns -1 when neither radio is checked, which the click handlers use to detect a radio
        // that must be cleared.
        return when {
            radioAll!!.isChecked -> radioAll!!.id
            radioCurrent!!.isChecked -> radioCurrent!!.id
            else -> -1
        }
    }

    /**
     * 선택된 지역 ID 배열을 지역 데이터의 선택 상태에 반영
     */
    fun restoreSelectedAids() {
        // For each stored aid, it scans every sub-area. A match at index 0 also marks the whole
        // area as all-selected. Every match is selected, expands its area and is added to
        // selectedAidList, so the limit of 10 counts restored picks too.
        if (selectedAidArray == null)
            return

        selectedAidList.clear()

        for (i in selectedAidArray!!.indices) {
            if (selectedAidArray!![i] == null)
                break
            for (j in dataList!!.indices) {
                for (k in dataList!![j].twoDepthList.indices) {
                    if (selectedAidArray!![i] != null && selectedAidArray!![i] == dataList!![j].twoDepthList[k].aid) {
                        if (k == 0)
                            dataList!![j].isAllSelected = true

                        dataList!![j].isExpanded = true
                        dataList!![j].twoDepthList[k].isSelected = true
                        selectedAidList.add(dataList!![j].twoDepthList[k].aid)
                    }
                }
            }
        }
    }

    /**
     * 지역 리스트 로드
     */
    fun loadAreas() {
        // With type 1, an empty first aid selects all areas; otherwise the radios are cleared and
        // the saved picks restored. Any other type checks current location. dataList is only built
        // here when selectedAidArray is non-null.
        if (selectedAidArray != null) {
            dataList = toAreaItems(AreaDatabaseHelper.getOneDepthAreas(activity!!))

            if (locationType == 1) {
                if (selectedAidArray!!.size == 0 || "" == selectedAidArray!![0])
                    radioAll!!.isChecked = true
                else {
                    clearRadioButtons()
                    restoreSelectedAids()
                }
            } else {
                radioCurrent!!.isChecked = true
            }
        }

        rebuildAreaList()
    }

    /**
     * 지역 리스트 화면에 설정
     */
    fun rebuildAreaList() {
        // Rebuilds every row from scratch. Each row gets a checkbox named after the area, an
        // expand toggle and a FlowLayout with one button per sub-area.
        val fragment = this
        val layContainer = svFilterArea!!.findViewById<View>(R.id.sv_container) as LinearLayout

        layContainer.removeAllViews()

        for (i in dataList!!.indices) {
            val oneDepthView = LayoutInflater.from(activity).inflate(R.layout.lv_item_filter_area, layContainer, false)

            val cbAllAreaCheck = oneDepthView.findViewById<CheckBox>(R.id.cb_area_all_click)
            cbAllAreaCheck.setPadding(CouponUtils.dpToPx(activity!!, 8), 0, 0, 0)

            val flTwoDepthContainer = oneDepthView.findViewById<FlowLayout>(R.id.fl_2depth_area_container)
            val extendButton = oneDepthView.findViewById<TextView>(R.id.btn_2depth_extend)

            cbAllAreaCheck.text = dataList!![i].aname
            cbAllAreaCheck.setOnClickListener {
                onAreaCheckClick(fragment, i, flTwoDepthContainer, cbAllAreaCheck, it)
            }

            extendButton.setOnClickListener {
                onExtendClick(fragment, i, flTwoDepthContainer, extendButton, it)
            }

            val margins = CouponUtils.dpToPx(activity!!, 36)

            // Buttons are 36dp high with 8dp bottom and right margins and 12dp horizontal padding;
            // one params object is shared by all buttons in the row.
            val params = FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, margins)
            params.bottomMargin = CouponUtils.dpToPx(activity!!, 8)
            params.rightMargin = CouponUtils.dpToPx(activity!!, 8)

            val padding = CouponUtils.dpToPx(activity!!, 12)

            for (j in 0 until dataList!![i].twoDepthList.size) {
                val btn = Button(activity)
                // The "select all" button gets id 1000, and the others get -1, which equals
                // View.NO_ID.
                btn.id = if (j == 0) 1000 else (-1).toInt()
                btn.text = if (j == 0) "모두선택" else dataList!![i].twoDepthList[j].aname
                btn.setBackgroundResource(R.drawable.selector_btn_stretchable)
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                btn.setTextColor(resources.getColorStateList(R.color.selector_txt_shop_filter))
                btn.setPadding(padding, 0, padding, 0)

                if (j == 0) {
                    btn.setOnClickListener {
                        onOneDepthButtonClick(fragment, i, flTwoDepthContainer, btn, cbAllAreaCheck, it)
                    }
                } else {
                    btn.setOnClickListener {
                        onTwoDepthButtonClick(fragment, i, flTwoDepthContainer, cbAllAreaCheck, j, btn, it)
                    }
                }

                updateTwoDepthState(dataList!![i].twoDepthList[j], btn)

                flTwoDepthContainer.addView(btn, params)
            }

            updateExtendButton(dataList!![i], flTwoDepthContainer, extendButton)
            // Syncs the checkbox and "select all" button with isAllSelected after the buttons
            // exist, since it reads child 0 of the FlowLayout.
            updateOneDepthState(dataList!![i], flTwoDepthContainer, flTwoDepthContainer.getChildAt(0) as Button, cbAllAreaCheck)

            layContainer.addView(oneDepthView)
        }
    }

    /**
     * 확장버튼 상태 업데이트
     */
    fun updateExtendButton(area: OneDepthArea, view: View, extendButton: TextView) {
        // Shows or hides the whole sub-area FlowLayout and switches the toggle's label and
        // selected state to match.
        if (area.isExpanded) {
            view.visibility = View.VISIBLE
            extendButton.text = "접기"
            extendButton.isSelected = true
        } else {
            view.visibility = View.GONE
            extendButton.text = "펼치기"
            extendButton.isSelected = false
        }
    }

    companion object {
        /**
         * Location request with a 5000 ms interval, a 16 ms fastest interval and high-accuracy
         * priority.
         */
        val LOCATION_REQUEST = LocationRequest.create().setInterval(5000).setFastestInterval(16).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

        /**
         * Puts the values under the same keys that initViews reads back.
         */
        fun newInstance(cid: String?, isCurrentAreaUse: Boolean, isNotSet: Boolean, locationType: Int, selectedAids: String?, selectedLocation: Array<String?>?): FilterAreaFragment {
            val fragment = FilterAreaFragment()
            val bundle = Bundle()
            bundle.putString("cid", cid)
            bundle.putBoolean("isCurrentAreaUse", isCurrentAreaUse)
            bundle.putBoolean("isNotSet", isNotSet)
            bundle.putInt("location_type", locationType)
            bundle.putString("selected_aids", selectedAids)
            bundle.putStringArray("selected_location", selectedLocation)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * 1depth 지역 전체 체크박스 클릭
         */
        private fun onAreaCheckClick(fragment: FilterAreaFragment, i: Int, flTwoDepthContainer: FlowLayout, cbAllAreaCheck: CheckBox, view: View) {
            // Toggles the whole area. When 10 aids are already picked, it first frees room by
            // dropping entries that start with this area's aid plus "_". For example, with "5_1"
            // and "5_3" in a full list, both go and then "5" is added. If none match, it refuses
            // and re-syncs the views, because the CheckBox has already toggled itself on click.
            if (fragment.getCheckedRadioId() != -1)
                fragment.clearRadioButtons()

            val area = fragment.dataList!![i]
            if (area.isAllSelected) {
                area.isAllSelected = false
                fragment.selectedAidList.remove(area.aid)
            } else {
                // 최대 10개까지 선택 가능, 초과 시 같은 1depth에 속한 2depth 선택을 대신 해제
                if (fragment.selectedAidList.size >= 10) {
                    val list = ArrayList(fragment.selectedAidList)
                    var removed = false
                    for (k in list.indices) {
                        if (list[k]!!.startsWith(area.aid + "_")) {
                            fragment.selectedAidList.remove(list[k])
                            removed = true
                        }
                    }
                    if (!removed) {
                        Toast.makeText(fragment.activity, fragment.getString(R.string.msg_add_area_permission_denied), Toast.LENGTH_SHORT).show()
                        fragment.updateOneDepthState(area, flTwoDepthContainer, flTwoDepthContainer.getChildAt(0) as Button, cbAllAreaCheck)
                        return
                    }
                }
                area.isAllSelected = true
                fragment.selectedAidList.add(area.aid)
            }

            fragment.updateOneDepthState(area, flTwoDepthContainer, flTwoDepthContainer.getChildAt(0) as Button, cbAllAreaCheck)
        }

        /**
         * 확장버튼 클릭
         */
        private fun onExtendClick(fragment: FilterAreaFragment, i: Int, flTwoDepthContainer: FlowLayout, extendButton: TextView, view: View) {
            // Flips the flag and redraws only this row's toggle and FlowLayout.
            val area = fragment.dataList!![i]
            area.isExpanded = !area.isExpanded
            fragment.updateExtendButton(area, flTwoDepthContainer, extendButton)
        }

        /**
         * 모두선택 버튼 클릭
         */
        private fun onOneDepthButtonClick(fragment: FilterAreaFragment, i: Int, flTwoDepthContainer: FlowLayout, twoDepthButton: Button, cbAllAreaCheck: CheckBox, view: View) {
            // Same rule as the checkbox handler. On refusal no view re-sync is needed, since a
            // Button's selected state does not change on click by itself.
            if (fragment.getCheckedRadioId() != -1)
                fragment.clearRadioButtons()

            val area = fragment.dataList!![i]
            if (area.isAllSelected) {
                area.isAllSelected = false
                fragment.selectedAidList.remove(area.aid)
            } else {
                // 최대 10개까지 선택 가능, 초과 시 같은 1depth에 속한 2depth 선택을 대신 해제
                if (fragment.selectedAidList.size >= 10) {
                    val list = ArrayList(fragment.selectedAidList)
                    var removed = false
                    for (k in list.indices) {
                        if (list[k]!!.startsWith(area.aid + "_")) {
                            fragment.selectedAidList.remove(list[k])
                            removed = true
                        }
                    }
                    if (!removed) {
                        Toast.makeText(fragment.activity, fragment.getString(R.string.msg_add_area_permission_denied), Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                area.isAllSelected = true
                fragment.selectedAidList.add(area.aid)
            }

            fragment.updateOneDepthState(area, flTwoDepthContainer, twoDepthButton, cbAllAreaCheck)
        }

        /**
         * 2depth 지역 버튼 클릭
         */
        private fun onTwoDepthButtonClick(fragment: FilterAreaFragment, i: Int, flTwoDepthContainer: FlowLayout, cbAllAreaCheck: CheckBox, j: Int, twoDepthButton: Button, view: View) {
            // Picking a single sub-area first ends the area's all-selection, which also frees one
            // slot. The toggle is then refused only when adding would exceed 10; deselecting
            // always goes through.
            if (fragment.getCheckedRadioId() != -1)
                fragment.clearRadioButtons()

            val area = fragment.dataList!![i]
            if (area.isAllSelected) {
                area.isAllSelected = false
                fragment.selectedAidList.remove(area.aid)
                fragment.updateOneDepthState(area, flTwoDepthContainer, flTwoDepthContainer.getChildAt(0) as Button, cbAllAreaCheck)
            }

            val twoDepthArea = area.twoDepthList[j]
            if (twoDepthArea.isSelected) {
                twoDepthArea.isSelected = false
                fragment.selectedAidList.remove(twoDepthArea.aid)
            } else {
                // 최대 10개까지 선택 가능
                if (fragment.selectedAidList.size >= 10) {
                    Toast.makeText(fragment.activity, fragment.getString(R.string.msg_add_area_permission_denied), Toast.LENGTH_SHORT).show()
                    return
                }
                twoDepthArea.isSelected = true
                fragment.selectedAidList.add(twoDepthArea.aid)
            }

            fragment.updateTwoDepthState(twoDepthArea, twoDepthButton)
        }
    }

}
