/*
 * Second-level region node with coordinates and its third-level areas.
 */
package com.calsaren.bean

class TwoDepthLocal {
	var aid: String? = null
	var aname: String? = null
	var hzoneyn: Int = 0
	/**
	 * Coordinates default to 0.0 when absent.
	 */
	var hzoney_x: Double = 0.toDouble()
	var hzoney_y: Double = 0.toDouble()
	/**
	 * Nullable, unlike the category lists, so callers must check it.
	 */
	var area_list: List<LocalVo.ThreeDepthLocal>? = null

	override fun toString(): String {
		return "TwoDepthLocal [aid=$aid, aname=$aname, hzoneyn=$hzoneyn, hzoney_x=$hzoney_x, hzoney_y=$hzoney_y, area_list=$area_list]"
	}

}
