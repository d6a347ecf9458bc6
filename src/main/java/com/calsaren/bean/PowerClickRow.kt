/*
 * A list row fixed to view type 412, with a single flag that starts false.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class PowerClickRow : ViewTypeInfo() {

    init {
        viewType = 412
    }

    var isInsertedPowerShoppingkRow = false
}
