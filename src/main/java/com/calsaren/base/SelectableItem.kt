package com.calsaren.base

import java.io.Serializable

/**
 * A filter row that can be selected and shown or hidden inside its group.
 */
open class SelectableItem : RecyclerItem, Serializable {
    var isSelected = false
    var isVisibility = false

    constructor() : super()
    constructor(viewType: Int) : super(viewType)
}
