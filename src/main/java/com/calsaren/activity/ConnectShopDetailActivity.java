/*
 * Runs an automated shop login inside a WebView, driven by a script record loaded from the local
 * database for the shop passed in the intent. login() loads the script's login URL and arms a
 * timer. When that URL finishes loading, onPageFinished formats the script list with the stored id
 * and password into pendingScripts, and next() dispatches them through a main-thread handler with
 * each script's delay. Page events and cookie checks then funnel into loginResultCheck, which
 * decides success or error from the script's compare_type, message lists or required cookies. The
 * flags isLoginCheckGo, isRequestLogin and isTimeout, plus the result code list, are shared state
 * across these callbacks.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.CalsaRen.R;
import com.CalsaRen.bean.CompareCookie;
import com.CalsaRen.bean.CompareCookieList;
import com.CalsaRen.bean.CompareMessage;
import com.CalsaRen.bean.PurchaseShop;
import com.CalsaRen.bean.Script;
import com.CalsaRen.bean.TypeScriptList;
import com.CalsaRen.bean.TypeUrl;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.database.AppDatabase;
import com.CalsaRen.fragment.ConnectShopFragment;
import com.CalsaRen.fragment.NewUserConnectFragment;
import com.CalsaRen.util.CategoryManager;
import com.CalsaRen.util.DialogUtil;
import com.CalsaRen.util.ScriptUtil;
import com.CalsaRen.webview.LoginWebView;
import com.CalsaRen.webview.ScriptTimer;
import com.CalsaRen.webview.WebViewHost;

import java.util.ArrayList;

public class ConnectShopDetailActivity extends BaseActivity5 implements WebViewHost {

	private Handler handler;

	public static final String KEY_PALDAE_SHOP_DATA = "paldae_shop_data";
	PurchaseShop mPurchaseShop;
	/**
	 * Login script chosen in onCreate; every check below reads its URLs, compare lists, timeout
	 * and compare_type.
	 */
	private TypeScriptList script;

	String loginId;
	String loginPassword;

	@Override
	public void finish() {
		DialogUtil.dismiss();
		super.finish();
	}

	/**
	 * Queue of scripts still to run; next() takes from the head, and handleScriptResult and
	 * compare type 200 append to it.
	 */
	private ArrayList<Script> pendingScripts;
	/**
	 * Result codes already handled; code 100 marks that login scripts were queued, so a second
	 * load of the login page does not queue them again.
	 */
	private ArrayList<Integer> result;

	LoginWebView mWebView;
	/**
	 * Read from the intent in onCreate (default true); when true, each login() clears the WebView
	 * cache first.
	 */
	private boolean cookieClearEnable = true;

	boolean isNewUserState = false;

	boolean isLoginCheckGo;
	boolean isRequestLogin;
	boolean isTimeout;

	/**
	 * 쿠키 정보를 체크
	 */
	@Override
	public void checkCookie() {
		// Cookie comparison runs only if the script defines cookies; loginResultCheck(3, null)
		// then calls success() if all are present, otherwise it returns at the empty-source check.
		if (script != null) {
			if (script.compare_cookie_list != null && script.compare_cookie_list.size() > 0) {
				loginResultCheck(3, null);
			}
		}
	}

	@Override
	public void error(int code) {
		runOnUiThread(new ConnectErrorRunnable(this, code));
	}

	/**
	 * 오류 결과 처리
	 */
	public void error() {
		error(-1);
	}

	@Override
	public void sendResult() {

	}

	@Override
	public void setIsBankbook(boolean isBankbook) {

	}

	@Override
	public void setResult(String result) {

	}

	@Override
	public void startAppLogin() {

	}

	public static final String KEY_COOKIE_CLEAR_ENABLE = "cookie_clear_enable";

	/**
	 * 로그인 요청
	 * @param loginId 아이디
	 * @param loginPassword 비밀번호
	 */
	public void login(String loginId, String loginPassword) {
		if (cookieClearEnable) {
			mWebView.clearCache();
		}
		// Drops result codes that TypeUrl counts as login types, left over from an earlier
		// attempt.
		removeLoginTypes();
		isLoginCheckGo = false;
		isRequestLogin = false;
		isTimeout = false;
		// Fails before the progress dialog is shown, so an error here leaves no dialog open.
		if (script == null || TextUtils.isEmpty(script.login_url)) {
			error();
			return;
		}

		DialogUtil
				.getInstance(this)
				.listenerCancel(new LoginCancelListener(this)).show("로그인 중...");
		this.loginId = loginId;
		this.loginPassword = loginPassword;

		mWebView.loadUrl(script.login_url);

		// 로그인 요청 후 타임 아웃 검사
		{
			// Five-second guard: timeout() reports -8 only while isRequestLogin is still true, and
			// onPageStarted clears that flag when no login scripts are running.
			isRequestLogin = true;
			isTimeout = false;
			ScriptTimer.start(this, 5000L);
		}
	}

	/**
	 * 로그인 웹뷰 전용
	 * @param resultType 결과 구분 0=페이지 시작, 1=페이지 완료, 2=소스, 3=쿠키
	 * @param source URL 또는 소스
	 */
	public void loginResultCheck(int resultType, String source) {
		// Type 3 that lacks a required cookie does not return here; it falls through and stops at
		// the empty-source check because source is null.
		if (resultType == 3) {
			if (hasRequiredCookies()) {
				success();
				return;
			}
		} else if (resultType == 2 && !TextUtils.isEmpty(source)) {
			// A success-message list takes precedence: any case-insensitive substring match counts
			// as success, otherwise error. For example, message "Logout" matches a page source
			// containing "LOGOUT".
			if (script.compare_message_success_list != null && script.compare_message_success_list.size() > 0) {
				boolean isSuccess = false;
				for (CompareMessage cm : script.compare_message_success_list) {
					if (cm != null && !TextUtils.isEmpty(cm.message) && source.toLowerCase().contains(cm.message.toLowerCase())) {
						isSuccess = true;
						break;
					}
				}
				if (isSuccess) {
					success();
				} else {
					error();
				}
				return;
			} else if (!TextUtils.isEmpty(source) && script.compare_message_fail_list != null && script.compare_message_fail_list.size() > 0) {
				for (CompareMessage cm : script.compare_message_fail_list) {
					if (cm != null && !TextUtils.isEmpty(cm.message) && source.toLowerCase().contains(cm.message.toLowerCase())) {
						error(cm.code);
						mWebView.stopLoading();
						return;
					}
				}
				success();
				return;
			}
		}

		// Page start/finish checks below need a URL; only code paths that compare by URL or
		// compare type continue.
		if (TextUtils.isEmpty(source)) {
			return;
		}

		String[] uriStringArray;
		boolean isSuccess;
		switch (script.compare_type) {
			case 100: {
				uriStringArray = source.split("\\?");
				String currentUrl = uriStringArray[0].toLowerCase();
				String loginUrl = script.login_url.toLowerCase();
				isSuccess = !currentUrl.equals(loginUrl);
				handleScriptResult(resultType
									, script.success_script_list
									, isSuccess);
				break;
			}
			// Success if the URL contains any compare URL; an empty list is an error.
			case 101: {
				if (script.compare_url_list != null && script.compare_url_list.size() > 0) {
					String lowerCaseSource = source.toLowerCase();
					isSuccess = false;
					for (String successUrl : script.compare_url_list) {
						if (!TextUtils.isEmpty(successUrl)
								&& lowerCaseSource.contains(successUrl.toLowerCase())) {
							isSuccess = true;
							break;
						}
					}
					handleScriptResult(resultType
										, script.success_script_list
										, isSuccess);
				} else {
					error();
				}
				break;
			}
			// Inverse of 101: any contained URL means failure.
			case 102: {
				// url 실패 체크
				if (script.compare_url_list != null && script.compare_url_list.size() > 0) {
					String lowerCaseSource = source.toLowerCase();
					isSuccess = true;
					for (String failUrl : script.compare_url_list) {
						if (!TextUtils.isEmpty(failUrl)
								&& lowerCaseSource.contains(failUrl.toLowerCase())) {
							isSuccess = false;
							break;
						}
					}
					handleScriptResult(resultType
										, script.success_script_list
										, isSuccess);
				} else {
					error();
				}
				break;
			}
			// Only on page finish while login scripts are active; the check scripts are queued
			// under a fresh timer, and isLoginCheckGo is cleared so they are queued once.
			case 200: {
				if (resultType == 1 && isLoginCheckGo) {
					isLoginCheckGo = false;
					if (script.check_script_list != null && script.check_script_list.size() > 0) {
						pendingScripts.addAll(script.check_script_list);

						ScriptTimer.start(this, script.timeout);
						next();
					} else {
						error();
					}
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	@Override
	public void next() {
		// Each call dispatches one script; the rest wait for later next() calls, and nothing runs
		// once the activity is finishing.
		if (isFinishing() || pendingScripts == null || pendingScripts.size() == 0) {
			return;
		}
		Script script = pendingScripts.get(0);
		pendingScripts.remove(0);
		if (handler == null) {
			// Handler is created lazily on the main looper, so scripts run on the UI thread
			// whichever thread calls next().
			handler = new ScriptHandler(this, Looper.getMainLooper());
		}
		Message msg = new Message();
		msg.obj = script;
		// Each script waits its own delay in milliseconds before handling.
		handler.sendMessageDelayed(msg, script.delay);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_shop_detail);
        mWebView = (LoginWebView) findViewById(R.id.webView);
		Intent intent = getIntent();

		PurchaseShop paldaeShop = (PurchaseShop)intent.getSerializableExtra(KEY_PALDAE_SHOP_DATA);
		if (paldaeShop != null) {
			mPurchaseShop = paldaeShop;
			// Prefers the shop's type 101 script and falls back to type 100.
			script = AppDatabase.ScriptTable.getTypeScriptList(this, mPurchaseShop.shop_id, 101);
			if (script == null) {
				script = AppDatabase.ScriptTable.getTypeScriptList(this, mPurchaseShop.shop_id, 100);
			}
		}

		String title = paldaeShop.shop_name + " 자동 로그인";
		setTitleText(title);

		// user_state 0 shows the new-user connect fragment; any other value shows the regular
		// connect fragment.
		if (paldaeShop.user_state == 0) {
			isNewUserState = true;
			NewUserConnectFragment newUserConnectFragment = NewUserConnectFragment.getInstance(paldaeShop);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.framelayout_container, newUserConnectFragment)
					.commit();
		} else {
			isNewUserState = false;
			ConnectShopFragment connectShopFragment = ConnectShopFragment.getInstance(paldaeShop);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.framelayout_container, connectShopFragment)
					.commit();
		}

		cookieClearEnable = getIntent().getBooleanExtra(KEY_COOKIE_CLEAR_ENABLE, true);
	}

	/**
	 * 페이지 로딩 전
	 * @param url 페이지 URL
	 */
	public void onPageStarted(String url) {
		if (isIgnoredUrl(url)) {
			return;
		}

		// Only the part before "?" is compared, lower-cased.
		String[] uriStringArray = url.split("\\?");
		String currentUrl = uriStringArray[0].toLowerCase();
		// While login scripts run, leaving the login page stops the timer and evaluates the URL as
		// a page start.
		if (isLoginCheckGo) {
			if (currentUrl != null && !currentUrl.equals(script.login_url.toLowerCase())) {
				ScriptTimer.stop();

				loginResultCheck(0, url);
			}
		} else {
			// Outside a scripted login, a page start cancels pending timeout reporting.
			isRequestLogin = false;
			isTimeout = false;
		}
	}

	/**
	 * 페이지 로딩 후
	 * @param url 페이지 URL
	 */
	public void onPageFinished(String url) {
		if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
			return;
		}

		if (isIgnoredUrl(url)) {
			return;
		}

		String[] uriStringArray = url.split("\\?");
		String currentUrl = uriStringArray[0].toLowerCase();
		if (isLoginCheckGo) {
			// 스크립트 체크 후
			loginResultCheck(1, url);
			return;
		}

		// Code 100 ensures the login scripts are queued at most once until removeLoginTypes or
		// updateResultCode clears it.
		if (hasResultCode(100)) {
			return;
		}

		if (currentUrl != null && currentUrl.equals(script.login_url.toLowerCase())) {
			// 로그인 실행
			updateResultCode(100, true);

			// A fresh queue discards any scripts left from before.
			pendingScripts = new ArrayList<>();
			if (script.script_list != null && script.script_list.size() > 0) {
				isLoginCheckGo = true;
				isRequestLogin = true;
				isTimeout = false;
				for (Script script : script.script_list) {
					// Each script's text gets the id and password inserted by
					// ScriptUtil.loginFormat; its delay is kept.
					Script s = new Script(ScriptUtil.loginFormat(script.script, loginId, loginPassword), script.delay);
					pendingScripts.add(s);
				}
				// The overall login timer uses the script's own timeout, not the 5-second guard
				// from login().
				ScriptTimer.start(this, this.script.timeout);

				next();
			} else {
				mWebView.stopLoading();
				error();
			}
		}
	}

	/**
	 * 타임 아웃 처리
	 */
	public void timeout() {
		if (isRequestLogin) {
			isTimeout = true;
			error(-8);
		}
	}

	/**
	 * Login, Check 스크립트 요청 결과 제거
	 */
	private void removeLoginTypes() {
		// Builds a filtered copy instead of removing entries while iterating the list.
		if (result != null && result.size() > 0) {
			ArrayList<Integer> newResult = new ArrayList<Integer>();
			for (Integer i : result) {
				if (!TypeUrl.isLoginType(i)) {
					newResult.add(i);
				}
			}
			result = newResult;
		}
	}


	/**
	 * @param resultType 해당 결과 타입
	 * @param scriptList 실행 스크립트
	 * @param success 성공 여부
	 */
	private void handleScriptResult(int resultType, ArrayList<Script> scriptList, boolean success) {
		switch (resultType) {
			// Page start: success is declared only when no success scripts remain to run, and
			// failure is reported at once; success with scripts pending waits for page finish.
			case 0: {
				// 페이지 시작: 실행할 스크립트가 없을 때만 성공
				if (success && (scriptList == null || scriptList.size() == 0)) {
					success();
				} else if (!success) {
					error();
				}
			}
			break;
			case 1: {
				// 페이지 완료: 성공 스크립트 실행
				if (success && scriptList != null && scriptList.size() > 0) {
					pendingScripts.addAll(scriptList);
					next();
				}
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Every domain entry must hold every listed cookie. A key with a value must match an entry
	 * exactly; for example, key "sid" with value "abc" matches "a=1; sid=abc". A key with no value
	 * must match a bare entry, so "sid" does not match "sid=abc".
	 */
	private boolean hasRequiredCookies() {
		if (script.compare_cookie_list != null && script.compare_cookie_list.size() > 0) {
	        CookieManager cm = CookieManager.getInstance();
			for (CompareCookieList ccList : script.compare_cookie_list) {
				String[] cookiesAsString = null;
				String allCookiesForDomain = cm.getCookie(ccList.domain);
				if (allCookiesForDomain != null) {
					cookiesAsString = allCookiesForDomain.split(";");
				}
				// A domain with no cookies at all fails the whole check.
				if (cookiesAsString == null || cookiesAsString.length == 0 || ccList == null) {
					return false;
				}
				if (ccList.cookie_list != null && ccList.cookie_list.size() > 0) {
					for (CompareCookie cc : ccList.cookie_list) {
						String key = cc.key;
						if (!TextUtils.isEmpty(cc.value)) {
							key += "="+cc.value;
						}
						if (TextUtils.isEmpty(key)) {
							continue;
						}
						boolean containsDesignatedCookie = false;
						for (String allCookie : cookiesAsString) {
							if (!TextUtils.isEmpty(allCookie)) {
								if (allCookie.trim().equals(key.trim())) {
									containsDesignatedCookie = true;
									break;
								}
							}
						}
						if (!containsDesignatedCookie) {
							return false;
						}
					}
				} else {
					// A domain entry that lists no cookies also fails.
					return false;
				}
			}
			return true;
		}
		// Without a cookie list, cookies can never confirm a login.
		return false;
	}

	/**
	 * 기본 결과 처리
	 */
	public void success() {
		runOnUiThread(new ConnectSuccessRunnable(this));
	}

	/**
	 * 연결된 유저 정보로 암호화 키 초기화
	 */
	final void initEncodeKeyWithUsers() {
		// Loads the connected users and hands them to the callback that receives the encode-key
		// initialisation result.
		ArrayList userList = AppDatabase.PersonalTable.getConnectedUserInfoList(this);
		CategoryManager.instance().initEncodeKey(this, new EncodeKeyCallback(this, userList));
	}

	/**
	 * 스크립트 실행 ignore url 이면 true
	 * @param url 페이지 URL
	 */
	private boolean isIgnoredUrl(String url) {
		// Compares the URL without its query, case-insensitively, against each ignore URL exactly;
		// a null or empty URL is never ignored.
		if (!TextUtils.isEmpty(url) && script != null && script.ignore_url_list != null && script.ignore_url_list.size() > 0) {
			String[] uriStringArray = url.split("\\?");
			String currentUrl = uriStringArray[0].toLowerCase();
			if (currentUrl != null) {
				for (String ignoreUrl : script.ignore_url_list) {
					if (currentUrl.equals(ignoreUrl.toLowerCase())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// 결과값 가져오기
	private boolean hasResultCode(int code) {
		return result != null && result.contains(code);
	}

	// 결과값 업데이트
	private void updateResultCode(int code, boolean flag) {
		// Adds a code without duplicates when flag is true, and removes it when flag is false;
		// removing an absent code does nothing.
		if (result == null) {
			result = new ArrayList<Integer>();
		}
		int index = -1;
		if (result.size() > 0) {
			index = result.indexOf(code);
		}
		if (flag) {
			// 추가
			if (index == -1) {
				// 중복 방지
				result.add(code);
			}
		} else {
			// 삭제
			if (index >= 0 && index < result.size()) {
				result.remove(index);
			}
		}
	}
}
