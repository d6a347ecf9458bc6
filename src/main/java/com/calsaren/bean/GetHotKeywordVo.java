/*
 * Hot keyword response: code, message, publish time and an image deal list.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class GetHotKeywordVo {
	public String code;
	public String msg;
	public String publish_time;
	public ArrayList<ImageDeal> image_list;
}
