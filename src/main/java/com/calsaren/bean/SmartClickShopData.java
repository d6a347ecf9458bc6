/*
 * Holds the ids of a click and a billing record, along with related ids and a rank, all as
 * strings.
 */
package com.CalsaRen.bean;

public class SmartClickShopData{
	public String click_scid;
	public String bill_scid;
	public String sdid;
	public String s_cid;
	public String sid; 
	public String kwdid;
	public String cur_rank;
	
	public SmartClickShopData() {
	}

	public SmartClickShopData(String click_scid, String bill_scid, String sdid, String s_cid, String sid, String kwdid,
			String cur_rank) {
		this.click_scid = click_scid;
		this.bill_scid = bill_scid;
		this.sdid = sdid;
		this.s_cid = s_cid;
		this.sid = sid;
		this.kwdid = kwdid;
		this.cur_rank = cur_rank;
	}
	
	/**
	 * Sets only the two ids. The other five fields stay null.
	 */
	public SmartClickShopData(String click_scid, String bill_scid) {
		this.click_scid = click_scid;
		this.bill_scid = bill_scid;
	}
}
