/*
 * Runs an automated shop login inside a WebView. It loads a per-shop script configuration, opens
 * the login page, injects JavaScript filled with the entered id and password, and judges the
 * outcome from URL, message or cookie comparisons. startLogin begins a run, and the WebView
 * callbacks onLoginUrlLoaded and onPageLoaded pass page events into checkCompareResult, which
 * either queues more scripts through next or ends the run in success or error. The flags
 * scriptRunning, loginPending and timedOut are shared by all of these steps and by the timeout and
 * checkCookie callbacks. success saves the credentials and connection state to the shop database
 * and closes with RESULT_OK.
 */
package com.calsaren.activity

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.webkit.CookieManager
import com.CalsaRen.R
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.PurchaseShop
import com.calsaren.bean.Script
import com.calsaren.bean.TypeScriptList
import com.calsaren.bean.TypeUrl
import com.calsaren.database.helper.PurchaseShopHelper
import com.calsaren.database.helper.ScriptListDatabaseHelper
import com.calsaren.dialog.CustomDialog
import com.calsaren.fragment.ConnectShopDetailFragment
import com.calsaren.fragment.EditConnectDetailShopFragment
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.SingleTextListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CouponUtils
import com.calsaren.util.DialogUtil
import com.calsaren.util.ScriptTextUtil
import com.calsaren.util.ScriptUtil
import com.calsaren.util.ToastUtil
import com.calsaren.webview.CookieCheckTimer
import com.calsaren.webview.LoginWebView
import com.calsaren.webview.WebViewListener

/**
 * As the WebViewListener, the next, success, error, timeout and checkCookie callbacks advance or
 * end a login run; the other listener methods do nothing.
 */
class ConnectShopDetailActivity : ActionBarSubActivity(), WebViewListener {
    var shop: PurchaseShop? = null
    var loginWebView: LoginWebView? = null

    /**
     * Loaded in onCreate by querying the shop's script list with 101 first and 100 as the
     * fallback; when it is null or has no login_url, startLogin fails at once.
     */
    private var typeScriptList: TypeScriptList? = null
    /**
     * Pending scripts in FIFO order; next removes the head and schedules it. The list is created
     * in onLoginUrlLoaded, and later paths dereference it with !!.
     */
    private var scriptQueue: ArrayList<Script>? = null
    /**
     * Type codes recorded during a run; 100 marks the login page as already handled, so its
     * scripts are queued only once.
     */
    private var typeCheckList: ArrayList<Int>? = null

    /**
     * scriptRunning lasts from queuing the login scripts until success, error or the compare-type
     * 200 switch. loginPending gates timeout, and timedOut stops delayed scripts from being
     * injected.
     */
    private var scriptRunning = false
    private var timedOut = false
    private var loginPending = false

    /**
     * Main-looper handler created lazily by next and reused for every delayed script.
     */
    private var scriptHandler: Handler? = null
    private var userId: String? = null
    private var userPwd: String? = null
    /**
     * Taken from COOKIE_CLEAR_ENABLE_KEY in onCreate, defaulting to true; it decides whether
     * startLogin clears the WebView cache.
     */
    private var clearCacheOnLogin = true
    /**
     * True when the shop had user_state 0 on opening; success uses it to choose which click event
     * to send.
     */
    private var newAccount = false

    /**
     * Posts to the UI thread, so it can be called from any thread. It resets the run flags, shows
     * a failure dialog with CouponUtils' message for the code, stops loading and cancels the
     * cookie timer. Codes used here are -1 from onConnectFailed, -8 from timeout, or a matched
     * fail message's code.
     */
    override fun error(code: Int) {
        runOnUiThread {
            if (isFinishing) return@runOnUiThread
            scriptRunning = false
            loginPending = false
            DialogUtil.dismissCurrent()
            val message = CouponUtils.getErrorMessage(code)
            val dialog = CustomDialog(this)
            dialog.setTitleText(getString(R.string.msg_dialog_connect_failed_title, shop!!.shop_name))
            dialog.setMessage(message)
            dialog.setPositiveButton("확인", null as DialogInterface.OnClickListener?)
            dialog.show()
            loginWebView!!.stopLoading()
            CookieCheckTimer.cancelActive()
        }
    }

    /**
     * Dismisses any DialogUtil dialog first so it is not left attached to the finishing activity.
     */
    override fun finish() {
        DialogUtil.dismissCurrent()
        super.finish()
    }

    /**
     * Requests the encode key after a successful login; the returned text is ignored.
     */
    private fun registerListener() {
        CommonDataManager.getInstance().requestEncodeKey(this, object : SingleTextListener {
            override fun onTextResult(s: String?) {
            }
        })
    }

    /**
     * Rebuilds typeCheckList without the types TypeUrl.isLoginType reports as login types; a null
     * or empty list is left as is.
     */
    private fun removeLoginTypes() {
        if (typeCheckList != null && typeCheckList!!.size > 0) {
            val filtered = ArrayList<Int>()
            for (type in typeCheckList!!) {
                if (!TypeUrl.isLoginType(type)) {
                    filtered.add(type)
                }
            }
            typeCheckList = filtered
        }
    }

    private fun isIgnoredUrl(url: String?): Boolean {
        if (!TextUtils.isEmpty(url) && typeScriptList != null) {
            val ignoreList = typeScriptList!!.ignore_url_list
            if (ignoreList != null && ignoreList.size > 0) {
                val cleaned = url!!.split("\\?".toRegex()).toTypedArray()[0].lowercase()
                for (ignored in ignoreList) {
                    if (cleaned == ignored.lowercase()) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Generic failure path, always code -1.
     */
    protected fun onConnectFailed() {
        error(-1)
    }

    private fun containsType(type: Int): Boolean {
        return typeCheckList != null && typeCheckList!!.contains(type)
    }

    /**
     * Needs loginWebView, which onCreate sets. The flags are reset before the config check so a
     * previous run's state does not leak into this one. Cancelling the progress dialog stops
     * loading and the timer and ends the run. The id and password are kept for filling the scripts
     * later.
     */
    fun startLogin(id: String?, pwd: String?) {
        if (clearCacheOnLogin) {
            loginWebView!!.clearCache()
        }
        loginWebView?.isFocusable = true
        loginWebView?.requestFocus()
        removeLoginTypes()
        scriptRunning = false
        loginPending = false
        timedOut = false
        // Fails with -1 before any progress dialog is shown.
        if (typeScriptList == null || TextUtils.isEmpty(typeScriptList!!.login_url)) {
            onConnectFailed()
            return
        }
        DialogUtil.showProgress(this)!!
            .setOnCancelListener(DialogInterface.OnCancelListener {
                loginWebView!!.stopLoading()
                CookieCheckTimer.cancelActive()
                scriptRunning = false
                loginPending = false
            })
            .updateMessage("로그인 중...")
        userId = id
        userPwd = pwd
        loginWebView!!.loadUrl(typeScriptList!!.login_url!!)
        // Set after the load starts so that timeout reports -8 if the login page never reaches the
        // script stage within the 5000 ms timer.
        loginPending = true
        timedOut = false
        CookieCheckTimer.start(this, 5000L)
    }

    /**
     * The order of the when branches matters. During a run, every URL goes to checkCompareResult
     * as type 1. Once type 100 is recorded, the login page is ignored so its scripts are not
     * queued twice. Only the first load of login_url starts the scripts.
     */
    fun onLoginUrlLoaded(url: String) {
        if (TextUtils.isEmpty(url) || "about:blank" == url) {
            return
        }
        if (isIgnoredUrl(url)) {
            return
        }
        val cleaned = url.split("\\?".toRegex()).toTypedArray()[0].lowercase()
        when {
            scriptRunning -> {
                checkCompareResult(1, url)
            }
            containsType(100) -> {
                // no op
            }
            cleaned == typeScriptList!!.login_url!!.lowercase() -> {
                updateTypeState(100, true)
                scriptQueue = ArrayList()
                val scripts = typeScriptList!!.script_list
                if (scripts != null && scripts.size > 0) {
                    scriptRunning = true
                    loginPending = true
                    timedOut = false
                    for (script in scripts) {
                        val filledScript = Script(
                            ScriptUtil.makeLoginScript(script.script, userId, userPwd),
                            script.delay
                        )
                        scriptQueue!!.add(filledScript)
                    }
                    CookieCheckTimer.start(this, typeScriptList!!.timeout)
                    next()
                } else {
                    loginWebView!!.stopLoading()
                    onConnectFailed()
                }
            }
        }
    }

    /**
     * A finished page other than the login page during a run cancels the cookie timer and is
     * judged as type 0. Outside a run it clears loginPending and timedOut, so a later timeout no
     * longer reports an error.
     */
    fun onPageLoaded(url: String) {
        if (isIgnoredUrl(url)) {
            return
        }
        val cleaned = url.split("\\?".toRegex()).toTypedArray()[0].lowercase()
        if (scriptRunning) {
            // Finishing the login page itself is ignored here, leaving time for the injected
            // scripts to act.
            if (cleaned != typeScriptList!!.login_url!!.lowercase()) {
                CookieCheckTimer.cancelActive()
                checkCompareResult(0, url)
            }
        } else {
            loginPending = false
            timedOut = false
        }
    }

    /**
     * Adds the type when enabled and absent; a call that finds the type present removes it. The
     * only call here passes (100, true) after containsType(100) returned false, so it adds.
     */
    private fun updateTypeState(type: Int, enabled: Boolean) {
        if (typeCheckList == null) {
            typeCheckList = ArrayList()
        }
        val clist = typeCheckList!!
        val index = if (clist.size > 0) clist.indexOf(type) else -1
        if (enabled && index == -1) {
            clist.add(type)
        } else if (index >= 0 && index < clist.size) {
            clist.removeAt(index)
        }
    }

    /**
     * Type 1 (URL load during a run) only moves on when it matched and has follow-up scripts to
     * queue; otherwise it waits for a later event. Type 0 (page finished) succeeds when it
     * matched and no scripts remain, and fails when it did not match; a match with success
     * scripts leaves them to type 1.
     */
    private fun handleScriptResult(resultType: Int, scripts: ArrayList<Script>?, success: Boolean) {
        when (resultType) {
            1 -> {
                if (success && scripts != null && scripts.size > 0) {
                    // The appended scripts run after any still queued, because next always takes
                    // the head.
                    scriptQueue!!.addAll(scripts)
                    next()
                }
            }
            0 -> {
                if (success && (scripts == null || scripts.size == 0)) {
                    success()
                } else if (!success) {
                    onConnectFailed()
                }
            }
            else -> return
        }
    }

    // resultType 3: cookie check, 2: message check, 1 and 0: url checks
    fun checkCompareResult(resultType: Int, url: String?) {
        // When the cookie check does not match, execution falls through, and a null URL then
        // returns at the empty-URL check, so nothing happens until a later call.
        if (resultType == 3 && checkCookieMatch()) {
            success()
            return
        }

        // Type 2 treats the URL argument as message text. If the success list is non-empty, any
        // case-insensitive substring hit succeeds and no hit fails with -1, without consulting the
        // fail list. Otherwise a fail-list hit raises that entry's code and no hit succeeds. With
        // both lists empty, execution falls through to the URL rules, which take no action for
        // type 2.
        if (resultType == 2 && !TextUtils.isEmpty(url)) {
            val successMessages = typeScriptList!!.compare_message_success_list
            if (successMessages != null && successMessages.size > 0) {
                for (cm in successMessages) {
                    if (cm != null && !TextUtils.isEmpty(cm.message) &&
                        url!!.lowercase().contains(cm.message!!.lowercase())
                    ) {
                        success()
                        return
                    }
                }
                onConnectFailed()
                return
            }

            if (!TextUtils.isEmpty(url)) {
                val failMessages = typeScriptList!!.compare_message_fail_list
                if (failMessages != null && failMessages.size > 0) {
                    for (cm in failMessages) {
                        if (cm != null && !TextUtils.isEmpty(cm.message) &&
                            url!!.lowercase().contains(cm.message!!.lowercase())
                        ) {
                            error(cm.code)
                            loginWebView!!.stopLoading()
                            return
                        }
                    }
                    success()
                    return
                }
            }
        }

        if (TextUtils.isEmpty(url)) {
            return
        }

        var scriptScripts: ArrayList<Script>? = null
        when (typeScriptList!!.compare_type) {
            100 -> {
                val cleaned = url!!.split("\\?".toRegex()).toTypedArray()[0].lowercase()
                val matched = cleaned != typeScriptList!!.login_url!!.lowercase()
                scriptScripts = typeScriptList!!.success_script_list
                handleScriptResult(resultType, scriptScripts, matched)
            }
            // Matched when the URL contains any compare_url_list entry as a case-insensitive
            // substring; an empty list fails with -1.
            101 -> {
                val compareList = typeScriptList!!.compare_url_list
                if (compareList != null && compareList.size > 0) {
                    var matched = false
                    for (compareUrl in compareList) {
                        if (!TextUtils.isEmpty(compareUrl) &&
                            url!!.lowercase().contains(compareUrl.lowercase())
                        ) {
                            matched = true
                            break
                        }
                    }
                    scriptScripts = typeScriptList!!.success_script_list
                    handleScriptResult(resultType, scriptScripts, matched)
                } else {
                    onConnectFailed()
                }
            }
            // Same substring test as 101 but inverted: the URL must contain none of the entries.
            102 -> {
                val compareList = typeScriptList!!.compare_url_list
                if (compareList != null && compareList.size > 0) {
                    var matched = false
                    for (compareUrl in compareList) {
                        if (!TextUtils.isEmpty(compareUrl) &&
                            url!!.lowercase().contains(compareUrl.lowercase())
                        ) {
                            matched = true
                            break
                        }
                    }
                    scriptScripts = typeScriptList!!.success_script_list
                    handleScriptResult(resultType, scriptScripts, !matched)
                } else {
                    onConnectFailed()
                }
            }
            // On the first URL load during a run, this switches from the login scripts to
            // check_script_list with a fresh timer. scriptRunning is cleared, so later page events
            // no longer reach this method and onPageLoaded clears loginPending; the outcome must
            // then come through types 2 or 3.
            200 -> {
                if (resultType == 1 && scriptRunning) {
                    scriptRunning = false
                    val checks = typeScriptList!!.check_script_list
                    if (checks != null && checks.size > 0) {
                        scriptQueue!!.addAll(checks)
                        CookieCheckTimer.start(this, typeScriptList!!.timeout)
                        next()
                    } else {
                        onConnectFailed()
                    }
                }
            }
        }
    }

    /**
     * Every configured domain must pass. Its cookie header is split on ';', and each required
     * item, "key" or "key=value" when a value is set, must equal a trimmed segment. Example: sid
     * with value abc needs "sid=abc", which " sid=abc" in "a=1; sid=abc" satisfies. A domain
     * without cookies or items, or an empty config, gives false.
     */
    private fun checkCookieMatch(): Boolean {
        val cookieLists = typeScriptList!!.compare_cookie_list
        if (cookieLists != null && cookieLists.size > 0) {
            val cookieManager = CookieManager.getInstance()
            for (cookieList in cookieLists) {
                val domain = cookieList.domain
                val itemList = cookieList.cookie_list
                val itemArray = cookieManager.getCookie(domain)?.split(";".toRegex())?.toTypedArray()
                if (itemArray != null && itemArray.size > 0 && itemList != null && itemList.size > 0) {
                    for (item in itemList) {
                        var keyPair = item.key
                        if (!TextUtils.isEmpty(item.value)) {
                            keyPair += "=" + item.value
                        }
                        if (!TextUtils.isEmpty(keyPair)) {
                            if (itemArray.none { !TextUtils.isEmpty(it) && it.trim() == keyPair!!.trim() }) {
                                return false
                            }
                        }
                    }
                } else {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Each call schedules only the head script after its delay on the main looper; the rest run
     * only on further calls of next. A null or empty queue, or a finishing activity, does nothing.
     */
    override fun next() {
        if (isFinishing || scriptQueue == null || scriptQueue!!.size <= 0) {
            return
        }
        val script = scriptQueue!![0]
        scriptQueue!!.removeAt(0)
        if (scriptHandler == null) {
            scriptHandler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    val obj = msg.obj
                    // Dropping scripts once timedOut is set keeps credentials from being injected
                    // after the timeout error.
                    if (!timedOut && obj is Script) {
                        loginWebView!!.loadUrl("javascript:" + obj.script)
                    }
                }
            }
        }
        val message = Message()
        message.obj = script
        scriptHandler!!.sendMessageDelayed(message, script.delay)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect_shop_detail)
        loginWebView = findViewById<LoginWebView>(R.id.webview_login)
        // The shop comes from a serializable extra, and its id selects the stored script
        // configuration.
        val extras = intent.getSerializableExtra(SHOP_DATA_KEY) as PurchaseShop?
        if (extras != null) {
            shop = extras
            val shopId = shop!!.shop_id!!
            typeScriptList =
                ScriptListDatabaseHelper.getScriptList(this, shopId, 101)
            if (typeScriptList == null) {
                typeScriptList =
                    ScriptListDatabaseHelper.getScriptList(this, shop!!.shop_id!!, 100)
            }
        }
        setTitleText(shop!!.shop_name + " 자동 로그인")
        // user_state 0 opens the edit fragment and marks newAccount; any other state opens the
        // detail fragment.
        if (shop!!.user_state == 0) {
            newAccount = true
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment, EditConnectDetailShopFragment.newInstance(shop!!))
                .commit()
        } else {
            newAccount = false
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment, ConnectShopDetailFragment.newInstance(shop!!))
                .commit()
        }
        clearCacheOnLogin = intent.getBooleanExtra(COOKIE_CLEAR_ENABLE_KEY, true)
    }

    /**
     * Runs on the UI thread. It reloads the shop from the database, writes the id and password,
     * sets user_state 0, turns auto login on, sets connect state 0, stamps the connection time and
     * saves everything. The click event is picked from the previous shop_auto_login value and from
     * newAccount.
     */
    override fun success() {
        runOnUiThread {
            if (isFinishing) return@runOnUiThread
            run {
                scriptRunning = false
                loginPending = false
                DialogUtil.dismissCurrent()
                CookieCheckTimer.cancelActive()
                GlobalSettings.setShopConnectChanged(true)
                GlobalSettings.setShopState(shop!!.shop_id!!, -1)
                val newShop = PurchaseShopHelper.getShopById(this, shop!!.shop_id!!)
                val ui = newShop.user_info!!
                ui.user_id = userId
                ui.setUserPwd(userPwd)
                newShop.user_state = 0
                val wasAutoLogin = newShop.shop_auto_login
                newShop.shop_auto_login = true
                newShop.shop_connect_state = 0
                newShop.conneted_time = System.currentTimeMillis()
                PurchaseShopHelper.updateShopFull(this, newShop, true)
                registerListener()
                val clickData = ClickShopData()
                clickData.sid = shop!!.shop_id
                if (!wasAutoLogin) {
                    clickData.click_scid = "1722"
                    ClickTracker.sendShopClick(this, clickData)
                } else {
                    if (newAccount) {
                        logEvent("설정", "계정연결", shop!!.shop_name + " 계정정보 수정 완료")
                        ClickTracker.sendClick(this, "1723")
                    } else {
                        clickData.click_scid = "1721"
                        ClickTracker.sendShopClick(this, clickData)
                    }
                }
                logEvent("설정", "계정연결", newShop.shop_name + " 계정연결 완료")
                ToastUtil.showMessage(this, getString(R.string.msg_toast_auto_login, shop!!.shop_name))
                DialogUtil.dismissCurrent()
                val dialog = CustomDialog(this)
                dialog.setTitleText(getString(R.string.msg_dialog_connect_success_title, shop!!.shop_name))
                dialog.setMessage(getString(R.string.msg_dialog_connect_success_desc_03, shop!!.shop_name))
                dialog.setPositiveButton("예", null as DialogInterface.OnClickListener?)
                dialog.setOnDismissListener {
                    // Calls Activity.setResult(Int), not the empty String overload below, so the
                    // caller receives RESULT_OK once the dialog closes.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                dialog.show()
            }
        }
    }

    /**
     * Acts only while loginPending. timedOut is set before error so that scripts still delayed in
     * scriptHandler are skipped.
     */
    override fun timeout() {
        if (loginPending) {
            timedOut = true
            error(-8)
        }
    }

    /**
     * Runs the type 3 cookie comparison only when compare_cookie_list is configured and non-empty.
     */
    override fun checkCookie() {
        if (typeScriptList != null && typeScriptList!!.compare_cookie_list != null &&
            typeScriptList!!.compare_cookie_list!!.size > 0
        ) {
            checkCompareResult(3, null)
        }
    }

    override fun sendOutLink(link: String?) {}

    override fun sendResult() {}

    override fun setIsBankbook(isBankbook: Boolean) {}

    override fun setResult(result: String?) {}

    override fun startAppLogin() {}

    companion object {
        /**
         * Intent extra keys read in onCreate; getShopDataKey returns the same constant.
         */
        const val SHOP_DATA_KEY = "paldae_shop_data"
        const val COOKIE_CLEAR_ENABLE_KEY = "cookie_clear_enable"

        fun getShopDataKey(): String = SHOP_DATA_KEY
    }
}
