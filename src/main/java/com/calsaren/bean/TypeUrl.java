/*
 * Groups a site id, a page type code and a list of URL strings. The list can come from a JSON
 * string in the constructor, grow one URL at a time and be written back as JSON. The static
 * helpers classify type codes by range: 100–199 as login, 300–399 as order sheet, and 400–499 as
 * the style-shop order sheet. equals and hashCode use only type, so two objects with different sid
 * or URLs are equal when their types match, and a HashSet keeps one object per type.
 */
package com.CalsaRen.bean;

import android.text.TextUtils;

import com.CalsaRen.util.JsonUtil;

import java.util.ArrayList;

public class TypeUrl 
{
	// === 웹페이지 동작 모드 === //
	
	public static final int TYPE_LOGIN = 100;        // 로그인 여부 체크를 위한 URL
	public static final int TYPE_CONNECT_SHOP = 101;
	public static final int TYPE_ORDER_SHEET = 300;  // 결제정보페이지
	public static final int TYPE_ORDER_SHEET_STYLESHOP = 400;  // 일반적인 결제정보페이지
	
	// === 동작 모드 === //

	public int type;
	
	// === url 문자열 리스트 === //
	
	public ArrayList<String> url_list = null;
	
	// === 사이트 식별자 === //
	
	public String sid;
	
	// === 생성자 === //
	
	public TypeUrl(String sid, int type, String jsonUrlList) {
		
		this.sid = sid;
		this.type = type;

		// A null or empty string leaves url_list null rather than an empty list.
		if ( !TextUtils.isEmpty(jsonUrlList) ) {
	    	this.url_list = JsonUtil.fromJson(jsonUrlList);
		}

	}
	
	// === url 추가 === //
	
	public void addUrlList(String url)
	{
		if ( !TextUtils.isEmpty(url) )
		{
			// The list is created on the first non-empty add; null or empty urls are ignored and
			// never create it.
			if ( this.url_list == null ) {
				this.url_list = new ArrayList<String>();
			}
			
			this.url_list.add(url);
		}
	}
	
	// === json 형태의 문자열 === // 
	
	public String getJsonUrlList()
	{
		// Returns null, not "[]", while url_list is null.
		String jsonUrlList = null;
		
		if ( this.url_list != null ) {
			jsonUrlList = JsonUtil.toJson(this.url_list);
		}
		
		return jsonUrlList;
	}
	
	// === 객체 비교를 위한 오버라이드 함수 === //
	
	@Override
	public boolean equals(Object object) 
	{
		// For null or a non-TypeUrl argument this identity check decides and gives false; for a
		// TypeUrl argument it is replaced by the type comparison.
		boolean result = super.equals(object);
		
		if ( object != null && object instanceof TypeUrl ) {
			result = ((TypeUrl)object).type == this.type;
		}
		
		return result;
	}
	
	@Override
	public int hashCode()
	{
		// Agrees with equals because both depend on type alone.
		return this.type;
	}
	
	// === 로그인 체크 타입 여부 === //

	public static boolean isLoginType(int type) {
		// For example, 100 and TYPE_CONNECT_SHOP 101 give true, while 200 and 99 give false.
		return type >= TypeUrl.TYPE_LOGIN && type < 200;
	}
	
	public static boolean isOrderSheet(int type) {
		return type >= TypeUrl.TYPE_ORDER_SHEET && type < TypeUrl.TYPE_ORDER_SHEET_STYLESHOP;
	}
	
	public static boolean isOrderSheetStyleShop(int type) {
		// Accepts 400 through 499, so 400 gives true and 500 gives false.
		return type >= TypeUrl.TYPE_ORDER_SHEET_STYLESHOP && type < TypeUrl.TYPE_ORDER_SHEET_STYLESHOP + 100;
	}
	
}
