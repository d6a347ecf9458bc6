/*
 * View type info fixed to viewType 21 at construction, holding a page title and category sets,
 * each with its own content list.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

@Suppress("unused")
class ShoppingNTalkGridVo : ViewTypeInfo() {

    var isInitAlready: Boolean = false
    var pikicast_contents_page_title: String? = null
    var pikicast_contents: ArrayList<ShoppingNTalkSet>? = null

    init {
        viewType = 21
    }

    fun setList(list: ArrayList<ShoppingNTalkSet>?) {
        // Replacing the list clears isInitAlready, so the row counts as not yet set up again.
        isInitAlready = false
        pikicast_contents = list
    }

    inner class ShoppingNTalkSet {
        var category_id: String? = null
        var category_title: String? = null
        var pikicast_content_list: ArrayList<ShoppingNTalkVo.ShoppingNTalk>? = null
    }
}
