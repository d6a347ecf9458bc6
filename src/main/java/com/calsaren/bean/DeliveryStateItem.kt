package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

/**
 * The delivery progress row: level is the tracking state code as the backend sends it.
 */
class DeliveryStateItem(viewType: Int) : ViewTypeInfo(viewType) {
    private var state: String? = null
    val level: String?
        get() = state

    fun setLevel(level: String?) {
        state = level
    }
}
