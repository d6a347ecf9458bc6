/*
 * Holds one top-level location with a name, an id, coordinates, an integer flag and its nested
 * TwoDepthLocal children; toString prints every field, including the child list.
 */
package com.calsaren.bean

class OneDepthLocal {
    var aid: String? = null
    var aname: String? = null
    var hzoney_x: Double = 0.toDouble()
    var hzoney_y: Double = 0.toDouble()
    var hzoneyn: Int = 0
    var area_list: MutableList<TwoDepthLocal> = mutableListOf()

    override fun toString(): String {
        return "OneDepthLocal [aid=$aid, aname=$aname, hzoneyn=$hzoneyn, hzoney_x=$hzoney_x, hzoney_y=$hzoney_y, area_list=$area_list]"
    }
}
