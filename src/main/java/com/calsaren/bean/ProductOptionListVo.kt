/*
 * Holds an option list response with code and message, where each OptionListData carries oid, did
 * and dealname.
 */
package com.calsaren.bean

class ProductOptionListVo {
    var option_list: ArrayList<OptionListData>? = null
    var code: String? = null
    var msg: String? = null

    class OptionListData {
        var oid: String? = null
        var did: String? = null
        var dealname: String? = null

        /**
         * Yields OptionListData{oid=..., did=..., dealname='...'}; null fields print as null.
         */
        override fun toString(): String {
            return ("OptionListData{" +
                    "oid=" + oid +
                    ", did=" + did +
                    ", dealname='" + dealname + '\''.toString() +
                    '}'.toString())
        }
    }
}
