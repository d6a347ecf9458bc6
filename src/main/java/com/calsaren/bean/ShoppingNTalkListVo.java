package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

/**
 * 
 * 쇼핑엔톡 > 카테고리, 콘텐츠 리스트
 */
public class ShoppingNTalkListVo {
	public String code;                                        //결과코드
	public String msg;                                        //결과메시지
	public ArrayList<ShoppingNTalkCategory> 	pikicast_category_list;   //픽키캐스트 카테고리 리스트
	/**
	 * Contents reuse ShoppingNTalkVo.ShoppingNTalk, so two contents are equal when their
	 * contents_id matches.
	 */
	public ArrayList<ShoppingNTalkVo.ShoppingNTalk> pikicast_content_list;  //픽키캐스트 콘텐츠 리스트


	/**
	 * Extends BaseItem, so a category can be passed wherever a BaseItem is expected.
	 */
	public static class ShoppingNTalkCategory extends BaseItem{
		public String 	category_id;		//픽키캐스트 카테고리 아이디
		public String	category_title;		//픽키캐스트 카테고리 명
	}
}
