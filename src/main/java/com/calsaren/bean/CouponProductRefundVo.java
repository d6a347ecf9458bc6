/*
 * Refund response: code, message, member info and the refunded points, kept as a string.
 */
package com.calsaren.bean;

public class CouponProductRefundVo {
	public String code;
	public String msg;
	public MemberInfo member_info;
	public String refund_point;
}
