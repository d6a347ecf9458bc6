/*
 * Describes one third-level category with its fourth-level children in cate_list, plus selection
 * state: section, position, subposition and the chosen cid and cname.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;
import java.util.List;

public class ThreeDepthCategory
{
	public String cid;
	public String cname;
	/**
	 * Starts at -1, outside any list index, until a caller assigns a selection.
	 */
	public int selectedFourDepth = -1;
	public List<CategoryVo.FourDepthCategory> cate_list = new ArrayList<>();
	
	public int section;
	public int position;
	public int subposition;
	public String selectCid;
	public String selectCname;
	
	public List<String> filter_list;
	
	public boolean isFavorite = false;
	
	/**
	 * selectedFourDepth, filter_list and isFavorite are not included in the output.
	 */
	@Override
	public String toString() {
		return "ThreeDepthCategory [cid=" + cid + ", cname=" + cname
				+ ", cate_list=" + cate_list
				+ ", section=" + section + ", position=" + position
				+ ", subposition=" + subposition + ", selectCid=" + selectCid + ", selectCname=" + selectCname + "]";
	}
	
}
