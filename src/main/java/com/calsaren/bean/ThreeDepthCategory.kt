/*
 * Mutable third-level category node holding its fourth-level children, list coordinates and the
 * current selection, with a text dump for logging.
 */
package com.calsaren.bean

import java.util.ArrayList

class ThreeDepthCategory {
	var cid: String? = null
	var filter_list: List<String>? = null
	var cname: String? = null
	/**
	 * Defaults to an empty list, so iterating it needs no null check.
	 */
	var cate_list: List<CategoryVo.FourDepthCategory> = ArrayList()
	var section: Int = 0
	var position: Int = 0
	var subposition: Int = 0
	var isFavorite: Boolean = false
	/**
	 * Starts at -1, which is outside any valid index into cate_list.
	 */
	var selectedFourDepth: Int = -1
	var selectCid: String? = null
	var selectCname: String? = null

	/**
	 * Leaves out filter_list, isFavorite and selectedFourDepth.
	 */
	override fun toString(): String {
		return "ThreeDepthCategory [cid=$cid, cname=$cname, cate_list=$cate_list, section=$section, position=$position, subposition=$subposition, selectCid=$selectCid, selectCname=$selectCname]"
	}
}
