/*
 * A ViewTypeInfo row that carries one MemberInfo. The caller chooses the view type.
 */
package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

public class SlidePointMemberVo extends ViewTypeInfo {
	public MemberInfo memberInfo;
	
	public SlidePointMemberVo(int viewType, MemberInfo memberInfo) {
		super(viewType);
		this.memberInfo = memberInfo;
	}
}
