package com.CalsaRen.bean;

import java.io.Serializable;

/**
 * A serializable text field with a type string, compared against the TYPE_ constants, plus text
 * and colored_text.
 */
public class UserField implements Serializable 
{
	public static final String TYPE_TEXT       = "1";
	public static final String TYPE_REVIEW     = "2";
	public static final String TYPE_JJIM       = "3";
	
	public String type;
	public String text;
	public String colored_text;
}
