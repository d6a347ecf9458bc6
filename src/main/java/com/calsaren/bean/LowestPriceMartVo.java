/*
 * Response holder carrying only a status code and message.
 */
package com.CalsaRen.bean;

public class LowestPriceMartVo {
	public String code;
	public String msg;

}
