/*
 * Shows a screen for a dormant account that offers two choices and ignores the back key, so the
 * user must pick one. The normal button logs a click and posts the stored encoded mid and token
 * auth key to the release-dormancy endpoint. In the response, code 200 stores the returned member
 * and 210 skips that step, and both then show a confirmation dialog whose dismissal opens the home
 * screen. Any other code clears the login and closes this screen. The dormancy button logs a
 * click, clears the login and the saved did list, and goes straight home.
 */
package com.calsaren.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.View.OnClickListener
import android.widget.TextView
import android.widget.Toast
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.base.BaseActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.TMembersVo
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.RequestManager2
import com.calsaren.util.GsonUtil
import com.calsaren.util.JjimManager
import com.calsaren.view.TwoButtonDialog
import org.json.JSONObject

class DormancyActivity : BaseActivity(), OnClickListener {
    var normalButton: TextView? = null
    var dormancyButton: TextView? = null
    var context: Context? = null
    var titleView: TextView? = null
    var contentView: TextView? = null

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dormancy)
        context = this
        titleView = findViewById<View>(R.id.tv_title) as TextView
        contentView = findViewById<View>(R.id.tv_content) as TextView
        titleView!!.text = Html.fromHtml(getString(R.string.dormancy_title))
        // Falls back to the bundled message when the stored dormancy message is empty.
        contentView!!.text = GlobalSettings.getDormancyMessage().ifEmpty { getString(R.string.msg_dormancy) }
        normalButton = findViewById<View>(R.id.btn_normal) as TextView
        dormancyButton = findViewById<View>(R.id.btn_dormancy) as TextView
        normalButton!!.setOnClickListener(this)
        dormancyButton!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_normal -> {
                val clickData = ClickShopData()
                // Each button sends its own click_scid before acting, so the click is logged even
                // when the request later returns early.
                clickData.click_scid = "1750"
                ClickTracker.sendClickShopLogWithParams(context!!, clickData)
                requestMemberConversion()
            }
            R.id.btn_dormancy -> {
                val clickData = ClickShopData()
                clickData.click_scid = "1751"
                ClickTracker.sendClickShopLogWithParams(context!!, clickData)
                // Keeping the account dormant logs the user out: login info and the saved did list
                // are cleared before home opens.
                GlobalSettings.clearLoginInfo()
                JjimManager.saveDidList(null)
                val intent = Intent(this, ProductFragmentActivity::class.java)
                intent.putExtra("is_move_home", true)
                // CLEAR_TOP with SINGLE_TOP reuses an existing ProductFragmentActivity and drops
                // any activities above it. is_move_home is the extra that this intent passes along
                // with it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                finish()
            }
        }
    }

    fun requestMemberConversion() {
        // If either stored credential is empty, no request is sent and nothing is shown, so the
        // screen simply stays open.
        if (GlobalSettings.getEncodedMid() == "" || GlobalSettings.getTokenAuthKey() == "") return

        if (isLoading)
            return

        val apiResponse = object : ApiResponse() {
            override fun onResponse(response: Any) {
                handleResponse(response as JSONObject)
            }

            override fun onError(error: VolleyError) {
                // Callbacks can arrive after the activity has started finishing, and returning
                // here skips the dialog and toast work.
                if (isFinishing()) {
                    return
                }
                hideProgressDialog()
                Toast.makeText(context, "네트워크 오류가 발생했습니다. 잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show()
            }

            private fun handleResponse(response: JSONObject) {
                if (isFinishing()) {
                    return
                }
                hideProgressDialog()
                // The org.json getString throws if "code" is absent.
                val code = response.getString("code")
                // Code 200 parses the member object into TMembersVo and stores it, 210 shows the
                // same dialog without updating the member, and any other code clears the login,
                // shows a toast and finishes.
                if ("200" == code) {
                    val tMembersObj = response.getJSONObject("member")
                    val member = GsonUtil.fromJson(tMembersObj!!, TMembersVo::class.java)
                    GlobalSettings.setMemberInfo(member)
                    showConvertedDialog()
                } else if ("210" == code) {
                    showConvertedDialog()
                } else {
                    GlobalSettings.clearLoginInfo()
                    Toast.makeText(context, "일치하는 회원정보가 없습니다. 아이디 / 비밀번호를 다시 확인해주세요.", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
        val params = HashMap<String, String>()
        params["encoded_mid"] = GlobalSettings.getEncodedMid()
        params["token_authkey"] = GlobalSettings.getTokenAuthKey()
        // The progress dialog is shown just before sending, and each callback hides it unless the
        // activity is finishing.
        showProgressDialog()
        RequestManager2.sendPost(ApiUrls.getReleaseDormancyUrl(), params, apiResponse, this)

    }

    fun showConvertedDialog() {
        if (isFinishing()) {
            return
        }
        // Passing null to setNoButton leaves the second button without a label or a handler.
        // Navigation sits in the dismiss listener, so home opens however the dialog is closed.
        val confirmDialog = TwoButtonDialog(context!!)
        confirmDialog.setSubtitleText("일반회원으로 전환되었습니다!\n예시쇼핑과 함께 똑똑한 쇼핑을 즐겨보세요!")
        confirmDialog.setYesButton(getString(R.string.confirm)) { dismissDialog(confirmDialog, it) }
        confirmDialog.setNoButton(null, null)
        confirmDialog.setOnDismissListener { navigateToHome(it) }
        confirmDialog.show()
    }

    /**
     * The confirm button only dismisses the dialog, and the dismiss listener then does the
     * navigation.
     */
    private fun dismissDialog(confirmDialog: TwoButtonDialog, it: View) {
        confirmDialog.dismiss()
    }

    /**
     * Builds the same home intent as the dormancy button, then finishes this screen.
     */
    private fun navigateToHome(it: DialogInterface) {
        val intent = Intent(this, ProductFragmentActivity::class.java)
        intent.putExtra("is_move_home", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }
}
