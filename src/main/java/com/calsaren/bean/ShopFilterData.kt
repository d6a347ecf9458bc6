/*
 * A shop filter entry where equality compares sid only, so name, highlight and availability never
 * matter; the no-arg constructor sets empty sid and name.
 */
package com.calsaren.bean

class ShopFilterData(var sid: String?, var shopName: String?, var isHighlight: Boolean = false) {
    var isAvailable: Boolean = false

    constructor() : this("", "")

    override fun equals(obj: Any?): Boolean {
        return if (obj is ShopFilterData) {
            sid == obj.sid
        } else false
    }

}
