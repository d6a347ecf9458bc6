/*
 * Screen where the user picks areas for a filter keyed by a category id: either all areas at once,
 * or up to 50 specific area ids. On creation it reads the saved filter type and ids, loads the map
 * of groups to child areas, and marks groups and children as selected from those ids. It then
 * gives the groups to the category view and the current group's children to the list adapter. Both
 * views report taps through one shared AreaListener, which edits selectedAids, the allAreas flag
 * and per-group counts, then refreshes the views. OK saves the ids with a display label; close and
 * back return a canceled result.
 */
package com.calsaren.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.FilterAreaSelectAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.bean.AreaDB
import com.calsaren.database.helper.AreaDatabaseHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.AreaListener
import com.calsaren.util.FilterUtils
import com.calsaren.util.ToastUtil
import com.calsaren.view.FilterAreaSelectCateView

class FilterAreaSelectActivity : BaseActivity(), View.OnClickListener {
    private var recyclerView: RecyclerView? = null
    private var adapter: FilterAreaSelectAdapter? = null
    private var categoryView: FilterAreaSelectCateView? = null
    private var cancelLayout: RelativeLayout? = null
    private var closeButton: ImageView? = null
    private var okButton: Button? = null

    /**
     * Ordered map from each group area to its child areas; its key order drives both the category
     * view and findSelectedArea.
     */
    private var areaGroupMap: LinkedHashMap<AreaDB, ArrayList<AreaDB>>? = null
    private var allAreas = false // 전체 선택 여부
    /**
     * Normalized filter key from the intent; saveFilter unwraps it, so loadFilterData must run
     * first.
     */
    private var cid: String? = null
    private var areaSelectListener: AreaListener? = null
    private var layoutManager: LinearLayoutManager? = null
    private val maxSelectCount = 50
    /**
     * Holds group aids and child aids together; a held group aid stands for its whole group.
     */
    private var selectedAids: ArrayList<String>? = ArrayList() // 지역 필터 저장용 변수

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_area_select)

        initViews()
        loadFilterData()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    private fun initViews() {
        recyclerView = findViewById(R.id.rv_main) as RecyclerView
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.layoutManager = layoutManager
        adapter = FilterAreaSelectAdapter(this)
        recyclerView!!.adapter = adapter

        categoryView = findViewById(R.id.v_category) as FilterAreaSelectCateView
        closeButton = findViewById(R.id.iv_close) as ImageView
        closeButton!!.setOnClickListener(this)
        okButton = findViewById(R.id.btn_ok) as Button
        okButton!!.setOnClickListener(this)
        cancelLayout = findViewById(R.id.rl_cancel) as RelativeLayout
        cancelLayout!!.setOnClickListener(this)
    }

    private fun loadFilterData() {
        cid = normalizeCid(intent.getStringExtra("cid") ?: "")
        selectedAids!!.clear()

        // A stored type of 0 means every area, so no ids are loaded; any other value loads the
        // saved id list.
        if (0 == GlobalSettings.getAreaFilterType(cid!!)) {
            allAreas = true
        } else {
            selectedAids = FilterUtils.getSelectedAreaIds(cid)
        }

        areaSelectListener = object : AreaListener {
            override fun onAreaLoading() {
                // do nothing
            }

            // Flips the all-areas state. Entering it raises the current group's count and leaving
            // it zeroes the count; the list is then redrawn with every row checked or unchecked.
            override fun onAreaLoadFailed() {
                selectedAids!!.clear()
                categoryView!!.clearCounts()
                allAreas = !allAreas
                if (allAreas) categoryView!!.selectAreaDB!!.selectCount++ else categoryView!!.selectAreaDB!!.selectCount = 0
                categoryView!!.refreshCounts()
                adapter!!.setLocationSelected(allAreas)
                updateOkButtonState()
            }

            // Runs when a group is chosen in the category view; it re-marks the group and its
            // children from selectedAids before the list shows those children.
            override fun onAreaSelected(areaDB: AreaDB?) {
                if (areaDB == null || adapter == null) return

                applyAreaSelection(areaDB)
                markGroupSelected(areaGroupMap!![areaDB])
                adapter!!.setAreas(areaDB, areaGroupMap!![areaDB])
                adapter!!.rebuildRows()
            }

            override fun onAreaLevelChanged(newLevel: Int) {
                // do nothing
            }

            // canSelectArea returns true when the tap must be refused, so the toast shows the
            // limit and nothing changes.
            override fun onAreaChecked(isGroup: Boolean, areaDB: AreaDB?) {
                if (canSelectArea(isGroup, areaDB)) {
                    ToastUtil.showGlobalMessage(String.format(getString(R.string.msg_add_area_permission_denied_format), maxSelectCount))
                    return
                }

                // Leaving the all-areas state wipes the per-group counts before the first specific
                // pick.
                if (allAreas) {
                    categoryView!!.clearCounts()
                }

                allAreas = false
                if (areaDB != null) {
                    // isSelected still holds the state from before this tap, so an unselected area
                    // is added and a selected one is removed.
                    if (!areaDB.isSelected) selectedAids!!.add(areaDB.aid!!) else selectedAids!!.remove(areaDB.aid)
                }

                run selection@{
                    if (adapter == null) return@selection

                    // Selecting a group replaces its child ids with the group id and checks every
                    // row; deselecting it clears all rows and sets the count to 0.
                    if (isGroup) {
                        if (!areaDB!!.isSelected) {
                            categoryView!!.selectAreaDB!!.selectCount = 1
                            removeGroupSelections(areaDB)
                            adapter!!.selectAllGroups()
                        } else {
                            categoryView!!.selectAreaDB!!.selectCount = 0
                            adapter!!.clearAllSelections()
                        }
                    } else {
                        // When a child is selected and the group id is not yet held, the children
                        // collapse into the group id once the count reaches the group's size.
                        // Example: in a group of 5 with 4 picked, the 5th pick gives a count of 5
                        // >= 5, so the 5 child ids are replaced by the group id and the count
                        // becomes 1.
                        if (!areaDB!!.isSelected) {
                            categoryView!!.selectAreaDB!!.selectCount++
                            if (!selectedAids!!.contains(areaDB.one_depth)) {
                                // every child of the group is now selected: select the whole group instead
                                if (categoryView!!.selectAreaDB!!.selectCount >= areaGroupMap!![categoryView!!.selectAreaDB]!!.size) {
                                    categoryView!!.selectAreaDB!!.selectCount = 1
                                    removeGroupSelections(categoryView!!.selectAreaDB)
                                    selectedAids!!.add(categoryView!!.selectAreaDB!!.aid!!)
                                    adapter!!.selectAllGroups()
                                    return@selection
                                }
                            }
                            // If the group id was held, the whole group was selected before (count
                            // 1). The id is dropped and the increment taken back, so the count
                            // ends at 1 for this child alone.
                            if (selectedAids!!.remove(areaDB.one_depth)) categoryView!!.selectAreaDB!!.selectCount--
                            adapter!!.unselectSub(areaDB.aid)
                        } else {
                            // Deselecting a child lowers the group count by one.
                            categoryView!!.selectAreaDB!!.selectCount--
                            adapter!!.unselectSub(areaDB.aid)
                        }
                    }
                }
                categoryView!!.refreshCounts()
                updateOkButtonState()
            }
        }

        // Without an area map, the rest of setup is skipped and the screen stays empty.
        areaGroupMap = AreaDatabaseHelper.getAreaMap(this) ?: return

        // Selection-state baseline
        if (selectedAids != null && selectedAids!!.isNotEmpty() && areaGroupMap != null) {
            // A group whose own aid is saved counts as 1 and its children stay unmarked; otherwise
            // the count is how many of its children are saved.
            for (group in areaGroupMap!!.keys) {
                var groupSelectCount = 0
                group.isSelected = false
                if (selectedAids!!.contains(group.aid)) {
                    group.selectCount = 1
                    group.isSelected = true
                    continue
                }
                for (item in areaGroupMap!![group]!!) {
                    if (selectedAids!!.contains(item.aid)) {
                        groupSelectCount++
                        item.isSelected = true
                    }
                }
                group.selectCount = groupSelectCount
            }
        }

        if (categoryView != null) {
            categoryView!!.setOnFilterAreaSelectListener(areaSelectListener)
            categoryView!!.setAreaList(allAreas, ArrayList(areaGroupMap!!.keys))
        }

        if (adapter != null) {
            adapter!!.setListener(areaSelectListener)
            // The category view decides which group is shown first; the adapter shows that group's
            // children.
            adapter!!.setAreas(categoryView!!.selectAreaDB, areaGroupMap!![categoryView!!.selectAreaDB])
            adapter!!.rebuildRows()
        }

        updateOkButtonState()
    }

    private fun updateOkButtonState() {
        // The cancel control is highlighted whenever there is something to clear.
        cancelLayout!!.isSelected = hasSelection()
    }

    private fun applyAreaSelection(areaDB: AreaDB?) {
        // With no held ids, the area's existing isSelected flag is left unchanged.
        if (selectedAids == null || selectedAids!!.size <= 0 || areaDB == null) return

        areaDB.isSelected = selectedAids!!.contains(areaDB.aid)
    }

    /**
     * Keeps only the part before the first underscore, unless the id is one of two fixed keys.
     * Example: "abc_12" becomes "abc", "pref_temp" is kept whole, and a missing extra arrives as
     * "" and stays "".
     */
    private fun normalizeCid(cid: String): String {
        var result = cid
        if (TextUtils.isEmpty(result)) {
            result = ""
        }
        if ("pref_temp" != result && "pref_mytown_temp" != result) {
            val parts = result.split("_".toRegex()).toTypedArray()
            if (parts.isNotEmpty()) {
                result = parts[0]
            }
        }
        return result
    }

    /**
     * Returns the first selected area in map order, checking each group before its children; OK
     * uses its name as the filter label.
     */
    @Synchronized
    private fun findSelectedArea(): AreaDB? {
        val map = areaGroupMap ?: return null

        for (groupDB in map.keys) {
            if (groupDB.isSelected) {
                return groupDB
            }
            val children = map[groupDB]!!
            for (childDB in children) {
                if (childDB.isSelected) {
                    return childDB
                }
            }
        }

        return null
    }

    // returns true when the selection has to be refused
    @Synchronized private fun canSelectArea(isGroup: Boolean, areaDB: AreaDB?): Boolean {

        // Missing input or missing data refuses the tap.
        if (areaDB == null) {
            return true
        }
        if (selectedAids == null) {
            return true
        }
        if (areaGroupMap == null || areaGroupMap!!.size <= 0) {
            return true
        }
        // Deselecting is always allowed, and so is any pick while fewer than 50 ids are held.
        if (areaDB.isSelected) {
            return false
        }
        if (selectedAids!!.size < maxSelectCount) {
            return false
        }

        // At the limit, a group may still be picked if one of its children is held, because
        // picking it adds one group id and removes those child ids. Example: with 50 held, 2 of
        // them in this group, 49 remain afterwards.
        if (isGroup) {
            val items: List<AreaDB> = areaGroupMap!![areaDB] ?: return true
            if (items.isEmpty()) {
                return true
            }

            var i = 0
            while (i < items.size) {
                if (selectedAids!!.contains(items[i].aid)) {
                    return false
                }
                i++
            }

            return true
        }

        // At the limit, a new child is always refused.
        return true
    }

    private fun markGroupSelected(groupItems: List<AreaDB>?) {
        if (groupItems == null || groupItems.isEmpty()) return

        var i = 0
        val size = groupItems.size
        while (i < size) {
            // Sets each child's flag to match whether its aid is in selectedAids.
            groupItems[i].isSelected = selectedAids!!.contains(groupItems[i].aid)
            i++
        }
    }

    private fun hasSelection(): Boolean {
        // True in the all-areas state or when any id is held.
        return allAreas || selectedAids!!.size > 0
    }

    @Synchronized private fun removeGroupSelections(groupArea: AreaDB?) {
        if (groupArea == null) return

        val items: List<AreaDB> = areaGroupMap!![groupArea] ?: return
        if (items.isEmpty()) return

        // Drops every child id of the group and leaves the group's own id if it is held.
        for (i in items.indices) {
            selectedAids!!.remove(items[i].aid)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_ok -> {
                // Saves type 1 with the first selected area's name, or with the fixed all-areas
                // label when no ids are held.
                if (selectedAids!!.size > 0) {
                    val selected = findSelectedArea()
                    saveFilter(1, selected?.aname ?: "")
                } else {
                    saveFilter(1, "모든 지역")
                }
                setResult(RESULT_OK)
                finish()
            }

            R.id.iv_close -> {
                setResult(RESULT_CANCELED)
                finish()
            }

            R.id.rl_cancel -> {
                // Clears every selection without closing the screen, so the user can start over.
                allAreas = false
                selectedAids!!.clear()
                categoryView!!.clearCounts()
                adapter!!.clearAllSelections()
                updateOkButtonState()
            }
        }
    }

    /**
     * Stores the type for cid, then stores the label and ids only when a label is passed.
     */
    fun saveFilter(type: Int, vararg args: String) {
        GlobalSettings.setAreaFilterType(cid!!, type)
        if (args.isNotEmpty()) {
            FilterUtils.saveAreaFilter(cid, args[0], selectedAids)
        }
    }

    /**
     * Back returns a canceled result, the same as the close button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        setResult(RESULT_CANCELED)
    }

    companion object {
        const val DEFAULT_LIMIT = 9000
        const val ITEM_HEIGHT = 36
    }
}
