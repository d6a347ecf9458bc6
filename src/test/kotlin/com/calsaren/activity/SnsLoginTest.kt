/*
 * Exercises SNS sign-in on LoginActivity and SelectJoinActivity by invoking each screen's private
 * SNS callback through reflection with a made-up account. For an account with no membership the
 * screen starts SnsJoinActivity for a result. signInAndJoin then fills in the birth date, ticks
 * agree-all, sends the email check, submits, and feeds the result back to the caller. Each test
 * starts its own StubBackend, from ONE_MEMBER or an inline member list, and stops it in finally.
 * The last test runs the join through onBothScreens, tapping views where they are drawn and
 * checking the request the backend received.
 */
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
        // getDeclaredField searches only the activity's own class, so the field must be declared
        // there under exactly that name; isAccessible allows a private field to be read.
        val callback = activity.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(activity)
        (callback as SnsBaseActivity.SnsLoginCallback).onSuccess(SnsLoginInfo(type).apply { this.id = id; email = "k$id@example.com" })
    }

    /** Signs a new SNS account in on the caller, fills in and sends the SNS join screen it opens, and hands the result back. */
    private fun signInAndJoin(caller: Activity, field: String, type: String, id: String) {
        signedIn(caller, field, type, id)
        // peek leaves the intent queued, so the next line can take it once the server's answer has
        // started the join screen.
        waitFor { shadowOf(caller).peekNextStartedActivityForResult() != null }
        val intent = shadowOf(caller).nextStartedActivityForResult.intent
        assertEquals(SnsJoinActivity::class.java.name, intent.component!!.className)
        val join = Robolectric.buildActivity(SnsJoinActivity::class.java, intent).setup().get()
        // Fills in the birth date and ticks agree-all before the email check and the submit.
        join.findViewById<EditText>(R.id.etJoinBirth).setText("19900101")
        join.findViewById<CheckBox>(R.id.checkJoinAll).isChecked = true
        val check = join.findViewById<android.widget.TextView>(R.id.tvCheckEmail)
        check.performClick()
        // The button text changing to join_send_retry is the signal waited on before the submit.
        waitFor { check.text == join.getString(R.string.join_send_retry) }
        join.findViewById<View>(R.id.btnJoinSubmit).performClick()
        waitFor { join.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(join).resultCode)
        // Passes the join's result to the caller, which the tests then expect to log the new
        // member in.
        shadowOf(caller).receiveResult(intent, shadowOf(join).resultCode, shadowOf(join).resultIntent)
    }

    @Test
    fun anSnsAccountWithoutMembershipJoinsAndIsThenLoggedIn() {
        val backend = startBackend(ONE_MEMBER)
        try {
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            // The expected member id is the SNS type and id joined by an underscore, so type "CT"
            // with id "4242" gives "CT_4242".
            signInAndJoin(login, "snsLoginListener", "CT", "4242")
            waitFor { login.isFinishing }
            assertTrue(login.isFinishing)
            assertEquals("CT_4242", GlobalSettings.memberId())
        } finally {
            // Stops the backend in finally because it is local to the test and must be shut down
            // even when an assertion fails.
            backend.stop()
        }
    }

    @Test
    fun selectJoinLogsAKnownSnsMemberInOnConfirmAndANewOneAfterTheJoin() {
        // One member already joined with type "NV" and sns_id "77", so signing in as 77 finds a
        // known member.
        val backend = startBackend("""{"members": [{"mid": "NV_77", "join_class_cg_cid": "NV", "sns_id": "77",
            "encoded_mid": "TlZfNzc=", "token_authkey": "tk-nv", "likes": ["1001"]}]}""")
        try {
            val select = Robolectric.buildActivity(SelectJoinActivity::class.java).setup().get()
            signedIn(select, "snsLoginCallback", "NV", "77")
            // The confirm dialog appears only after the lookup returns, so this polls for its yes
            // button.
            waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_yes) != null }
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
            waitFor { select.isFinishing }
            // The select screen finishes with result code 1, not RESULT_OK, which is -1.
            assertEquals(1, shadowOf(select).resultCode)
            assertEquals("NV_77", GlobalSettings.memberId())

            // A new SNS account goes to the join screen; the join's result logs it in.
            val joining = Robolectric.buildActivity(SelectJoinActivity::class.java).setup().get()
            // Id 88 is not in the member list, so this sign-in opens the join screen.
            signInAndJoin(joining, "snsLoginCallback", "NV", "88")
            waitFor { joining.isFinishing }
            assertEquals(1, shadowOf(joining).resultCode)
            assertEquals("NV_88", GlobalSettings.memberId())
        } finally {
            backend.stop()
        }
    }

    // A new Kakao user's SNS join, on both screens: every field is reached, each box sits on its label's row, /snsJoin is sent.

    @Test
    fun aNewKakaoUserReachesEveryFieldOfSnsJoinTicksEachBoxOnItsLabelsRowAndJoins() {
        val backend = startBackend(ONE_MEMBER)
        try {
            // Each pass through onBothScreens gets a new id, "521" on the first, so a join sent on
            // an earlier pass cannot satisfy the request check below.
            var n = 0
            onBothScreens {
                n++
                val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
                // Tapped through the root at the drawn centre, so the touch has to land on the
                // Kakao row at this screen size.
                tapWhereDrawn(login.window.decorView, reach(login.findViewById<View>(R.id.rl_kakao)))
                signedIn(login, "snsLoginListener", "CT", "52$n")
                waitFor { shadowOf(login).peekNextStartedActivityForResult() != null }
                val join = Robolectric.buildActivity(SnsJoinActivity::class.java, shadowOf(login).nextStartedActivityForResult.intent).setup().get()
                val root = join.window.decorView
                reach(join.findViewById<EditText>(R.id.etJoinBirth)).setText("19900101")
                // the calendar and the clear buttons are drawn beside their fields
                for ((field, button) in listOf(R.id.etJoinBirth to R.id.ivCalendar, R.id.etJoinBirth to R.id.ivClearBirth, R.id.etJoinEmail to R.id.btnJoinEmailClear))
                    // Each button's left edge must lie at or past its field's right edge, so it is
                    // drawn beside the field and not over it.
                    assertTrue(drawnRect(reach(join.findViewById<View>(button))).left >= drawnRect(reach(join.findViewById<View>(field))).right)
                val boxes = listOf(R.id.checkJoinTermsAgree to R.id.tvJoinTermsAgree, R.id.checkJoinPersonalInfoAgree to R.id.tvJoinPersonalInfoAgree,
                    R.id.checkJoinLocationInfoAgree to R.id.tvJoinLocationInfoAgree, R.id.checkJoinEmailAndSnsAgree to R.id.tvJoinEmailAndSnsAgree,
                    R.id.checkJoinAll to R.id.tvJoinTermsAll)
                for ((box, label) in boxes) {
                    val (b, l) = listOf(reach(join.findViewById<View>(box)), join.findViewById<View>(label)).map { drawnRect(it) }
                    // The box must end before its label begins, and the box's vertical centre must
                    // fall within the label's top..bottom, which puts it on the label's row.
                    assertTrue("box $b, label $l", b.right <= l.left && b.centerY() in l.top..l.bottom)
                    tapWhereDrawn(root, join.findViewById(box))
                }
                // the four ticks ticked 전체 동의, whose tap took the three back; a second tap ticks them again
                tapWhereDrawn(root, reach(join.findViewById(R.id.checkJoinAll)))
                for ((box, _) in boxes) assertTrue(join.findViewById<CheckBox>(box).isChecked)
                val check = reach(join.findViewById<android.widget.TextView>(R.id.tvCheckEmail))
                tapWhereDrawn(root, check)
                waitFor { check.text == join.getString(R.string.join_send_retry) }
                // Closes the dialog the email check leaves open before the submit tap.
                ShadowDialog.getLatestDialog().dismiss()
                tapWhereDrawn(root, reach(join.findViewById(R.id.btnJoinSubmit)))
                waitFor { join.isFinishing }
                // Read while synchronized on received; the request must carry this pass's sns_id,
                // the email built in signedIn, and the birth date typed above.
                assertTrue(synchronized(backend.received) { backend.received.any {
                    it["sns_id"] == "52$n" && it["email"] == "k52$n@example.com" && it["birth"] == "19900101" } })
            }
        } finally {
            backend.stop()
        }
    }
}
