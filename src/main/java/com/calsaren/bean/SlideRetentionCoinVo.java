/*
 * Holds a response with a code, a message and one nested record of coin, value, give type, date
 * and message strings.
 */
package com.calsaren.bean;

public class SlideRetentionCoinVo {
	public String code;
	public String msg;
	public RetentionCoinInfo retention_coin_info;
	
	public static class RetentionCoinInfo {
		public String coin;
		public String value;
		public String give_type;
		public String date;
		public String msg;
	}
}
