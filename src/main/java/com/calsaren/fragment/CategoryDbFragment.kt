/*
 * Gives product fragments category lookups by delegating to the host activity when that host is a
 * BaseCategoryActivity. The host reference is set in onAttach and cleared in onDetach, so every
 * getter returns null outside that window.
 */
package com.calsaren.fragment

import android.app.Activity
import com.calsaren.base.BaseCategoryActivity
import com.calsaren.base.BaseProductFragment
import com.calsaren.bean.CategoryDB

open class CategoryDbFragment : BaseProductFragment() {
    var categoryHelper: BaseCategoryActivity? = null

    fun getCategoryById(cid: String?): CategoryDB? {
        // Returns null when no category-capable host is attached; a null cid with a host present
        // throws at the non-null assertion.
        return if (categoryHelper != null) categoryHelper!!.findCategory(
            cid!!,
        ) else null
    }

    fun getThreeDepthCategories(threeDepth: String?): ArrayList<CategoryDB>? {
        return if (categoryHelper != null) categoryHelper!!.findByThreeDepth(
            threeDepth!!,
        ) else null
    }

    fun getTwoDepthCategories(twoDepth: String?): ArrayList<CategoryDB>? {
        return if (categoryHelper != null) categoryHelper!!.findByTwoDepth(
            twoDepth!!,
        ) else null
    }

    fun getOneDepthCategories(oneDepth: String?): ArrayList<CategoryDB>? {
        return if (categoryHelper != null) categoryHelper!!.findByOneDepth(
            oneDepth!!,
        ) else null
    }

    override fun onAttach(hostActivity: Activity) {
        super.onAttach(hostActivity)
        // Checks the base class's hostActivity property after super.onAttach has run, not the
        // parameter.
        if (this.hostActivity is BaseCategoryActivity) {
            categoryHelper = this.hostActivity as? BaseCategoryActivity
        }
    }

    override fun onDetach() {
        categoryHelper = null
        super.onDetach()
    }
}
