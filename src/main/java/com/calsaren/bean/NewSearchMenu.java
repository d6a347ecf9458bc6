/*
 * One search menu entry: a type, a title and four scid strings.
 */
package com.calsaren.bean;

public class NewSearchMenu {

	public String type;
	public String title;
	public String click_scid;
	public String bill_scid;
	public String compare_click_scid;
	public String compare_bill_scid;
}
