/*
 * Plain holder for a status, an added point value, a reference campaign id and member info.
 */
package com.CalsaRen.bean;

public class CampaignSlideVo {
    public String code;
    public String msg;
    public String add_point;
    public String ref_camp_id;
    public MemberInfo prev_guest_info;
    public MemberInfo member_info;
}
