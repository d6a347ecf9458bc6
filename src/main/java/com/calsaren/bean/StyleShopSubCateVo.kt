/*
 * A sub-category entry that pairs a cid with its cname.
 */
package com.calsaren.bean

class StyleShopSubCateVo {
    var cid: String? = null
    var cname: String? = null
}
