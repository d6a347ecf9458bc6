/*
 * Bundle of click-log id fields plus a target URL and its int type.
 */
package com.CalsaRen.bean;

public class EpLogData {
	public String click_scid;
	public String sdid;
	public String sid;
	public String cur_rank;
	public String kwdid;
	public int url_type;
	public String url;
	
	public EpLogData(String click_scid, String sdid, String sid, String cur_rank, String kwdid, int url_type, String url) {
		this.click_scid = click_scid;
		this.sdid = sdid;
		this.sid = sid;
		this.cur_rank = cur_rank;
		this.kwdid = kwdid;
		this.url_type = url_type;
		this.url = url;
	}
	
	/**
	 * URL-only form; the five string id fields stay null.
	 */
	public EpLogData(int url_type, String url) {
		this.url_type = url_type;
		this.url = url;
	}
}
