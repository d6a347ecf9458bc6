/*
 * Pairs a delivery type code with its display name as a selectable list item.
 */
package com.calsaren.bean

import com.calsaren.base.SelectableItem

class DeliveryVo(var delivery_type_code: String, var delivery_type_name: String) : SelectableItem() {
}
