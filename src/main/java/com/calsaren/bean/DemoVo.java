/*
 * Response with code, message and demographic ids; the gender constants are strings, not ints.
 */
package com.CalsaRen.bean;

public class DemoVo {
	public static final String GENDER_MALE = "2";
	public static final String GENDER_FEMALE = "1";
	
	public String code;
	public String msg;
	
	public String gender_did;
	public String age_did;
	public String prgid;
}
