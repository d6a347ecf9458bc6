/*
 * Serializable record of a member's point and reward state. Every value except remain_reward_count
 * is a nullable string, so any numeric or Y/N meaning has to be parsed by the caller.
 */
package com.calsaren.bean

import java.io.Serializable

class MemberInfo : Serializable {
    var mid: String? = null
    var rdate: String? = null
    var point_noti_use_yn: String? = null
    var last_get_point_date: String? = null
    var avail_point: String? = null
    var sql_exception_yn: String? = null
    var accum_point: String? = null
    var member_type_code_value: String? = null
    var delete_scheduled_point: String? = null
    var delete_scheduled_date: String? = null
    var active_scheduled_point: String? = null
    var first_use_yn: String? = null
    var join_reward_yn: String? = null
    var cc_slide_use_yn: String? = null
    var mdid: String? = null
    /**
     * This is the only numeric field, and it starts at 0.
     */
    var remain_reward_count: Int = 0
    var scheduled_point: String? = null
    var mkey: String? = null
}
