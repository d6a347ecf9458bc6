/*
 * Lets a user sign up with the plain join screen, Naver or Kakao. An SNS sign-in gives an
 * SnsLoginInfo, which is checked against the server. A known account gets a confirm dialog and
 * then a login request. An unknown one opens SnsJoinActivity, whose OK result comes back through
 * the launcher and logs in as well. A successful login saves the member, sends the push token and
 * fetches the did list, then either opens DormancyActivity or finishes with the member. loginFlag
 * is set before each SNS start and cleared by every callback outcome, so extra taps are ignored
 * while one sign-in runs.
 */
package com.calsaren.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Toast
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
import com.calsaren.network.RequestManager2
import com.calsaren.util.GsonUtil
import com.calsaren.util.JjimManager
import com.calsaren.util.KakaoLoginHelper
import com.calsaren.util.NaverLoginHelper
import com.calsaren.util.PushTokenManager
import com.calsaren.util.ToastUtil
import java.util.HashMap
import org.json.JSONObject

class SelectJoinActivity : SnsBaseActivity() {
    private var joinCoochaButton: Button? = null
    private var naverLayout: RelativeLayout? = null
    private var kakaoLayout: RelativeLayout? = null
    /**
     * Registered in onCreate, so it is null until then, and startSnsJoin depends on that
     * registration having happened.
     */
    private var activityLauncher: ActivityResultLauncher<Intent>? = null
    private val requestCode = 1000

    // ==========================================================================//
    // Life cycle
    // ==========================================================================//
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_join)
        // Must follow setContentView, because initViews looks the buttons up in that layout.
        initViews()
        // A finished SNS join hands back its SNS info, which then logs in, as on the login screen.
        activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) requestSnsLogin(result.data?.getSerializableExtra("key_sns_login_info") as SnsLoginInfo?)
        }
    }

    /**
     * The activity itself is the click listener for all three views, so onClick tells them apart
     * by view id.
     */
    private fun initViews() {
        setTitleRes(R.string.login_join)
        joinCoochaButton = findViewById<View>(R.id.btn_join_coocha) as Button
        naverLayout = findViewById<View>(R.id.rl_naver) as RelativeLayout
        kakaoLayout = findViewById<View>(R.id.rl_kakao) as RelativeLayout
        joinCoochaButton!!.setOnClickListener(this)
        naverLayout!!.setOnClickListener(this)
        kakaoLayout!!.setOnClickListener(this)
    }

    /**
     * Naver and Kakao keep separate helper fields, each built once on first tap and wired to the
     * same snsLoginCallback; any other id goes to super.onClick.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_join_coocha -> startActivity(Intent(this, JoinActivity::class.java))
            R.id.rl_naver -> {
                // A sign-in is already running, so this tap is dropped; the flag is cleared only
                // in snsLoginCallback.
                if (loginFlag) return
                if (snsLoginHelper == null) {
                    snsLoginHelper = NaverLoginHelper(this)
                    snsLoginHelper!!.setCallback(snsLoginCallback)
                }
                loginFlag = true
                snsLoginHelper!!.startLogin()
            }
            R.id.rl_kakao -> {
                if (loginFlag) return
                if (snsAuthHelper == null) {
                    snsAuthHelper = KakaoLoginHelper(this)
                    snsAuthHelper!!.setLoginListener(snsLoginCallback)
                }
                loginFlag = true
                snsAuthHelper!!.loginWithKakao()
            }
            else -> super.onClick(v)
        }
    }

    /**
     * Every outcome resets loginFlag so the buttons work again; a success that carries null info
     * ends silently with no server check.
     */
    private val snsLoginCallback: SnsBaseActivity.SnsLoginCallback = object : SnsBaseActivity.SnsLoginCallback {
        override fun onSuccess(info: SnsLoginInfo?) {
            loginFlag = false
            if (info != null) {
                checkSnsMember(info)
            }
        }

        override fun onError(message: String?) {
            loginFlag = false
        }

        override fun onCancel(message: String?) {
            loginFlag = false
        }
    }

    /**
     * Sends the SNS type and id to the login URL and branches on the returned code: "200" logs in,
     * "310" shows the generic failure, and any other code shows the server's msg, or the generic
     * text when msg is empty.
     */
    private fun requestSnsLogin(info: SnsLoginInfo?) {
        if (info == null) return
        val callback: ApiResponse = object : ApiResponse() {
            override fun onSuccess(response: Any) {
                // The reply can arrive after the screen has begun closing, so dialogs and toasts
                // are skipped then.
                if (isFinishing) return
                hideProgressDialog()
                val vo = GsonUtil.fromJson(response as JSONObject, MemberLoginVo::class.java)
                if ("200" == vo.code) {
                    logEvent("설정", "로그인 설정", "로그인 성공")
                    val member = vo.member
                    GlobalSettings.saveMember(member)

                    // The push token is sent before the did-list request, without waiting for it
                    // to finish.
                    PushTokenManager.sendPushTokenAsync(this@SelectJoinActivity)

                    // DID LIST 처리
                    loadDidListAndLogin(vo)
                } else if ("310" == vo.code) {
                    Toast.makeText(this@SelectJoinActivity, R.string.login_failed, Toast.LENGTH_SHORT).show()
                } else {
                    val msg = if (TextUtils.isEmpty(vo.msg)) getString(R.string.login_failed) else vo.msg
                    Toast.makeText(this@SelectJoinActivity, msg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(error: VolleyError) {
                if (isFinishing) return
                hideProgressDialog()
                Toast.makeText(this@SelectJoinActivity, R.string.login_failed, Toast.LENGTH_SHORT).show()
            }
        }

        // A null SNS id is sent as an empty string, while a null type goes into the map as null.
        val map: HashMap<String, String?> = HashMap()
        // 회원가입_구분_코드
        map["join_class_cg_cid"] = info.type
        // SNS 고유번호
        map["sns_id"] = info.id ?: ""
        // The progress dialog is not shown if the activity is already finishing.
        runOnUiThread { if (!isFinishing) showProgressDialog() }
        RequestManager2.request(ApiUrls.loginUrl(), map, callback, this)
    }

    /**
     * Both callback paths end the same way, so a failed did-list fetch never blocks the login. The
     * list is saved only when the reply code is "200" and "did_list" is an array. A dormant
     * account opens DormancyActivity without finishing this screen.
     */
    private fun loadDidListAndLogin(vo: MemberLoginVo) {
        val loginCallback: ApiResponse = object : ApiResponse() {
            override fun onSuccess(response: Any) {
                if (isFinishing) return
                val array = (response as JSONObject).optJSONArray("did_list")
                if ("200" == response.optString("code") && array != null) {
                    JjimManager.saveDidList(array.toString())
                }
                if ("Y" == vo.dormancy_yn) {
                    startActivity(Intent(this@SelectJoinActivity, DormancyActivity::class.java))
                } else {
                    ToastUtil.showResMessage(this@SelectJoinActivity, R.string.login_success)
                    finishWithMember(vo.member)
                }
            }

            override fun onError(error: VolleyError) {
                // 찜목록 가져오기에 실패하더라도 로그인은 성공처리
                if (isFinishing) return
                if ("Y" == vo.dormancy_yn) {
                    startActivity(Intent(this@SelectJoinActivity, DormancyActivity::class.java))
                } else {
                    ToastUtil.showResMessage(this@SelectJoinActivity, R.string.login_success)
                    finishWithMember(vo.member)
                }
            }
        }
        // Turns off this callback's progress flag; the login progress dialog was already hidden in
        // requestSnsLogin's success path.
        loginCallback.setShowProgress(false)
        JjimManager.requestDidList(this, loginCallback)
    }

    /**
     * Returns the member under "member_data" with result code 1, not RESULT_OK, so the caller has
     * to check for 1.
     */
    fun finishWithMember(vo: TMembersVo?) {
        val intent = Intent()
        intent.putExtra("member_data", vo)
        setResult(1, intent)
        finish()
    }

    // SNS 계정의 가입 여부를 확인한 뒤, 가입된 계정이면 로그인 확인을, 아니면 가입 절차를 진행
    private fun checkSnsMember(info: SnsLoginInfo?) {
        if (info == null) return
        val checkCallback: ApiResponse = object : ApiResponse() {
            override fun onSuccess(o: Any) {
                if (isFinishing) return
                hideProgressDialog()
                val response = o as JSONObject
                // Any code other than "200" is treated as not yet joined and leads to the join
                // screen.
                if ("200" == response.getString("code")) { // 이미 가입된 계정
                    showSnsLoginConfirm(info)
                } else {
                    // 그 외에는 가입절차 진행
                    startSnsJoin(info)
                }
            }

            override fun onError(error: VolleyError) {
                if (isFinishing) return
                hideProgressDialog()
                Toast.makeText(this@SelectJoinActivity, R.string.login_failed, Toast.LENGTH_SHORT).show()
            }
        }
        val map: HashMap<String, String?> = HashMap()
        // 회원가입_구분_코드
        map["join_class_cg_cid"] = info.type
        // SNS 고유번호
        map["sns_id"] = info.id ?: ""
        runOnUiThread { if (!isFinishing) showProgressDialog() }
        RequestManager2.request(ApiUrls.checkSnsMemberUrl(), map, checkCallback, this)
    }

    /**
     * Confirming starts requestSnsLogin with the same info; cancelling only closes the dialog and
     * leaves the user on this screen.
     */
    private fun showSnsLoginConfirm(info: SnsLoginInfo) {
        val dialog = CustomDialog(this)
        dialog.setTitleResource(0)
        dialog.setMessage(getString(R.string.join_sns_login))
        dialog.setPositiveButton("확인") { di: DialogInterface, i: Int ->
            requestSnsLogin(info)
            di.dismiss()
        }
        dialog.setNegativeButton("취소") { di: DialogInterface, i: Int -> di.dismiss() }
        dialog.show()
    }

    /**
     * The info travels under "key_sns_login_info", the same key the launcher callback in onCreate
     * reads back.
     */
    private fun startSnsJoin(info: SnsLoginInfo) {
        val intent = Intent(this, SnsJoinActivity::class.java)
        intent.putExtra("key_sns_login_info", info)
        launchWithTrackingExtras(intent, activityLauncher)
    }
}
