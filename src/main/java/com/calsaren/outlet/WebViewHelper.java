package com.calsaren.outlet;

import android.webkit.CookieManager;
import android.webkit.WebSettings;

import java.util.Collection;

import kotlin.text.i;
import kotlin.text.v;

/**
 * Helper object class for WebView related methods
 */
public final class WebViewHelper {
	@SuppressWarnings("WeakerAccess")
	public static final WebViewHelper INSTANCE = new WebViewHelper();

	/**
	 * Static, so shared by every user of the class; -1 marks unset.
	 */
	public static int lastIndex = -1;
	public void resetLastIndex() {
		lastIndex = -1;
	}

	public void applyDefaultTextZoom(WebSettings webSettings) {
		if( webSettings == null)
			return;
		// Fixes text zoom at 100 percent instead of following the system font scale.
		webSettings.setTextZoom(100);
	}

	// rewrites the cookies without the "recently viewed page" entries
	public void removeLatelyPageCookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		String oldCookies = cookieManager.getCookie(".deals.example");

		// No cookies stored for the domain, so there is nothing to rewrite.
		if( oldCookies == null ) return;
		String[] arrayCookies = (String[]) ((Collection) new i(";").e(oldCookies, 0)).toArray(new String[0]);

		String newCookies = "";
		for(String cookie : arrayCookies){
			if( v.Q(cookie, "COOKIE_LATELY_PAGE_SEARCH", false, 2, null)
					|| v.Q(cookie, "COOKIE_LATELY_PAGE_BRAND", false, 2, null)
					|| v.Q(cookie, "COOKIE_LATELY_PAGE_CATEGORY", false, 2, null)
					|| v.Q(cookie, "COOKIE_LATELY_PAGE", false, 2, null) ) continue;
			// Every kept cookie gets a trailing "; ", the last one included.
			newCookies += cookie + "; ";
		}

		cookieManager.setCookie(".deals.example", newCookies);
	}
}
