/*
 * Shows one notice: the bcid from the launching Intent is sent to the notice detail endpoint, and
 * the reply fills the subject, the date and an HTML WebView. Before any of that, onCreate checks
 * the read ids stored by NoticeDbHelper. An id not yet stored is inserted on a background thread
 * and marks refreshNeeded, which onBackPressed returns as refresh_list so the list screen reloads
 * its read state. The WebView is paused, resumed and destroyed along with the activity.
 */
package com.calsaren.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.NoticeDetailVo
import com.calsaren.database.helper.NoticeDbHelper
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.RequestManager2
import com.calsaren.util.GsonUtil
import com.calsaren.view.CoochaProgressView
import com.calsaren.webview.CoochaNoticeWebViewClient
import com.calsaren.webview.CustomChromeClient
import org.json.JSONObject

class NoticeDetailActivity : ActionBarSubActivity() {

    private var progressView: CoochaProgressView? = null
    private var subjectView: TextView? = null
    private var dateView: TextView? = null
    private var webView: WebView? = null

    /**
     * Taken from the bcid extra and sent as the bcid request parameter; a null value is sent as an
     * empty string.
     */
    private var noticeId: String? = null

    /**
     * True only when this notice was not yet among the stored read ids on opening.
     */
    private var refreshNeeded = false
    private var detail: NoticeDetailVo? = null

    private fun initViews() {
        setTitleRes(R.string.notice_title)

        progressView = findViewById(R.id.progress_loading)
        subjectView = findViewById(R.id.tv_notice_detail_subject)
        dateView = findViewById(R.id.tv_notice_detail_date)
        webView = findViewById(R.id.wb_notice_detail_content)
        setupWebView(webView)

        loadDetail()
    }

    /**
     * Turns on JavaScript, DOM storage and database storage, with the database under the
     * app-private "database" directory. Zoom is allowed, but the on-screen zoom controls are
     * hidden.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView(wv: WebView?) {
        wv!!.webViewClient = CoochaNoticeWebViewClient(this)
        wv.webChromeClient = CustomChromeClient(this)
        wv.settings.setSupportZoom(true)
        wv.settings.builtInZoomControls = true
        wv.settings.pluginState = WebSettings.PluginState.ON
        wv.settings.javaScriptEnabled = true
        wv.settings.javaScriptCanOpenWindowsAutomatically = true
        wv.settings.displayZoomControls = false
        wv.settings.databaseEnabled = true
        wv.settings.domStorageEnabled = true

        val databasePath = applicationContext.getDir("database", Context.MODE_PRIVATE).path
        wv.settings.databasePath = databasePath
    }

    private fun hideProgress() {
        progressView!!.visibility = View.GONE
    }

    private fun showProgress() {
        progressView!!.visibility = View.VISIBLE
    }

    private fun loadDetail() {
        val noticeDetailApiResponse: ApiResponse = object : ApiResponse() {
            override fun onSuccess(res: Any?) {
                handleResponse(res as JSONObject)
            }

            override fun onError(ve: VolleyError) {
                if (this@NoticeDetailActivity.isFinishing) return
                hideProgress()
            }


            // Fields are filled only when code is "200"; otherwise the progress view hides and the
            // views keep their layout defaults.
            private fun handleResponse(jo: JSONObject) {
                if (this@NoticeDetailActivity.isFinishing) return
                hideProgress()

                detail = GsonUtil.fromJson(jo, NoticeDetailVo::class.java)
                if ("200" == detail!!.code) {
                    subjectView!!.text = detail!!.title
                    val content = detail!!.contents
                    // A null base URL and empty-string fallback mean missing contents load a blank
                    // page instead of failing.
                    webView!!.loadDataWithBaseURL(
                        null,
                        content ?: "",
                        "text/html",
                        "utf-8",
                        null
                    )
                    dateView!!.text = detail!!.rdate
                }
            }
        }

        val params: MutableMap<String, String> = HashMap()
        params["bcid"] = noticeId ?: ""

        showProgress()
        RequestManager2.request(ApiUrls.noticeDetail(), params, noticeDetailApiResponse, this)
    }

    /**
     * Always returns RESULT_OK with the refresh_list flag, which NoticeActivity's launcher
     * callback reads.
     */
    @SuppressLint("GestureBackNavigation")
    override fun onBackPressed() {
        val data = Intent()
        data.putExtra("refresh_list", refreshNeeded)
        setResult(RESULT_OK, data)
        super.onBackPressed()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_notice_detail)
        context = this

        if (intent != null) {
            if (intent.getStringExtra("bcid") != null) {
                noticeId = intent.getStringExtra("bcid")
            } else {
                finish()
            }
        } else {
            finish()
        }

        // A null result is treated as an empty list, so the notice counts as newly read.
        var ids = NoticeDbHelper.instance.getNoticeIds(getContext()!!)
        if (ids == null) ids = ArrayList()

        if (ids.contains(noticeId)) {
            refreshNeeded = false
        } else {
            refreshNeeded = true
            // Only the local list changes here; the id is persisted by insertNotice on a separate
            // thread so onCreate does not wait for the database write.
            ids.add(noticeId ?: "")
            val t = Thread { NoticeDbHelper.instance.insertNotice(getContext()!!, noticeId) }
            t.start()
        }

        // Runs after refreshNeeded is settled, and it starts the detail request.
        initViews()
    }

    /**
     * Stops loading, removes child views and destroys the WebView; exceptions are swallowed so
     * super.onDestroy still runs.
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

    override fun onPause() {
        webView?.onPause()
        super.onPause()
    }

    override fun onResume() {
        webView?.onResume()
        super.onResume()
    }
}
