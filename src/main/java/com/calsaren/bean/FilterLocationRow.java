/*
 * AreaDB subtype adding nothing; the constructor forwards aid, group code and group flag.
 */
package com.CalsaRen.bean;

public class FilterLocationRow extends AreaDB {

	public FilterLocationRow(String aid, int group_code, boolean isGroup) {
		super(aid, group_code, isGroup);
	}
}
