package com.CalsaRen.bean;

import com.CalsaRen.util.JsonUtil;

import java.util.ArrayList;

public class TypeScriptList {

	// === 비교 타입 static === //
	
	public static final int COMPARE_TYPE_PAGE_CHANGED_ANYWHERE    = 100; 
	public static final int COMPARE_TYPE_PAGE_CHANGED_EXACTLY     = 101; 
	public static final int COMPARE_TYPE_PAGE_CHANGED_EXCLUDE     = 102; 
	public static final int COMPARE_TYPE_SCRIPT_EXECUTE           = 200; // 스크립트를 실행 하고 결과값을 비교 하는 경우
	
	// === 비교 타입 === //
	
	public int compare_type;

	// === 비교할 url 문자열 리스트 === //
	
	public ArrayList<String> compare_url_list;

	// === url 이 체크 되더라도 무시 해야 하는 url 문자열 리스트 === //
	
	public ArrayList<String> ignore_url_list;
	
	// === 페이지의 로그인 처리를 위해서 필요한 필드들 === //
	
	  public ArrayList<Script> script_list; // 로그인 처리를 위해서 사용될 스트립트 리스트
	  
	  public int     script_type;        // script 수행 시 동작 타입
	  public String  sid;                // 이 스크립트를 실행할 사이트의 식별자
	  public String  login_url;          // 웹페이지 로그인 체크 URL
	  
	  public long    timeout;            // 이 스트립트를 수행하기 위한 전체 타임아웃 시간
	  
	  /**
	   * These lists and the others below stay null until they are filled.
	   */
	  public ArrayList<Script> success_script_list; 
	  public ArrayList<Script> check_script_list;
	  
	  public ArrayList<CompareMessage>  compare_message_success_list;
	  public ArrayList<CompareMessage>  compare_message_fail_list;

	  public ArrayList<CompareCookieList>  compare_cookie_list;
	  
	  /**
	   * Serializes the whole object, nested lists included, as JSON through JsonUtil, so the
	   * output grows with the list sizes.
	   */
	  @Override
	  public String toString() {
		  return JsonUtil.toJson(this);
	  }

}
