/*
 * Product entry built with the default ViewTypeInfo constructor; its strings start empty and
 * isSendViewLog starts false.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class CoupangAdRow : ViewTypeInfo() {

    var productImage: String? = ""

    var productPrice: String? = ""

    var productName: String? = ""

    var landingUrl: String? = ""

    var isRocket: Boolean? = false

    var isSendViewLog: Boolean = false

}
