/*
 * Login response with member data, current and prior guest info, and a dormancy flag.
 */
package com.CalsaRen.bean;

public class MemberLoginVo {
	public String code;
	public String msg;
	public TMembersVo member;
	public MemberInfo ccslide_member_info;
	public MemberInfo ccslide_prev_guest_info;
	public String dormancy_yn;
}
