/*
 * Shows a single notice as a portrait popup. The notice arrives serialized inside a nested bundle,
 * and its HTML is loaded into a WebView. A checkbox and a close button are handed to listener
 * classes that receive this activity, and the checkbox listener also gets the notice. Before
 * reading the intent, onCreate sends an analytics event and a ClickTracker call. The WebView
 * follows the activity: paused on pause, resumed after super.onResume, reloaded when a started
 * activity returns and destroyed on exit.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity6;
import com.CalsaRen.bean.NoticeVo;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.webview.CoochaWebChromeClient;

/**
 * 공지사항 팝업 Activity
 * 
 */
public class NoticeDialogActivity extends BaseActivity6 
{
    private NoticeVo notice;
    private WebView webView;

    /**
     * SET WEBVIEW 
     */
    private void setupWebView(WebView view) 
    {
        view.setWebChromeClient(new CoochaWebChromeClient(this));
        view.getSettings().setSupportZoom(true);
        view.getSettings().setBuiltInZoomControls(true);
        view.getSettings().setPluginState(WebSettings.PluginState.ON);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        view.getSettings().setDatabaseEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        String databasePath = this.getApplicationContext().getDir("database",Context.MODE_PRIVATE).getPath();
        view.getSettings().setDatabasePath(databasePath);
       
    }
    
    /**
     * MEDIAPLAYER STOP
     */
    private void stopAudio() 
    {
        MediaPlayer audioPlayer = new MediaPlayer();
        if(audioPlayer.isPlaying()) 
        {
            audioPlayer.stop();
        }
        audioPlayer.release();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        // onCreate assigns notice before webView, so a non-null webView here means notice is
        // already present.
        if (webView != null) 
        {
            webView.loadDataWithBaseURL(null, notice.getContents(), "text/html", "utf-8", null);
        }
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() 
    {
       // Returns RESULT_OK with no data intent.
       setResult(RESULT_OK);
       super.onBackPressed();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // This call goes through the override below, so on API 26 no orientation is requested from
        // code.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.dialog_notice);
        sendGaEvent("인트로", "화면접속", "1001");
        ClickTracker.sendClickShop(this, "1001");
        
        Intent intent = getIntent();
        // The caller must supply a Bundle extra named bundle that holds a NoticeVo under noticeVo;
        // both are read directly.
        Bundle bundle = intent.getBundleExtra("bundle");
        notice = (NoticeVo)bundle.getSerializable("noticeVo");
        webView = (WebView) findViewById(R.id.dialog_webView);
        setupWebView(webView);
        
        CheckBox checkbox = (CheckBox) findViewById(R.id.dialog_checkbox);
        Button   button = (Button) findViewById(R.id.dialog_close);
        
        // The content is loaded right after setup and before the listeners are attached.
        webView.loadDataWithBaseURL(null, notice.getContents(), "text/html", "utf-8", null);
        
        checkbox.setOnCheckedChangeListener(new NoticeCheckChangeListener(this, notice));
        button.setOnClickListener(new NoticeCloseClickListener(this));
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() 
    {
        // Any exception during teardown is ignored, so the superclass destroy still follows.
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() 
    {
        if (Build.VERSION.SDK_INT >= 11 && webView != null) 
        {
            webView.onPause();
        }
        // stopAudio runs on every pause, after the WebView is paused and before super.onPause.
        this.stopAudio();
        super.onPause();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() 
    {
        // Here super runs first and the WebView resumes after it, the reverse of the order in
        // onPause.
        super.onResume();
        if (Build.VERSION.SDK_INT >= 11 && webView != null) 
        {
            webView.onResume();
        }
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#setRequestedOrientation(int)
     */
    @Override 
    public void setRequestedOrientation(int requestedOrientation) 
    {
        // skipped on Android 8.0 (API 26)
        if( Build.VERSION.SDK_INT != Build.VERSION_CODES.O )
            super.setRequestedOrientation( requestedOrientation );
    }
}
