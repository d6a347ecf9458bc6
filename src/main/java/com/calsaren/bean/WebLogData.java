/*
 * Pairs a type code with a URL; equality and hashing depend only on the URL.
 */
package com.CalsaRen.bean;

import android.text.TextUtils;

public class WebLogData 
{
	/** 인터넷 통계 데이터 타입 */
	public int type;
	
	/** 인터넷 통계 url */
	public String url;
	
	public WebLogData(int type, String url) {
		this.type = type;
		this.url = url;
	}
	
	@Override
	public int hashCode()
	{
		return url == null ? 0 : url.hashCode();
	}
	
	@Override
	public boolean equals(Object o) 
	{
		// An object whose url is null or empty equals nothing, not even itself. type is ignored,
		// so two objects with the same URL and different types are equal.
		if( o instanceof WebLogData && !TextUtils.isEmpty(this.url) ) {
			return this.url.equals(((WebLogData)o).url);
		}
		return false;
		
	}
	
}
