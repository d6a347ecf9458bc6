/*
 * Shows one lowest-price mart category in a web view locked to portrait. The URL, category and
 * title come from intent extras, and a MyTabPresenter drives the screen through the MyTabView
 * methods. The first health check on the URL is requested at start, and the refresh button
 * requests another. showLoading and hideLoading swap the web view with a container layout.
 * launchForResult maps request codes 10000 and 10001 to two result launchers, whose results go
 * back to the presenter under the same codes. onDestroy detaches the presenter and destroys the
 * web view.
 */
package com.calsaren.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.CalsaRen.R
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.LowestPriceMartData
import com.calsaren.network.ClickTracker
import com.calsaren.presenter.mytab.MyTabPresenter
import com.calsaren.presenter.mytab.MyTabView
import com.calsaren.util.CouponUtils
import com.calsaren.webview.lowest_price_mart.LowestPriceMartWebView

/**
 * 최저가 마트 카테고리
 */
class LowestPriceMartCategoryActivity : ActionBarSubActivity(), MyTabView {

    private var presenter: MyTabPresenter? = null

    private var webUrl: String? = ""
    private var category: String? = ""
    private var categoryName: String? = ""

    private var webView: LowestPriceMartWebView? = null
    private var containerLayout: RelativeLayout? = null
    private var inputMethodManager: InputMethodManager? = null

    private lateinit var subResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var mainResultLauncher: ActivityResultLauncher<Intent>

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This assignment goes through the setRequestedOrientation override below, so on API 26
        // the portrait lock is not applied.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        overridePendingTransition(R.anim.anim_slide_in_left, 0)
        setContentView(R.layout.activity_lowest_price_mart_category)
        // The Activity Result API requires launchers to be registered before the Activity is
        // started, so this runs before initData creates the presenter that may launch screens.
        registerResultLaunchers()
        initViews()
        initData()
    }

    private fun registerResultLaunchers() {
        subResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSubResult(result)
        }
        mainResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onMainResult(result)
        }
    }

    /**
     * Passes 10001 so the presenter sees the same code it gave launchForResult for the sub
     * launcher.
     */
    private fun onSubResult(activityResult: ActivityResult) {
        if (presenter != null) {
            presenter!!.onActivityResult(
                10001,
                activityResult.resultCode,
                activityResult.data
            )
        }
    }

    private fun onMainResult(activityResult: ActivityResult) {
        if (presenter != null) {
            presenter!!.onActivityResult(
                10000,
                activityResult.resultCode,
                activityResult.data
            )
        }
    }

    private fun initViews() {
        webView = findViewById(com.mobon.sdk.R.id.web_view)
        containerLayout = findViewById(R.id.rl_container)

        // 새로고침 버튼 클릭
        val refreshView = findViewById<View>(R.id.tv_refresh)
        // Does nothing when offline. Otherwise it re-checks the page currently shown, or the
        // intent URL when the web view has none.
        refreshView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (CouponUtils.isNetworkConnected(this@LowestPriceMartCategoryActivity)) {
                    var reloadUrl: String? = webView!!.url
                    if (reloadUrl == null) {
                        reloadUrl = ""
                    }
                    if (!TextUtils.isEmpty(reloadUrl)) {
                        // Blanks the old page first, so stale content is not shown while the
                        // health check runs.
                        loadUrl("about:blank")
                        presenter!!.requestHealthCheck(
                            this@LowestPriceMartCategoryActivity,
                            reloadUrl
                        )
                    } else {
                        presenter!!.requestHealthCheck(
                            this@LowestPriceMartCategoryActivity,
                            webUrl!!
                        )
                    }
                }
            }
        })
    }

    private fun initData() {
        inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        webUrl = if (intent != null) intent.getStringExtra("web_url") else ""
        category = if (intent != null) intent.getStringExtra("category") else ""
        categoryName = if (intent != null) intent.getStringExtra("category_name") else ""
        presenter = MyTabPresenter(this, this)
        // One presenter fills all three roles the web view expects.
        webView!!.init(presenter!!, presenter!!, presenter!!)
        setTitleText(categoryName!!)
        presenter!!.requestHealthCheck(
            this,
            webUrl!!
        )
        logPageClick()
    }

    private fun logPageClick() {
        val data = ClickShopData()
        data.click_scid = "123001"
        data.s_cid = category
        ClickTracker.sendClick(this, data)
    }

    /**
     * true shows the container and hides the web view, and false does the reverse; so showLoading
     * reveals the web view and hideLoading reveals the container.
     */
    private fun showContainer(show: Boolean) {
        containerLayout!!.visibility = if (show) View.VISIBLE else View.GONE
        webView!!.visibility = if (show) View.GONE else View.VISIBLE
    }

    override fun finish() {
        super.finish()
        // Pairs the exit slide-out with the slide-in animation set in onCreate.
        overridePendingTransition(0, R.anim.anim_slide_out_right)
    }

    override fun onDestroy() {
        if (presenter != null) {
            presenter!!.detachView()
            presenter = null
        }
        if (webView != null) {
            webView!!.destroy()
        }
        super.onDestroy()
    }

    override fun isLoggedIn(): Boolean = isFinishing

    override fun showLoading() {
        showContainer(false)
    }

    override fun hideLoading() {
        showContainer(true)
    }

    override fun showToast(message: String?) {}

    override fun hideKeyboard() {
        if (inputMethodManager != null) {
            inputMethodManager!!.hideSoftInputFromWindow(webView!!.windowToken, 0)
        }
    }

    /**
     * Without a link nothing happens. With no sid, the deal opens in NewOutsideActivity, with did
     * passed as the "sid" extra. With a sid, the deal click is logged and the link goes through
     * requestWebViewSchema.
     */
    override fun showShareDialog(sid: String?, did: String?, did_name: String?, link: String?) {
        if (TextUtils.isEmpty(link)) {
            return
        }
        if (TextUtils.isEmpty(sid)) {
            val intent = Intent(context, NewOutsideActivity::class.java)
            intent.putExtra("sid", did)
            intent.putExtra("shop_name", did_name)
            intent.putExtra("url", link)
            intent.putExtra("click_scid", "104117")
            startActivity(intent)
        } else {
            val data = LowestPriceMartData(sid!!, did_name!!, did!!, link!!)
            CouponUtils.logDealClick(context, data.did)
            requestWebViewSchema(
                "104117", "104117", did,
                "", "", "", "", false, data,
                false, ""
            )
        }
    }

    override fun launchForResult(intent: Intent, requestCode: Int) {
        // Request codes other than 10000 and 10001 are dropped without launching anything.
        when (requestCode) {
            10000 -> launchWithTrackingExtras(intent, mainResultLauncher)
            10001 -> launchWithTrackingExtras(intent, subResultLauncher)
        }
    }

    /**
     * Loads the given URL.
     *
     * @param url the URL of the resource to load
     */
    override fun loadUrl(url: String?) {
        // A null or empty URL is ignored rather than sent to the web view.
        if (webView == null || TextUtils.isEmpty(url)) {
            return
        }
        webView!!.loadUrl(url!!)
    }

    /**
     * Posts the data to the given URL, or just loads the URL when there is no data to post.
     *
     * @param url_str the URL to post to
     * @param postData the data to post
     */
    override fun saveImage(url_str: String?, postData: ByteArray?) {
        // The fallback to loadUrl also covers a missing web view, since loadUrl returns early in
        // that case too.
        if (webView == null || TextUtils.isEmpty(url_str) || postData == null) {
            loadUrl(url_str)
            return
        }
        webView!!.postUrl(url_str, postData)
    }

    /**
     * Changes the app orientation, except on Android 8.0 (API 26) where the request is ignored.
     *
     * @param requestedOrientation the orientation as defined in {@link android.content.pm.ActivityInfo}
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation)
        }
    }
}
