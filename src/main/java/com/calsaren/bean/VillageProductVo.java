package com.CalsaRen.bean;

import java.util.ArrayList;

/**
 * Holds a deal response: code, msg, deal_cnt and a deal_list of VillageProductDeal.
 */
public class VillageProductVo 
{
	public String code;
	public String msg;
	public int deal_cnt;
	public ArrayList<VillageProductDeal> deal_list;

}
