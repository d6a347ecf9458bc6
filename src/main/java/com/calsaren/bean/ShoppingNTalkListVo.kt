/*
 * Carries a code, a message, a category list and a content list; each ShoppingNTalkCategory is
 * view type info holding an id and a title.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

@Suppress("MemberVisibilityCanBePrivate", "RedundantSemicolon")
class ShoppingNTalkListVo {

    var code: String? = null
    var msg: String? = null
    var pikicast_category_list: ArrayList<ShoppingNTalkCategory>? = null
    var pikicast_content_list: ArrayList<ShoppingNTalkVo.ShoppingNTalk>? = null

    class ShoppingNTalkCategory : ViewTypeInfo() {
        var category_id: String? = null
        var category_title: String? = null
    }
}
