/*
 * WebView helpers reached through one shared INSTANCE. They reset a static last index, force text
 * zoom to 100 percent, and rebuild the stored cookie string without its recently-viewed page
 * entries.
 */
package com.calsaren.outlet;

import android.webkit.CookieManager;
import android.webkit.WebSettings;

/**
 * Helper object class for WebView related methods
 */
public final class WebViewHelper {
	@SuppressWarnings("WeakerAccess")
	public static final WebViewHelper INSTANCE = new WebViewHelper();

	/**
	 * Static, so one value is shared by every caller and every instance; -1 marks the reset state.
	 */
	public static int lastIndex = -1;
	public void resetLastIndex() {
		lastIndex = -1;
	}

	public void applyDefaultTextZoom(WebSettings webSettings) {
		if( webSettings == null)
			return;
		// 100 is the WebSettings text zoom percentage for unscaled text, so system font scaling is
		// overridden.
		webSettings.setTextZoom(100);
	}

	// rewrites the cookies without the "recently viewed page" entries
	public void removeLatelyPageCookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		String oldCookies = cookieManager.getCookie(".deals.example");

		// No cookies are stored, so there is nothing to rewrite and setCookie is skipped.
		if( oldCookies == null ) return;
		// The -1 limit keeps trailing empty pieces, so "a=1;" splits into "a=1" and "".
		String[] arrayCookies = oldCookies.split(";", -1);

		String newCookies = "";
		for(String cookie : arrayCookies){
			if( cookie.contains("COOKIE_LATELY_PAGE_SEARCH")
					|| cookie.contains("COOKIE_LATELY_PAGE_BRAND")
					|| cookie.contains("COOKIE_LATELY_PAGE_CATEGORY")
					|| cookie.contains("COOKIE_LATELY_PAGE") ) continue;
			// Each kept piece is re-joined with "; " and its leading space is retained. For
			// example, "a=1; COOKIE_LATELY_PAGE=x; b=2" becomes "a=1;  b=2; ".
			newCookies += cookie + "; ";
		}

		cookieManager.setCookie(".deals.example", newCookies);
	}
}
