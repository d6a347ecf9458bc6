/*
 * Holds URL strings for an sid and an integer type, parsed from a JSON list when one is given and
 * extended one URL at a time; jsonUrlList turns them back into JSON. The companion checks map a
 * type to its block, so 350 counts as an order sheet.
 */
package com.calsaren.bean

import android.text.TextUtils
import com.calsaren.util.GsonUtil

class TypeUrl(var sid: String, var type: Int, urlList: String?) {
    var url_list: ArrayList<String>? = null

    init {
        if (!TextUtils.isEmpty(urlList)) {
            @Suppress("UNCHECKED_CAST")
            url_list = GsonUtil.fromJsonList(urlList!!)
        }
    }

    fun addUrlList(url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        // url_list stays null until a non-empty URL is added or parsed, and jsonUrlList returns
        // null in that case.
        if (url_list == null) url_list = ArrayList()
        url_list!!.add(url)
    }

    override fun equals(other: Any?): Boolean {
        // Only type decides equality and hashCode, so instances with different sids or URLs still
        // match when their types are equal.
        return if (other != null && other is TypeUrl) {
            type == other.type
        } else super.equals(other)
    }

    override fun hashCode(): Int {
        return type
    }

    val jsonUrlList: String?
        get() {
            val list = url_list
            return if (list != null) {
                GsonUtil.toJson2(list)
            } else null
        }

    companion object {
        const val TYPE_LOGIN = 100
        const val TYPE_CONNECT_SHOP = 101
        const val TYPE_ORDER_SHEET = 300
        const val TYPE_ORDER_SHEET_STYLESHOP = 400

        // Each type group covers a block of 100 values.
        fun isOrderSheet(type: Int): Boolean {
            return type >= TYPE_ORDER_SHEET && type < 400
        }

        fun isOrderSheetStyleShop(type: Int): Boolean {
            return type >= TYPE_ORDER_SHEET_STYLESHOP && type < 500
        }

        fun isLoginType(type: Int): Boolean {
            return type >= TYPE_LOGIN && type < 200
        }
    }
}
