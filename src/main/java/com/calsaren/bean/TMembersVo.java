/*
 * Holds one member account record: a site number, mid, mpwd, profile strings, phone and opt-in
 * flags, numeric code ids, timestamps and keys. Callers fill it through the setters and read it
 * through the getters. Most String getters return "" in place of null so readers can skip null
 * checks, while getJoinClassCgCid and getNickname pass null through. toString builds a labelled
 * multi-line dump with mpwd and token_authkey masked.
 */
package com.CalsaRen.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Serializable with a fixed serialVersionUID and no transient fields, so every field, mpwd and
 * token_authkey included, goes into the serialized form unmasked.
 */
public class TMembersVo implements Serializable 
{
	
	/** serialVersionUID **/
	private static final long serialVersionUID 			= -4519127028129382642L;

	/**
	 * No setter in this class writes this field, so an object built here reports 0 from
	 * getConsignYn.
	 */
	private byte consign_yn;

	/** 사이트번호 */
	private byte siteid;
				
	/** 아이디 */
	private String mid;
				
	/** 패스워드 */
	private String mpwd;
				
	/** 이름 */
	private String mname;
			
	/** 생년월일 */
	private String birth;
				
	/** 성별 */
	private String sex;
				
	/** 이메일 */
	private String email;
			
	/** 휴대전화번호 */
	private String hp;
	
	/** 휴대전화번호 인증 */
	private String hp_auth;
			
	/** 회원타입(MEMBER_MEMEBR_TYPE_CODEID) */
	private short member_mem_type_codeid;
				
	/** 회원인증(MEMEBR_TYPE_CODEID) */
	private short member_auth_type_codeid;
				
	/** 알림(MEMBER_MEMEBR_ALERT_CODEID) */
	private short member_alert_codeid;
				
	/** SMS 수신여부 */
	private byte smsyn;
				
	/** 이메일 수신여부 */
	private byte emailyn;
				
	/** 탈퇴사유(MEMBER_MEMEBR_SECEDE_CODEID) */
	private short member_secede_codeid;
			
	/** 탈퇴사유항목(MEMEBR_SECEDE_CASE_CODEID) */
	private short member_secede_case_codeid;
					
	/** 탈퇴사유(기타) */
	private String secede_memo;
			
	/** 생성일자 */
	private Timestamp rdate;
				
	/** 수정일자*/
	private Timestamp mdate;
				
	/** 인증여부 */
	private byte auth_type_yn;
				
	/** 인증일자 */
	private Date auth_date;
				
	/** 전송회원키 */
	private String encoded_mid;
				
	/** 가입경로 */
	private short member_regpath_codeid;
			
	/** 토큰인증키 */
	private String token_authkey;
				
	/** 가입클래스-CG */
	private String join_class_cg_cid;
	
	/*아웃렛 본인 인증 계정 여부 (1:본인 인증)*/
	private int outlet_auth_type_yn;
	
	/** 닉네임 */
	private String nickname;
	
	public byte getConsignYn() {
		return consign_yn;
	}

	public byte getSiteid() {
		return siteid;
	}
	
	/**
	 * A null mid comes back as "", so a member built without setMid still yields a non-null id.
	 * The same null-to-empty rule holds for getMpwd, getMname, getBirth, getSex, getEmail, getHp,
	 * getSecede_memo, getEncoded_mid and getToken_authkey.
	 */
	public String getMid() {
		return mid == null ? "" : mid;
	}
	
	public String getMpwd() {
		return mpwd == null ? "" : mpwd;
	}
	
	public String getMname() {
		return mname == null ? "" : mname;
	}
	
	public String getBirth() {
		return birth == null ? "" : birth;
	}

	public String getSex() {
		return sex == null ? "" : sex;
	}
	
	public String getEmail() {
		return email == null ? "" : email;
	}
	
	public String getHp() {
		return hp == null ? "" : hp;
	}
	
	/**
	 * TextUtils.isEmpty is true for both null and "", so the result matches the null check used by
	 * the other getters: null gives "", "" gives "", and any other text comes back unchanged.
	 */
	public String getHpAuth() {
		return TextUtils.isEmpty(hp_auth) ? "" : hp_auth;
	}

	/**
	 * The short code getters return the raw stored code, 0 when never set; mapping a code to its
	 * meaning is left to the caller.
	 */
	public short getMember_mem_type_codeid() {
		return member_mem_type_codeid;
	}
	
	public short getMember_auth_type_codeid() {
		return member_auth_type_codeid;
	}
	
	public short getMember_alert_codeid() {
		return member_alert_codeid;
	}
	
	/**
	 * Returned as a raw byte with no conversion to boolean; getEmailyn and getAuth_type_yn work
	 * the same way.
	 */
	public byte getSmsyn() {
		return smsyn;
	}
	
	public byte getEmailyn() {
		return emailyn;
	}
	
	public short getMember_secede_codeid() {
		return member_secede_codeid;
	}
	
	public short getMember_secede_case_codeid() {
		return member_secede_case_codeid;
	}
	
	public String getSecede_memo() {
		return secede_memo == null ? "" : secede_memo;
	}
	
	/**
	 * Returns the stored Timestamp object itself, not a copy, so changing it through the returned
	 * reference changes this record; it is null until setRdate is called. getMdate and
	 * getAuth_date behave the same.
	 */
	public Timestamp getRdate() {
		return rdate;
	}
	
	public Timestamp getMdate() {
		return mdate;
	}
	
	public byte getAuth_type_yn() {
		return auth_type_yn;
	}
	
	public Date getAuth_date() {
		return auth_date;
	}
	
	public String getEncoded_mid() {
		return encoded_mid == null ? "" : encoded_mid;
	}
	
	public short getMember_regpath_codeid() {
		return member_regpath_codeid;
	}
	
	public String getToken_authkey() {
		return token_authkey == null ? "" : token_authkey;
	}
	
	/**
	 * Unlike most String getters here, this returns null when the field is unset, so callers must
	 * check before using it.
	 */
	public String getJoinClassCgCid() {
		return join_class_cg_cid;
	}
	
	/**
	 * True only when the value is exactly 1; 0, 2 or -1 all give false. No setter in this class
	 * writes the field, so an object built here answers false.
	 */
	public boolean isOutletAuthUser() 
	{
		return outlet_auth_type_yn == 1;
	}
	
	/**
	 * Returns null when unset, and setNickname(null) also leads back to null.
	 */
	public String getNickname() {
		return nickname;
	}


	/**
	 * The setters store values exactly as given, null included; only the getters apply ""
	 * defaults, so toString shows a null mid as "null".
	 */
	public void setSiteid(byte siteid) {
		this.siteid = siteid;
	}
	
	public void setMid(String mid) {
		this.mid = mid;
	}
	
	public void setMpwd(String mpwd) {
		this.mpwd = mpwd;
	}
	
	public void setMname(String mname) {
		this.mname = mname;
	}
	
	public void setBirth(String birth) {
		this.birth = birth;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setHp(String hp) {
		this.hp = hp;
	}
	
	public void setMember_alert_codeid(short member_alert_codeid) {
		this.member_alert_codeid = member_alert_codeid;
	}
	
	public void setEmailyn(byte emailyn) {
		this.emailyn = emailyn;
	}
	
	public void setRdate(Timestamp rdate) {
		this.rdate = rdate;
	}
	
	public void setMdate(Timestamp mdate) {
		this.mdate = mdate;
	}
	
	public void setAuth_type_yn(byte auth_type_yn) {
		this.auth_type_yn = auth_type_yn;
	}
	
	public void setAuth_date(Date auth_date) {
		this.auth_date = auth_date;
	}
	
	public void setEncoded_mid(String encoded_mid) {
		this.encoded_mid = encoded_mid;
	}
	
	public void setSecede_memo(String secede_memo) {
		this.secede_memo = secede_memo;
	}
	
	public void setSex(String sex) {
		this.sex = sex;
	}
	
	public void setMember_mem_type_codeid(short member_mem_type_codeid) {
		this.member_mem_type_codeid = member_mem_type_codeid;
	}
	
	public void setMember_auth_type_codeid(short member_auth_type_codeid) {
		this.member_auth_type_codeid = member_auth_type_codeid;
	}
	
	public void setSmsyn(byte smsyn) {
		this.smsyn = smsyn;
	}
	
	public void setMember_secede_codeid(short member_secede_codeid) {
		this.member_secede_codeid = member_secede_codeid;
	}
	
	public void setMember_secede_case_codeid(short member_secede_case_codeid) {
		this.member_secede_case_codeid = member_secede_case_codeid;
	}
	
	public void setMember_regpath_codeid(short member_regpath_codeid) {
		this.member_regpath_codeid = member_regpath_codeid;
	}
	
	public void setToken_authkey(String token_authkey) {
		this.token_authkey = token_authkey;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Writes one line per field in a fixed order with padded labels. consign_yn, hp_auth,
	 * join_class_cg_cid and outlet_auth_type_yn are left out of the dump.
	 */
	@Override
	public String toString() 
	{
		StringBuffer WSB = new StringBuffer();
		
		WSB.append("=== [" + TMembersVo.class.getSimpleName() + "] ===\n");
		WSB.append("[siteid                   ] : " + siteid                       +"\n");
		WSB.append("[mid                      ] : " + mid                          +"\n");
		// A null mpwd prints "null" and any non-null value, "" included, prints "****", so the
		// dump shows whether a password is set but never its content.
		WSB.append("[mpwd                     ] : " + (mpwd == null ? null : "****") +"\n");
		WSB.append("[mname                    ] : " + mname                        +"\n");
		WSB.append("[birth                    ] : " + birth                        +"\n");
		WSB.append("[sex                      ] : " + sex                          +"\n");
		WSB.append("[email                    ] : " + email                        +"\n");
		WSB.append("[hp                       ] : " + hp                           +"\n");
		WSB.append("[member_mem_type_codeid   ] : " + member_mem_type_codeid       +"\n");
		WSB.append("[member_auth_type_codeid  ] : " + member_auth_type_codeid      +"\n");
		WSB.append("[member_alert_codeid      ] : " + member_alert_codeid          +"\n");
		WSB.append("[smsyn                    ] : " + smsyn                        +"\n");
		WSB.append("[emailyn                  ] : " + emailyn                      +"\n");
		WSB.append("[member_secede_codeid     ] : " + member_secede_codeid         +"\n");
		WSB.append("[member_secede_case_codeid] : " + member_secede_case_codeid    +"\n");
		WSB.append("[secede_memo              ] : " + secede_memo                  +"\n");
		WSB.append("[rdate                    ] : " + rdate                        +"\n");
		WSB.append("[mdate                    ] : " + mdate                        +"\n");
		WSB.append("[auth_type_yn             ] : " + auth_type_yn                 +"\n");
		WSB.append("[auth_date                ] : " + auth_date                    +"\n");
		WSB.append("[encoded_mid              ] : " + encoded_mid                  +"\n");
		WSB.append("[member_regpath_codeid    ] : " + member_regpath_codeid        +"\n");
		// Uses the same masking as mpwd: a null value prints "null" and anything else prints
		// "****".
		WSB.append("[token_authkey            ] : " + (token_authkey == null ? null : "****") +"\n");
		// This label contains a tab, so how this row lines up with the others depends on the tab
		// width of the viewer.
		WSB.append("[Nick names\t             ] : " + nickname 	     			  +"\n");
		
		return WSB.toString();
	}

	
}
