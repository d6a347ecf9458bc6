/*
 * Models a category menu response: code and msg, then main categories, each holding a mid, a title
 * and a list of cid/cname categories.
 */
package com.calsaren.bean

import java.util.ArrayList

class SlidingMenuCategoryVo {
    var code: String? = null
    var main_cate_list: ArrayList<MainCategory>? = null
    var msg: String? = null

    class MainCategory {
        var cate_list: ArrayList<Category>? = null
        var mid: String? = null
        var title: String? = null

        class Category {
            var cid: String? = null
            var cname: String? = null
        }
    }
}
