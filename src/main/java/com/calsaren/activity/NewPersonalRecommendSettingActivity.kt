/*
 * Lets the user pick a gender and a four-digit birth year, checks them, and posts them to the
 * demo-setting endpoint. On a "200" reply it stores the returned ids and the birth year in
 * GlobalSettings, passes them to CouponUtils and finishes with RESULT_OK. onCreate binds the
 * views, registers the listeners and reads the extras before it replays the stored selection,
 * because that replay clicks the gender rows through their listeners. The "type" extra picks the
 * layout variant, and in TYPE_SETTING, pressing back asks before it drops changed values. Gender
 * is held only as the selected state of the two rows ("1" female, "2" male), and the year stays in
 * the EditText until a request is sent.
 */
package com.calsaren.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.android.volley.VolleyError
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.DemoVo
import com.calsaren.database.helper.PersonalRecommendDatabaseHelper
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.RequestManager2
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.util.Logger
import com.calsaren.view.TwoButtonDialog
import com.CalsaRen.R
import org.json.JSONObject
import java.util.Calendar

class NewPersonalRecommendSettingActivity: ActionBarSubActivity() {

    /**
     * Holds one of the companion type constants, taken from the "type" extra. It stays 0 when the
     * intent has no such key, which falls into the empty branch in onCreate and the default back
     * handling.
     */
    private var type: Int = 0
    /**
     * When true, a successful save also sends the option-changed broadcast.
     */
    private var shopStyle: Boolean = false
    /**
     * Set by requestSave just before the request goes out, so the callback stores the same year
     * that was sent.
     */
    private var birth: String? = null
    private var personalRecommendList: ArrayList<*>? = null
    /**
     * Inclusive lower bound shared by validateBirth and restoreSelection; a year of 1849 is
     * rejected.
     */
    private val minBirthYear = 1850
    /**
     * Read once per activity instance, so the upper bound is the current year at creation time.
     */
    private val maxBirthYear = Calendar.getInstance().get(Calendar.YEAR)

    private lateinit var etYearOfBirth: EditText
    private lateinit var ivYearOfBirthCheck: ImageView
    private lateinit var rlGenderMale: RelativeLayout
    private lateinit var ivGenderMaleCheck: ImageView
    private lateinit var ivGenderMaleIcon: ImageView
    private lateinit var rlGenderFemale: RelativeLayout
    private lateinit var ivGenderFemaleCheck: ImageView
    private lateinit var ivGenderFemaleIcon: ImageView
    private lateinit var llTopMsg: LinearLayout
    private lateinit var llDealSettingMsg: LinearLayout
    private lateinit var llDemoSettingMsg: LinearLayout
    private lateinit var ivClose: ImageView
    private lateinit var btConfirm: Button
    private lateinit var svScroll: ScrollView

    /**
     * Handles the reply to requestSave. Each branch checks isFinishing first, so a reply that
     * arrives after the screen is closed does nothing.
     */
    private val apiCallback = object : com.calsaren.network.ApiResponse() {
        override fun onSuccess(response: Any) = handleResponse(response as JSONObject)

        override fun onError(error: VolleyError) {
            if (isFinishing) return
        }

        private fun handleResponse(response: JSONObject) {
            if (isFinishing) return
            // Only a parsed DemoVo whose code is exactly "200" changes anything; any other reply
            // leaves the screen open and shows no message.
            GsonUtil.fromJson(response, DemoVo::class.java)?.also { vo ->
                if("200" == vo.code) {
                    // The key names here are the ones restoreSelection and isChanged read back, so
                    // renaming one breaks both of those.
                    com.calsaren.global.GlobalSettings.putString("gender_prdid", vo.gender_did)
                    com.calsaren.global.GlobalSettings.putString("birth", birth)
                    com.calsaren.global.GlobalSettings.putString("age_prdid", vo.age_did)
                    com.calsaren.global.GlobalSettings.putString("prgid", vo.prgid)
                    CouponUtils.reservedWithArgs(context, vo.gender_did, birth, vo.age_did, vo.prgid)
                    com.calsaren.util.ToastUtil.showGlobalResMessage(R.string.txt_demo_start_recommend_deal)

                    setResult(Activity.RESULT_OK)
                    finish()

                    if(shopStyle) {
                        sendBroadcast(Intent("com.calsaren.ACTION_PERSONAL_RECOMMEND_OPTION_SET_CHANGED"))
                    }
                }
            }
        }
    }

    companion object {
        const val TYPE_DEFAULT = 600
        const val TYPE_DEMO = 1000
        const val TYPE_SETTING = 2000

        fun typeDemo() = TYPE_DEMO
        fun typeSetting() = TYPE_SETTING
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_personal_recommend_setting)

        initViews()
        setListeners()
        // readExtras only sets fields and must run before the when block below, which branches on
        // type.
        readExtras()
        // This runs after setListeners because callOnClick fires the registered click listener;
        // without that listener, no gender row would be selected.
        restoreSelection()

        when(type){
            TYPE_DEMO -> {
                hideActionBar()
                llDemoSettingMsg.visibility = View.VISIBLE
                llDealSettingMsg.visibility = View.GONE
            }
            TYPE_SETTING -> {
                llDemoSettingMsg.visibility = View.GONE
                llDealSettingMsg.visibility = View.VISIBLE
                ivClose.visibility = View.GONE
                btConfirm.text = "저장"
            }
            else -> {

            }
        }
    }

    private fun initViews(){
        // Loaded from PersonalRecommendDatabaseHelper when the views are bound.
        personalRecommendList = PersonalRecommendDatabaseHelper.getAllData(this@NewPersonalRecommendSettingActivity)
        etYearOfBirth = findViewById(R.id.et_year_of_birth)
        ivYearOfBirthCheck = findViewById(R.id.iv_year_of_birth_check)
        rlGenderMale = findViewById(R.id.rl_gender_male)
        ivGenderMaleCheck = findViewById(R.id.iv_gender_male_check)
        ivGenderMaleIcon = findViewById(R.id.iv_gender_male_icon)
        rlGenderFemale = findViewById(R.id.rl_gender_female)
        ivGenderFemaleCheck = findViewById(R.id.iv_gender_female_check)
        ivGenderFemaleIcon = findViewById(R.id.iv_gender_female_icon)
        llTopMsg = findViewById(R.id.ll_top_msg)
        llDealSettingMsg = findViewById(R.id.ll_deal_setting_msg)
        llDemoSettingMsg = findViewById(R.id.ll_demo_setting_msg)
        ivClose = findViewById(R.id.iv_close)
        btConfirm = findViewById(R.id.bt_confirm)
        svScroll = findViewById(R.id.sv_scroll)
    }

    private fun restoreSelection() {
        com.calsaren.global.GlobalSettings.loadSettings()
        val gender = com.calsaren.global.GlobalSettings.getString("gender_prdid")
        val birth = com.calsaren.global.GlobalSettings.getString("birth")
        // Any stored value other than "1" or "2", including null, selects female. So on entry a
        // gender is always selected, and the confirm button state depends only on the year.
        when (gender) {
            "1" -> rlGenderFemale.callOnClick()
            "2" -> rlGenderMale.callOnClick()
            else -> rlGenderFemale.callOnClick()
        }
        var year = 0
        try {
            // Null becomes "", which fails to parse and leaves year at 0. For example, "abcd" or a
            // missing value gives 0, which is outside the range, so the field stays empty.
            year = birth.orEmpty().toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        if (year in minBirthYear..maxBirthYear)
            // setText triggers the TextWatcher, which refreshes the check icon and the button
            // colours.
            etYearOfBirth.setText(birth)
    }

    private fun readExtras() {
        if (intent.extras != null && intent.extras!!.containsKey("type")) {
            type = intent.extras!!.getInt("type", TYPE_SETTING)
            shopStyle = intent.getBooleanExtra("key_personal_recommend_style_shop", false)
        }
    }

    private fun setListeners() {
        btConfirm.setOnClickListener(this)
        rlGenderMale.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        rlGenderFemale.setOnClickListener(this)

        // Reacts only after the text is edited; the other two callbacks are left empty.
        etYearOfBirth.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                onBirthChanged(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

        // Returning false lets the ScrollView still handle the touch, so scrolling works while the
        // keyboard closes.
        svScroll.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN)
                hideKeyboard()
            false
        }
    }

    private fun onBirthChanged(birth: String) {
        // Only the length is checked here: "0000" shows the check mark, and the range check
        // happens on confirm.
        if (birth.length == 4) {
            ivYearOfBirthCheck.visibility = View.VISIBLE
        } else {
            ivYearOfBirthCheck.visibility = View.GONE
        }
        updateConfirmButtonState()
    }

    /**
     * Changes only colours. The button stays clickable, and onClick does the real validation with
     * messages.
     */
    private fun updateConfirmButtonState() {
        Logger.trace("rlFemale.isSelected()  = " + rlGenderFemale.isSelected + ", rlMale.isSelected() = " + rlGenderMale.isSelected)
        // The purple style needs a four-character year plus a selected gender row.
        if (etYearOfBirth.text.toString().length == 4 && (rlGenderFemale.isSelected || rlGenderMale.isSelected)) {

            btConfirm.setBackgroundColor(resources.getColor(R.color.color_5929d0))
            btConfirm.setTextColor(resources.getColor(R.color.white))
        } else {
            btConfirm.setBackgroundColor(resources.getColor(R.color.color_f6f6f9))
            btConfirm.setTextColor(resources.getColor(R.color.color_000000_alpha_30))
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_setting_next -> {
                setResult(Activity.RESULT_OK); finish()
            }
            R.id.iv_close, R.id.rl_action_bar_left -> {
                hideKeyboard()
                finish()
            }
            R.id.rl_gender_male -> {
                selectMale()
                updateConfirmButtonState()
            }
            R.id.rl_gender_female -> {
                selectFemale()
                updateConfirmButtonState()
            }
            R.id.bt_confirm -> {
                // Maps row selection to the request value: female is "1", male is "2", and no
                // selection is "".
                var gender = if (rlGenderFemale.isSelected) "1" else if (rlGenderMale.isSelected) "2" else ""
                // With showMessage true, a failed check shows a toast and returns "", which stops
                // the click here.
                gender = validateGender(gender, true)

                if (TextUtils.isEmpty(gender))
                    return

                // The birth year is validated only after the gender check has passed, so at most
                // one toast appears per click.
                val birth = validateBirth(etYearOfBirth.text.toString(), true)
                if (TextUtils.isEmpty(birth)) {
                    return
                }
                saveAndRequest(gender, birth)
            }
        }
    }

    private fun saveAndRequest(gender: String, birth: String) {
        // The click is logged before the request is sent; the id string is passed as it stands.
        ClickTracker.track(this@NewPersonalRecommendSettingActivity, ClickShopData("1057", null))
        requestSave(gender, birth)
        hideKeyboard()
    }

    private fun requestSave(gender: String, birth: String) {
        val params = hashMapOf<String, String>().apply {
            put("gender", gender)
            put("birth", birth)
        }
        this.birth = birth
        // The activity is passed to RequestManager2 together with the shared apiCallback, which
        // finishes the screen on success.
        RequestManager2.request(ApiUrls.ApiEndpoints.getDemoSettingUrl(), params, apiCallback, this)
    }

    private fun hideKeyboard() {
        if (etYearOfBirth != null) {
            etYearOfBirth.clearFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(etYearOfBirth.windowToken, 0)
        }
    }

    /**
     * Returns the input unchanged when it parses to a year in minBirthYear..maxBirthYear,
     * otherwise "". When showMessage is true, it shows a toast naming the problem, either an empty
     * field or an out-of-range year.
     */
    private fun validateBirth(birth: String, showMessage: Boolean): String {
        return when {
            TextUtils.isEmpty(birth) -> if (showMessage) {
                com.calsaren.util.ToastUtil.showGlobalResMessage(R.string.demo_input_birth); ""
            } else ""
            else -> {
                var inputYear = 0
                try {
                    // Input that is not a number is logged and treated as year 0, so it fails the
                    // range check below.
                    inputYear = birth.toInt()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
                when(inputYear) {
                    in minBirthYear..maxBirthYear -> birth
                    else -> if (showMessage) {
                        com.calsaren.util.ToastUtil.showGlobalResMessage(R.string.demo_check_birth); ""
                    } else ""
                }
            }
        }
    }

    /**
     * Selection is exclusive. The chosen row gets full alpha, and the other row's check mark is
     * hidden while its icon is dimmed to 0.15.
     */
    private fun selectFemale() {
        rlGenderFemale.isSelected = true
        rlGenderMale.isSelected = false
        ivGenderFemaleCheck.alpha = 1.0F
        ivGenderFemaleIcon.alpha = 1.0F
        ivGenderMaleCheck.alpha = 0.0F
        ivGenderMaleIcon.alpha = 0.15F
    }

    private fun selectMale() {
        rlGenderMale.isSelected = true
        rlGenderFemale.isSelected = false
        ivGenderMaleCheck.alpha = 1.0F
        ivGenderMaleIcon.alpha = 1.0F
        ivGenderFemaleCheck.alpha = 0.0F
        ivGenderFemaleIcon.alpha = 0.15F
    }

    /**
     * Accepts only "1" or "2"; any other value returns "", with a toast when showMessage is true.
     */
    private fun validateGender(gender: String, showMessage: Boolean): String {
        return when {
            !TextUtils.equals(gender, "1") && !TextUtils.equals(gender, "2") ->
                if (showMessage) {
                    com.calsaren.util.ToastUtil.showGlobalResMessage(R.string.demo_select_gender); ""
                } else ""
            else -> gender
        }
    }
    /**
     * Compares against the last saved values in GlobalSettings. For example, a saved "2" with
     * "1990", and a current "2" with "1990", returns false.
     */
    private fun isChanged(gender: String, birth: String): Boolean {
        val prevGender = com.calsaren.global.GlobalSettings.getString("gender_prdid")
        val prevBirth = com.calsaren.global.GlobalSettings.getString("birth")

        return gender != prevGender || birth != prevBirth
    }

    override fun onBackPressed() {
        // Only TYPE_SETTING intercepts back; every other type closes as usual.
        when(type) {
            TYPE_SETTING -> {
                val tempGender = if (rlGenderFemale.isSelected) "1" else if (rlGenderMale.isSelected) "2" else ""
                // Messages are off here, so an incomplete or invalid form closes silently with no
                // prompt.
                val gender = validateGender(tempGender, false)
                if (TextUtils.isEmpty(gender)) {
                    super.onBackPressed()
                    return
                }
                val birth = validateBirth(etYearOfBirth.text.toString(), false)
                if (TextUtils.isEmpty(birth)) {
                    super.onBackPressed()
                    return
                }
                // If the values are unchanged from the saved ones, the screen closes without a
                // dialog.
                if (!isChanged(gender, birth)) {
                    super.onBackPressed()
                    return
                }

                val confirmDialog = TwoButtonDialog(context!!).apply {
                    setTitleText(getString(R.string.txt_demo_save_popup_title))
                    setSubtitleText(getString(R.string.txt_demo_save_popup_msg))
                    // Yes sends the save, and the screen then closes only through the success
                    // callback.
                    setYesButton(getString(R.string.yes), View.OnClickListener {
                        this.dismiss()
                        saveAndRequest(gender, birth)
                    })
                    // No closes the screen without saving.
                    setNoButton(getString(R.string.no), View.OnClickListener {
                        this.dismiss()
                        finish()
                    })
                }
                // The dialog is skipped if the activity is already finishing, so it never shows on
                // a closing window.
                if(!isFinishing)
                    confirmDialog.show()
            }
            else -> {
                super.onBackPressed()
            }
        }


    }
}
