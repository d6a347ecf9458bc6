/*
 * Holds a category response: code, msg, a time string and a list of OneDepthCategory items. It
 * also has three optional FilterObject lists and a nested FourDepthCategory shape.
 */
package com.calsaren.bean

import java.util.ArrayList

class CategoryVo {
    var mdate_hhmiss: String? = null
    var code: String? = null
    var msg: String? = null
    /**
     * Defaults to an empty list, so it is non-null even when no categories are set.
     */
    var cate_list: List<OneDepthCategory> = arrayListOf()

    /**
     * Holds a selected id and name beside its own id and name, plus two optional string lists.
     */
    class FourDepthCategory {
        var selectCid: String? = null
        var selectCname: String? = null
        var cid: String? = null
        var cname: String? = null
        var filter_list: List<String>? = null
        var cate_list: List<String>? = null
    }

    var mytown_list: ArrayList<FilterObject>? = null
    var mytown_map_list: ArrayList<FilterObject>? = null
    var search_list: ArrayList<FilterObject>? = null

    /**
     * The getter returns Unit and has no side effect.
     */
    val json: Unit
        get() = Unit
}
