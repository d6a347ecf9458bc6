/*
 * Drives the profile edit and member leave screens under Robolectric against a StubBackend started
 * from ONE_MEMBER, with a member parsed from JSON set as the logged-in member before each test.
 * Most tests put that member into an intent under "member_data", fill fields, click a button, then
 * poll with waitFor before asserting, because the screens settle only after the backend answers.
 * Some tests stop the backend to force a failed request, or restart it with altered JSON, so the
 * backend field always holds the one tearDown must stop. The settings-driven tests reach the edit
 * screen through SettingActivity's login row instead of building the intent themselves.
 */
package com.calsaren.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.bean.TMembersVo
import com.calsaren.global.GlobalSettings
import com.calsaren.util.GsonUtil
import com.calsaren.view.ListDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class EditProfileActivityTest {
    /**
     * Reassigned by tests that restart the server, so tearDown stops the latest one.
     */
    private lateinit var backend: StubBackend
    /**
     * Used twice: as the logged-in member and as the "member_data" extra of every explicitly built
     * edit intent.
     */
    private lateinit var member: TMembersVo

    @Before
    fun setUp() {
        backend = startBackend(ONE_MEMBER)
        // The !! makes a null parse fail setUp at once instead of a later test.
        member = GsonUtil.fromJson("""{"mid": "shopper1", "email": "s1@example.com", "hp": "01012345678",
            "email_auth_yn": 1, "encoded_mid": "c2hvcHBlcjE=", "token_authkey": "tk-1"}""", TMembersVo::class.java)!!
        // Later checks on isLoggedIn and memberId start from this login.
        GlobalSettings.setLoginMember(member)
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Types next into both the new and retype fields, so the two always match, and returns right
     * after the click without waiting, leaving each caller to poll for the outcome it expects.
     */
    private fun changePassword(current: String, next: String): EditProfileActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), EditProfileActivity::class.java).putExtra("member_data", member)
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.etEditProfileCurrentPwd).setText(current)
        activity.findViewById<EditText>(R.id.etEditProfileUpdatePwd).setText(next)
        activity.findViewById<EditText>(R.id.etEditProfileUpdatePwdRetype).setText(next)
        activity.findViewById<View>(R.id.btnEditProfileSubmit).performClick()
        return activity
    }

    @Test
    fun aNewPasswordIsKeptForTheNextLogin() {
        val edit = changePassword("Secret12!", "Fresh345!")
        // The polled condition is asserted again, so the outcome is checked whatever waitFor does
        // when it runs out of time.
        waitFor { edit.isFinishing }
        assertTrue(edit.isFinishing)
        assertEquals(edit.getString(R.string.edit_profile_success), ShadowToast.getTextOfLatestToast())

        // Logging out first means memberId can only become "shopper1" by a login with the new
        // password, which shows the server kept it.
        GlobalSettings.clearLoginInfo()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etLoginId).setText("shopper1")
        login.findViewById<EditText>(R.id.etLoginPwd).setText("Fresh345!")
        login.findViewById<View>(R.id.btnLoginSubmit).performClick()
        waitFor { login.isFinishing }
        assertEquals("shopper1", GlobalSettings.memberId())
    }

    @Test
    fun aWrongCurrentPasswordIsRefusedUnderItsField() {
        val edit = changePassword("not-mine", "Fresh345!")
        val hint = edit.findViewById<TextView>(R.id.tvProfilePwdHint)
        // Waiting on the hint, not on a toast, checks that the refusal is shown beside the
        // current-password field.
        waitFor { hint.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, hint.visibility)
        assertFalse(edit.isFinishing)
    }

    @Test
    fun aNewPasswordWithAMalformedEmailIsHeldUnderTheEmailField() {
        val intent = Intent(RuntimeEnvironment.getApplication(), EditProfileActivity::class.java).putExtra("member_data", member)
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, intent).setup().get()
        // The address lacks an '@'; the hint is asserted right after the click with no waiting,
        // and isLoading staying false shows no request was started.
        edit.findViewById<EditText>(R.id.etEditProfileEmail).setText("s1example.com")
        edit.findViewById<EditText>(R.id.etEditProfileCurrentPwd).setText("Secret12!")
        edit.findViewById<EditText>(R.id.etEditProfileUpdatePwd).setText("Fresh345!")
        edit.findViewById<EditText>(R.id.etEditProfileUpdatePwdRetype).setText("Fresh345!")
        edit.findViewById<View>(R.id.btnEditProfileSubmit).performClick()
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.tvProfileEmailHint).visibility)
        assertFalse(edit.isLoading)
    }

    @Test
    fun aSaveThatCannotReachTheServerSaysSoAndFreesTheScreen() {
        // Stopping the server before the submit makes the request fail, and the test checks that
        // the loading state is cleared and the no-network toast shown.
        backend.stop()
        val edit = changePassword("Secret12!", "Fresh345!")
        waitFor { !edit.isLoading }
        assertFalse(edit.isLoading)
        assertTrue(ShadowToast.showedToast(edit.getString(R.string.no_network_connection_toast)))
    }

    @Test
    fun leavingFromTheProfileAsksForAReasonFirst() = onBothScreens {
        val intent = Intent(RuntimeEnvironment.getApplication(), EditProfileActivity::class.java).putExtra("member_data", member)
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, intent).setup().get()
        // Only a password is typed and no leave reason is picked, so the expected toast asks for a
        // reason.
        reach(edit.findViewById<View>(R.id.tv_member_leave)).performClick()
        val leave = Robolectric.buildActivity(MemberLeaveActivity::class.java, shadowOf(edit).nextStartedActivity).setup().get()
        leave.findViewById<EditText>(R.id.etLeaveCurrentPwd).setText("Secret12!")
        leave.findViewById<View>(R.id.btnLeaveSubmit).performClick()
        // Runs the tasks posted to the main looper so the toast exists before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(leave.getString(R.string.teost_opinion_please_select), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leavingWithAWrongPasswordIsRefusedAndTheRightOneLogsOut() {
        backend.stop()
        // The sample data's leave reasons: 자주 사용하지 않음, and 기타 with the code the screen asks an opinion for.
        val codes = StubBackend.loadData(java.nio.file.Paths.get(StubBackend.SAMPLE_DATA)).get("member_leave_codes")
        // replaceFirst puts the key just after the first brace, so ONE_MEMBER must open with a
        // JSON object: {"a":1} becomes {"member_leave_codes": […],"a":1}.
        backend = startBackend(ONE_MEMBER.replaceFirst("{", """{"member_leave_codes": $codes,"""))
        val intent = Intent(RuntimeEnvironment.getApplication(), EditProfileActivity::class.java).putExtra("member_data", member)
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, intent).setup().get()
        tap(edit.window.decorView, edit.getString(R.string.title_member_leave))
        val leave = Robolectric.buildActivity(MemberLeaveActivity::class.java, shadowOf(edit).nextStartedActivity).setup().get()
        waitFor { !leave.isLoading }
        layOut(leave.window.decorView)
        // Heights above zero after layOut show both the reason row and the submit button take
        // space on screen.
        assertTrue(leave.findViewById<View>(R.id.rl_sub_type).height > 0 && leave.findViewById<View>(R.id.btnLeaveSubmit).height > 0)
        leave.findViewById<View>(R.id.rl_sub_type).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is ListDialog)
        // Position 0 is a reason that keeps the opinion box hidden.
        ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.customDialogListview).performItemClick(View(leave), 0, 0)
        assertEquals(View.GONE, leave.findViewById<View>(R.id.rlLeaveOpinion).visibility)
        // 기타 opens the opinion box, whose text goes with the leave request.
        leave.findViewById<View>(R.id.rl_sub_type).performClick()
        // the list opens on the reason picked before
        assertEquals(0, (ShadowDialog.getLatestDialog() as ListDialog).selectedPosition)
        // Position 1 is 기타, whose name must then show in the reason row.
        ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.customDialogListview).performItemClick(View(leave), 1, 0)
        assertEquals("기타", leave.findViewById<TextView>(R.id.tv_sub_type).text.toString())
        sizedOnBothScreens(leave.window.decorView) { leave.findViewById(R.id.edtLeaveOpinion) }
        // Each call writes the opinion, types pwd, submits, checks the confirm dialog's text and
        // taps yes, so both attempts go through the same dialog.
        val submit = { pwd: String ->
            // the opinion written first stays when the password is typed
            leave.findViewById<EditText>(R.id.edtLeaveOpinion).setText("Too many mails")
            leave.findViewById<EditText>(R.id.etLeaveCurrentPwd).setText(pwd)
            leave.findViewById<View>(R.id.btnLeaveSubmit).performClick()
            val ask = ShadowDialog.getLatestDialog()
            assertEquals(leave.getString(R.string.popup_agree_submit), ask.findViewById<TextView>(R.id.tv_status).text.toString())
            ask.findViewById<View>(R.id.btn_yes).performClick()
        }
        submit("wrong")
        val refused = leave.getString(R.string.toast_leave_member_check_pwd)
        waitFor { ShadowToast.getTextOfLatestToast() == refused }
        assertEquals(refused, ShadowToast.getTextOfLatestToast())
        // A refused password must leave the member logged in.
        assertTrue(GlobalSettings.isLoggedIn())

        submit("Secret12!")
        // The ?. turns a dialog without tv_status into the text "null", so polling goes on until
        // the leave-done dialog is up.
        waitFor { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_status)?.text.toString() == leave.getString(R.string.popup_member_leave) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        assertFalse(GlobalSettings.isLoggedIn())
        assertTrue(leave.isFinishing)
        // The request kept by the backend must carry the picked reason's code "Z", the opinion
        // typed before the password, and the password itself.
        assertTrue(backend.received.any { it["member_secede_case_code"] == "Z" && it["secede_memo"] == "Too many mails" && it["mpwd"] == "Secret12!" })
    }

    @Test
    fun anOutletVerifiedMemberRenewsThePhoneVerificationFromItsRow() = onBothScreens {
        // A member with outlet_auth_type_yn 1 and an hp_auth number, for whom the plain phone row
        // is hidden and the number is renewed through rl_verify.
        val verified = GsonUtil.fromJson("""{"mid": "shopper1", "mname": "Kim", "hp": "01012345678", "hp_auth": "01012345678",
            "outlet_auth_type_yn": 1, "encoded_mid": "c2hvcHBlcjE=", "token_authkey": "tk-1"}""", TMembersVo::class.java)!!
        val intent = Intent(RuntimeEnvironment.getApplication(), EditProfileActivity::class.java).putExtra("member_data", verified)
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, intent).setup().get()
        assertEquals(View.GONE, edit.findViewById<View>(R.id.rl_phone_number_layout).visibility)
        reach(edit.findViewById<View>(R.id.rl_verify)).performClick()
        val verify = shadowOf(edit).nextStartedActivityForResult.intent
        assertEquals(PhoneNumberVerifyActivity::class.java.name, verify.component!!.className)
        // receiveResult hands the activity a RESULT_OK intent, as if the verify screen had
        // returned this name, number and auth code.
        shadowOf(edit).receiveResult(verify, android.app.Activity.RESULT_OK, Intent().putExtra("name_verify_name", "Lee")
            .putExtra("name_verify_phone_number", "01055556666").putExtra("name_verify_auth_code", "a1"))
        assertEquals("Lee", edit.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("01055556666", edit.findViewById<com.calsaren.view.PhoneNumberVerifyLayout>(R.id.verify_phone_number).phoneNumber)
    }

    // Edit profile shows one 휴대폰 번호 field, the PhoneNumberLayout's, and sends the number typed there.
    @Test
    fun editProfileFromTheSettingsShowsOnePhoneEntryAndSendsTheNumberTypedThere() {
        backend.stop()
        // Adds email_auth_yn in front of every "birth" key, so ONE_MEMBER must hold one for the
        // flag to be added.
        backend = startBackend(ONE_MEMBER.replace("\"birth\"", "\"email_auth_yn\": 1, \"birth\""))
        // Each run of the block types a different number: run 1 types 55556661, which must arrive
        // as hp "01055556661".
        var n = 0
        onBothScreens {
            n++
            val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
            tapWhereDrawn(setting.window.decorView, reach(setting.findViewById<View>(R.id.settingTypeLogin)))
            var started: Intent? = null
            // Each poll reads the next started intent, so waiting ends as soon as the login row's
            // start is queued.
            waitFor { started = shadowOf(setting).nextStartedActivity; started != null }
            val edit = Robolectric.buildActivity(EditProfileActivity::class.java, started).setup().get()
            val root = edit.window.decorView
            // Walks the view tree and keeps only shown EditTexts hinted "휴대폰 번호", so a hidden
            // duplicate field does not count.
            fun phones(v: View): List<EditText> = if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { phones(v.getChildAt(it)) }
                else listOfNotNull(v as? EditText).filter { it.isShown && it.hint?.toString() == "휴대폰 번호" }
            assertEquals(1, phones(root).size)
            reach(edit.findViewById<EditText>(R.id.etEditProfileCurrentPwd)).setText("Secret12!")
            // the email's clear button is drawn beside its field, not as a row of its own
            assertTrue(drawnRect(reach(edit.findViewById<View>(R.id.btnEditProfileEmailClear))).left >= drawnRect(edit.findViewById<View>(R.id.etEditProfileEmail)).right)
            reach(phones(root)[0]).setText("5555666$n")
            tapWhereDrawn(root, reach(edit.findViewById<View>(R.id.btnEditProfileSubmit)))
            waitFor { edit.isFinishing }
            // The received list is read under its own lock, and a match needs both the member id
            // and the 010-prefixed number typed in this run.
            assertTrue(synchronized(backend.received) { backend.received.any { it["mid"] == "shopper1" && it["hp"] == "0105555666$n" } })
        }
    }

    // Edit profile's and leave's password fields draw the typed password as dots.
    @Test
    fun editProfilesAndLeavesPasswordsAreTypedAsDots() = onBothScreens {
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        tapWhereDrawn(setting.window.decorView, reach(setting.findViewById<View>(R.id.settingTypeLogin)))
        var started: Intent? = null
        waitFor { started = shadowOf(setting).nextStartedActivity; started != null }
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, started).setup().get()
        // All three password fields of the edit screen get the same dot check.
        for (id in listOf(R.id.etEditProfileCurrentPwd, R.id.etEditProfileUpdatePwd, R.id.etEditProfileUpdatePwdRetype))
            typedAsDots(edit.findViewById(id), "Secret12!")
        tapWhereDrawn(edit.window.decorView, reach(edit.findViewById<View>(R.id.tv_member_leave)))
        val leave = Robolectric.buildActivity(MemberLeaveActivity::class.java, shadowOf(edit).nextStartedActivity).setup().get()
        typedAsDots(leave.findViewById(R.id.etLeaveCurrentPwd), "Secret12!")
    }
}
