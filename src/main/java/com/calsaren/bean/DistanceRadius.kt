/*
 * A selectable distance option with a code, a display name and an integer order.
 */
package com.calsaren.bean

import com.calsaren.base.SelectableItem

class DistanceRadius(var code:String, var name:String, var order:Int) : SelectableItem() {

}
