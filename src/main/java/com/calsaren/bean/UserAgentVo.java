package com.CalsaRen.bean;

/**
 * Holds a response with code, msg, a user_agent string and a change_yn string.
 */
public class UserAgentVo 
{
	public String code;
	public String msg;
	public String user_agent;
	public String change_yn;
}
