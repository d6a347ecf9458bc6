package com.calsaren.bean;

public class SignatureVo {
	public String code;                            //  결과 코드
	public String msg;                             //  결과 메시지
	public String signature;                       //  서명값
	/**
	 * All four fields are public strings and start null.
	 */
	public String longbaby;
}
