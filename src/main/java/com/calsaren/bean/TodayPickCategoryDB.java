/*
 * A category node with an id, a name and an image URL. cate_list holds child nodes of the same
 * type, so categories can nest to any depth.
 */
package com.calsaren.bean;

import java.util.ArrayList;

/**
 * 
 * @ClassName			: TodayPickCategoryDB
 * @Description			: 오늘의 추천픽 카테고리 클래스
 *
 */
public class TodayPickCategoryDB
{
	public String cid;
	public String cname;
	public String image_url;
	public ArrayList<TodayPickCategoryDB> cate_list;
		
	/**
	 * Leaves cate_list null, so callers must check it before iterating over a node built this way.
	 */
	public TodayPickCategoryDB(String cid, String cname, String image_url)
	{
		this.cid = cid;
		this.cname = cname;
		this.image_url = image_url;
	}
	
	public TodayPickCategoryDB(String cid, String cname, String image_url, ArrayList<TodayPickCategoryDB> cate_list)
	{
		this.cid = cid;
		this.cname = cname;
		this.image_url = image_url;
		this.cate_list = cate_list;
	}
}
