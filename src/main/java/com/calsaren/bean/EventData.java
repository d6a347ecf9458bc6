/*
 * Event banner item: ids, rank, image file name and path, web and deep-link URLs, and start and
 * end date strings.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class EventData extends BaseItem {
	public String event_id;
	public String file_name;
	public int rank;
	public String web_url;
	public String deep_link_url;
	public String did;
	public String file_path;
	public String sdate;
	public String edate;
	public String shop_name;
	public String deal_name;
	public String sid;
}
