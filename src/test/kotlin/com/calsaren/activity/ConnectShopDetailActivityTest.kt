/*
 * Robolectric tests for the shop account-linking form. Setup starts a stub backend, stores its
 * encode key, builds the main screen and saves one shop ("11") with its login script. Each test
 * fills in the ID and password, ticks the terms boxes and submits. It then calls the WebView
 * client's page callbacks by hand. Finally it checks the last javascript URL loaded, the stored
 * shop record and the dialog titles.
 */
package com.calsaren.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.bean.SamplePurchaseShopListVo
import com.calsaren.bean.TypeScriptList
import com.calsaren.database.helper.PurchaseShopHelper
import com.calsaren.database.helper.ScriptListDatabaseHelper
import com.calsaren.util.CommonDataManager
import com.calsaren.util.GsonUtil
import com.calsaren.webview.LoginWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubBackend

@RunWith(RobolectricTestRunner::class)
class ConnectShopDetailActivityTest {
    private lateinit var backend: StubBackend
    /**
     * The application context that every database helper call here shares, so the shop and script
     * rows written in setUp are the ones the activities read.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp from the backend's base URL. The same string is the script's login_url and the
     * URL handed to onPageFinished, so the two always match.
     */
    private lateinit var loginUrl: String

    @Before
    fun setUp() {
        // The shop passwords are kept encrypted with the backend's key (more than 32 characters).
        backend = startBackend("""{"settings": {"encode_key": "k-0123456789-0123456789-0123456789"}}""")
        // The splash keeps the key of its start answer (AppVersionResponseListener), then the main screen starts.
        CommonDataManager.getInstance().setEncodeKey("k-0123456789-0123456789-0123456789")
        // Builds the main screen after the key is set, as the start chain would, before any shop
        // data is written.
        Robolectric.buildActivity(ProductFragmentActivity::class.java).setup()
        loginUrl = backend.baseUrl() + "/shop/login"
        // What the start chain stores: the shop list and the shop's login script.
        val shops = GsonUtil.fromJson("""{"shop_list": [{"sid": "11", "sname": "Shop One", "svc_yn": "Y",
            "join_url": "", "search_id_url": "", "search_pw_url": ""}]}""",
            SamplePurchaseShopListVo.PurchaseShopList::class.java)!!
        // Stores a single list holding the single shop "11", which getShopById reads back below.
        PurchaseShopHelper.syncShopList(app, arrayListOf(shops))
        val script = GsonUtil.fromJson("""{"sid": "11", "script_type": 101, "compare_type": 100, "timeout": 5000,
            "login_url": "$loginUrl", "script_list": [{"script": "f.id.value='__USERID__';f.submit();", "delay": 0}]}""",
            TypeScriptList::class.java)!!
        // Saves the login script under sid "11". signInWith later overwrites it with the same
        // call.
        ScriptListDatabaseHelper.saveScriptLists(app, arrayListOf(script))
    }

    /**
     * Stops the backend that setUp started, so each test starts against a fresh one.
     */
    @After
    fun tearDown() = backend.stop()

    @Test
    fun signingInOnTheShopPageLinksTheAccount() {
        // The shop is read back from the database and passed as the intent extra, as the list
        // screen would do.
        val shop = PurchaseShopHelper.getShopById(app, "11")
        val intent = Intent(app, ConnectShopDetailActivity::class.java).putExtra(ConnectShopDetailActivity.SHOP_DATA_KEY, shop)
        val activity = Robolectric.buildActivity(ConnectShopDetailActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.etLoginId).setText("me11")
        activity.findViewById<EditText>(R.id.etLoginPwd).setText("pw11")
        // Nothing is sent before the purchase service terms are agreed to.
        activity.findViewById<View>(R.id.btnLoginSubmit).performClick()
        // The first click, with no box ticked, shows the first terms toast.
        assertEquals(app.getString(R.string.toast_msg_please_agree_term1), ShadowToast.getTextOfLatestToast())
        activity.findViewById<CheckBox>(R.id.cbTerm01).isChecked = true
        activity.findViewById<CheckBox>(R.id.cbTerm02).isChecked = true
        activity.findViewById<View>(R.id.btnLoginSubmit).performClick()

        // The shop's page loads, the filled-in script runs, and the browser leaves the login page.
        val web = activity.findViewById<LoginWebView>(R.id.webview_login)
        // The shadow exposes the client the activity installed, so page events can be sent to it
        // directly.
        val client = shadowOf(web).webViewClient
        client.onPageFinished(web, loginUrl)
        // Runs whatever the page-finished handling posted to the main looper before lastLoadedUrl
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The saved script f.id.value='__USERID__';f.submit(); has __USERID__ replaced by the
        // typed "me11", and the result is loaded as a javascript: URL.
        assertEquals("javascript:f.id.value='me11';f.submit();", shadowOf(web).lastLoadedUrl)
        // Starting a page other than loginUrl stands for the browser leaving the login page.
        client.onPageStarted(web, backend.baseUrl() + "/shop/home", null)
        shadowOf(Looper.getMainLooper()).idle()

        val linked = PurchaseShopHelper.getShopById(app, "11")
        // 0 is the same state the last test gives a linked shop.
        assertEquals(0, linked.user_state)
        assertTrue(linked.shop_auto_login)
        assertEquals("me11", linked.user_info!!.user_id)
        // The stored password reads back as the plain "pw11", even though setup keeps passwords
        // encrypted with the key.
        assertEquals("pw11", linked.user_info!!.userPwd)
        // The success dialog names the shop.
        val done = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString()
        assertEquals(app.getString(R.string.msg_dialog_connect_success_title, "Shop One"), done)
    }

    /** Saves the shop's login script with [extra] fields, signs in on the form and lets the shop's login page run it. */
    private fun signInWith(extra: String): Pair<ConnectShopDetailActivity, LoginWebView> {
        // [extra] is spliced in after script_list, so callers pass bare fields with no leading
        // comma, including their own compare_type. This script has no __USERID__ placeholder.
        ScriptListDatabaseHelper.saveScriptLists(app, arrayListOf(GsonUtil.fromJson("""{"sid": "11", "script_type": 101, "timeout": 5000,
            "login_url": "$loginUrl", "script_list": [{"script": "f.submit();", "delay": 0}], $extra}""", TypeScriptList::class.java)!!))
        val intent = Intent(app, ConnectShopDetailActivity::class.java).putExtra(ConnectShopDetailActivity.SHOP_DATA_KEY, PurchaseShopHelper.getShopById(app, "11"))
        val activity = Robolectric.buildActivity(ConnectShopDetailActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.etLoginId).setText("me11")
        activity.findViewById<EditText>(R.id.etLoginPwd).setText("pw11")
        // Both boxes must be ticked before the click, or the form stops at the terms toast as in
        // the first test.
        for (id in listOf(R.id.cbTerm01, R.id.cbTerm02)) activity.findViewById<CheckBox>(id).isChecked = true
        activity.findViewById<View>(R.id.btnLoginSubmit).performClick()
        val web = activity.findViewById<LoginWebView>(R.id.webview_login)
        shadowOf(web).webViewClient.onPageFinished(web, loginUrl)
        shadowOf(Looper.getMainLooper()).idle()
        // Returns with the login script already run. Callers carry on with their own page events.
        return activity to web
    }

    // Leaving the login page runs the shop's success scripts, with no failure shown before them.
    @Test
    fun leavingTheLoginPageRunsTheShopsSuccessScriptsWithoutAFailure() {
        val (_, web) = signInWith(""""compare_type": 100, "success_script_list": [{"script": "done();", "delay": 0}]""")
        val client = shadowOf(web).webViewClient
        client.onPageStarted(web, backend.baseUrl() + "/shop/home", null)
        // The home page finishing after it started is what lets the success scripts run.
        client.onPageFinished(web, backend.baseUrl() + "/shop/home")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:done();", shadowOf(web).lastLoadedUrl)
        // A dialog without tv_title yields the string "null", which never equals the failed title,
        // so such dialogs pass the check.
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<TextView>(R.id.tv_title)?.text.toString() == app.getString(R.string.msg_dialog_connect_failed_title, "Shop One") })
    }

    // The login cookie among the shop's other cookies links the account.
    @Test
    fun theLoginCookieAmongTheShopsOtherCookiesLinksTheAccount() {
        signInWith(""""compare_type": 200, "compare_cookie_list": [{"domain": "${backend.baseUrl()}", "cookie_list": [{"key": "sid", "value": "xyz"}]}]""")
        // pcid=1 is not in the compare list. Setting it first makes the check find sid=xyz among
        // several cookies.
        android.webkit.CookieManager.getInstance().setCookie(backend.baseUrl(), "pcid=1")
        android.webkit.CookieManager.getInstance().setCookie(backend.baseUrl(), "sid=xyz")
        // Advances the paused main looper's clock by one second, so work posted with a delay of up
        // to that length runs before the dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(app.getString(R.string.msg_dialog_connect_success_title, "Shop One"), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title)?.text.toString())
        assertTrue(PurchaseShopHelper.getShopById(app, "11").shop_auto_login)
    }

    @Test
    fun eachTermsBoxIsTickedWhereDrawnAndConnectLoadsTheShopsLoginPage() = onBothScreens {
        val shops = Robolectric.buildActivity(ConnectShopActivity::class.java).setup().get()
        tap(shops.window.decorView, "계정연결")
        // The intent that the list screen started on the tap, carrying the shop extra it built.
        val activity = Robolectric.buildActivity(ConnectShopDetailActivity::class.java, shadowOf(shops).nextStartedActivity).setup().get()
        activity.findViewById<EditText>(R.id.etLoginId).setText("me11")
        activity.findViewById<EditText>(R.id.etLoginPwd).setText("pw11")
        // Order matters: both terms boxes are tapped before submit, each at the place where it is
        // drawn.
        for (id in listOf(R.id.cbTerm01, R.id.cbTerm02, R.id.btnLoginSubmit)) tapWhereDrawn(activity.window.decorView, reach(activity.findViewById(id)))
        // With the terms agreed, submit loads the saved script's login_url in the form's WebView.
        assertEquals(loginUrl, shadowOf(activity.findViewById<LoginWebView>(R.id.webview_login)).lastLoadedUrl)
    }

    // The shop forms draw the typed password as dots while 비밀번호 보기 is unticked.
    @Test
    fun theShopFormsPasswordIsTypedAsDotsAndItsShowBoxShowsAndHidesIt() = onBothScreens {
        // 계정연결 on a shop not linked opens the connection form, 정보수정 on a linked one the edit form.
        for ((state, button) in listOf(1 to "계정연결", 0 to "정보수정")) {
            // Rewrites the stored shop with the state and account before the list screen is built,
            // so the list shows the button for that state.
            PurchaseShopHelper.updateShopFull(app, PurchaseShopHelper.getShopById(app, "11").apply {
                user_state = state
                user_info = com.calsaren.bean.PurchaseShop.UserAccount().apply { user_id = "me11"; setUserPwd("pw11") }
            }, false)
            val shops = Robolectric.buildActivity(ConnectShopActivity::class.java).setup().get()
            tap(shops.window.decorView, button)
            val form = Robolectric.buildActivity(ConnectShopDetailActivity::class.java, shadowOf(shops).nextStartedActivity).setup().get()
            // "pw11" is the text expected to appear once the show box is ticked.
            showBoxShowsAndHides(form.window.decorView, form.findViewById(R.id.etLoginPwd), form.findViewById(R.id.checkLoginShow), "pw11")
        }
    }
}
