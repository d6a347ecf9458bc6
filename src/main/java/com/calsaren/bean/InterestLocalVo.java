/*
 * Interest area response; area_list starts empty, and getLocalData stores a new LocalData in
 * localData on each call but not in area_list.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class InterestLocalVo {
	public String code;
	public String msg;

	public ArrayList<LocalData> area_list;

	public InterestLocalVo() {
		area_list = new ArrayList<LocalData>();
	}
	
	public LocalData getLocalData() {
		localData = new LocalData();
		return localData;
	}
	
	public LocalData localData;
}
