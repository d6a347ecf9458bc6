/*
 * Models a coin response: code, message, member and previous guest info, plus apply counts and
 * added points kept as strings.
 */
package com.calsaren.bean;

public class SlideSearchCoinVo {
    public String code;
    public String msg;
    public MemberInfo member_info;
    public MemberInfo prev_guest_info;
    public String current_apply_count;
    public String max_apply_count;
    public String add_point;
}
