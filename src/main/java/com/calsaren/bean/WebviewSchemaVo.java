package com.CalsaRen.bean;

import android.content.Context;

import com.CalsaRen.global.AppSettings;

import java.io.Serializable;
import java.util.ArrayList;

public class WebviewSchemaVo implements Serializable {
	/**
	 * Keep this value fixed so serialized instances still deserialize.
	 */
	private static final long serialVersionUID = -3266561421842636839L;

	public ArrayList<WebviewSchemaData> webview_schema_list = new ArrayList<WebviewSchemaData>(); // 스키마 리스트
	public boolean isp_notice_yn; // isp 공지 노출 여부
	public String code; // 응답 코드
	public String msg; // 응답 메세지
	public boolean webview_yn; // 웹뷰로의 접근이 허용된 상태인지를 판단하는 값.
	
	/**
	 * Webview가 허용되었는지 확인한다. Api Version 11 이상이고, AppSettings.getEnableWebView()가 true일 때 webview_yn을 반환한다.
	 */
	public boolean isWebViewEnable(Context context) {
		// The server's webview_yn counts only on API 11 or higher with the app setting on.
		// Otherwise this is false.
		if(android.os.Build.VERSION.SDK_INT >= 11 && AppSettings.getEnableWebView())
			return webview_yn;
		else
			return false;
	}

	/**
	 * Webview가 허용되었는지 확인한다. Api Version 11 이상일 때 webview_yn을 반환한다.
	 * Slider에서는 AppSettings.getEnableWebView()를 사용하지 않음
	 */
	public boolean isWebViewEnableForSlide() {
		// Same as above, but the slider path ignores the app setting.
		if(android.os.Build.VERSION.SDK_INT >= 11)
			return webview_yn;
		else
			return false;
	}

	
	
	public static class WebviewSchemaData implements Serializable {
		private static final long serialVersionUID = 5102265487213225544L;

		public String wvname; // 호출 명
		public String description; // 스키마 설명
	}
}
