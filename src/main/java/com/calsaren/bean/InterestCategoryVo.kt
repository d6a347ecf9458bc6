/*
 * Holds a category-list response with an initially empty cate_list; each getCategoryData call
 * replaces mCategoryData with a new CategoryData.
 */
package com.calsaren.bean

class InterestCategoryVo {

    var code: String? = null
    var msg: String? = null
    var cate_list: ArrayList<CategoryData> = ArrayList()

    var mCategoryData: CategoryData? = null

    fun getCategoryData(): CategoryData? {
        mCategoryData = CategoryData()
        return mCategoryData
    }

}
