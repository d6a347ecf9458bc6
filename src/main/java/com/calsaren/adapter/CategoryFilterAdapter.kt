/*
 * Drives a category filter list whose rows are CategoryDB entries at up to four levels, led by an
 * "all categories" row. updateItems keeps the full flat category list, and buildList turns it into
 * the visible rows: top-level entries, plus the children of any branch named by selectedIds.
 * Clicks go through onItemClick, which uses expandCategory and collapseCategory to insert or
 * remove child rows and records the chosen row for each level in selectedMap. selectedCategory and
 * isExpanded both read that map. Each click ends in updateFilterPrefs, which saves the chosen cid
 * and name and notifies the fragment.
 */
package com.calsaren.adapter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import androidx.collection.ArrayMap
import com.CalsaRen.R
import com.calsaren.adapter.holder.CategoryItemHolder
import com.calsaren.base.BaseFilterAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.base.SelectableItem
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.CategoryDB
import com.calsaren.fragment.FilterFragment
import com.calsaren.util.FilterUtils
import java.text.DecimalFormat

class CategoryFilterAdapter (fragment: FilterFragment?, context: Context, list:ArrayList<*>?, totalCount:Int) : BaseFilterAdapter(fragment!!, context){

    // 카운트 표기값
    var totalCountText = "0"

    // 선택된 아이템의 ID값
    var selectedIds: Array<String>? = null

    /**
     * Maps a level key to the selected row at that level. Key -1 holds the "all categories" row,
     * and keys 0 to 3 hold one CategoryDB per level, or null when nothing is chosen there.
     */
    private val selectedMap = ArrayMap<Int, CategoryDB?>()

    /**
     * The full flat list passed to updateItems. expandCategory searches it for children and stops
     * at the first entry outside the branch, so descendants must directly follow their parent in
     * this order.
     */
    var categoryDBList: ArrayList<CategoryDB>? = null
        private set

    // 선택된 객체값 반환
    val selectedCategory: CategoryDB?
        get() {
            // Returns the last selected entry met in the map's iteration order, or null when no
            // entry is selected.
            var res: CategoryDB? = null
            for (item in selectedMap.values) {
                if (item != null && item.isSelected) {
                    res = item
                }
            }

            return res
        }

    init {
        if (list != null && list.size > 0)
            // Left at "0" when the list is null or empty; otherwise, for example, a totalCount of
            // 12345 becomes "12,345".
            totalCountText = DecimalFormat("#,###").format(totalCount.toLong())

        // Seeding keys -1 to 3 with null lets the containsKey check in buildList pass for every
        // level before anything is selected.
        selectedMap.put(-1, null)
        selectedMap.put(0, null)
        selectedMap.put(1, null)
        selectedMap.put(2, null)
        selectedMap.put(3, null)
    }

    // 아이템 클릭 이벤트
    override fun onItemClick(item: SelectableItem?, position: Int) {

        if (item == null || item !is CategoryDB) {
            return
        }

        // position is used as the selectedMap key, so prevItem is the row currently held at that
        // key. nextItem is the row after the clicked one before any rows are inserted or removed;
        // it is redrawn at the end.
        val itemPos = items!!.indexOf(item)

        val nextItem: CategoryDB? = if (itemCount > itemPos + 1) getItem(itemPos + 1) as CategoryDB else null
        val selectedItem = item
        val prevItem = selectedMap[position]

        //같은 객체 선택인데, 현재 선택된 값과 prevItem이 같다면 선택되었던 아이템을 다시 선택한 것으로 간주한다.
        if (selectedItem == prevItem && prevItem.isSelected) {
            // Clicking the row that is already selected at this key only collapses it and its open
            // children.
            collapseCategory(selectedItem, position)
        } else if (selectedItem == prevItem) {
            // Same row but no longer marked selected: collapsing first removes its old child rows,
            // then it is expanded again and recorded.
            collapseCategory(prevItem, position)
            expandCategory(selectedItem)
            selectedMap.put(position, selectedItem)
        } else {
            // A different row: the new one is expanded before the old one is collapsed, and it is
            // recorded afterwards, because collapseCategory clears map entries whose viewType is
            // at least this key.
            expandCategory(selectedItem)
            collapseCategory(prevItem, position)
            selectedMap.put(position, selectedItem)
        }

        // Redraws every row still held in the map so its selected state shows.
        for (key in selectedMap.keys) {
            val aItem = selectedMap.get(key)
            if (aItem != null) refreshItem(aItem)
        }

        // The "all categories" row is selected only when no category is selected.
        val firstItem = selectedMap[-1]
        val category = selectedCategory
        if (firstItem != null) {
            firstItem.isSelected = if(category != null) false else true
            refreshItem(firstItem)
        }

        updateFilterPrefs(category)
        refreshItem(nextItem)
    }

    override fun onSelectionChanged(isSelected: Boolean) {
        // isSelected is ignored. Any change drops the saved ids, leaves only the -1 row selected,
        // and collapses the level 0 selection.
        clearSelection()
        selectedIds = null
        resetRoot()
    }

    fun getDepth(item: CategoryDB): Int {
        // Counts filled depth fields. All four gives 3; one to three gives 2; one and two gives 1;
        // any other pattern, such as only one_depth or an empty two_depth, gives 0.
        return if (isFullDepth(item)) 3 else (if (isThreeDepth(item)) 2 else if (isTwoDepth(item)) 1 else 0)
    }

    /**
     * Resets levels 0 to 3 in selectedMap, then builds the visible rows from categoryDBList. When
     * selectedIds is set, it re-selects the matching branch level by level.
     */
    private fun buildList(): ArrayList<ViewTypeInfo> {

        val list = ArrayList<ViewTypeInfo>()

        // The "all categories" row, selected only when no ids are set.
        val one = CategoryDB("0", "전체 카테고리", totalCountText, selectedIds == null, -1)

        selectedMap.put(-1, one)

        for (key in 0..3) {
            selectedMap[key]?.let {
                it.isSelected = false
                it.isVisibility = false
            }
            selectedMap[key] = null
        }

        list.add(one)

        if (categoryDBList!= null && categoryDBList!!.size> 0)  {

            //무조건 첫번째 값으로 대표 depth를 지정함
            val rootDepth = getDepth(categoryDBList!![0])
            // Next selectedMap level to fill. It advances only after a matched row that has
            // children, so the ids are matched one level at a time down the branch.
            var selectDepth = 0
            for (dbItem in categoryDBList!!) {

                // The first entry's depth becomes level 0. For example, if that depth is 1, an
                // entry of depth 2 gets viewType 1.
                dbItem.viewType = getDepth(dbItem) - rootDepth
                // toParentIndex maps viewType 2 to key 1, viewType 3 to key 2, and anything else
                // to key 0, so a top row looks up the level 0 selection.
                val selectParent = selectedMap[toParentIndex(dbItem.viewType)]


                //선택 상태의 부모가 존재할 때
                if (selectParent != null && getDepth(dbItem) == rootDepth + selectParent.viewType + 1) {
                    // Inside a selected parent's branch, a row one level deeper is listed only if
                    // it also shares the parent's depth fields.
                    if (matchesLevel(dbItem, selectParent, rootDepth + selectParent.viewType)) {
                        list.add(dbItem)
                    }
                } else if (getDepth(dbItem) == rootDepth) {
                    // Rows without a selected parent appear only at the root depth.
                    list.add(dbItem)
                }


                //선택된 아이템을 담는다. (key : 뎁스)
                if (selectedMap.containsKey(selectDepth) && selectedMap[selectDepth] == null && selectedIds != null && matchesSelectedIds(dbItem, selectedIds!!, dbItem.viewType + rootDepth)) {
                    // Marks the row whose cid matches the ids for its depth. For example, ids
                    // ["10", "20"] at depth 1 match cid "10_20".
                    dbItem.isSelected = true
                    dbItem.isVisibility = true
                    selectedMap[selectDepth] = dbItem

                    if (dbItem.hasChild) {
                        selectDepth ++
                    }
                }
            }
        }



        return list
    }

    // 해당 뎁스의 선택된 카테고리가 cid와 같고 하위 뎁스도 선택되어 있는지 확인
    fun isExpanded(depth: Int, cid: String?): Boolean {
        // Levels -1 and 3 always give false, since level 3 has no deeper key to check.
        if (depth != -1 && depth != 3) {
            val item = selectedMap[depth]
            if (item != null && !TextUtils.isEmpty(cid) && cid == item.cid && selectedMap[depth + 1] != null) {
                return true
            }
        }
        return false
    }


    // 부모의 식별자 반환
    private fun toParentIndex(i: Int): Int {
        return when (i) {
            2 -> 1
            3 -> 2
            else -> 0
        }
    }

    /**
     * Joins the first depth+1 ids with "_" and compares the result with the cid. Returns false
     * when there are too few ids or when depth is outside 0 to 3.
     */
    private fun matchesSelectedIds(dbItem: CategoryDB, selectedIds: Array<String>, depth: Int): Boolean {

        if (selectedIds != null && dbItem.cid != null) {
            if (depth == 0 && selectedIds.size > 0) return dbItem.cid == selectedIds[0]
            if (depth == 1 && selectedIds.size > 1) return dbItem.cid == selectedIds[0] + "_" + selectedIds[1]
            if (depth == 2 && selectedIds.size > 2) return dbItem.cid == selectedIds[0] + "_" + selectedIds[1] + "_" + selectedIds[2]
            if (depth == 3 && selectedIds.size > 3) return dbItem.cid == selectedIds[0] + "_" + selectedIds[1] + "_" + selectedIds[2] + "_" + selectedIds[3]
        }

        return false
    }



    /**
     * 하위 카테고리를 펼친다
     */
    private fun expandCategory(item: CategoryDB?) {
        if (item != null) {

            item.isVisibility = true
            item.isSelected = true
            val depth: Int
            //하위 카테고리값이 있을때만 작업함
            if (item.hasChild) {
                // Children are looked up in the full categoryDBList, not in the visible items,
                // starting right after the item.
                var startIndex = categoryDBList!!.indexOf(item) + 1
                depth = getDepth(item)
                val subList = ArrayList<CategoryDB>()
                val size = categoryDBList!!.size

                var matchChild = false
                while (startIndex < size) {
                    val bItem = categoryDBList!![startIndex++]
                    if (!matchesLevel(bItem, item, depth)) {
                        break
                    }

                    // Only direct children one level deeper are inserted; deeper descendants wait
                    // for their own expand.
                    if (getDepth(bItem) == depth + 1) {
                        subList.add(bItem)
                        if (!matchChild) {
                            // matchChild turns true once any direct child has children of its own,
                            // and every inserted sibling then gets the same isListDepth flag.
                            matchChild = bItem.hasChild
                        }
                    }
                }

                val index = items!!.indexOf(item)
                // If the item is not among the visible rows, nothing is inserted, but it is still
                // marked selected and redrawn.
                if (index > -1) {
                    val subSize = subList.size
                    for (i in 0 until subSize) {
                        subList[i].isListDepth = matchChild
                    }

                    insertItems(subList, index + 1)
                }
            }

            refreshItem(item)
        }
    }

    /**
     * 같은 레벨인지 비교
     */
    private fun matchesLevel(bItem: CategoryDB, aItem: CategoryDB, depth: Int): Boolean {
        // Compares depth fields down to the given depth: 0 checks one_depth, 1 adds two_depth, and
        // 2 adds three_depth. Any other depth returns false, so a depth 3 item matches no
        // children.
        when (depth) {
            0 -> return isSameOneDepth(bItem, aItem)
            1 -> return isSameTwoDepth(bItem, aItem)
            2 -> return isSameThreeDepth(bItem, aItem)
        }
        return false
    }

    /**
     * 하위 카테고리를 접는다.
     */
    private fun collapseCategory(aItem: CategoryDB?, depth: Int) {
        if (aItem != null) {
            // Removes the run of visible rows right after aItem that share its branch, which
            // covers all of its opened descendants, and unmarks them.
            val aItemIndex = items!!.indexOf(aItem)
            var startIndex = aItemIndex + 1

            aItem.isVisibility = false
            aItem.isSelected = false

            if (aItem.hasChild) {
                val aItemDepth = getDepth(aItem)
                val subList = ArrayList<CategoryDB>()

                val size = items!!.size
                while (startIndex < size) {
                    val bItem = items!![startIndex++] as CategoryDB
                    if (!matchesLevel(bItem, aItem, aItemDepth)) {
                        break
                    }

                    bItem.isVisibility = false
                    bItem.isSelected = false


                    subList.add(bItem)
                }

                removeItems(subList, aItemIndex + 1)
            }

            // Also drops every map entry whose viewType is at least depth, so deeper selections
            // end along with this one.
            for (key in selectedMap.keys) {
                val bItem = selectedMap[key]
                if (bItem != null && bItem.viewType >= depth) {
                    selectedMap.put(key, null)
                }
            }

            refreshItem(aItem)
        }
    }


    fun resetRoot() {
        // Collapsing the level 0 selection with depth 0 removes its opened children and clears
        // every map entry whose viewType is 0 or more. Does nothing when level 0 is empty.
        collapseCategory(selectedMap[0], 0)
    }

    private fun clearSelection() {

        // Leaves only the -1 row selected; the rows stay in the map and in the list.
        for (key in selectedMap.keys) {
            val aItem = selectedMap.get(key)
            aItem?.let {
                it.isSelected = key == -1
                refreshItem(it)
            }

        }

    }

    @Suppress("UNUSED_PARAMETER")
    fun notifyFilterChanged(key: Int, vararg params: String) {
        // The params are ignored; only the key is passed on to the fragment.
        filterFragment?.notifyFilterChanged(key)
    }

    fun updateFilterPrefs(item: CategoryDB?) {

        // An item that is no longer selected counts as no selection and stores an empty pair.
        if (item != null && item.isSelected) {
            FilterUtils.saveFilterPair(context, item.cid, item.cname)
        } else {
            FilterUtils.saveFilterPair(context, "", "")
        }

        notifyFilterChanged(2)
    }





    /**
     * 같은 depth 1 깊이인지 비교
     *
     * @param one 비교 대상
     * @param another 비교 대상
     */
    private fun isSameOneDepth(one: CategoryDB, another: CategoryDB): Boolean {
        return !TextUtils.isEmpty(one.one_depth) &&
                !TextUtils.isEmpty(another.one_depth) &&
                one.one_depth == another.one_depth
    }

    /**
     * 같은 depth 2 깊이인지 비교
     *
     * @param one 비교 대상
     * @param another 비교 대상
     */
    private fun isSameTwoDepth(one: CategoryDB, another: CategoryDB): Boolean {
        return isSameOneDepth(one, another)
                && !TextUtils.isEmpty(one.two_depth)
                && !TextUtils.isEmpty(another.two_depth)
                && one.two_depth == another.two_depth

    }


    /**
     * 같은 depth 3 깊이인지 비교
     *
     * @param one 비교 대상
     * @param another 비교 대상
     */
    private fun isSameThreeDepth(one: CategoryDB, another: CategoryDB): Boolean {
        return isSameTwoDepth(one, another)
                && !TextUtils.isEmpty(one.three_depth)
                && !TextUtils.isEmpty(another.three_depth)
                && one.three_depth == another.three_depth
    }

    /**
     * 풀 depth 깊이인지 확인
     */
    private fun isFullDepth(item: CategoryDB?): Boolean {
        return (item != null
                && !TextUtils.isEmpty(item.one_depth)
                && !TextUtils.isEmpty(item.two_depth)
                && !TextUtils.isEmpty(item.three_depth)
                && !TextUtils.isEmpty(item.four_depth))

    }


    /**
     * 3 depth 깊이인지 확인
     */
    private fun isThreeDepth(item: CategoryDB?): Boolean {
        return (item != null
                && !TextUtils.isEmpty(item.one_depth)
                && !TextUtils.isEmpty(item.two_depth)
                && !TextUtils.isEmpty(item.three_depth)
                && TextUtils.isEmpty(item.four_depth))

    }

    /**
     * 2depth 깊이인지 확인
     */
    private fun isTwoDepth(item: CategoryDB?): Boolean {
        return (item != null
                && !TextUtils.isEmpty(item.one_depth)
                && !TextUtils.isEmpty(item.two_depth)
                && TextUtils.isEmpty(item.three_depth)
                && TextUtils.isEmpty(item.four_depth))
    }

    fun refresh() {

        // With ids set, the list is cleared and rebuilt so the selected branch opens. Without ids,
        // the current rows stay and only the selection is reset.
        if(selectedIds != null) {
            //선택된 값이 있다면 선택된 그룹만 보여준다

            this.clear()
            super.updateItems(buildList())

        }
        else {

            clearSelection()
            resetRoot()
        }
    }

    //category Id를 업데이트 한다
    fun setSelectId(selectId: String) {

        // Splits the cid on "_", so "10_20" gives ["10", "20"], and index i is compared at level i
        // in matchesSelectedIds. An empty id clears the ids.
        selectedIds = if(!TextUtils.isEmpty(selectId)) {
            selectId.split("_").toTypedArray()
        } else {
            null
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every row must be a CategoryDB, and its viewType picks the layout below.
        val item = getItem(position) as CategoryDB
        return item.viewType
    }

    /**
     * Levels -1 to 3 each get their own layout; any other viewType falls back to the -1 layout.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> = when (viewType) {
        -1 -> CategoryItemHolder(this, parent, R.layout.item_filter_category_two_message_all, viewType)
        0 -> CategoryItemHolder(this, parent, R.layout.item_filter_category_two_message, viewType)
        1 -> CategoryItemHolder(this, parent, R.layout.item_filter_category_two_message_bullet, 1)
        2 -> CategoryItemHolder(this, parent, R.layout.item_filter_category_two_message_dot, 2)
        3 -> CategoryItemHolder(this, parent, R.layout.item_filter_category_two_message_dot_sub, 3)
        else -> CategoryItemHolder(this, parent, R.layout.item_filter_category_two_message_all, viewType)
    }

    @Suppress("UNCHECKED_CAST")
    override fun updateItems(list: ArrayList<ViewTypeInfo>?) {
        // The incoming list is taken as CategoryDB entries and kept as the source for buildList
        // and expandCategory. The base adapter receives only the built visible rows.
        this.categoryDBList = list as ArrayList<CategoryDB>?
        super.updateItems(buildList())
    }

    companion object
}
