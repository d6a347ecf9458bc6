/*
 * Routes the WebView's navigation: web and javascript: URLs load normally, while other schemes and
 * intent: URIs are parsed into Intents and handed to other apps through loadIntent, which falls
 * back to a browser_fallback_url or an install page. onPageStarted, shouldOverrideUrlLoading,
 * onReceivedError and the request interceptors all feed non-web URLs into that same parseWebIntent
 * and loadIntent path. Two fields link the callbacks: lastIntentUrl is set in onPageStarted so the
 * next shouldOverrideUrlLoading for that URL is swallowed, and marketUrl is set when a store URL
 * is opened so loadIntent skips one matching Intent. Page start and finish are reported to the
 * listener and to a NewOutsideActivity host. Matching pages on the site's own domain need the
 * phone-state permission before they are initialized, and the activity must forward its permission
 * result to onRequestPermissionsResult.
 */
package com.CalsaRen.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.activity.NewOutsideActivity;
import com.CalsaRen.activity.PhoneNumberVerifyActivity;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.WebviewSchemaVo;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.listener.LoginResultCallback;
import com.CalsaRen.outlet.OutletCommon;
import com.CalsaRen.tracking.ClickTracker;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.Logger;
import com.CalsaRen.view.IspNoticeDialog;
import com.CalsaRen.view.MessageDialog;
import com.jeremyfeinstein.slidingmenu.lib.a_2;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

public class CoochaWebViewClient extends WebViewClient {
	
	public static final int REQ_ISP = 1000;
	
    /**
     * Host activity, used to start Intents, show toasts, dialogs and snackbars, and read string
     * resources.
     */
    Activity activity;
    private WebView webView;
    /**
     * Limits the permission rationale snackbar to one showing per client instance.
     */
    private boolean rationaleShown;
    /**
     * Limits the permission-denied snackbar to one showing per client instance.
     */
    private boolean permissionDeniedShown;
    /**
     * Entries whose wvname is searched for in an Intent's data string when
     * handleActivityNotFoundException needs a package name; the matching entry's description is
     * used as that package.
     */
    private ArrayList<WebviewSchemaVo.WebviewSchemaData> schemaDataList;
    private LoginResultCallback urlChangedListener;
    
    private String html;
    /**
     * Holds the Intent from loadIntent's first scheme branch when a default app package was found,
     * so the host can launch it later.
     */
    public Intent ispIntent;
    /**
     * Page URL whose default handling app is checked in loadIntent's first scheme branch; that
     * branch is skipped while it is empty.
     */
    private String firstUrl;
    private ClickShopData clickShopData;
    private String shopName = "";
  
 	private String sid = "";
 	private String groupSid = "";
 	
 	private String currentUrl = "";
 	
 	public boolean isCoochaSlide = false;
 	
 	/**
 	 * URL already turned into an Intent by onPageStarted; shouldOverrideUrlLoading consumes it
 	 * once so the same Intent is not launched twice.
 	 */
 	private String lastIntentUrl;
 	
 	/**
 	 * Store URL opened by onPageStarted; loadIntent swallows one Intent whose data equals it, then
 	 * clears it.
 	 */
 	private String marketUrl;
 	
    
    public CoochaWebViewClient(WebView webView, Activity activity){
    	super();
        this.webView = webView;
        this.activity = activity;
    }
    
    /**
     * Same as the two-argument constructor but also sets the shop name, which otherwise stays
     * empty.
     */
    public CoochaWebViewClient(WebView webView, Activity activity, String shopName){
    	super();
        this.webView = webView;
        this.activity = activity;
        this.shopName = shopName;
    }
    
    
    //----------------------------------
    
    /**
     * 핸드폰 정보 가져오기 권한 확인
     */
    private boolean checkPermissions(Context context){
    	// Returns true only when READ_PHONE_STATE is granted; onPageFinished checks this before
    	// initializing outlet pages.
    	int state = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
		if (state == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
    }
    
    /**
     * 시스템 권한 요청
     * Requests the phone state permission. If a rationale with an additional explanation should
     * be shown to the user, displays a SnackBar that triggers the request.
     */
    private void requestPermissions(Activity activity) {
        // Permission has not been granted and must be requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
            // Display a SnackBar with a button to request the missing permission.
            Logger.i("Displaying permission rationale to provide additional context.");
            // The rationale is shown at most once, so repeated page loads do not stack snackbars;
            // after that, calls on this branch do nothing.
            if (!rationaleShown) {
            	rationaleShown = true;
                showSnackbar(activity, R.string.permission_location_rationale, android.R.string.ok, new PermissionRationaleClickListener(this, activity));
			}
        } else {
            // Request the permission. The result will be received in onRequestPermissionsResult().
        	Logger.i("Requesting permission");
            // Without a rationale the system dialog is requested directly, and the result arrives
            // through onRequestPermissionsResult.
            startLocationPermissionRequest(activity);
        }
    }
    
    /**
     * Shows a {@link Snackbar} using {@code text}.
     *
     * @param text The Snackbar text.
     */
    private void showSnackbar(Activity activity, final String text) {
        View container = activity.findViewById(android.R.id.content);
        if (container != null) {
            Snackbar.make(container, text, Snackbar.LENGTH_LONG).show();
        }
    }
    
    /**
     * Shows a {@link Snackbar}.
     *
     * @param mainTextStringId The id for the string resource for the Snackbar text.
     * @param actionStringId   The text of the action item.
     */
    private void showSnackbar(Activity activity, final int mainTextStringId, final int actionStringId, View.OnClickListener listener) {
        Snackbar.make(
        		activity.findViewById(android.R.id.content),
        		activity.getString(mainTextStringId),
                Snackbar.LENGTH_LONG)
                .setAction(activity.getString(actionStringId), listener).show();
    }
    
    /**
     * Requests the {@link Manifest.permission#READ_PHONE_STATE} permission.
     */
    final void startLocationPermissionRequest(Activity activity) {
        // Request code 36 must match the check in onRequestPermissionsResult, or the grant will
        // not reload the page.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE},
                36);
    }
    
    
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
        // WebView calls this off the UI thread; only views without an id (View.NO_ID, -1) get
        // scheme handling.
        if (request != null && view.getId() == -1) {
        	String urlString = request.getUrl().toString();
            if (!urlString.startsWith("http:") && !urlString.startsWith("https:") && !urlString.startsWith("javascript:") && !"about:blank".equals(urlString)) {
                // The runnable is posted to the UI thread and this worker thread waits 500 ms;
                // returning null then leaves loading to WebView's default.
                activity.runOnUiThread(new SchemeRequestRunnable(this, view));
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
        // Pre-Lollipop overload with the same rule: only id-less views and only URLs that are not
        // http, https, javascript or about:blank.
        if (view.getId() == -1 && !url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith("javascript:") && !"about:blank".equals(url)) {
            activity.runOnUiThread(new LegacySchemeRequestRunnable(this, view));
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
        return super.shouldInterceptRequest(view, url);
    }
    


    /**
     * Works out which package to send the user to for installation: the Intent's own package
     * first, then matches in the data string, then the first schemaDataList entry whose wvname the
     * data string contains; for example, wvname "abc" with description "com.x" gives install URI
     * resource + "com.x".
     */
    final void handleActivityNotFoundException(ActivityNotFoundException exception, final Intent intent){
    	
        String pkgName = intent.getPackage();
        
        if(pkgName == null || pkgName.isEmpty()){
        	if(intent.getDataString() != null && intent.getDataString().contains(activity.getString(R.string.ssgpay_url_scheme_prefix))){
        		pkgName = activity.getString(R.string.ssgpay_url_scheme_prefix);
        	}else if(intent.getDataString() != null && intent.getDataString().contains("ispmobile")){
        		pkgName = activity.getString(R.string.package_ispmobile_simple);
        	}else{
		        if(schemaDataList != null && schemaDataList.size() > 0){
		            for(final WebviewSchemaVo.WebviewSchemaData temp: schemaDataList){
		                if(intent.getDataString() != null && intent.getDataString().contains(temp.wvname)){
		                    pkgName = temp.description;
		                    break;
		                }
		            }
		        }
        	}
        }
        
        // The same toast is shown with or without a package; only a found package also opens the
        // install URI, and if nothing can open that URI the failure is only logged.
        if(pkgName != null && !pkgName.equals("")){
            Toast.makeText(activity, activity.getString(R.string.browser_redirect_for_install), Toast.LENGTH_LONG).show();
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.install_scheme_uri)+pkgName));
            try {
                activity.startActivity(intent1);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(activity, activity.getString(R.string.browser_redirect_for_install), Toast.LENGTH_LONG).show();
        }
    }
    
    
    /**
     * uri intent error
     */
    private void handleURISyntaxException(URISyntaxException e) {
    	// Called when a non-web URL cannot be parsed into an Intent; the exception itself is not
    	// shown.
    	Toast.makeText(activity, activity.getString(R.string.browser_redirect_for_install_canceled), Toast.LENGTH_LONG).show();
	}

    /**
     * intent uri 파싱 (컴포넌트, 셀렉터, uri 권한 플래그 제외)
     */
    private Intent parseWebIntent(String url) throws URISyntaxException {
    	Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
    	intent.setComponent(null);
    	intent.setSelector(null);
    	intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
    			| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
    			| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
    			| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    	return intent;
    }

    
    /**
     * Always returns true, so callers that return its result tell WebView the URL was handled and
     * must not be loaded in the page.
     */
    public boolean loadIntent(Intent intent, WebView view){
    	    try {
            	// First branch needs every condition: the matching scheme, a live activity, a
            	// visible view, a non-empty first URL, and a first URL whose default handler is
            	// not this app.
            	if("ispmobile".equals(intent.getScheme()) && !activity.isFinishing() && view.isShown() && !TextUtils.isEmpty(getFirstUrl())
            			&& !isDefaultSettingEnable(activity, getFirstUrl())){
            		
            			String pkgName = CommonUtil.getDefaultAppPackageName(activity, getFirstUrl());
                		// No default app package for the first URL: a click is tracked, then a
                		// notice dialog whose positive button installs the target, shown only when
                		// the NewOutsideActivity host enables it; otherwise the Intent is launched
                		// directly.
                		if(pkgName == null){
                			if(clickShopData != null){
                				clickShopData.click_scid = "1333";
                			      ClickTracker.sendClickShop(activity, clickShopData);
                			}
            				final IspNoticeDialog noticeDialog = new IspNoticeDialog(activity, false);
            				noticeDialog.setOnPositivtBtn(new IspInstallClickListener(this, intent, noticeDialog));
            				
            				if(activity != null && !activity.isFinishing() && activity instanceof NewOutsideActivity){
            					NewOutsideActivity outActivity = (NewOutsideActivity)activity;
            					if(outActivity.isIspNoticeShow){
            						noticeDialog.show();
	            					return true;
            					}
            				}
            					
							activity.startActivity(intent);
                		}else{
                			// A default app package exists: the Intent is kept in ispIntent and
                			// the user is pointed to that app's details screen, by dialog when the
                			// host enables notices or directly otherwise.
                			ispIntent = intent;
                			if(clickShopData != null){
                				clickShopData.click_scid = "1334";
                			    ClickTracker.sendClickShop(activity, clickShopData);
                			}
                			final IspNoticeDialog noticeDialog = new IspNoticeDialog(activity, true);
            				noticeDialog.setOnPositivtBtn(new AppDetailsClickListener(this, pkgName, noticeDialog));
            				
            				if(activity != null && !activity.isFinishing() && activity instanceof NewOutsideActivity){
            					NewOutsideActivity outActivity = (NewOutsideActivity)activity;
            					if(outActivity.isIspNoticeShow){
            						noticeDialog.show();
	            					return true;
            					}
            				}
                			
            				CommonUtil.showInstalledAppDetails(activity, pkgName);
                		}
                		return true;
            		
            	}else if("inicis".equals(intent.getScheme()) && !activity.isFinishing()){
            		String url = intent.getDataString();
            		if(url.contains("returnUrl=http")){
            			url = url.replace("returnUrl=http", "returnUrl=coochawebview");
            		}
            		intent.setData(Uri.parse(url));
            	}else if(!TextUtils.isEmpty(marketUrl) && intent.getData() != null && marketUrl.equals(intent.getData().toString())){
            		marketUrl = null;
            		return true;
            	}
            	
            	activity.startActivity(intent);
                
            }catch(ActivityNotFoundException e){
                
            	String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            	
            	// A fallback URL is loaded in the view only when shouldOverrideUrlLoading returns
            	// false for it, which happens for http, https and javascript URLs under
            	// WebViewClient's default; any other fallback, or no fallback, leads to the
            	// install prompt.
            	if (!TextUtils.isEmpty(fallbackUrl) && !shouldOverrideUrlLoading(view, fallbackUrl)) {
	    			view.loadUrl(fallbackUrl);
	    		}else{
	    			handleActivityNotFoundException(e, intent);
	    			e.printStackTrace();
	    		}
                
               
            }
            return true;
    }
    
    
    /**
     * 기본 설정이 되어있는지 확인
     */
    private boolean isDefaultSettingEnable(Context context, String url){
    	// Resolves a VIEW Intent for the URL: a package of "android" means the system chooser
    	// would appear (no default set), this app's own package returns true, and any other
    	// package or no match returns false.
    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(browserIntent, 0);
    	if (resolveInfo != null) {
    		String packageName = resolveInfo.activityInfo.packageName;
    		// 설정되어있는 상태 (Ask Always 포함)
    		if ("android".equals(packageName)) {
    			return false;
    		}
    		// 설정 : 쿠차인 경우
    		else if (context.getPackageName().equals(packageName)) {
    			return true;
    		}
    	}

    	return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	Logger.d("shouldOverrideUrlLoading url "+url);
    	// Matches the URL that onPageStarted just turned into an Intent; returning true stops the
    	// load without launching it again.
    	if(lastIntentUrl!=null && lastIntentUrl.equals(url)){
    		Logger.d("shouldOverrideUrlLoading tempIntentScheme url "+url);
    		lastIntentUrl = null;
    		return true;
    	}
    	
    	// http, https and javascript URLs use WebViewClient's default result, which lets the
    	// WebView load them.
    	if(url.startsWith("http:") || url.startsWith("https:")){
    		return super.shouldOverrideUrlLoading(view, url);
    	}else if(url.startsWith("javascript:")){
    		return super.shouldOverrideUrlLoading(view, url);
    	}else if("about:blank".equals(url)){
    		return true;
    	}else{
    		Intent intent;
			try {
				intent = parseWebIntent(url);
					// Any other scheme is parsed and launched; a parse failure only shows a toast,
					// and true is still returned so the WebView never tries to load it.
					return loadIntent(intent, view);
			} catch (URISyntaxException e) {
				handleURISyntaxException(e);
				e.printStackTrace();
			}
    	}
   
    	return true;
    }
    
 

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	Logger.d("url "+url);
    	 
    	
    	// Store handling applies only when the host is one of these two activities.
    	if (activity instanceof NewOutsideActivity || activity instanceof PhoneNumberVerifyActivity) {
    		
    		if(!TextUtils.isEmpty(url) && url.startsWith("market://")){
    			Logger.e("market url "+url);
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(i);
					
					marketUrl =  url;
					
				} catch (android.content.ActivityNotFoundException anfe) {
				}	
				activity.onBackPressed();
				return;
    		}
            try {
                // java.net.URL throws MalformedURLException for protocols it does not know, such
                // as intent:, so those URLs skip the host check and continue below.
                URL urlValue = new URL(url);
                String host = urlValue.getHost();
                // Store web pages are stopped before they load, opened as a VIEW Intent, and the
                // activity then goes back.
                if("play.google.com".equals(host)){
                	Logger.e("play.google.com url "+url);
                	
                	 try{
                		webView.stopLoading();
                     	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        
                    }
                     activity.onBackPressed();
                     return;
                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
        }
    	
    	// Non-web URLs in an id-less view are launched from here, and lastIntentUrl stops
    	// shouldOverrideUrlLoading from launching the same URL a second time.
    	if (view.getId() == -1 && !url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith("javascript:")) {
    		if ("about:blank".equals(url)) {
    			return;
    		}
    		if (url != null) {
    			Logger.d("onPageStarted url "+url);
    			Intent intent;
    			try {
    				intent = parseWebIntent(url);
    				lastIntentUrl = url;
    				loadIntent(intent, view);
    			} catch (URISyntaxException e) {
    				handleURISyntaxException(e);
    				e.printStackTrace();
    			}
    		}
        	return;
        }else{
        	// Only loadable pages update currentUrl and the listeners; scheme URLs return early
        	// and never reach these callbacks.
        	currentUrl = url;
        	if(urlChangedListener!=null){
        		urlChangedListener.urlChanged(url);
        	}
        	
        	if (activity instanceof NewOutsideActivity) {
        		((NewOutsideActivity)activity).onPageStarted(url);
        	}
        	
        	super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    	
    	// Visited history is added only when the setting is on, the URL and sid are set, and the
    	// sid's group, derived in setSid, is one of three values compared case-insensitively.
    	if(AppSettings.getIsBrowserHistoryAppend() && !TextUtils.isEmpty(url) &&
    			!TextUtils.isEmpty(sid) && ("gmarket".equalsIgnoreCase(groupSid) || 
    					"WEMAKEPRICE".equalsIgnoreCase(groupSid) || "auction".equalsIgnoreCase(groupSid)) ) {
    		// The content resolver is only used while the activity is still alive.
    		if(activity != null && !activity.isFinishing()) {
    			 a_2.updateVisitedHistory(activity.getContentResolver(), url, true);
    		}
    	}
    	
    	// The listener gets the finished URL before super runs, and the NewOutsideActivity host
    	// gets it after.
    	if(urlChangedListener!=null){
    		urlChangedListener.urlChangeFinished(url);
    	}
    	
        super.onPageFinished(view, url);
        
        if (activity instanceof NewOutsideActivity) {
            ((NewOutsideActivity)activity).onPageFinished(url);
        }

        String pageHost = url != null ? Uri.parse(url).getHost() : null;
        // Pages on the site's own domain whose URL contains "mall" need READ_PHONE_STATE first;
        // without it the permission is requested and init waits until onRequestPermissionsResult
        // reloads the page and this method runs again.
        if (pageHost != null && pageHost.endsWith(".coocha.co.kr") && url.contains("mall")) {
        	if(!checkPermissions(view.getContext())){
        		// Casts the view's context to Activity, so the view must be created with an
        		// Activity context for this request.
        		requestPermissions((Activity)view.getContext());
        	}else {						
        		
        		try {
        			// A SecurityException here is logged and otherwise ignored, leaving the page
        			// as loaded.
        			OutletCommon.outletPageInit(activity, view, url);
        			Logger.e("ZOO", "OutletCommon outletPageInit Success");
        		} catch (SecurityException e) {
        			Logger.e("ZOO", "OutletCommon outletPageInit ", e);
                }
        	}
        }
    }

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		try{
			// Errors thrown by the default handling are logged and swallowed so the page keeps
			// running.
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}catch(Exception | Error e){
			Logger.e("onReceivedHttpAuthRequest ERROR!!!!!");
		}
	}

    @Override
    public void onLoadResource(WebView view, String url) {
    	try{
    		// Errors thrown while reporting a resource load are logged and swallowed.
    		super.onLoadResource(view, url);
    	}catch(Exception | Error e){
			Logger.e("onLoadResource ERROR!!!!!");
		}
    }

    @Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);  
        // Older WebViews report unknown schemes as this error, so the failing URL is sent down the
        // same Intent path as shouldOverrideUrlLoading.
        if (errorCode == ERROR_UNSUPPORTED_SCHEME) {  
            if (!TextUtils.isEmpty(failingUrl)) {  
                try {
                    Intent intent = parseWebIntent(failingUrl);  
                    loadIntent(intent, view);
                } catch (URISyntaxException e) { 
                	handleURISyntaxException(e);
                }  
            }   
        }  
	}

	/**
	 * Lets the host clear the pending store URL so the next matching Intent in loadIntent is
	 * launched instead of swallowed.
	 */
	public void clearMarKetUrl() {
		this.marketUrl = null;
		
	}

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Form data is always sent again with no prompt to the user.
        resend.sendToTarget();
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
    	
    	String message = "";
		// Each listed SSL error adds its own line; other error codes get only the closing
		// question.
		switch (error.getPrimaryError()) {
		case SslError.SSL_UNTRUSTED:
			message += "신뢰하지 않은 인증서입니다.\n";
			break;
		case SslError.SSL_EXPIRED:
			message += "인증서가 만료되었습니다.\n";
			break;
		case SslError.SSL_IDMISMATCH:
			message += "인증서 아이디가 올바르지 않습니다.\n";
			break;
		case SslError.SSL_NOTYETVALID:
			message += "검증되지 않은 인증서입니다.\n";
			break;
		}
		message += "계속 진행하시겠습니까?";
		MessageDialog dialog = new MessageDialog(activity);
		dialog.setTextMessage(message);
		// Both buttons receive the SslErrorHandler, so the user's choice decides whether the load
		// goes on.
		dialog.setOnYesBtnClickListener(activity.getString(R.string.dialog_pos), new SslProceedClickListener(this, dialog, handler));
		dialog.setOnNoBtnClickListener(activity.getString(R.string.dialog_neg), new SslCancelClickListener(this, dialog, handler));
        try {
        	
        	// The dialog is shown only while the activity is alive; a BadTokenException from a
        	// window that is already gone is ignored.
        	if(activity != null && !activity.isFinishing()){
        		dialog.show();
        	}
        } catch (WindowManager.BadTokenException e) { }
    }
    
    /**
     * The host activity must forward its permission result here; only request code 36, used by
     * startLocationPermissionRequest, is handled.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] strings, int[] results) {
        Logger.i("onRequestPermissionResult");

        if (requestCode == 36) {
            // A single granted result reloads the page, so onPageFinished runs again and can
            // initialize the outlet page.
            if (results.length == 1 && results[0] == PackageManager.PERMISSION_GRANTED) {
                // permitted, reload the page.
            	if(webView != null && !activity.isFinishing()) webView.reload();
            	return;
            } else {
                // Permission denied.
                // Notify the user via a SnackBar that they have rejected the permission.
            	if (!permissionDeniedShown) {
            		// Denial shows the settings snackbar at most once per client instance.
            		permissionDeniedShown = true;
                    showSnackbar(activity, R.string.permission_denied_explanation, R.string.settings, new PermissionDeniedClickListener(this, activity));
				}
            }
        }
    }

    private void insertBrowserHistory(String redirectUrl) {
    }

    public void setFirstUrl(String url) {
    	this.firstUrl = url;
    }
    
    public String getFirstUrl() {
    	return this.firstUrl;
    }
    
    /**
     * Only the HTML string is stored; the view and url arguments are not used.
     */
    public void setHtml(CustomWebView view, String url, String html) {
    	this.html = html;
    }

    public String getHtml(){
        return html;
    }

	public void setClickShopData(ClickShopData clickShopData) {
		this.clickShopData = clickShopData;
	}
	
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	
	public String getShopName() {
		return shopName;
	}
	
	public void setSid(String sid) {
		// groupSid is derived from sid here, so onPageFinished only sees the right group if this
		// is called before pages finish loading.
		this.sid = sid;
		this.groupSid = CommonUtil.getGroupSid(activity, this.sid);
	}
	
	public String getSid() {
		return sid;
	}
	
    public void setSchemaDataList(ArrayList<WebviewSchemaVo.WebviewSchemaData> schemaDataList){
        this.schemaDataList = schemaDataList;
    }

    public ArrayList<WebviewSchemaVo.WebviewSchemaData> getSchemaDataList(){
        return schemaDataList;
    }

	/**
	 * Receives urlChanged from onPageStarted and urlChangeFinished from onPageFinished.
	 */
	public void setUrlChangedListener(LoginResultCallback urlChangedListener) {
		this.urlChangedListener = urlChangedListener;
	}

	public LoginResultCallback getUrlChangedListener() {
		return urlChangedListener;
	}
}
