/*
 * Holds a point response: member info, previous guest info and reward groups. RewardList rows use
 * view type 2 and hold SubList rows with view type 3. Because of this, both levels can share one
 * list and be told apart by view type.
 */
package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

import java.util.ArrayList;

public class SlidePointVo {
	public String code;
	public String msg;
	public MemberInfo member_info;
	public MemberInfo prev_guest_info;
	public ArrayList<RewardList> reward_list;
	
	public static class RewardList extends ViewTypeInfo {
		public String list_name;
		public String list_type;
		public String list_point;
		public String list_count;
		public ArrayList<SubList> list;
		
		public RewardList() {
			setViewType(2);
		}
	}
	
	public static class SubList extends ViewTypeInfo {
		public int sort;
		public String name;
		public String point;
		public String description;
		
		public SubList() {
			setViewType(3);
		}
	}
}
