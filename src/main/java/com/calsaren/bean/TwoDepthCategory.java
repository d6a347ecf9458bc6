/*
 * Holds a second-level category with its third-level children, the current category and region
 * selection, positions for three levels, a mode, forceSort and a mid. The ids start empty and the
 * names start as the whole-category and whole-region labels, so a fresh object stands for the
 * widest choice.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;
import java.util.List;

public class TwoDepthCategory
{
	public String cid = "";
	public String cname = "카테고리전체";
	public String aid = "";
	public String localName = "지역 전체";
	
	public List<ThreeDepthCategory> cate_list = new ArrayList<>();
	
	public int cate1Position = 0;
	public int cate2Position = 0;
	public int cate3Position = 0;
	public int cateMode = 0;
	
	public String selectCid = "";
	public String selectCname = "카테고리전체";
	public String selectAid = "";
	public String selectAname = "지역 전체";
	public String forceSort = "";
	public String mid = "";
	
	public List<String> filter_list;
	
	public boolean isChildShow = false;
	
	/**
	 * aid, the select fields, forceSort, mid, filter_list and isChildShow are left out of the
	 * output.
	 */
	@Override
	public String toString() {
		return "TwoDepthCategory [cid=" + cid + ", cname=" + cname
				+ ", cate_list=" + cate_list + ", cate1Position=" + cate1Position
				+ ", cate2Position=" + cate2Position + ", cate3Position=" + cate3Position + ", cateMode=" + cateMode 
				+ ", localName=" + localName + "]";
	}
}
