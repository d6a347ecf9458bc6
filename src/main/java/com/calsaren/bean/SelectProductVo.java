/*
 * Response holding a result code, message, deal count and list of SelectProductDeal.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class SelectProductVo {
	public String code; //	결과코드
	public String msg; //	결과메시지
	public int deal_cnt; //	딜의 갯수
	public ArrayList<SelectProductDeal> deal_list;
}
