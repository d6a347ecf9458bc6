/*
 * Shows one shop group as a header row with a select-all checkbox and a collapsible container. The
 * container holds one ShopSectionView for each run of items that share the same chosung. setItems
 * builds the sections once and hands each one the items whose sid appears in deselectedSids, while
 * later calls only refresh them. The header is checked exactly when no section reports deselected
 * items; this is recomputed after a header click and whenever a section calls back through
 * onFilterChanged. Detaching from the window drops the section list, so the next setItems rebuilds
 * it.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.bean.ShopGroupVo.ShopGroupDataDB
import com.calsaren.bean.ShopVo.ShopDataDB

class ShopGroupView : RelativeLayout, ShopSectionView.OnFilterChangedListener {

    //그룹 요소들
    private var shopGroupRow: RelativeLayout? = null
    private var checkBox: CheckBox? = null
    private var groupNameView: TextView? = null
    private var expandSwitch: RelativeLayout? = null
    private var expandLabel: TextView? = null
    private var expandableContainer: LinearLayout? = null

    private var group: ShopGroupDataDB? = null

    //자식요소 (그룹화된 리스트)들
    private var sections: ArrayList<ShopSectionView>? = null
    /**
     * Sids that start out deselected; they are read only while setItems builds the sections, so
     * set them before that first call.
     */
    var deselectedSids: ArrayList<String>? = null

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun setGroup(group: ShopGroupDataDB) {
        this.group = group
        if (group != null) {
            groupNameView!!.setText(group.name)
        }
    }

    private fun initViews() {
        inflate(context, R.layout.lv_item_filter_shop_group, this)
        shopGroupRow = findViewById<View>(R.id.rl_shop_group) as RelativeLayout
        checkBox = findViewById<View>(R.id.ck_shop_group) as CheckBox
        groupNameView = findViewById<View>(R.id.tv_shop_group) as TextView
        expandSwitch = findViewById<View>(R.id.rl_expandable_switch) as RelativeLayout
        expandLabel = findViewById<View>(R.id.tv_expandable_switch) as TextView
        expandableContainer = findViewById<View>(R.id.ll_expandable_container) as LinearLayout
        expandableContainer!!.visibility = View.GONE

        //그룹 전체 선택 클릭이벤트
        shopGroupRow!!.setOnClickListener { v -> toggleSelectAll(v) }

        // No sections exist yet at this point, so the header always starts selected and checked.
        val shouldSelectChild = !hasDeselectedItems()
        shopGroupRow!!.isSelected = shouldSelectChild
        checkBox!!.isChecked = shouldSelectChild
        checkBox!!.setOnClickListener { v -> onCheckBoxClick(v) }

        //그룹 펼치기 버튼 클릭이벤트
        expandSwitch!!.setOnClickListener { view -> toggleExpand(view) }
    }

    private fun toggleSelectAll(v: View) {
        // The argument is true only when nothing is deselected. A fully selected group therefore
        // gets everything deselected, and a partial selection gets everything selected. The header
        // then reads its state back from the sections.
        setDeselectedAll(!hasDeselectedItems())
        val shouldSelectChild = !hasDeselectedItems()
        shopGroupRow!!.isSelected = shouldSelectChild
        checkBox!!.isChecked = shouldSelectChild
    }

    /**
     * Routes the click through the row so the toggle logic runs in one place, which then
     * overwrites the checkbox state from the sections.
     */
    private fun onCheckBoxClick(v: View) {
        //이벤트 루프 -> performClick()
        shopGroupRow!!.performClick()
    }

    private fun toggleExpand(v: View) {
        // The expanded state is read from the container's visibility, and the switch selection and
        // label text follow it.
        val shouldShowExpandable = expandableContainer!!.visibility != View.VISIBLE
        expandableContainer!!.visibility = if (shouldShowExpandable) View.VISIBLE else View.GONE
        expandSwitch!!.isSelected = shouldShowExpandable
        expandLabel!!.text = if (shouldShowExpandable) "접기" else "펼치기"
    }

    //자식 아이템 하나가 클릭 되었을 때(체크박스 클릭 or 전체 선택시 트리거됨)
    override fun onFilterChanged() {
        //모든 자식 아이템이 체크 됐는지 아닌지에 따라 부모 뷰(그룹뷰)는 결정됨(반대도 해당사항)
        val shouldSelectChild = !hasDeselectedItems()
        shopGroupRow!!.isSelected = shouldSelectChild
        checkBox!!.isChecked = shouldSelectChild
    }

    //섹션들 생성, 데이터 매핑, 설정 적용
    fun setItems(items: ArrayList<ShopDataDB>?) {
        // Sections follow runs of equal chosung in the given order: A, A, B gives two sections of
        // 2 and 1 items, while A, B, A gives three. A null or empty list changes nothing.
        if (items != null && items.size != 0) {
            if (sections == null) {
                // Clears views left from an earlier build, such as one whose section list was
                // dropped on detach.
                expandableContainer!!.removeAllViews()
                sections = ArrayList()
                var mapped = ArrayList<ShopDataDB>()
                var deselected = ArrayList<ShopDataDB>()
                val SIZE = items.size
                var selectAll = true

                var i = 0
                while (i < SIZE) {
                    val item = items[i]
                    mapped.add(item)
                    if (deselectedSids != null && deselectedSids!!.size > 0 && deselectedSids!!.contains(item.sid)) {
                        deselected.add(item)
                        // A single deselected item anywhere in the group leaves the header
                        // unchecked.
                        selectAll = false
                    }
                    val section = item.chosung
                    i++
                    if (i >= items.size || items[i].chosung != section) {
                        // A section closes when the list ends or the next item's chosung differs,
                        // and mapped and deselected are then replaced with new lists so each
                        // section keeps its own.
                        val sectionView = ShopSectionView(context)
                        sectionView.setInternalListener(this)
                        sectionView.deselectedItems = deselected
                        sectionView.setSetcion(section)
                        sectionView.setItems(mapped)
                        expandableContainer!!.addView(sectionView)
                        sections!!.add(sectionView)
                        mapped = ArrayList()
                        deselected = ArrayList()
                    }
                }
                shopGroupRow!!.isSelected = selectAll
                checkBox!!.isChecked = selectAll
            } else {
                //이미 아이템들이 설정 되었었다면
                refreshSections()
            }
        }
    }

    val deselectedItems: ArrayList<ShopDataDB>?
        get() {
            // Merges every section's deselected items and returns null, not an empty list, when
            // there are no sections or nothing is deselected.
            var items: ArrayList<ShopDataDB>? = null
            if (sections != null && sections!!.size != 0) {
                val selected = ArrayList<ShopDataDB>()
                for (group in sections!!) {
                    val deselecteds = group.deselectedItems
                    if (deselecteds != null) selected.addAll(deselecteds)
                }
                if (selected.size > 0) {
                    items = selected
                }
            }
            return items
        }

    fun hasDeselectedItems(): Boolean {
        var has = false
        // Stops at the first section with a non-empty deselected list, and returns false while no
        // sections are built.
        if (sections != null && sections!!.size > 0) {
            for (section in sections!!) {
                val deselected = section.deselectedItems
                if (section.deselectedItems != null && deselected!!.size > 0) {
                    has = true
                    break
                }
            }
        }
        return has
    }

    //모든 섹션 갱신
    fun refreshSections() {
        // Keeps the section list as it is and only asks each existing section to refresh its
        // items.
        if (sections != null && sections!!.size != 0) {
            for (group in sections!!) {
                group.refreshItems()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        //그룹뷰가 윈도우에서 해제 될 때 뷰 해제...
        if (sections != null) {
            // The section views stay inside the container until the next setItems clears it.
            sections!!.clear()
            sections = null
        }
    }

    fun setDeselectedAll(deselectAll: Boolean) {
        if (sections != null && sections!!.size != 0) {
            for (section in sections!!) {
                // Only delegates to the sections; the header is not updated here, so callers
                // recompute it afterward, as toggleSelectAll does.
                section.setDeselectedAll(deselectAll)
            }
        }
    }
}
