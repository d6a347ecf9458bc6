/*
 * Drives the login, join, find-ID, dormancy and login-check screens against a StubBackend seeded
 * from ONE_MEMBER. It checks what each screen stores in GlobalSettings, which activity it starts
 * next and which toast or dialog it shows. setUp starts a fresh backend and tearDown stops it.
 * Tests that need other member data stop it and assign a backend started from an edited copy of
 * ONE_MEMBER, so tearDown stops whichever one was started last. Fields are filled through reach
 * and submitted by click or tapWhereDrawn, and replies arrive asynchronously, so tests wait for
 * the outcome first. File-level helpers at the end check that password fields are drawn masked.
 */
package com.calsaren.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.CalsaRen.R
import com.calsaren.global.GlobalSettings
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
class LoginActivityTest {
    /**
     * lateinit because setUp assigns it. Several tests reassign it after restarting the backend.
     */
    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = startBackend(ONE_MEMBER)
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Opens LoginActivity, optionally with the intent another screen started it with, fills both
     * fields and submits. It does not wait for the reply, so callers wait for the outcome.
     */
    private fun login(id: String, pwd: String, intent: Intent? = null): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        reach(activity.findViewById<EditText>(R.id.etLoginId)).setText(id)
        reach(activity.findViewById<EditText>(R.id.etLoginPwd)).setText(pwd)
        reach(activity.findViewById<View>(R.id.btnLoginSubmit)).performClick()
        return activity
    }

    @Test
    fun theRightPasswordStoresTheSessionAndCloses() = onBothScreens {
        // Clears any session first, so the stored id and token can only come from this login.
        GlobalSettings.clearLoginInfo()
        val activity = login("shopper1", "Secret12!")
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals("shopper1", GlobalSettings.memberId())
        assertEquals("tk-1", GlobalSettings.getTokenAuthKey())
    }

    // The slide app's login check: the session goes to the slide app alone, its values as stored.

    private fun handedToTheSlideApp(intent: Intent, authKey: String) {
        // The hand-off must name only the package com.calsaren.slide and carry encoded_mid and
        // token_authkey as URI query parameters. Those values must come back from
        // getQueryParameter exactly as stored.
        assertEquals("com.calsaren.slide", intent.`package`)
        assertEquals("c2hvcHBlcjE=", intent.data!!.getQueryParameter("encoded_mid"))
        assertEquals(authKey, intent.data!!.getQueryParameter("token_authkey"))
    }

    @Test
    fun aLoggedInLoginCheckHandsTheSessionToTheSlideApp() {
        // The token holds +, / and =, characters that query encoding treats specially, so the
        // check shows they survive the hand-off unchanged.
        GlobalSettings.setLoginMember(com.calsaren.util.GsonUtil.fromJson("""{"mid": "shopper1", "encoded_mid": "c2hvcHBlcjE=", "token_authkey": "tk+1/2="}""",
            com.calsaren.bean.TMembersVo::class.java))
        val check = Robolectric.buildActivity(LoginCheckActivity::class.java).setup().get()
        // A member already logged in is handed over straight from the check screen, without a
        // login.
        handedToTheSlideApp(shadowOf(check).nextStartedActivity, "tk+1/2=")
    }

    @Test
    fun aLoginOpenedByTheLoginCheckHandsTheNewSessionToTheSlideApp() {
        backend.stop()
        // The backend restarts with the token changed to tk+1/2=, so the new session carries those
        // characters.
        backend = startBackend(ONE_MEMBER.replace("tk-1", "tk+1/2="))
        GlobalSettings.clearLoginInfo()
        val check = Robolectric.buildActivity(LoginCheckActivity::class.java).setup().get()
        // The login is opened with the intent the check screen started. After success it must
        // start the hand-off carrying the new token.
        val activity = login("shopper1", "Secret12!", shadowOf(check).nextStartedActivity)
        waitFor { activity.isFinishing }
        handedToTheSlideApp(shadowOf(activity).nextStartedActivity, "tk+1/2=")
    }

    @Test
    fun aWrongPasswordIsRefusedAndNothingIsStored() {
        // The seeded password is Secret12!, so "wrong" must be refused: the refusal toast shows,
        // the screen stays open and no session is stored.
        val activity = login("shopper1", "wrong")
        val refused = "아이디 또는 비밀번호가 일치하지 않습니다."
        waitFor { ShadowToast.getTextOfLatestToast() == refused }
        assertEquals(refused, ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertFalse(GlobalSettings.isLoggedIn())
    }

    @Test
    fun aDormantMembersLoginOpensTheDormancyScreenWithItsMessage() {
        backend.stop()
        // Inserts dormancy_yn "Y" right after the member's token, so the login answer marks the
        // member dormant.
        backend = startBackend(ONE_MEMBER.replace("\"token_authkey\": \"tk-1\"", "\"token_authkey\": \"tk-1\", \"dormancy_yn\": \"Y\""))
        val activity = login("shopper1", "Secret12!")
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        // The intent the login started opens DormancyActivity, whose content must read the
        // msg_dormancy string.
        val dormancy = Robolectric.buildActivity(DormancyActivity::class.java, next).setup().get()
        assertEquals(dormancy.getString(R.string.msg_dormancy), dormancy.findViewById<android.widget.TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun aLoginWhoseLikesListIsRefusedStillCloses() {
        backend.stop()
        // The member has no token, so the likes list asked after the login answers 310.
        backend = startBackend(ONE_MEMBER.replace(", \"token_authkey\": \"tk-1\"", ""))
        GlobalSettings.clearLoginInfo()
        val activity = login("shopper1", "Secret12!")
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // The login still counts as a success: the screen finishes and the login_success toast was
        // shown.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.login_success)))
    }

    @Test
    fun aDormancyReleaseThatCannotReachTheServerSaysSo() {
        GlobalSettings.setLoginMember(com.calsaren.util.GsonUtil.fromJson("""{"mid": "shopper1", "encoded_mid": "c2hvcHBlcjE=", "token_authkey": "tk-1"}""",
            com.calsaren.bean.TMembersVo::class.java))
        // The backend is stopped with nothing in its place, so the release request cannot connect.
        // Waiting for isLoading to go false means the failure has been handled.
        backend.stop()
        val dormancy = Robolectric.buildActivity(DormancyActivity::class.java).setup().get()
        dormancy.findViewById<View>(R.id.btn_normal).performClick()
        waitFor { !dormancy.isLoading }
        assertTrue(ShadowToast.showedToast("네트워크 오류가 발생했습니다. 잠시 후 다시 시도해주세요."))
    }

    @Test
    fun joinsIdCheckThatCannotReachTheServerSaysSoAndFreesTheScreen() {
        // No backend runs, so the id duplication check fails. The screen must leave its loading
        // state and show the no-network toast.
        backend.stop()
        val join = Robolectric.buildActivity(JoinActivity::class.java).setup().get()
        reach(join.findViewById<EditText>(R.id.etJoinId)).setText("newbie01")
        reach(join.findViewById<View>(R.id.btnJoinCheckIdDuplication)).performClick()
        waitFor { !join.isLoading }
        assertFalse(join.isLoading)
        assertTrue(ShadowToast.showedToast(join.getString(R.string.no_network_connection_toast)))
    }

    @Test
    fun joinRefusesATakenIdAndSendsTheNewOneWithTheForm() {
        // Counts passes, so each pass of the body joins with a new id (newbie01, newbie02), e-mail
        // and phone, and never reuses an id a previous pass registered.
        var n = 0
        onBothScreens {
            n++
            // As LoginActivity's join button starts it; each field is scrolled to, as a user does.
            val join = Robolectric.buildActivity(JoinActivity::class.java).setup().get()
            val id = reach(join.findViewById<EditText>(R.id.etJoinId))
            val idHint = join.findViewById<android.widget.TextView>(R.id.tvIdHint)
            val taken = RuntimeEnvironment.getApplication().getString(R.string.join_not_allowed_id)
            // shopper1 is the seeded member's id, so the duplication check shows
            // join_not_allowed_id in the id hint.
            id.setText("shopper1")
            reach(join.findViewById<View>(R.id.btnJoinCheckIdDuplication)).performClick()
            waitFor { idHint.text.toString() == taken }
            assertEquals(taken, idHint.text.toString())

            id.setText("newbie0$n")
            join.findViewById<View>(R.id.btnJoinCheckIdDuplication).performClick()
            // A free id hides the hint.
            waitFor { idHint.visibility == View.GONE }
            reach(join.findViewById<EditText>(R.id.etJoinBirth)).setText("19900101")
            reach(join.findViewById<EditText>(R.id.etJoinPwd)).setText("Secret12!")
            reach(join.findViewById<EditText>(R.id.etJoinPwdRetype)).setText("Secret12!")
            reach(join.findViewById<EditText>(R.id.etJoinEmail)).setText("n$n@example.com")
            reach(join.findViewById<View>(R.id.tvCheckEmail)).performClick()
            waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            // The e-mail check opens a dialog whose subtitle is join_send_email_for_authentication
            // formatted with the typed address.
            val sent = ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.tv_subtitle).text.toString()
            assertEquals(join.getString(R.string.join_send_email_for_authentication, "n$n@example.com"), sent)
            ShadowDialog.getLatestDialog().dismiss()
            // The number ends in the pass count, for example 01098765431 on the first pass.
            reach(join.findViewById<com.calsaren.view.PhoneNumberLayout>(R.id.layoutPhoneNumber)).phoneNumber = "0109876543$n"
            reach(join.findViewById<android.widget.CheckBox>(R.id.checkJoinAll)).isChecked = true
            reach(join.findViewById<View>(R.id.btnJoinSubmit)).performClick()
            waitFor { join.isFinishing }
            assertTrue(join.isFinishing)
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.join_success), ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun anEmptyPasswordShowsItsHintAndSendsNothing() {
        // A single space counts as an empty password. Only the password hint shows, and isLoading
        // staying false shows no request started.
        val activity = login("shopper1", " ")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvPwdHint).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvIdHint).visibility)
        assertFalse(activity.isLoading)
    }

    @Test
    fun theSnsButtonsHaveASizeAndKakaoStartsItsLogin() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val root = activity.window.decorView
        layOut(root)
        // Both SNS rows must have a positive height after layout, so they take up space on screen.
        assertTrue(activity.findViewById<View>(R.id.rl_kakao).height > 0)
        assertTrue(activity.findViewById<View>(R.id.rl_naver).height > 0)
        tap(root, activity.getString(R.string.join_kakao))
        // The Kakao stand-in fails the login, which clears the flag for the next tap.
        assertTrue(activity.getSnsAuthHelper() != null)
        assertFalse(activity.getLoginFlag())
    }

    @Test
    fun findIdFromTheLoginOpensItsTabAndTheTabsSwitchBetweenIdAndPassword() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tvLoginFindId).performClick()
        val intent = shadowOf(login).nextStartedActivity
        val activity = Robolectric.buildActivity(FindIdPwdActivity::class.java, intent).setup().get()
        // Re-read on each call, since the fragment in the content area changes with the tab.
        val shown = { activity.supportFragmentManager.findFragmentById(R.id.fragmentFindIdPwdContent) }
        assertTrue(shown() is com.calsaren.fragment.FindIdFragment)
        val root = activity.window.decorView
        sizedOnBothScreens(root) { activity.findViewById(R.id.rlFindIdPwdSelectPwd) }
        sizedOnBothScreens(root) { activity.findViewById(R.id.rlFindIdPwdSelectId) }
        // Each tab click swaps the fragment and moves the selected state. The password tab is
        // selected after the first click and no longer selected after returning to the ID tab.
        activity.findViewById<View>(R.id.rlFindIdPwdSelectPwd).performClick()
        waitFor { shown() is com.calsaren.fragment.FindPasswordFragment }
        assertTrue(shown() is com.calsaren.fragment.FindPasswordFragment)
        assertTrue(activity.findViewById<View>(R.id.rlFindIdPwdSelectPwd).isSelected)
        activity.findViewById<View>(R.id.rlFindIdPwdSelectId).performClick()
        waitFor { shown() is com.calsaren.fragment.FindIdFragment }
        assertTrue(shown() is com.calsaren.fragment.FindIdFragment)
        assertFalse(activity.findViewById<View>(R.id.rlFindIdPwdSelectPwd).isSelected)
    }

    @Test
    fun findIdShowsTheFieldsItSendsAboveOkAndANumberTypedInTheShownPhoneFieldFindsTheId() = onBothScreens {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tvLoginFindId).performClick()
        val activity = Robolectric.buildActivity(FindIdPwdActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        val root = activity.window.decorView
        val ok = reach(activity.findViewById<View>(R.id.btnFindIdOk))
        // Collects, depth first and in child order, every leaf EditText that isShown. Leaves are
        // the only views collected, so the order follows the view tree.
        fun shown(v: View): List<View> = if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { shown(v.getChildAt(it)) }
            else listOf(v).filter { it is EditText && it.isShown }
        val fields = shown(root)
        // Exactly two fields must be shown, the e-mail then the last-digits phone field, each
        // drawn wholly above the OK button.
        assertEquals(listOf(R.id.etFindIdEmail, R.id.et_phone_last_number), fields.map { it.id })
        for (field in fields) assertTrue("${drawnRect(field)} above ${drawnRect(ok)}", drawnRect(field).bottom <= drawnRect(ok).top)
        (fields[0] as EditText).setText("s1@example.com")
        // A short number is not sent: the phone hint says what to enter.
        (fields[1] as EditText).setText("1234")
        tapWhereDrawn(root, reach(ok))
        assertEquals(activity.getString(R.string.findid_please_enter_phone), reach(activity.findViewById<android.widget.TextView>(R.id.tvFindPhoneHint)).text.toString())
        (fields[1] as EditText).setText("12345678")
        tapWhereDrawn(root, reach(ok))
        val found = { ShadowDialog.getLatestDialog()?.findViewById<android.widget.TextView>(R.id.tv_subtitle)?.text?.toString() }
        waitFor { found() == "회원님의 아이디: sh******" }
        assertEquals("회원님의 아이디: sh******", found())
        ShadowDialog.getLatestDialog().dismiss()
    }

    // Join shows one 휴대폰 번호 field, the PhoneNumberLayout's, and sends the number typed there.
    @Test
    fun joinFromTheLoginShowsOnePhoneEntryAndSendsTheNumberTypedThere() {
        var n = 0
        onBothScreens {
            n++
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            tapWhereDrawn(login.window.decorView, reach(login.findViewById<View>(R.id.tvLoginJoin)))
            val join = Robolectric.buildActivity(JoinActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
            val root = join.window.decorView
            // Collects the shown EditTexts whose hint is exactly 휴대폰 번호, walking the whole tree as
            // shown above.
            fun phones(v: View): List<EditText> = if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { phones(v.getChildAt(it)) }
                else listOfNotNull(v as? EditText).filter { it.isShown && it.hint?.toString() == "휴대폰 번호" }
            assertEquals(1, phones(root).size)
            reach(join.findViewById<EditText>(R.id.etJoinId)).setText("phone0$n")
            reach(join.findViewById<View>(R.id.btnJoinCheckIdDuplication)).performClick()
            waitFor { ShadowToast.getTextOfLatestToast() == join.getString(R.string.join_allowed_id) }
            reach(join.findViewById<EditText>(R.id.etJoinBirth)).setText("19900101")
            reach(join.findViewById<EditText>(R.id.etJoinPwd)).setText("Secret12!")
            reach(join.findViewById<EditText>(R.id.etJoinPwdRetype)).setText("Secret12!")
            reach(join.findViewById<EditText>(R.id.etJoinEmail)).setText("p$n@example.com")
            // each filled field's clear button is drawn beside it, not as a row of its own
            for ((field, clear) in listOf(R.id.etJoinId to R.id.btnJoinIdClear, R.id.etJoinBirth to R.id.ivClearBirth, R.id.etJoinPwd to R.id.btnJoinPwdClear,
                    R.id.etJoinPwdRetype to R.id.btnJoinPwdRetypeClear, R.id.etJoinEmail to R.id.btnJoinEmailClear))
                // Each clear button's left edge must be at or beyond its field's right edge, so it
                // sits beside the field rather than on a row of its own.
                assertTrue(drawnRect(reach(join.findViewById<View>(clear))).left >= drawnRect(join.findViewById<View>(field)).right)
            reach(join.findViewById<View>(R.id.tvCheckEmail)).performClick()
            waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            ShadowDialog.getLatestDialog().dismiss()
            // Seven fixed digits plus the pass count; the backend must receive them with 010 in
            // front.
            reach(phones(root)[0]).setText("9876543$n")
            reach(join.findViewById<android.widget.CheckBox>(R.id.checkJoinAll)).isChecked = true
            tapWhereDrawn(root, reach(join.findViewById<View>(R.id.btnJoinSubmit)))
            waitFor { join.isFinishing }
            // Reads the backend's received requests while holding their lock. One must carry this
            // pass's mid and hp "0109876543" plus the pass count, for example 01098765431 on the
            // first pass.
            assertTrue(synchronized(backend.received) { backend.received.any { it["mid"] == "phone0$n" && it["hp"] == "0109876543$n" } })
        }
    }

    // Find ID's answers are drawn whole, 확인 below them, on both screens.

    /** From the login, find ID with the e-mail and the number after 010; gives the dialog the answer opens (it shows [textId]). */
    private fun findIdAnswer(email: String, number: String, textId: Int): android.app.Dialog {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        tapWhereDrawn(login.window.decorView, reach(login.findViewById(R.id.tvLoginFindId)))
        val activity = Robolectric.buildActivity(FindIdPwdActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        reach(activity.findViewById<EditText>(R.id.etFindIdEmail)).setText(email)
        reach(activity.findViewById<EditText>(R.id.et_phone_last_number)).setText(number)
        tapWhereDrawn(activity.window.decorView, reach(activity.findViewById(R.id.btnFindIdOk)))
        // Waits until the view with textId is shown, since the found-id answer and the SNS answer
        // use different views.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(textId)?.isShown == true }
        return ShadowDialog.getLatestDialog()
    }

    /** The dialog's text reads [text], all its lines drawn inside the dialog, none cut short; a tap on 확인 below it closes it. */
    private fun drawnWholeAboveOk(dialog: android.app.Dialog, textId: Int, text: String) {
        val root = dialog.window!!.decorView
        val view = dialog.findViewById<android.widget.TextView>(textId)
        val ok = dialog.findViewById<android.widget.TextView>(R.id.btn_yes)
        assertEquals(text, view.text.toString())
        val lines = view.layout
        assertTrue("${lines.lineCount} lines of ${lines.height} px in ${view.height} px",
            lines.height <= view.height - view.totalPaddingTop - view.totalPaddingBottom)
        for (i in 0 until lines.lineCount) assertEquals(0, lines.getEllipsisCount(i))
        drawnInside(root, view)
        drawnInside(root, ok)
        // The text's bottom edge must be at or above OK's top edge.
        assertTrue("${drawnRect(view)} above ${drawnRect(ok)}", drawnRect(view).bottom <= drawnRect(ok).top)
        assertEquals("확인", ok.text.toString())
        // A tap where OK is drawn must close the dialog.
        tapWhereDrawn(root, ok)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun findIdsFoundIdIsDrawnWholeAboveOk() = onBothScreens {
        drawnWholeAboveOk(findIdAnswer("s1@example.com", "12345678", R.id.tv_subtitle), R.id.tv_subtitle, "회원님의 아이디: sh******")
    }

    @Test
    fun findIdsSnsMemberMessageIsDrawnWholeAboveOk() {
        backend.stop()
        // Puts an SNS member of class NV before the seeded one. It is found by its e-mail and the
        // last eight digits of 01055556666.
        backend = startBackend(ONE_MEMBER.replace("\"members\": [", "\"members\": [{\"mid\": \"NV_77\", \"join_class_cg_cid\": \"NV\", \"sns_id\": \"77\", " +
            "\"email\": \"sns@example.com\", \"hp\": \"01055556666\"}, "))
        onBothScreens {
            drawnWholeAboveOk(findIdAnswer("sns@example.com", "55556666", R.id.tv_status), R.id.tv_status, "SNS 계정으로 가입한 회원입니다. 가입한 SNS로 로그인해 주세요.")
        }
    }

    // The login's and join's password fields draw the typed password as dots; 비밀번호 보기 shows and hides it.
    @Test
    fun theLoginAndJoinPasswordsAreTypedAsDotsAndTheLoginsShowBoxShowsAndHidesIt() = onBothScreens {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val root = login.window.decorView
        showBoxShowsAndHides(root, login.findViewById(R.id.etLoginPwd), login.findViewById(R.id.checkLoginShow), "Secret12!")
        tapWhereDrawn(root, reach(login.findViewById<View>(R.id.tvLoginJoin)))
        val join = Robolectric.buildActivity(JoinActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        // Both join password fields, the password and its retype, must draw typed text as dots.
        for (id in listOf(R.id.etJoinPwd, R.id.etJoinPwdRetype)) typedAsDots(join.findViewById(id), "Secret12!")
    }
}

// Password fields

/** The password in the field, scrolled to as a user does, is drawn as dots. */
private fun drawnAsDots(field: EditText, typed: String) {
    // The layout's text is what is drawn: one U+2022 bullet per typed character, so Secret12!
    // gives nine bullets.
    assertEquals("\u2022".repeat(typed.length), reach(field).layout.text.toString())
    // The field must also use PasswordTransformationMethod, not merely show bullets.
    assertTrue(field.transformationMethod is android.text.method.PasswordTransformationMethod)
}

/** The password typed in the field is drawn as dots. */
fun typedAsDots(field: EditText, typed: String) {
    reach(field).setText(typed)
    drawnAsDots(field, typed)
}

/** The typed password is drawn as dots; a tap where the 비밀번호 보기 box is drawn shows it, the next masks it again. */
fun showBoxShowsAndHides(root: View, field: EditText, box: View, typed: String) {
    typedAsDots(field, typed)
    tapWhereDrawn(root, reach(box))
    // The first tap unmasks the field, so the layout shows the plain text. The second tap brings
    // the dots back.
    assertEquals(typed, reach(field).layout.text.toString())
    tapWhereDrawn(root, reach(box))
    drawnAsDots(field, typed)
}
