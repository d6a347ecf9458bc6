/*
 * Shows a notice popup whose HTML comes from a NoticeVo passed inside the "bundle" extra. A
 * checkbox stores the notice's bcid in GlobalSettings as the not-look-back id, and unchecking
 * stores 0. Closing by button or back returns RESULT_OK with no data. onCreate logs an analytics
 * event and a click tracked under "1001", and requests portrait, which the override skips on API
 * 26.
 */
package com.calsaren.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import com.CalsaRen.R
import com.calsaren.base.BaseActivity
import com.calsaren.bean.NoticeVo
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.webview.CustomChromeClient

class NoticeDialogActivity : BaseActivity() {
    private var webView: WebView? = null

    /**
     * Configured like the detail screen's WebView except that no WebViewClient is set and the zoom
     * controls keep their default display.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(wv: WebView?) {
        wv!!.webChromeClient = CustomChromeClient(this)
        wv.settings.setSupportZoom(true)
        wv.settings.builtInZoomControls = true
        wv.settings.pluginState = WebSettings.PluginState.ON
        wv.settings.javaScriptEnabled = true
        wv.settings.javaScriptCanOpenWindowsAutomatically = true
        wv.settings.databaseEnabled = true
        wv.settings.domStorageEnabled = true

        val databasePath = this.applicationContext.getDir("database", MODE_PRIVATE).path
        wv.settings.databasePath = databasePath
    }

    private fun stopAudio() {
        val mp = MediaPlayer()
        if (mp.isPlaying) {
            mp.stop()
        }
        mp.release()
    }

    /**
     * Back reports the same RESULT_OK, with no data, as the close button.
     */
    @SuppressLint("GestureBackNavigation")
    override fun onBackPressed() {
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the layout is inflated; it passes through the override below.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_notice_dialog)


        logEvent("인트로", "화면접속", "1001")
        ClickTracker.trackClick(this@NoticeDialogActivity, "1001")

        var notice: NoticeVo? = null

        // notice stays null unless the extra holds a NoticeVo; then the content is empty and a
        // checked box stores 0.
        val bundle = intent.getBundleExtra("bundle")
        val res = bundle?.getSerializable("noticeVo")
        if (res is NoticeVo) {
            notice = res
        }

        webView = findViewById(R.id.webNoticeDialogContent)
        setupWebView(webView!!)
        val checkNotLookBack = findViewById<CheckBox>(R.id.checkNoticeDialogNotLookBack)!!

        val btnClose = findViewById<Button>(R.id.btnNoticeDialogClose)!!
        val content = if (notice == null || notice.contents == null) "" else notice.contents
        webView!!.loadDataWithBaseURL(null, content ?: "", "text/html", "utf-8", null)
        // Checking parses the notice's bcid as an Int, for example "512" gives 512, and passes it
        // to GlobalSettings.setNotLookBackId.
        checkNotLookBack.setOnCheckedChangeListener { _, isChecked ->
            val notLookBackId: Int
            if (isChecked) {
                val bcid = if (notice == null || notice.bcid == null) "0" else notice.bcid
                notLookBackId = Integer.parseInt(bcid ?: "0")
            } else {
                notLookBackId = 0
            }
            GlobalSettings.setNotLookBackId(notLookBackId)
        }
        btnClose.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Every other version passes the value through, including the portrait request from onCreate.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Orientation is not locked on API 26 (Android 8.0)
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    /**
     * Pauses the WebView and calls stopAudio before the base class pauses.
     */
    override fun onPause() {
        webView?.onPause()
        stopAudio()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    /**
     * Tears the WebView down in order and swallows exceptions so super.onDestroy always runs.
     */
    override fun onDestroy() {
        try {
            if (webView != null) {
                webView!!.stopLoading()
                webView!!.removeAllViews()
                webView!!.destroy()
                webView = null
            }
        } catch (ignore: Exception) {
        }
        super.onDestroy()
    }
}
