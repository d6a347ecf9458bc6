/*
 * A selectable filter entry with a name, a group id, a code and an order.
 */
package com.calsaren.bean

import com.calsaren.base.SelectableItem

class FilterDetailItem : SelectableItem {
    var name: String
    var groupId: Int
    var code: String = ""
    var order: Int = 0

    /**
     * Both longer constructors delegate to the three-argument one and then set code, and the
     * five-argument one also sets order. Otherwise code stays an empty string and order stays 0.
     */
    constructor(groupId: Int, name: String, code: String, viewType: Int) : this(groupId, name, viewType) {
        this.code = code
    }

    constructor(groupId: Int, name: String, code: String, order: Int, viewType: Int) : this(
        groupId,
        name,
        viewType
    ) {
        this.code = code
        this.order = order
    }

    constructor(groupId: Int, name: String, viewType: Int) : super(viewType) {
        this.groupId = groupId
        this.name = name
    }

}
