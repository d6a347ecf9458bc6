package com.calsaren.activity

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.CalsaRen.R
import com.calsaren.base.SnsBaseActivity
import com.calsaren.bean.SnsLoginInfo
import com.calsaren.global.GlobalSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Sign-in with a Kakao or Naver account on the login and select-join screens, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SnsLoginTest {

    /** The screen's SNS callback, which the Kakao and Naver SDKs call with the signed-in account (their stand-ins sign no one in). */
    private fun signedIn(activity: Activity, field: String, type: String, id: String) {
        val callback = activity.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(activity)
        (callback as SnsBaseActivity.SnsLoginCallback).onSuccess(SnsLoginInfo(type).apply { this.id = id; email = "k$id@example.com" })
    }

    @Test
    fun anSnsAccountWithoutMembershipJoinsAndIsThenLoggedIn() {
        val backend = startBackend(ONE_MEMBER)
        try {
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            signedIn(login, "snsLoginListener", "CT", "4242")
            waitFor { shadowOf(login).peekNextStartedActivityForResult() != null }
            val started = shadowOf(login).nextStartedActivityForResult
            assertEquals(SnsJoinActivity::class.java.name, started.intent.component!!.className)

            val join = Robolectric.buildActivity(SnsJoinActivity::class.java, started.intent).setup().get()
            join.findViewById<EditText>(R.id.etJoinBirth).setText("19900101")
            join.findViewById<CheckBox>(R.id.checkJoinAll).isChecked = true
            val check = join.findViewById<android.widget.TextView>(R.id.tvCheckEmail)
            check.performClick()
            waitFor { check.text == join.getString(R.string.join_send_retry) }
            join.findViewById<View>(R.id.btnJoinSubmit).performClick()
            waitFor { join.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(join).resultCode)

            shadowOf(login).receiveResult(started.intent, shadowOf(join).resultCode, shadowOf(join).resultIntent)
            waitFor { login.isFinishing }
            assertTrue(login.isFinishing)
            assertEquals("CT_4242", GlobalSettings.memberId())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun selectJoinFindsTheSnsMemberAndLogsInOnConfirm() {
        val backend = startBackend("""{"members": [{"mid": "NV_77", "join_class_cg_cid": "NV", "sns_id": "77",
            "encoded_mid": "TlZfNzc=", "token_authkey": "tk-nv", "likes": ["1001"]}]}""")
        try {
            val select = Robolectric.buildActivity(SelectJoinActivity::class.java).setup().get()
            signedIn(select, "snsLoginCallback", "NV", "77")
            waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_yes) != null }
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
            waitFor { select.isFinishing }
            assertEquals(1, shadowOf(select).resultCode)
            assertEquals("NV_77", GlobalSettings.memberId())
        } finally {
            backend.stop()
        }
    }
}
