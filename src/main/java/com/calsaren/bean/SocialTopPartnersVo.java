/*
 * Holds a response with a code, a message and a list of partners. Each partner has a sid, a name
 * and a logo URL.
 */
package com.CalsaRen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SocialTopPartnersVo {
	public String code;
	public String msg;
	public ArrayList<Partners> partners;
	
	public static class Partners implements Serializable {
		public String sid;
		public String sname;
		public String shop_logo_url;
	}
}
