package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class SlidePointMemberVo extends BaseItem {
	public MemberInfo memberInfo;
	
	/**
	 * memberInfo is kept by reference, and null is accepted.
	 */
	public SlidePointMemberVo(int viewType, MemberInfo memberInfo) {
		super(viewType);
		this.memberInfo = memberInfo;
	}
}
