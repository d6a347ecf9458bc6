/*
 * Shop name with a highlight flag. Equality and hashing use only shop_name, so two instances
 * differing only in highlight are equal.
 */
package com.calsaren.bean

class SearchTabShopVo {
    var shop_name: String? = null
    private var is_highlight: Boolean = false

    constructor() {}

    constructor(name: String?) {
        this.shop_name = name
    }

    override fun equals(o: Any?): Boolean {
        return if (o is SearchTabShopVo) {
            // Two null names compare equal; hashCode maps null to 0 to stay consistent with this.
            shop_name == o.shop_name
        } else super.equals(o)

    }

    override fun hashCode(): Int {
        return shop_name?.hashCode() ?: 0
    }

    fun is_highlight(): Boolean {
        return is_highlight
    }

    fun set_highlight(is_highlight: Boolean) {
        this.is_highlight = is_highlight
    }
}
