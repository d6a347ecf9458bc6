/*
 * Describes one display field of a product; type holds one of the three string codes, which decide
 * whether hash_tag, compare_price_count or text applies.
 */
package com.calsaren.bean

import java.io.Serializable

class ProductField : Serializable {
    var type: String? = null
    var option_view_yn: String? = null
    var text: String? = null
    var colored_text: String? = null
    var hash_tag: Array<String>? = null
    var compare_price_count: String? = null

    companion object {
        const val TYPE_HASH_TAG = "11"
        const val TYPE_COMPARE_PRICE = "12"
        const val TYPE_TEXT = "13"
    }
}
