/*
 * Response carrying a result code, a message and an encode key string.
 */
package com.CalsaRen.bean;

public class EncodeKeyVo {
	public String code;
	public String msg;
	public String encode_key;
}
