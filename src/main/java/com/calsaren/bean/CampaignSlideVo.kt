/*
 * Nullable holder pairing two MemberInfo values with a campaign id, an added-point string, code
 * and msg.
 */
package com.calsaren.bean

class CampaignSlideVo {
    var ref_camp_id: String? = null
    var prev_guest_info: MemberInfo? = null
    var add_point: String? = null
    var member_info: MemberInfo? = null
    var code: String? = null
    var msg: String? = null
}
