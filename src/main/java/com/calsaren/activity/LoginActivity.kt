/*
 * Runs the sign-in screen, where users log in with an ID and password or through Kakao or Naver,
 * and hands the result back to the caller. Both paths post a request through RequestManager2 and
 * parse the reply into MemberLoginVo. Code "200" stores the member in GlobalSettings, registers
 * the push token and goes to proceedAfterLogin, which fetches the did list before finishing. The
 * login flag shared with SnsBaseActivity blocks a second SNS attempt until the SNS callback clears
 * it. An SNS account with no membership goes to SnsJoinActivity through the launcher registered in
 * onCreate, and that screen's result starts the SNS login again.
 */
package com.calsaren.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.base.SnsBaseActivity
import com.calsaren.bean.MemberLoginVo
import com.calsaren.bean.SnsLoginInfo
import com.calsaren.bean.TMembersVo
import com.calsaren.dialog.CustomDialog
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.RequestManager2
import com.calsaren.util.GsonUtil
import com.calsaren.util.JjimManager
import com.calsaren.util.KakaoLoginHelper
import com.calsaren.util.NaverLoginHelper
import com.calsaren.util.PushTokenManager
import com.calsaren.util.ToastUtil

import org.json.JSONObject

/**
 * The activity is its own click, text-change and checked-change listener, so every view wired in
 * initViews ends up in onClick, onTextChanged or onCheckedChanged.
 */
class LoginActivity : SnsBaseActivity(), TextWatcher, CompoundButton.OnCheckedChangeListener {

    private var joinView: TextView? = null
    private var findIdView: TextView? = null
    private var findPwdView: TextView? = null
    private var showPwdToggle: TextView? = null
    private var loginButton: Button? = null
    private var showPwdCheckBox: CheckBox? = null
    private var idInput: EditText? = null
    private var idClearButton: ImageView? = null
    private var pwdInput: EditText? = null
    private var pwdClearButton: ImageView? = null
    private var loginContentLayout: LinearLayout? = null
    private var naverButton: RelativeLayout? = null
    private var kakaoButton: RelativeLayout? = null
    /**
     * Assigned in initViews; reading it before onCreate has run throws, because it is lateinit.
     */
    lateinit var llAdLogin: LinearLayout
    /**
     * Read from the launching intent in onCreate and again in onNewIntent; finishWithMember uses
     * it to choose between a deep link and setResult.
     */
    private var isSlideLogin: Boolean = false
    /**
     * Must be registered during onCreate, because the Activity Result API rejects registration
     * once the activity is started; showSnsNotRegistered launches through it.
     */
    private var loginResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Every outcome clears the login flag, so a cancelled or failed attempt never leaves the Kakao
     * and Naver buttons locked. A success with null info only clears the flag and sends no
     * request.
     */
    private val snsLoginListener = object : SnsBaseActivity.SnsLoginCallback {
        override fun onSuccess(info: SnsLoginInfo?) {
            setLoginFlag(false)
            info?.let { forwardSnsLogin(this@LoginActivity, it) }
        }

        override fun onCancel(msg: String?) {
            setLoginFlag(false)
        }

        override fun onError(msg: String?) {
            setLoginFlag(false)
        }
    }

    /**
     * Only the show-password checkbox is handled; other compound buttons are ignored.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.id == R.id.checkLoginShow) {
            val toggle = showPwdToggle!!
            val input = pwdInput!!
            val containerLayout = loginContentLayout!!
            // Checked shows the password as plain text with a solid label; unchecked masks it
            // again with a translucent label. Both branches hide the keyboard and move focus to
            // the container, so the password field loses focus after the input type changes.
            if (isChecked) {
                toggle.setTextColor(Color.parseColor("#000000"))
                input.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI)
                hideKeyboard()
                containerLayout.requestFocus()
            } else {
                toggle.setTextColor(Color.parseColor("#66000000"))
                input.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                hideKeyboard()
                containerLayout.requestFocus()
            }
        }
    }

    /**
     * Views without a case here fall through to SnsBaseActivity.onClick.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // Clearing the text also fires onTextChanged, which hides this clear icon again.
            R.id.btnLoginIdClear -> {
                idInput!!.setText("")
                focusEditText(idInput)
            }
            R.id.btnLoginPwdClear -> {
                pwdInput!!.setText("")
                focusEditText(pwdInput)
            }
            R.id.btnLoginSubmit -> loginWithCredentials()
            R.id.ll_ad_login -> {
                // If no app can handle this link, the exception is swallowed and the click only
                // sends the tracking log.
                val deeplinkUri =
                    "https://partner.example/landing?ptrSvcSn=psn129&et=partner01&cscpc=Y"
                ClickTracker.sendClickLog(this, "213003")
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(deeplinkUri)
                        )
                    )
                } catch (ignored: ActivityNotFoundException) {
                }
            }
            R.id.rl_kakao -> {
                // The flag is set before the SDK call and cleared only in snsLoginListener, so
                // taps during an SNS login are dropped.
                if (getLoginFlag()) {
                    return
                }
                // The Kakao helper is created and given the listener once, then reused on later
                // taps. Naver uses a separate helper slot below, so each provider keeps its own
                // instance.
                if (getSnsAuthHelper() == null) {
                    setSnsAuthHelper(KakaoLoginHelper(this))
                    getSnsAuthHelper()!!.setLoginListener(snsLoginListener)
                }
                setLoginFlag(true)
                getSnsAuthHelper()!!.loginWithKakao()
            }
            R.id.rl_naver -> {
                if (getLoginFlag()) {
                    return
                }
                if (getSnsLoginHelper() == null) {
                    setSnsLoginHelper(NaverLoginHelper(this))
                    getSnsLoginHelper()!!.setCallback(snsLoginListener)
                }
                setLoginFlag(true)
                getSnsLoginHelper()!!.startLogin()
            }
            // Tapping the label flips the checkbox, which routes through onCheckedChanged, so
            // label and box behave the same.
            R.id.tvCheckLoginShow -> {
                val checkBox = showPwdCheckBox!!
                checkBox.setChecked(!checkBox.isChecked())
            }
            // 1 and 2 become the defaultNavigation extra of FindIdPwdActivity, for the ID and
            // password pages; onPwdFailConfirm also passes 2.
            R.id.tvLoginFindId -> openFindAccount(1)
            R.id.tvLoginFindPwd -> openFindAccount(2)
            R.id.tvLoginJoin ->
                startActivity(Intent(this, JoinActivity::class.java))
            else -> super.onClick(v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Logs the screen-entry analytics event once per creation; onNewIntent does not log it
        // again.
        logEvent(
            "설정",
            "로그인 설정",
            "페이지 진입"
        )
        // Defaults to false when the extra is missing.
        isSlideLogin = intent.getBooleanExtra("is_slide_login", false)
        initViews()
        registerLoginResultLauncher()
    }

    /**
     * Copies the scroll view's measured height onto the content layout and asks for a new layout
     * pass. measuredHeight is 0 if the scroll view has not been measured yet.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val contentsLayout = findViewById<View>(R.id.rl_contents) as RelativeLayout
        val layoutParams = contentsLayout.layoutParams

        val scrollView = findViewById<View>(R.id.sv) as ScrollView
        layoutParams.height = scrollView.measuredHeight
        contentsLayout.requestLayout()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent resets the flag to false instead of keeping the earlier value.
        isSlideLogin = intent?.getBooleanExtra("is_slide_login", false) ?: false
    }

    /**
     * Both fields share this watcher, so any edit rechecks both clear icons.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        updateClearButtons()
    }

    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    /**
     * Each clear icon is visible only while its field holds at least one character. Whitespace
     * counts as content here, unlike in validateInputs.
     */
    private fun updateClearButtons() {
        val idText = idInput!!
        val pwdText = pwdInput!!
        val idClear = idClearButton!!
        val pwdClear = pwdClearButton!!
        if (idText.text.toString().isNotEmpty()) {
            idClear.visibility = View.VISIBLE
        } else {
            idClear.visibility = View.GONE
        }
        if (pwdText.text.toString().isNotEmpty()) {
            pwdClear.visibility = View.VISIBLE
        } else {
            pwdClear.visibility = View.GONE
        }
    }

    private fun initViews() {
        setTitleRes(R.string.login_title)
        loginContentLayout = findViewById<View>(R.id.llLoginContent) as LinearLayout
        joinView = findViewById<View>(R.id.tvLoginJoin) as TextView
        findIdView = findViewById<View>(R.id.tvLoginFindId) as TextView
        findPwdView = findViewById<View>(R.id.tvLoginFindPwd) as TextView
        showPwdToggle = findViewById<View>(R.id.tvCheckLoginShow) as TextView
        loginButton = findViewById<View>(R.id.btnLoginSubmit) as Button
        showPwdCheckBox = findViewById<View>(R.id.checkLoginShow) as CheckBox
        idInput = findViewById<View>(R.id.etLoginId) as EditText
        idClearButton = findViewById<View>(R.id.btnLoginIdClear) as ImageView
        pwdInput = findViewById<View>(R.id.etLoginPwd) as EditText
        pwdClearButton = findViewById<View>(R.id.btnLoginPwdClear) as ImageView
        llAdLogin = findViewById(R.id.ll_ad_login)
        naverButton = findViewById<View>(R.id.rl_naver) as RelativeLayout
        kakaoButton = findViewById<View>(R.id.rl_kakao) as RelativeLayout
        joinView!!.setOnClickListener(this)
        findIdView!!.setOnClickListener(this)
        findPwdView!!.setOnClickListener(this)
        showPwdToggle!!.setOnClickListener(this)
        loginButton!!.setOnClickListener(this)
        idClearButton!!.setOnClickListener(this)
        pwdClearButton!!.setOnClickListener(this)
        showPwdCheckBox!!.setOnCheckedChangeListener(this)
        naverButton!!.setOnClickListener(this)
        kakaoButton!!.setOnClickListener(this)
        idInput!!.addTextChangedListener(this)
        pwdInput!!.addTextChangedListener(this)
        // When the ad entry is enabled, the impression log is sent on every creation, and the view
        // only becomes clickable in this branch.
        if (GlobalSettings.isAdLoginEnabled()) {
            ClickTracker.sendClickLog(this, "213001")
            llAdLogin.visibility = View.VISIBLE
            llAdLogin.setOnClickListener(this)
        } else {
            llAdLogin.visibility = View.GONE
        }
        // Syncs the clear icons with whatever text the fields hold at startup.
        updateClearButtons()
    }

    /**
     * Unlike the credential path, SNS replies treat code "410" as an unregistered account and open
     * sign-up. A null info returns before any request or progress dialog.
     */
    private fun loginWithSns(info: SnsLoginInfo?) {
        val loginInfo = info ?: return
        val listener = object : ApiResponse() {
            override fun onResponse(response: Any?) {
                handleResponse(response as JSONObject)
            }

            override fun onErrorResponse(error: VolleyError) {
                // The isFinishing checks keep a late reply from touching dialogs or toasts after
                // the screen has closed.
                if (isFinishing) {
                    return
                }
                hideProgressDialog()
                Toast.makeText(
                    this@LoginActivity,
                    com.CalsaRen.R.string.login_failed,
                    Toast.LENGTH_SHORT
                ).show()
            }

            private fun handleResponse(response: JSONObject) {
                if (isFinishing) {
                    return
                }
                hideProgressDialog()
                val vo = GsonUtil.fromJson(
                    response,
                    MemberLoginVo::class.java
                )
                // Comparing as "200" == vo.code keeps a null code on the else branch instead of
                // throwing.
                if ("200" == vo.code) {
                    logEvent(
                        "설정",
                        "로그인 설정",
                        "로그인 성공"
                    )
                    val member = vo.member
                    GlobalSettings.setLoginMember(member)
                    PushTokenManager.registerToken(this@LoginActivity)
                    forwardLoginSuccess(this@LoginActivity, vo)
                } else if ("310" == vo.code) {
                    Toast.makeText(
                        this@LoginActivity,
                        com.CalsaRen.R.string.login_failed,
                        Toast.LENGTH_SHORT
                    ).show()
                } else if ("410" == vo.code) {
                    forwardSnsNotRegistered(this@LoginActivity, loginInfo)
                } else {
                    Toast.makeText(
                        this@LoginActivity,
                        if (TextUtils.isEmpty(vo.msg)) {
                            getString(com.CalsaRen.R.string.login_failed)
                        } else {
                            vo.msg
                        },
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        val params = HashMap<String, String>()
        params["join_class_cg_cid"] = loginInfo.type
        // A null SNS id is sent as an empty string, because the map holds only non-null values.
        params["sns_id"] = loginInfo.id ?: ""
        // runOnUiThread runs the block at once on the main thread, otherwise it posts it;
        // showLoadingIfActive skips the dialog if the activity is finishing.
        runOnUiThread { showLoadingIfActive(this@LoginActivity) }
        RequestManager2.requestJson(ApiUrls.ApiEndpoints.getSnsLoginUrl(), params, listener, this)
    }

    /**
     * Validation runs first, so an empty ID or password shows an inline hint and no request is
     * sent.
     */
    private fun loginWithCredentials() {
        if (!validateInputs()) {
            return
        }
        // No hint view has id 0 and the field is null, so this only hides any hint that is still
        // visible and moves no focus.
        showFieldHint(null, 0, null)
        val idText = idInput!!.text.toString()
        val pwdText = pwdInput!!.text.toString()
        val listener = object : ApiResponse() {
            override fun onResponse(response: Any?) {
                handleResponse(response as JSONObject)
            }

            override fun onErrorResponse(error: VolleyError) {
                if (isFinishing) {
                    return
                }
                hideProgressDialog()
                Toast.makeText(
                    this@LoginActivity,
                    com.CalsaRen.R.string.login_failed,
                    Toast.LENGTH_SHORT
                ).show()
            }

            private fun handleResponse(response: JSONObject) {
                if (isFinishing) {
                    return
                }
                hideProgressDialog()
                // Same code handling as the SNS path, except that "376" opens the failure dialog
                // through forwardLoginFailure instead of the sign-up branch.
                val vo = GsonUtil.fromJson(response, MemberLoginVo::class.java)
                if ("200" == vo.code) {
                    logEvent(
                        "설정",
                        "로그인 설정",
                        "로그인 성공"
                    )
                    val member = vo.member
                    GlobalSettings.setLoginMember(member)
                    PushTokenManager.registerToken(this@LoginActivity)
                    forwardLoginSuccess(this@LoginActivity, vo)
                } else if ("310" == vo.code) {
                    Toast.makeText(
                        this@LoginActivity,
                        com.CalsaRen.R.string.login_failed,
                        Toast.LENGTH_SHORT
                    ).show()
                } else if ("376" == vo.code) {
                    forwardLoginFailure(this@LoginActivity, vo.msg)
                } else {
                    Toast.makeText(
                        this@LoginActivity,
                        if (TextUtils.isEmpty(vo.msg)) {
                            getString(com.CalsaRen.R.string.login_failed)
                        } else {
                            vo.msg
                        },
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        val params = HashMap<String, String>()
        params["mid"] = idText
        params["mpwd"] = pwdText
        // Called directly, without runOnUiThread, because this path starts from a click on the
        // main thread.
        showProgressDialog()
        RequestManager2.requestJsonWithCredentials(ApiUrls.ApiEndpoints.getLoginUrl(), params, listener, this)
    }

    /**
     * Called after a "200" login. It fetches the did list first, then either opens
     * DormancyActivity or finishes with the member. The error branch takes the same
     * dormancy-or-finish route, just without saving the list, so a failed fetch never blocks
     * login.
     */
    fun proceedAfterLogin(vo: MemberLoginVo) {
        val listener = object : ApiResponse() {
            override fun onResponse(response: Any?) {
                handleResponse(response as JSONObject)
            }

            override fun onErrorResponse(error: VolleyError) {
                if (isFinishing) {
                    return
                }
                // The dormancy branch starts DormancyActivity without calling finish, so the login
                // screen stays in the back stack.
                if ("Y" == vo.dormancy_yn) { // 휴면회원
                    startActivity(
                        Intent(
                            this@LoginActivity,
                            DormancyActivity::class.java
                        )
                    )
                } else { // 일반 회원
                    ToastUtil.showResMessage(
                        this@LoginActivity,
                        R.string.login_success
                    )
                    finishWithMember(vo.member)
                }
            }

            private fun handleResponse(response: JSONObject) {
                if (isFinishing) {
                    return
                }
                val didList = response.optJSONArray("did_list")
                // The list is saved only when the reply code is "200" and did_list is a JSON
                // array; otherwise the saved list is left alone.
                if ("200" == response.optString("code") && didList != null) {
                    JjimManager.saveDidList(didList.toString())
                }
                if ("Y" == vo.dormancy_yn) { // 휴면회원
                    startActivity(
                        Intent(
                            this@LoginActivity,
                            DormancyActivity::class.java
                        )
                    )
                } else { // 일반 회원
                    ToastUtil.showResMessage(
                        this@LoginActivity,
                        R.string.login_success
                    )
                    finishWithMember(vo.member)
                }
            }
        }
        // The listener's toast flag is switched off before the request starts.
        listener.setShowToast(false)
        JjimManager.requestDidList(this, listener)
    }

    private fun finishWithMember(vo: TMembersVo?) {
        if (isSlideLogin) {
            val s = "cslogin://login_success?encoded_mid=" + Uri.encode(GlobalSettings.getEncodedMid()) + "&token_authkey=" + Uri.encode(GlobalSettings.getTokenAuthKey())
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(s)).setPackage("com.calsaren.slide")
            )
        } else {
            super.setResult(1, Intent().apply {
                putExtra("member_data", vo)
            })
        }
        finish()
    }

    /**
     * Shows message in the hint view whose id matches hintViewId and hides the other visible hint,
     * so at most one hint is shown at a time. It also focuses field first, which does nothing when
     * field is null.
     */
    private fun showFieldHint(field: EditText?, hintViewId: Int, message: String?) {
        focusEditText(field)
        val hintViewIds =
            intArrayOf(R.id.tvIdHint, R.id.tvPwdHint)
        for (i in hintViewIds.indices) {
            val hintView = findViewById<View>(
                hintViewIds[i]
            ) as TextView
            if (hintViewIds[i] == hintViewId) {
                hintView.text = message
                hintView.visibility = View.VISIBLE
            } else if (hintView.visibility == View.VISIBLE) {
                hintView.visibility = View.GONE
            }
        }
    }

    /**
     * An empty or null message falls back to the find-password text. Confirm clears the password
     * and opens the password-finding page; cancel only dismisses.
     */
    private fun showLoginFailDialog(message: String?) {
        val dialog = CustomDialog(this)
        dialog.setTitleResource(0)
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message!!)
        } else {
            dialog.setMessage(getString(com.CalsaRen.R.string.login_pwd_failed_find_pwd))
        }
        dialog.setPositiveButton(
            "확인"
        ) { di, i -> onPwdFailConfirm(this@LoginActivity, di, i) }
        dialog.setNegativeButton(
            "취소"
        ) { di, i -> onDialogDismiss(di, i) }
        dialog.show()
    }

    /**
     * Clearing focus before requesting it makes the request take effect again even when the field
     * already had focus.
     */
    private fun focusEditText(text: EditText?) {
        val t = text ?: return
        if (t.hasFocus()) {
            t.clearFocus()
        }
        t.requestFocus()
    }

    private fun validateInputs(): Boolean {
        val id = idInput!!.text.toString()
        // The trim predicate removes spaces and every control character at or below ' ', so a
        // field holding only tabs or newlines counts as empty. ID is checked before password, so
        // only the first missing value gets a hint.
        if (id.trim { indx -> indx <= ' ' }.isEmpty()) {
            showFieldHint(
                idInput,
                R.id.tvIdHint,
                getString(com.CalsaRen.R.string.login_please_enter_id)
            )
            return false
        }
        val pwd = pwdInput!!.text.toString()
        if (pwd.trim { indx -> indx <= ' ' }.isEmpty()) {
            showFieldHint(
                pwdInput,
                R.id.tvPwdHint,
                getString(com.CalsaRen.R.string.login_please_enter_pwd)
            )
            return false
        }
        return true
    }

    /**
     * The password field's window token is used, but any view in this window would hide the
     * keyboard the same way.
     */
    private fun hideKeyboard() {
        val input = pwdInput!!
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(input.windowToken, 0)
    }

    private fun registerLoginResultLauncher() {
        loginResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onSnsResult(this@LoginActivity, result) }
    }

    /**
     * FB, CT and NV types add a provider-name prefix to the toast; any other type, or null info,
     * leaves it empty. The info is passed to SnsJoinActivity, and its result comes back to
     * onSnsResult.
     */
    private fun showSnsNotRegistered(info: SnsLoginInfo?) {
        var prefix = ""
        if (info != null) {
            when (info.type) {
                "FB" -> prefix = "페이스북 "
                "CT" -> prefix = "카카오 "
                "NV" -> prefix = "네이버 "
            }
        }
        ToastUtil.showMessage(
            this,
            "${prefix}계정으로 가입된 회원정보가 없습니다. 회원가입 후 로그인을 시도해주세요!"
        )
        val intent = Intent(this, SnsJoinActivity::class.java).apply {
            putExtra("key_sns_login_info", info)
        }
        launchWithTrackingExtras(intent, loginResultLauncher)
    }

    private fun openFindAccount(navigation: Int) {
        val intent = Intent(this, FindIdPwdActivity::class.java).apply {
            putExtra("defaultNavigation", navigation)
        }
        startActivity(intent)
    }

    /**
     * The static helpers forward to private instance methods; they can reach those members because
     * a companion object is inside the class.
     */
    companion object {
        private fun forwardSnsLogin(activity: LoginActivity, info: SnsLoginInfo?) {
            activity.loginWithSns(info)
        }

        private fun forwardLoginSuccess(activity: LoginActivity, vo: MemberLoginVo) {
            activity.proceedAfterLogin(vo)
        }

        private fun forwardLoginFailure(activity: LoginActivity, message: String?) {
            activity.showLoginFailDialog(message)
        }

        private fun forwardSnsNotRegistered(activity: LoginActivity, info: SnsLoginInfo?) {
            activity.showSnsNotRegistered(info)
        }

        /**
         * Only RESULT_OK with a key_sns_login_info extra retries the SNS login with the returned
         * info; any other result is ignored, and the user stays on this screen.
         */
        private fun onSnsResult(activity: LoginActivity, result: ActivityResult) {
            val data = result.data
            if (result.resultCode == RESULT_OK && data != null) {
                if (data.hasExtra("key_sns_login_info")) {
                    val info =
                        data.getSerializableExtra(
                            "key_sns_login_info"
                        ) as SnsLoginInfo
                    activity.loginWithSns(info)
                }
            }
        }

        private fun showLoadingIfActive(activity: LoginActivity) {
            if (!activity.isFinishing) {
                activity.showProgressDialog()
            }
        }

        /**
         * The unused which-button index i only keeps the signature matching the dialog's click
         * listener.
         */
        private fun onPwdFailConfirm(
            activity: LoginActivity,
            di: DialogInterface,
            i: Int
        ) {
            activity.pwdInput!!.setText("")
            activity.openFindAccount(2)
            di.dismiss()
        }


        private fun onDialogDismiss(
            di: DialogInterface,
            i: Int
        ) {
            di.dismiss()
        }
    }
}
