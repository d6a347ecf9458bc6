/*
 * Serializable sid holder whose fixed serialVersionUID keeps earlier serialized instances
 * readable.
 */
package com.calsaren.bean

import java.io.Serializable

class ShopData : Serializable {

    var sid: String? = null

    companion object {
        private const val serialVersionUID = -4683027652651958627L
    }

}
