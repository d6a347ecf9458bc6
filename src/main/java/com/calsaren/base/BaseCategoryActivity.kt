package com.calsaren.base

import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.IdRes
import com.CalsaRen.R
import com.calsaren.bean.CategoryDB
import com.calsaren.database.helper.CategoryHelper
import com.calsaren.fragment.CategoryFragment
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CommonDataManager

/**
 * This class extends BaseActivity class
 *
 *
 * Implement this class to handle [CategoryDB] based [SlidingMenu].
 * Use the common purposes like finding, applying a category in this base class
 */
abstract class BaseCategoryActivity : BaseActivity() {
    /**
     * Loaded once in onCreate for the isMyTown flag. The find methods search this snapshot, not
     * the list queried again in showSlidingMenu.
     */
    private var categoryList: ArrayList<CategoryDB>? = null

    //interface with SlidingMenu
    abstract fun onCategorySelected(category: CategoryDB?)

    @get:IdRes
    protected abstract val containerId: Int

    protected var isMyTown: Boolean = false
        private set

    /**
     * Find a [CategoryDB] object
     *
     * @param cid a specific cid value
     * @return a found category object
     */
    fun findCategory(cid: String): CategoryDB? {
        // An empty cid returns null before any scan, so it never matches a category whose cid is
        // empty.
        if (TextUtils.isEmpty(cid)) {
            return null
        }
        var findCategory: CategoryDB? = null
        if (categoryList != null && categoryList!!.size > 0) {
            // The first match wins. If several rows share a cid, the later ones are never
            // returned.
            val categoryDB = categoryList!!.firstOrNull { it.cid != null && it.cid == cid }
            if (categoryDB != null) {
                findCategory = categoryDB
            }
        }
        return findCategory
    }

    /**
     * Find [CategoryDB] object based on three depth
     *
     * @param threeDepth the three depth value
     * @return a list of CategoryDB objects
     */
    fun findByThreeDepth(threeDepth: String): ArrayList<CategoryDB> {
        // Must be called after onCreate has loaded the list, since it is dereferenced with !!.
        // Returns the rows one level below threeDepth, those with a non-empty four_depth, in a new
        // list on each call.
        val categoryList = ArrayList<CategoryDB>()
        this.categoryList!!.filter {
            !TextUtils.isEmpty(it.four_depth) &&
                    it.three_depth != null && it.three_depth == threeDepth
        }.forEach {
            categoryList.add(it)
        }
        return categoryList
    }

    /**
     * Find [CategoryDB] object based on two depth
     *
     * @param twoDepth two depth value
     * @return a list of CategoryDB objects
     */
    fun findByTwoDepth(twoDepth: String): ArrayList<CategoryDB> {
        val categoryList = ArrayList<CategoryDB>()
        // Children of twoDepth are rows with a three_depth but no four_depth, so deeper rows are
        // left out.
        this.categoryList!!.filter {
            !TextUtils.isEmpty(it.three_depth) &&
                    TextUtils.isEmpty(it.four_depth) &&
                    it.two_depth != null && it.two_depth == twoDepth
        }.forEach {
            categoryList.add(it)
        }
        return categoryList
    }

    /**
     * Find [CategoryDB] object based on one depth
     *
     * @param oneDepth one depth value
     * @return a list of CategoryDB objects
     */
    fun findByOneDepth(oneDepth: String): ArrayList<CategoryDB> {
        val categoryList = ArrayList<CategoryDB>()
        // Same rule one level up: two_depth is set and three_depth is empty.
        this.categoryList!!.filter {
            !TextUtils.isEmpty(it.two_depth) && TextUtils.isEmpty(it.three_depth) &&
                    it.one_depth != null && it.one_depth == oneDepth
        }.forEach {
            categoryList.add(it)
        }
        return categoryList
    }

    protected fun applyCategory(findCategory: CategoryDB?, updated: Int) {
        if (findCategory == null) {
            return
        }

        // Returns quietly when no menu fragment has been added under this tag yet.
        val baseFragment = supportFragmentManager.findFragmentByTag(
                "first_sliding_menu_fragment") as CategoryFragment? ?: return

        baseFragment.selectCategory(findCategory)
    }

    /**
     * Show the first [SlidingMenu] using the currently selected [CategoryDB] object
     *
     * @param categoryCid    the selected category cid
     * @param masterCategory the master category cid
     */
    protected fun showSlidingMenu(categoryCid: Int, masterCategory: Int) {
        // The categories are queried again here. When the result is null or empty, the current
        // menu stays attached and nothing new is added.
        val categoryList = CategoryHelper.queryCategories(this, isMyTown)
        if (categoryList != null && categoryList.size > 0) {
            //If the SlidingMenu is visible, remove the SlidingMenu Fragment object
            val slidingFragment = supportFragmentManager
                    .findFragmentByTag("first_sliding_menu_fragment")
            if (slidingFragment != null) {
                // The previous menu is removed, so only the new menu stays in the fragment manager
                // under this tag.
                supportFragmentManager.beginTransaction().remove(slidingFragment).commit()
            }

            //find the current selected category object
            val selectedPath = if (isMyTown)
                // The saved path follows isMyTown, matching the category set queried above.
                GlobalSettings.myTownCategoryPath()
            else
                GlobalSettings.categoryPath()
            val selectedCategory = CommonDataManager.getInstance().findCategoryByPath(this, selectedPath)
            val categoryFragment = CategoryFragment.newInstance(selectedCategory,
                    categoryList,
                    categoryCid,
                    masterCategory,
                    R.layout.layout_filter_category_header)

            supportFragmentManager.beginTransaction()
                    .add(containerId,
                            categoryFragment,
                            "first_sliding_menu_fragment")
                    .commit()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent?.let {
            // Must be read before the query below, because this flag selects which category set is
            // loaded. It stays false when the extra is absent.
            isMyTown = it.getBooleanExtra("is_my_town", false)
        }

        categoryList = CategoryHelper.queryCategories(this, isMyTown)
    }
}
