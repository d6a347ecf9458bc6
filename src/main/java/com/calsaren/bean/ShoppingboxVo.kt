/*
 * Wraps a list of shopping-box sets for display as view type 20. Setting the list shuffles the
 * sets and the items inside each set.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class ShoppingboxVo : ViewTypeInfo() {
    var shopping_box_list: ArrayList<ShoppingboxSet>? = null
    var isInit = true

    /**
     * Shuffles the caller's list and each set's items in place, so the passed lists are mutated.
     * Lists of size 0 or 1 and sets with null items are left as they are.
     */
    fun setList(shopping_box_list: ArrayList<ShoppingboxSet>?) {
        setViewType(20)
        isInit = true
        if (shopping_box_list != null) {
            if (shopping_box_list.size > 1) {
                shopping_box_list.shuffle()
            }
            for (set in shopping_box_list) {
                val items = set.items
                if (items != null && items.size > 1) {
                    items.shuffle()
                }
            }
        }
        this.shopping_box_list = shopping_box_list
    }

    class ShoppingboxSet : ViewTypeInfo() {
        var boxNo: String? = null
        var shopboxkey: String? = null
        var year: String? = null
        var times: String? = null
        var items: ArrayList<ShoppingboxItem>? = null
        var screen_id: String? = null
    }
}
