/*
 * Serializable member record: keys and ids, a registration date, point totals and point schedules
 * kept as strings, several Y/N-style flag strings, and a remaining reward count held as an int.
 */
package com.CalsaRen.bean;

import java.io.Serializable;

public class MemberInfo implements Serializable {
	public String mkey;
	public String mid;
	public String	mdid;
	public String	rdate;
	public String	scheduled_point;
	public String	accum_point;
	public String	avail_point;
	public String	point_noti_use_yn;
	public String	cc_slide_use_yn;
	public String	delete_scheduled_point;
	public String	delete_scheduled_date;
	public String	active_scheduled_point;
	public String	last_get_point_date;
	public String	sql_exception_yn;
	public String	first_use_yn;
	public String	join_reward_yn;
	public int		remain_reward_count;
	public String	member_type_code_value;
}
