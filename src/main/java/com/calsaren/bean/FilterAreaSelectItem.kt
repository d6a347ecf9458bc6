/*
 * A selectable item with a group flag. The no-argument constructor passes view type -1.
 */
package com.calsaren.bean

import com.calsaren.base.SelectableItem

open class FilterAreaSelectItem : SelectableItem {
    var isGroup: Boolean = false

    constructor(viewType: Int) : super(viewType) {}

    constructor() : super(-1) {}
}
