/*
 * Holds a response code, a message and a nullable list of EventData rows under swipe_list.
 */
package com.calsaren.bean

class EventSwipeVo {
    var code: String? = null
    var msg: String? = null
    var swipe_list: ArrayList<EventData>? = null
}
