/*
 * Result of a point-add call: code, message, points, member info and remaining count.
 */
package com.calsaren.bean

class SlideAddPointVo {
    var result_code: String? = null
    var result_msg: String? = null
    var point: String? = null
    var member_info: MemberInfo? = null
    var prev_guest_info: MemberInfo? = null
    var remain_cnt: Int = 0
}
