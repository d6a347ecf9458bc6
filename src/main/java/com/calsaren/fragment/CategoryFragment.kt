/*
 * Shows a two-pane category browser: a grouped main list, and a sub list that appears once a
 * category is chosen. The sub list's header shows the path down to that category as a row of
 * labels. Clicks on either list are handed to categoryHelper, while showCategory, handleBack and
 * resetSelection switch between the two lists and keep selectedCategory, mainSelection and
 * rootLevel in step. Which children and path entries appear depends on the depth LineMapDbHelper
 * reports for the category's one_depth. The main-list data and layout ids come in through
 * newInstance's arguments and are saved and restored through the instance state under the same
 * keys.
 */
package com.calsaren.fragment

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.CategoryAdapter
import com.calsaren.adapter.CategoryListAdapter
import com.calsaren.base.BaseCategoryActivity
import com.calsaren.bean.CategoryDB
import com.calsaren.database.helper.LineMapDbHelper

class CategoryFragment : CategoryDbFragment(), AdapterView.OnItemClickListener {

    /**
     * subListView shows the current category's children under a path header, and mainListView
     * shows the grouped list; showCategory and resetSelection keep only one of them visible.
     */
    private var subListView: ListView? = null
    private var mainListView: ListView? = null

    private var mainAdapter: CategoryListAdapter? = null
    private var subAdapter: CategoryAdapter? = null
    private var wrapperLayout: LinearLayout? = null
    /**
     * Mixed list built by buildMainCategories: String entries are group headings and CategoryDB
     * entries are rows.
     */
    private var categories: ArrayList<Any>? = null

    /**
     * Set by a main-list click and compared with selectedCategory in handleBack; only saved state
     * restores it, because the arguments never carry it.
     */
    private var mainSelection: CategoryDB? = null
    private var selectedCategory: CategoryDB? = null

    /**
     * -1 means the default layout; a headerResId of -1 also picks the dark sub-list background and
     * the default header and path-label layouts.
     */
    private var headerResId: Int = -1
    private var groupLayoutResId: Int = -1
    private var childLayoutResId: Int = -1
    /**
     * True while the main list is showing and false after showCategory; read through getRootLevel.
     */
    private var rootLevel = true

    private val subItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        onSubItemClicked(parent, view, position, id)
    }

    private fun onShowAllClicked(v: View) {
        resetSelection()
    }

    /**
     * getItemAtPosition accounts for the header view at position 0, so the position maps to the
     * right adapter row.
     */
    private fun onSubItemClicked(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val item = parent.getItemAtPosition(position) as CategoryDB?
        categoryHelper?.onCategorySelected(item)
    }

    /**
     * The tag is the CategoryDB that showCategory set on each path label.
     */
    private fun onSubCategoryTagClicked(view: View) {
        categoryHelper?.onCategorySelected(view.tag as CategoryDB)
    }

    /**
     * Emits a String heading each time one_depth changes, using the cname of the item where it
     * changes, plus every item with one_depth and two_depth but no three_depth. Example: X(cname
     * "Food", one "1") then Y(cname "Pizza", one "1", two "11") gives ["Food", Y]. X opens the
     * heading because "1" differs from the seed "Food", and Y matches the row rule.
     */
    fun buildMainCategories(items: ArrayList<CategoryDB>): ArrayList<Any> {
        val categories = ArrayList<Any>()
        // Seeded with the first item's cname, then tracks the last one_depth that opened a
        // heading.
        var cate1: String? = null
        for (item in items) {
            if (cate1 == null) {
                cate1 = item.cname
            }
            if (item.one_depth != null && item.one_depth != cate1) {
                categories.add(item.cname)
                cate1 = item.one_depth
            }
            if (item.one_depth != null && item.two_depth != null && item.three_depth == null) {
                categories.add(item)
            }
        }
        return categories
    }

    /**
     * Chooses the children to list for a depth path. Lines deeper than one level go through
     * getLevelCategories, which handles three depths. Otherwise only the first two depths have
     * children, and a path with threeDepth gets null, which empties the sub list. oneDepth must be
     * non-null or the !! throws.
     */
    fun getFilterCategories(oneDepth: String?, twoDepth: String?,
                            threeDepth: String?, fourDepth: String?): ArrayList<CategoryDB>? {
        val level = LineMapDbHelper.getLineDepth(hostActivity!!, oneDepth!!)
        if (level > 1) {
            return getLevelCategories(oneDepth, twoDepth, threeDepth, fourDepth)
        } else if (TextUtils.isEmpty(twoDepth)) {
            return getOneDepthCategories(oneDepth)
        } else {
            return if (TextUtils.isEmpty(threeDepth)) {
                getTwoDepthCategories(twoDepth)
            } else null
        }
    }

    /**
     * Builds the path labels, one per filled depth from oneDepth, up to three. Deeper lines go
     * through getSubPathCategories instead, and only that branch uses fourDepth. Entries come from
     * getCategoryById, and showCategory dereferences each one.
     */
    fun getPathCategories(oneDepth: String?, twoDepth: String?,
                          threeDepth: String?, fourDepth: String?): ArrayList<CategoryDB?> {
        val level = LineMapDbHelper.getLineDepth(hostActivity!!, oneDepth!!)
        val pathCategories: ArrayList<CategoryDB?>
        if (level > 1) {
            return getSubPathCategories(oneDepth, twoDepth, threeDepth, fourDepth)
        } else {
            pathCategories = ArrayList()
            if (TextUtils.isEmpty(twoDepth)) {
                pathCategories.add(getCategoryById(oneDepth))
            } else if (TextUtils.isEmpty(threeDepth)) {
                pathCategories.add(getCategoryById(oneDepth))
                pathCategories.add(getCategoryById(twoDepth))
            } else {
                pathCategories.add(getCategoryById(oneDepth))
                pathCategories.add(getCategoryById(twoDepth))
                pathCategories.add(getCategoryById(threeDepth))
            }
        }
        return pathCategories
    }

    /**
     * Returns the children of the deepest filled depth among the first three. Example: one and two
     * set, three empty gives twoDepth's children; all four set gives null.
     */
    fun getLevelCategories(oneDepth: String?, twoDepth: String?,
                           threeDepth: String?, fourDepth: String?): ArrayList<CategoryDB>? {
        val list: ArrayList<CategoryDB>?
        when {
            TextUtils.isEmpty(twoDepth) -> list = getOneDepthCategories(oneDepth)
            TextUtils.isEmpty(threeDepth) -> list = getTwoDepthCategories(twoDepth)
            TextUtils.isEmpty(fourDepth) -> list = getThreeDepthCategories(threeDepth)
            else -> list = null
        }
        return list
    }

    /**
     * For deeper lines the path starts at twoDepth once it is set, leaving oneDepth out, so a full
     * four-depth path yields [two, three, four].
     */
    fun getSubPathCategories(oneDepth: String?, twoDepth: String?,
                             threeDepth: String?, fourDepth: String?): ArrayList<CategoryDB?> {
        val pathCategories = ArrayList<CategoryDB?>()
        if (TextUtils.isEmpty(twoDepth)) {
            pathCategories.add(getCategoryById(oneDepth))
        } else if (TextUtils.isEmpty(threeDepth)) {
            pathCategories.add(getCategoryById(twoDepth))
        } else if (TextUtils.isEmpty(fourDepth)) {
            pathCategories.add(getCategoryById(twoDepth))
            pathCategories.add(getCategoryById(threeDepth))
        } else {
            pathCategories.add(getCategoryById(twoDepth))
            pathCategories.add(getCategoryById(threeDepth))
            pathCategories.add(getCategoryById(fourDepth))
        }
        return pathCategories
    }

    /**
     * Must run before showCategory or resetSelection, which dereference subListView, subAdapter
     * and wrapperLayout.
     */
    fun initSubList(view: View, inflater: LayoutInflater) {

        subListView = view.findViewById<View>(R.id.lv_category) as ListView
        if (headerResId == -1) {
            subListView!!.setBackgroundColor(Color.parseColor("#2e3138"))
        } else {
            subListView!!.setBackgroundColor(Color.parseColor("#b2e2e4e6"))
        }

        subListView!!.onItemClickListener = subItemClickListener

        // A custom header replaces the default one but must still contain layout_show_all and
        // layout_wrapper, since both are looked up by id.
        val headerView = inflater.inflate(
                if (headerResId == -1) R.layout.layout_category_header else headerResId,
                subListView, false)
        headerView.findViewById<View>(R.id.layout_show_all).setOnClickListener { onShowAllClicked(it) }

        wrapperLayout = headerView.findViewById<View>(R.id.layout_wrapper) as LinearLayout
        // Added as non-selectable with null data, so it is not treated as a category row.
        subListView!!.addHeaderView(headerView, null, false)

        subAdapter = CategoryAdapter(safeContext!!)
        // A custom header also switches the sub-list rows to the filter item layout.
        if (headerResId != -1) {
            subAdapter!!.setLayoutResId(R.layout.listview_filter_category)
        }
        subListView!!.adapter = subAdapter
    }

    fun initMainList(view: View) {
        mainListView = view.findViewById<View>(R.id.lv_main_category) as ListView
        // Main-list clicks go to this fragment's onItemClick.
        mainListView!!.onItemClickListener = this

        mainAdapter = CategoryListAdapter(safeContext!!)
        if (groupLayoutResId != -1) {
            mainAdapter!!.setGroupLayout(groupLayoutResId)
        }
        if (childLayoutResId != -1) {
            mainAdapter!!.setChildLayout(childLayoutResId)
        }
        mainAdapter!!.items = categories
        mainListView!!.adapter = mainAdapter
    }

    fun getRootLevel(): Boolean {
        return rootLevel
    }

    /**
     * Switches to the sub list for db: it rebuilds the path labels in wrapperLayout, marks the
     * last one selected, then loads db's children. It does nothing for a null db or when the
     * activity is gone or finishing, and it needs the views from onCreateView.
     */
    fun showCategory(db: CategoryDB?) {
        if (db == null) {
            return
        }
        val currentActivity = activity
        if (currentActivity != null && !currentActivity.isFinishing) {
            if (mainListView!!.visibility != View.GONE) {
                mainListView!!.visibility = View.GONE
            }
            if (subListView!!.visibility != View.VISIBLE) {
                subListView!!.visibility = View.VISIBLE
            }
            rootLevel = false
            // Clears the previous labels so repeated calls don't stack them.
            wrapperLayout!!.removeAllViews()

            val oneDepth = db.one_depth
            val twoDepth = db.two_depth
            val threeDepth = db.three_depth
            val fourDepth = db.four_depth

            val pathCategories = getPathCategories(oneDepth, twoDepth, threeDepth, fourDepth)
            val size = pathCategories.size
            if (size > 0) {
                val inflater = LayoutInflater.from(activity)
                for (i in 0 until size) {
                    val item = pathCategories[i]!!
                    val name = item.cname

                    // The default header uses a bare TextView per label; the filter header uses an
                    // item layout with tv_title inside.
                    val v = inflater.inflate(if (headerResId == -1) R.layout.layout_category_header_item
                    else R.layout.layout_filter_category_header_item,
                            wrapperLayout, false)
                    var tv: TextView? = null
                    if (headerResId == -1) {
                        tv = v as TextView
                    } else {
                        tv = v.findViewById<View>(R.id.tv_title) as TextView
                    }
                    tv.text = name
                    // The last label is the category being shown, so it is drawn selected.
                    if (i == size - 1) {
                        v.isSelected = true
                    }
                    v.tag = item
                    // Only entries with two_depth get a click listener, so a label that only has
                    // one_depth is shown but does nothing when tapped.
                    if (item.two_depth != null) {
                        v.setOnClickListener { onSubCategoryTagClicked(it) }
                    }

                    wrapperLayout!!.addView(v)
                }
            }

            val list = getFilterCategories(oneDepth, twoDepth, threeDepth, fourDepth)
            subAdapter!!.setCategories(list)
        }
    }

    // Steps one level up from the shown category, or back to the main list at the top level.
    fun handleBack() {
        // With no main-list click recorded there is no path to climb, so back goes straight to the
        // main list.
        if (mainSelection == null) {
            resetSelection()
            return
        }
        // Compared with equals; when the shown category is the one picked from the main list, back
        // returns to the main list.
        if (mainSelection != selectedCategory) {
            if (selectedCategory == null) {
                resetSelection()
                return
            }
            val oneDepth = selectedCategory!!.one_depth
            val twoDepth = selectedCategory!!.two_depth
            val threeDepth = selectedCategory!!.three_depth
            val depth = LineMapDbHelper.getLineDepth(hostActivity!!, oneDepth!!)
            // These are the top levels of the sub list: empty twoDepth for one-depth lines, and
            // empty threeDepth for deeper lines, whose path starts at twoDepth. Back from either
            // returns to the main list.
            if (depth == 1) {
                if (TextUtils.isEmpty(twoDepth)) {
                    resetSelection()
                    return
                }
            }
            if (depth > 1) {
                if (TextUtils.isEmpty(threeDepth)) {
                    resetSelection()
                    return
                }
            }
            // The parent is the next filled depth up. Example: one "A", two "B", three "C" and
            // four empty shows B.
            val backLevelCategory: CategoryDB?
            if (!TextUtils.isEmpty(selectedCategory!!.four_depth)) {
                backLevelCategory = getCategoryById(threeDepth)
            } else if (!TextUtils.isEmpty(threeDepth)) {
                backLevelCategory = getCategoryById(twoDepth)
            } else {
                backLevelCategory = getCategoryById(oneDepth)
            }
            // Updated before showCategory so the next back continues from the parent.
            selectedCategory = backLevelCategory
            showCategory(backLevelCategory)
        } else {
            resetSelection()
        }
    }

    /**
     * Stores item as the shown category and displays it; a null item is stored but nothing is
     * shown.
     */
    fun selectCategory(item: CategoryDB?) {
        selectedCategory = item
        showCategory(selectedCategory)
    }

    /**
     * Clears both selections, so the next handleBack also lands here. Like showCategory, it needs
     * the views from onCreateView.
     */
    fun resetSelection() {
        rootLevel = true
        subAdapter!!.setCategories(null)
        subListView!!.visibility = View.GONE
        if (mainListView!!.visibility != View.VISIBLE) {
            mainListView!!.visibility = View.VISIBLE
        }
        mainSelection = null
        selectedCategory = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The views exist by now, so a category from the arguments or restored state can be shown.
        if (selectedCategory != null) {
            showCategory(selectedCategory)
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // categoryHelper is left unchanged when the activity is not a BaseCategoryActivity.
        if (activity is BaseCategoryActivity) {
            categoryHelper = activity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over arguments; the keys match onSaveInstanceState and
        // newInstance.
        if (savedInstanceState != null) {
            headerResId = savedInstanceState.getInt("header_res_id")
            // The shown category and the main-list selection are both restored, so the back path
            // continues from where it was.
            selectedCategory = savedInstanceState.getSerializable("select_category") as CategoryDB?
            mainSelection = savedInstanceState.getSerializable("main_selection") as CategoryDB?
            categories = savedInstanceState.getSerializable("categories") as ArrayList<Any>
            groupLayoutResId = savedInstanceState.getInt("group_layout_res_id")
            childLayoutResId = savedInstanceState.getInt("child_layout_res_id")
        } else {
            val args = arguments
            if (args != null) {
                selectedCategory = args.getSerializable("select_category") as CategoryDB?
                categories = args.getSerializable("categories") as ArrayList<Any>
                // getInt returns 0 for a missing key, not -1.
                groupLayoutResId = arguments!!.getInt("group_layout_res_id")
                childLayoutResId = arguments!!.getInt("child_layout_res_id")
                headerResId = arguments!!.getInt("header_res_id")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_category, container, false)

        // categories and the layout ids are already set by onCreate when both lists are wired
        // here.
        initMainList(v)
        initSubList(v, inflater)

        return v
    }

    override fun onDetach() {
        // Cleared so the ?. calls in the click handlers stop reaching the detached activity.
        categoryHelper = null
        super.onDetach()
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The as? cast turns the String headings from buildMainCategories into null, so tapping a
        // heading does nothing.
        val item = parent.adapter.getItem(position) as? CategoryDB
        if (item == null) {
            return
        }
        if (categoryHelper != null) {
            // Stored as a fresh lookup by cid rather than the clicked row; handleBack compares it
            // with selectedCategory.
            mainSelection = getCategoryById(item.cid)
            categoryHelper!!.onCategorySelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("select_category", selectedCategory)
        outState.putSerializable("main_selection", mainSelection)
        outState.putSerializable("categories", categories)
        outState.putInt("group_layout_res_id", groupLayoutResId)
        outState.putInt("child_layout_res_id", childLayoutResId)
        outState.putInt("header_res_id", headerResId)
    }

    companion object {

        /**
         * The grouped main list is built once here, on the new instance, since buildMainCategories
         * reads no fragment state, and stored in the arguments. onCreate and later restores
         * therefore read the already grouped list, and the selection is shown in
         * onActivityCreated.
         */
        fun newInstance(selection: CategoryDB?, mainCategoryItems: ArrayList<CategoryDB>,
                        groupLayoutId: Int, childLayoutId: Int, headerResId: Int): CategoryFragment {

            val fragment = CategoryFragment()
            val args = Bundle()

            val data = fragment.buildMainCategories(mainCategoryItems)
            args.putSerializable("select_category", selection)
            args.putSerializable("categories", data)
            args.putInt("group_layout_res_id", groupLayoutId)
            args.putInt("child_layout_res_id", childLayoutId)
            args.putInt("header_res_id", headerResId)
            fragment.arguments = args

            return fragment
        }
    }
}
