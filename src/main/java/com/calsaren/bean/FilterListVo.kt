/*
 * Holds a response code, a message, mdate_hhmiss and a nullable list of filter groups. Each group
 * has a name, an id and its own nested list of filters.
 */
package com.calsaren.bean

class FilterListVo {
    var code: String? = null
    var msg: String? = null
    var filter_list: ArrayList<FilterList>? = null
    var mdate_hhmiss: String? = null

    /**
     * This class is declared inner, so each FilterList keeps a reference to its enclosing
     * FilterListVo and can only be created through one.
     */
    inner class FilterList {
        var fname: String? = null
        var filter_list: ArrayList<Filter>? = null
        var fid: Int = 0
        var filter_keep_cg_cid: String? = null

        /**
         * This class is also inner, so each Filter needs an enclosing FilterList. Its fields are
         * all nullable strings, except majoryn, which is an Int.
         */
        inner class Filter {
            var name: String? = null
            var codename: String? = null
            var sid: String? = null
            var majoryn: Int = 0
            var departure_start_date: String? = null
            var departure_end_date: String? = null
            var cg_cid: String? = null
            var fd_code: String? = null
            var fd_name: String? = null
            var shop_group_name: String? = null
            var shop_group_code: String? = null
            var shop_name: String? = null
            var delivery_type_code: String? = null
            var delivery_type_name: String? = null
        }
    }

}
