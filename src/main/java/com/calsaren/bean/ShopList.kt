/*
 * Serializable shop record of sid, shop_name and majoryn, with a fixed serialVersionUID.
 */
package com.calsaren.bean

import java.io.Serializable

class ShopList(var sid: String, var shop_name: String, var majoryn: Int) : Serializable {
    companion object {
        private const val serialVersionUID = -3817041657013031618L
    }
}
