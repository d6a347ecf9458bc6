/*
 * Grid row of content sets, each grouping a category id and title with its content list.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class ShoppingNTalkGridVo extends BaseItem {
	public String pikicast_contents_page_title;
	public ArrayList<ShoppingNTalkSet> pikicast_contents;
	public boolean isInitAlready;


	public ShoppingNTalkGridVo(){
		// Assigns the inherited viewType field directly rather than passing it to a BaseItem
		// constructor.
		viewType = 21;
	}

	public void setList(ArrayList<ShoppingNTalkSet> list){
		// Each new list clears isInitAlready.
		isInitAlready = false;
		pikicast_contents = list;
	}

	/**
	 * This is a non-static inner class, so each instance needs an enclosing ShoppingNTalkGridVo.
	 */
	public class ShoppingNTalkSet {
		public String 						category_id;
		public String 						category_title;
		public ArrayList<ShoppingNTalkVo.ShoppingNTalk>	pikicast_content_list;	//픽키캐스트 콘텐츠 리스트
	}
}
