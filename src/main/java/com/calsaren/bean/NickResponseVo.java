/*
 * Nickname registration response: status, the requested nickname, a success flag and a result
 * message.
 */
package com.calsaren.bean;

public class NickResponseVo {
	public String code;
	public String msg;
	public String regist_nickname;
	public String regist_success_yn; // Y/N
	public String regist_result_msg;
}
