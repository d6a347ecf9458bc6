/*
 * A list row with a caller-supplied view type that stores a personalized deal list and derives
 * from it a preview of the first two deals and two display flags. setDealList is the entry point:
 * it stores the list, rebuilds the preview, recomputes both flags and resets isInit. dataClear
 * empties and drops both lists but leaves the flags untouched.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class PersonalRow
/**
 * @param viewType the view type of this row.
 */
    (viewType: Int) : ViewTypeInfo(viewType) {

    var personalDealContainsList: ArrayList<ProductDeal>? = null
        private set
    var isDealList: Boolean = false
        private set
    var isIndicator: Boolean = false
        private set

    private var search_personalize_list: ArrayList<ProductDeal>? = null

    var isInit: Boolean = false
    var isJjimInit: Boolean = false

    fun dataClear() {
        if (search_personalize_list != null) {
            search_personalize_list!!.clear()
            search_personalize_list = null
        }
        if (personalDealContainsList != null) {
            personalDealContainsList!!.clear()
            personalDealContainsList = null
        }
    }

    fun getDealCount(): Int {
        return if (search_personalize_list != null) search_personalize_list!!.size else 0
    }

    // Returns the stored list itself, or a fresh empty list when none is set, so adding to that
    // empty result does not change the row.
    fun getDealList(): ArrayList<ProductDeal> {
        return if (search_personalize_list != null) search_personalize_list!! else ArrayList()
    }

    fun setDealList(search_personalize_list: ArrayList<ProductDeal>?) {
        isInit = false
        this.search_personalize_list = search_personalize_list
        setPersonalDealContainsList()
        isDealList = this.search_personalize_list != null && this.search_personalize_list!!.size > 0
        // The indicator needs more than one page of two deals: 2 deals gives ceil(1.0) = 1, false;
        // 3 deals gives ceil(1.5) = 2, true.
        isIndicator = this.search_personalize_list != null && Math.ceil(this.search_personalize_list!!.size / 2.toDouble()) > 1
    }

    // Keeps at most the first two deals.
    fun setPersonalDealContainsList() {
        // The preview list is always replaced, so after this call it is empty rather than null
        // when there are no deals.
        personalDealContainsList = ArrayList()
        if (search_personalize_list != null) for (i in 0 until search_personalize_list!!.size) {
            if (search_personalize_list != null && search_personalize_list!!.size > i) {
                personalDealContainsList!!.add(search_personalize_list!![i])
            }
            // Stops after index 1, so at most two deals are copied; with one deal the loop ends
            // after index 0 anyway.
            if (i == 1) break
        }
    }
}
