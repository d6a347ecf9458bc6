/*
 * Response whose item_list groups PersonalRecommend entries under a title and param_key; a group
 * can look up one entry by its numeric id passed as a string.
 */
package com.calsaren.bean

import java.io.Serializable

class PersonalRecommendVo {
    var code: String? = null
    var msg: String? =null
    var item_list : ArrayList<ItemListVo>? = null

    class ItemListVo (
        var title : String,
        var param_key : String,
        var item_list : ArrayList<PersonalRecommend>?
    ) : Serializable {
        /**
         * Returns null for a null or blank id or for a null or empty list; otherwise it compares
         * the untrimmed id text with each entry's id, so "7" matches 7 but " 7" does not.
         */
        fun getPersonalRecommend(prdid: String?): PersonalRecommend? {
            if (prdid == null) return null
            if (prdid.trim { it <= ' ' }.length == 0) return null
            if (item_list == null) return null
            if (item_list!!.size == 0) return null

            for (p in item_list!!) {
                if (prdid == "" + p.prdid)  return p
            }
            return null
        }
    }
}
