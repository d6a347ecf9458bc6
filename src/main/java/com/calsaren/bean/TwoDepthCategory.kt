/*
 * Second-level category node that also keeps region and selection state. Label fields start with
 * fixed default text, and the select fields start equal to the matching defaults.
 */
package com.calsaren.bean

import java.util.ArrayList

class TwoDepthCategory {
	/**
	 * Empty string rather than null, so callers can compare without null checks.
	 */
	var cid = ""
	var filter_list: List<String>? = null

	var cname = "카테고리전체"
	var localName = "지역 전체"
	var aid = ""
	var cate_list: List<ThreeDepthCategory> = ArrayList()

	var cate1Position: Int = 0
	var cate2Position: Int = 0
	var cate3Position: Int = 0

	// 카테고리 모드
	var cateMode: Int = 0

	// 카테고리 뷰 오픈 유무
	var isChildShow: Boolean = false

	// 선택 값 저장
	var selectCid: String = ""
	/**
	 * Matches cname's default, so an untouched instance reports the same name for both.
	 */
	var selectCname: String = "카테고리전체"
	var selectAid: String = ""
	/**
	 * Matches localName's default.
	 */
	var selectAname: String = "지역 전체"

	var forceSort: String = ""

	var mid: String = ""

	/**
	 * Omits filter_list, aid, the select fields, forceSort and mid.
	 */
	override fun toString(): String {
		return "TwoDepthCategory [cid=$cid, cname=$cname, cate_list=$cate_list, cate1Position=$cate1Position, cate2Position=$cate2Position, cate3Position=$cate3Position, cateMode=$cateMode, localName=$localName]"
	}

}
