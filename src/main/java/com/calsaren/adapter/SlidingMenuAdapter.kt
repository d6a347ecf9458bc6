/*
 * Builds the flat item list of a sliding menu. The list starts with a header and an
 * attendance/event row, then the main categories grouped by group_order. Each group opens with a
 * spacer and a one-category row, followed by rows holding two categories each. The setters only
 * store state, so rebuildItems must be called afterwards: it reads the main and sub lists and the
 * selection fields and copies them into freshly built rows. The overridden addItem inserts the
 * sub-category block right after any two-category row that reports itself expanded, and
 * createItemViewHolder turns each type constant back into its holder.
 */
package com.calsaren.adapter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.calsaren.adapter.holder.SlidingCateLineHolder
import com.calsaren.adapter.holder.SlidingCateOneDepthHolder
import com.calsaren.adapter.holder.SlidingCateThreeDepthHolder
import com.calsaren.adapter.holder.SlidingCateThreeDepthHolder2
import com.calsaren.adapter.holder.SlidingMenuHolder
import com.calsaren.adapter.holder.SlidingMoveMenuHolder
import com.calsaren.adapter.holder.SlidingTwoCateHolder
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.CategoryDB
import com.calsaren.bean.MainCategoryDB
import com.calsaren.bean.SlidingMoveMenuListRow
import com.calsaren.bean.SlidingOneCateRow
import com.calsaren.bean.SlidingThreeCateRow
import com.calsaren.bean.SlidingTwoCateRow
import com.calsaren.listener.BaseListener

class SlidingMenuAdapter(context: Context) : BaseRecyclerAdapter(context) {

    /**
     * View type ids; every row built here carries one of them, and createItemViewHolder maps all
     * seven to a holder.
     */
    val typeHeader = 0x01
    val typeAttendanceMenu = 0x02
    val typeOneCate = 0x03
    val typeTwoCate = 0x04
    val typeThreeCate = 0x05
    val typeSubCate = 0x06
    val typeSpacer = 0x07

    private var listener: BaseListener? = null
    private var mainCategoryList: ArrayList<MainCategoryDB>? = null
    private var subCategoryList: ArrayList<CategoryDB>? = null

    private var isFashionBest = false
    private var isShoppingBest = false
    private var attendanceCheckMenu = false
    private var event = false
    private var userSelectCate = false
    private var extraCode: String? = null
    private var selectCid: String? = null
    private var defaultCid: String? = null
    private var selectedCid: String? = null
    private var selectedCname: String? = null
    private var useSelectedCid = false

    fun setAttendanceCheckMenu(attendanceCheckMenu: Boolean) {
        this.attendanceCheckMenu = attendanceCheckMenu
    }

    fun setEvent(event: Boolean) {
        this.event = event
    }

    fun setMainCategoryList(list: ArrayList<MainCategoryDB>?) {
        this.mainCategoryList = list
    }

    fun setListener(listener: BaseListener?) {
        this.listener = listener
    }

    /**
     * These values reach rows only when rows are created during rebuildItems, so call this before
     * it; later changes show up only after another rebuild.
     */
    fun setSelectInfo(userSelectCate: Boolean, extraCode: String?, selectCid: String?, defaultCid: String?, selectedCid: String?, selectedCname: String?, useSelectedCid: Boolean) {
        this.userSelectCate = userSelectCate
        this.extraCode = extraCode
        this.selectCid = selectCid
        this.defaultCid = defaultCid
        this.selectedCid = selectedCid
        this.selectedCname = selectedCname
        this.useSelectedCid = useSelectedCid
    }

    fun setSubCategoryList(list: ArrayList<CategoryDB>?) {
        this.subCategoryList = list
    }

    /**
     * Sets a flag when the list holds cid "9_66" or "9_65" but never clears either flag, which is
     * why rebuildItems resets both first.
     */
    fun checkSpecialCids() {
        if (mainCategoryList != null && mainCategoryList!!.size > 0) {
            for (i in 0 until mainCategoryList!!.size) {
                if ("9_66" == mainCategoryList!![i].cid) {
                    isFashionBest = true
                }
                if ("9_65" == mainCategoryList!![i].cid) {
                    isShoppingBest = true
                }
            }
        }
    }

    /**
     * Entry placed first in every sub-category block, labelled "전체" and built from
     * getSelectedCid(), defaultCid and selectedCid.
     */
    fun buildAllCategory(): CategoryDB {
        return CategoryDB(getSelectedCid(), "전체", defaultCid, selectedCid, null)
    }

    /**
     * useSelectedCid picks between the two ids; with it false, the default cid counts as selected
     * even when selectedCid is set.
     */
    fun getSelectedCid(): String? {
        return if (useSelectedCid) {
            selectedCid
        } else {
            defaultCid
        }
    }

    /**
     * Each new row copies the current selection fields, so rows built before setSelectInfo keep
     * the old values.
     */
    fun newThreeCateRow(): SlidingThreeCateRow {
        val row = SlidingThreeCateRow(typeThreeCate)
        row.selectCid = selectCid
        row.isUserSelectCate = userSelectCate
        return row
    }

    fun newTwoCateRow(): SlidingTwoCateRow {
        val row = SlidingTwoCateRow(typeTwoCate)
        row.selectCid = selectCid
        return row
    }

    fun rebuildItems() {
        clear()

        // Reset here because checkSpecialCids can only set the flags to true.
        isFashionBest = false
        isShoppingBest = false
        checkSpecialCids()
        addItem(RecyclerItem(typeHeader))
        val attendanceListRow = SlidingMoveMenuListRow(typeAttendanceMenu)
        attendanceListRow.isAttendanceCheckMenu = attendanceCheckMenu
        attendanceListRow.isEvent = event
        addItem(attendanceListRow)
        if (mainCategoryList != null && mainCategoryList!!.size > 0) {
            var rowTwo = newTwoCateRow()
            var current_group_order = -1
            for (i in 0 until mainCategoryList!!.size) {
                // The two special cids get no row of their own and only show up through the flags
                // on each one-category row. A new group starts when group_order differs from the
                // previous one: orders 1,1,1,2 for A,B,C,D give spacer, one(A), two(A,B), two(C),
                // spacer, one(D), two(D).
                if ("9_66" == mainCategoryList!![i].cid || "9_65" == mainCategoryList!![i].cid) continue else if (current_group_order == -1 || current_group_order != mainCategoryList!![i].group_order) {
                    // A half-filled row from the previous group is flushed first, so two groups
                    // never share a two-category row.
                    if (rowTwo.size > 0) {
                        addItem(rowTwo)
                        rowTwo = newTwoCateRow()
                    }
                    addItem(RecyclerItem(typeSpacer))
                    current_group_order = mainCategoryList!![i].group_order
                    val rowThird = SlidingOneCateRow(typeOneCate)
                    rowThird.mainCategoryDB = mainCategoryList!![i]
                    rowThird.isFashionBest = isFashionBest
                    rowThird.isShoppingBest = isShoppingBest
                    rowThird.selectCid = selectCid
                    addItem(rowThird)
                }
                // The group's first category appears both in its one-category row and in the
                // group's first pair.
                rowTwo.addItem(mainCategoryList!![i])
                // Each added category tells the row whether it matches the selected cid; with no
                // selected cid the row keeps the state it was created with.
                if (!TextUtils.isEmpty(getSelectedCid())) {
                    rowTwo.setNextExpanded(getSelectedCid() == mainCategoryList!![i].cid)
                }
                // Pairs are emitted as soon as they fill; a leftover single is added after the
                // loop.
                if (rowTwo.size == 2) {
                    addItem(rowTwo)
                    rowTwo = newTwoCateRow()
                }
            }
            if (rowTwo.size > 0) {
                addItem(rowTwo)
            }
        }

        notifyDataSetChanged()
    }

    @Suppress("UNCHECKED_CAST")
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        var holder: BaseViewHolder<*>? = null
        when (viewType) {
            // Header, attendance, one-, two- and three-category holders get the listener;
            // sub-category markers and spacers are built without it.
            typeHeader -> holder = SlidingMenuHolder(this, parent, listener)
            typeAttendanceMenu -> holder = SlidingMoveMenuHolder(this, parent, listener)
            typeOneCate -> holder = SlidingCateOneDepthHolder(this, parent, listener)
            typeTwoCate -> holder = SlidingTwoCateHolder(this, parent, listener)
            typeThreeCate -> holder = SlidingCateThreeDepthHolder(this, parent, listener)
            typeSubCate -> holder = SlidingCateThreeDepthHolder2(this, parent)
            typeSpacer -> holder = SlidingCateLineHolder(this, parent)
        }
        return holder as BaseViewHolder<RecyclerItem>
    }

    // An expanded two-category row is followed by the rows of its sub categories
    override fun addItem(item: RecyclerItem) {
        // The row itself goes in first, so its sub-category block follows it directly.
        super.addItem(item)
        if (subCategoryList != null && subCategoryList!!.size > 0 && item is SlidingTwoCateRow && item.isNextExpanded()) {
            // This passes through the override, but a plain item never matches the row check, so
            // the recursion stops after one level; the same type marks both the start and the end
            // of the block.
            addItem(RecyclerItem(typeSubCate))
            var rowThree = newThreeCateRow()
            // Pairs are filled starting with the all entry: subcategories X,Y,Z give (All,X),
            // (Y,Z), then the closing marker, and X,Y give (All,X), (Y), then the marker.
            rowThree.addItem(buildAllCategory())
            for (i in 0 until subCategoryList!!.size) {
                rowThree.addItem(subCategoryList!![i])
                if (rowThree.size == 2) {
                    // super.addItem adds the filled row without running the expansion check again.
                    super.addItem(rowThree)
                    // When the last subcategory completes a pair, the closing marker is added
                    // here, because nothing is left over for the code after the loop.
                    if (i == subCategoryList!!.size - 1) {
                        addItem(RecyclerItem(typeSubCate))
                    }
                    rowThree = newThreeCateRow()
                }
            }
            if (rowThree.size > 0) {
                super.addItem(rowThree)
                addItem(RecyclerItem(typeSubCate))
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.onBindViewHolder(holder, position)
    }
}
