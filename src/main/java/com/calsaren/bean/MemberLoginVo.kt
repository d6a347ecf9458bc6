/*
 * Login response made of a result code and message, a dormancy flag, two member info records and
 * member data.
 */
package com.calsaren.bean

class MemberLoginVo {
    var code: String? = null //결과코드
    var msg: String? = null //결과메세지
    var dormancy_yn: String? = null //휴면계정
    var ccslide_member_info: MemberInfo? = null
    var ccslide_prev_guest_info: MemberInfo? = null

    var member: TMembersVo? = null
}
