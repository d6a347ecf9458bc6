package com.CalsaRen.bean;

public class SlideAddPointVo {
	public String 		result_code;            // 결과코드
	public String 		result_msg;             // 결과메시지
	public MemberInfo	member_info;            // 회원이 보유하고 있는 포인트 정보
	public MemberInfo 	prev_guest_info;		// 적립직전 이전계정 포인트 정보
	/**
	 * remain_cnt is an int, so it reads 0 until set, while the string fields read null.
	 */
	public int	 		remain_cnt;
	public String	 	point;					// 성공시 얻은 포인트
}
