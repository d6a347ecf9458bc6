/*
 * Related-product response: status, a deal count and the deals.
 */
package com.calsaren.bean;

import java.util.ArrayList;

public class NewRelationProductVo {
	public String code;
	public String msg;
	public int deal_cnt;
	public ArrayList<ProductDeal> deal_list;
}
