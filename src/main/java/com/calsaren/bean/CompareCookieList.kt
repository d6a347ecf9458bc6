/*
 * Groups a domain with its compare cookies and renders itself as JSON through GsonUtil.toJson2.
 */
package com.calsaren.bean

import com.calsaren.util.GsonUtil

class CompareCookieList {
    var domain: String? = null
    var cookie_list: ArrayList<CompareCookie>? = null
    override fun toString(): String {
        return GsonUtil.toJson2(this)
    }
}
