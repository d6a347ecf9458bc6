/*
 * Shows a notice passed in the launching intent as a parcelable under "key_long_baby_info",
 * filling the title, comment, time and close views or hiding the empty ones. Each onCreate or
 * onNewIntent binds the notice and clears checkVersionOnResume, so the resume that follows skips
 * the version check, while any later resume requests the app version with "G". A response whose
 * update_type is "F" reuses the same views for an update message. Any other response reaching
 * onResponse restarts SplashActivity in a cleared task. The close row opens the notice's
 * landingURL, if there is one, and then finishes.
 */
package com.calsaren.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.SplashActivity
import com.calsaren.base.BaseActivity
import com.calsaren.bean.AppVersionVo
import com.calsaren.bean.LongBabyInfo
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.BaseModel
import com.calsaren.network.RequestManager2
import com.calsaren.util.GsonUtil
import com.calsaren.util.Logger
import org.json.JSONObject

class ForceNoticeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Last bound notice, read again by onClick for its landing URL; null when the intent carried
     * no notice.
     */
    private var longBabyInfo: LongBabyInfo? = null
    private var parentLayout: RelativeLayout? = null
    private var infoLayout: RelativeLayout? = null
    private var timeLayout: RelativeLayout? = null
    private var closeLayout: RelativeLayout? = null
    private var titleText: TextView? = null
    private var commentText: TextView? = null
    private var timeText: TextView? = null
    private var closeText: TextView? = null

    // Cleared when a notice is bound, so the next resume skips the version check once
    private var checkVersionOnResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_notice)

        parentLayout = findViewById<View>(R.id.rl_parent) as RelativeLayout
        infoLayout = findViewById<View>(R.id.rl_info) as RelativeLayout
        timeLayout = findViewById<View>(R.id.rl_time) as RelativeLayout

        closeLayout = findViewById<View>(R.id.rl_close) as RelativeLayout
        // Only the close row gets this listener, and onClick ignores every other id.
        closeLayout!!.setOnClickListener(this)

        titleText = findViewById<View>(R.id.tv_title) as TextView
        commentText = findViewById<View>(R.id.tv_comment) as TextView
        timeText = findViewById<View>(R.id.tv_time) as TextView
        closeText = findViewById<View>(R.id.tv_close) as TextView

        bindLongBabyInfo(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        bindLongBabyInfo(intent)
    }

    private fun bindLongBabyInfo(intent: Intent?) {
        // A null intent leaves the views and checkVersionOnResume as they were.
        if (intent == null) return

        // With no extra, longBabyInfo becomes null and every field below falls back to an empty
        // string, so title, comment and time are all hidden.
        longBabyInfo = intent.getParcelableExtra("key_long_baby_info")

        val title = longBabyInfo?.title ?: ""
        val comment = longBabyInfo?.comment ?: ""
        val time = longBabyInfo?.time ?: ""
        val button = longBabyInfo?.button ?: ""

        titleText!!.text = title
        titleText!!.visibility = if (!TextUtils.isEmpty(title)) View.VISIBLE else View.GONE
        commentText!!.text = comment
        commentText!!.visibility = if (!TextUtils.isEmpty(comment)) View.VISIBLE else View.GONE
        timeText!!.text = time
        // The whole time row is hidden, not just its text view.
        timeLayout!!.visibility = if (!TextUtils.isEmpty(time)) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the close row's space in the layout; while disabled,
        // the row gets no clicks, so onClick cannot run for it.
        closeLayout!!.visibility = if (TextUtils.isEmpty(button)) View.INVISIBLE else View.VISIBLE
        closeLayout!!.isEnabled = !TextUtils.isEmpty(button)
        closeText!!.text = if (TextUtils.isEmpty(button)) "닫기" else button

        checkVersionOnResume = false
    }

    override fun onResume() {
        super.onResume()
        // Example: onCreate binds and clears the flag, the first onResume sets it back without a
        // request, and a resume after coming back from the background calls requestAppVersion.
        if (!checkVersionOnResume) {
            checkVersionOnResume = true
        } else {
            requestAppVersion("G")
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_close -> {
                // When a notice is bound and its landingURL is not empty, the URL is opened in a
                // new task; finish runs in every case, also after showUpdateDialog has switched
                // the views.
                if (longBabyInfo!=null) {
                    if (!TextUtils.isEmpty(longBabyInfo!!.landingURL)) {
                        try {
                            val uri = Uri.parse(longBabyInfo!!.landingURL)
                            val intentAction = Intent(Intent.ACTION_VIEW, uri)
                            intentAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intentAction)
                        } catch (e : Exception) {
                            Logger.logException(e)
                        }
                    }
                }
                finish()
            }
            else -> {}
        }
    }

    private fun requestAppVersion(push_new: String) {
        val model: BaseModel = object : ApiResponse() {
            override fun onResponse(response: JSONObject) {
                val appVersionVo = GsonUtil.fromJson(response, AppVersionVo::class.java)
                // A response that arrives after finish is dropped before any UI change or
                // navigation.
                if (isFinishing) return
                // Only code "200" with app_version.update_type "F" stays on this screen; a null
                // result, another code, a missing app_version or another update type falls through
                // to the splash restart.
                if (appVersionVo != null && appVersionVo.code == "200") {
                    if (appVersionVo.app_version != null) {
                        if (appVersionVo.app_version.update_type != null) {
                            if (appVersionVo.app_version.update_type == "F") {
                                showUpdateDialog(appVersionVo)
                                return
                            }
                        }
                    }
                }
                // NEW_TASK with CLEAR_TASK clears the existing task before SplashActivity starts,
                // and finish closes this instance.
                startActivity(Intent(this@ForceNoticeActivity, SplashActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            }

            override fun onError(error: VolleyError) {
                if (isFinishing) return
            }
        }
        val getParam: MutableMap<String, String> = HashMap()
        // The single query parameter carries the caller's value, which onResume always passes as
        // "G".
        getParam["av_market_cg_cid"] = push_new
        // Progress UI is off, so the check runs without a visible indicator.
        model.setShowProgress(false)
        RequestManager2.request(ApiUrls.appVersionUrl(), getParam, model, this)
    }

    private fun showUpdateDialog(appVersionVo: AppVersionVo) {
        if (isFinishing) return
        // The update message goes in the title and the button message in the comment view, each
        // falling back to a string resource when empty; the time row is hidden and the close row
        // is enabled with the fixed label.
        var message = appVersionVo.app_version.update_message
        if (TextUtils.isEmpty(message)) message = getString(R.string.splash_force_update_dialog_msg)
        var button = appVersionVo.app_version.button_message
        if (TextUtils.isEmpty(button)) button = getString(R.string.splash_update_dialog_ok)

        titleText!!.text = message
        titleText!!.visibility = View.VISIBLE
        commentText!!.text = button
        commentText!!.visibility = View.VISIBLE
        timeLayout!!.visibility = View.GONE
        closeText!!.text = "닫기"
        closeLayout!!.visibility = View.VISIBLE
        closeLayout!!.isEnabled = true
    }
}
