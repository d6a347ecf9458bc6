/*
 * Holds a location response with code, msg, a time string, a list of OneDepthLocal entries and a
 * string map. The inner ThreeDepthLocal holds an id, a name, coordinate strings and a nested list
 * of TwoDepthLocal entries.
 */
package com.calsaren.bean

import java.util.ArrayList
import java.util.HashMap

class LocalVo {
    var code: String? = null
    var msg: String? = null
    var mdate_hhmiss: String? = null
    /**
     * Starts as an empty list rather than null, so it can be iterated before it is assigned.
     */
    var area_list: List<OneDepthLocal> = ArrayList()
    var hashData = HashMap<String, String>()

    val json: Unit get() {

    }

    /**
     * An inner class, so each instance must be created through an enclosing LocalVo.
     */
    inner class ThreeDepthLocal {
        var aid: String? = null
        var aname: String? = null
        var hzoneyn = 0
        var hzoney_x: String? = null
        var hzoney_y: String? = null
        var area_list: List<TwoDepthLocal>? = null
        override fun toString(): String {
            return "ThreeDepthLocal [aid=" + aid + ", aname=" + aname + ", hzoneyn=" + hzoneyn + ", hzoney_x=" + hzoney_x + ", hzoney_y=" + hzoney_y + ", area_list=" + area_list + "]"
        }
    }

}
