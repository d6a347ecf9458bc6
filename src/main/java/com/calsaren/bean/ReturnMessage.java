/*
 * Bare response holding only a status code and a message.
 */
package com.CalsaRen.bean;

public class ReturnMessage {
	public String code;
	public String msg;
}
