/*
 * Collects an email and a phone number, checks them locally, posts them to the find-id endpoint
 * and shows the result as a dialog or a toast. onCreateView calls bindViews, which fills every
 * lateinit view field and registers this fragment as the click listener and text watcher, so no
 * other method may run before it. Pressing OK runs validateInputs and then requestFindId, which
 * shows a progress dialog and sends the request. The response callback hides that dialog, clears
 * the hints and branches on the returned "code" string.
 */
package com.calsaren.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.base.BaseActivity
import com.calsaren.dialog.CustomDialog
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.RequestManager2
import com.calsaren.util.Logger
import com.calsaren.view.PhoneNumberLayout
import com.calsaren.view.TwoButtonDialog

import org.json.JSONObject

class FindIdFragment : Fragment(), View.OnClickListener, TextWatcher {
    private lateinit var etEmail: EditText
    private lateinit var btnEmailClear: ImageView
    private lateinit var phoneNumberLayout: PhoneNumberLayout
    private lateinit var etPhoneLastNumber: EditText
    private lateinit var etPhone: EditText
    private lateinit var btnPhoneClear: Button
    private lateinit var btnOk: Button
    private lateinit var tvEmailHint: TextView
    private lateinit var tvPhoneHint: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_find_id, container, false)
        bindViews(v)
        return v
    }

    /**
     * Each clear button empties its field and then refocuses it, so the user can start typing
     * again straight away.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnFindIdEmailClear -> {
                etEmail.setText("")
                refocusField(etEmail)
            }
            R.id.btnFindIdPhoneClear -> {
                etPhone.setText("")
                refocusField(etPhone)
            }
            R.id.btnFindIdOk -> requestFindId()
            else -> {}
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    /**
     * Every change in the email field, the phone layout or the phone field refreshes both clear
     * buttons, not only the one that belongs to the edited field.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        updateClearButtons()
    }

    override fun afterTextChanged(s: Editable) {}

    private fun requestFindId() {
        if (!validateInputs()) return

        // Either callback can arrive after the fragment has lost its activity, so both check the
        // host before touching views or dialogs.
        val listener = object : ApiResponse() {
            override fun onSuccess(result: Any) {
                handleFindIdResponse(result as JSONObject)
            }

            override fun onFailure(volleyError: VolleyError?) {
                // The progress dialog is hidden and the hints are cleared here, only while the
                // host activity is still alive.
                if (activity != null && !activity!!.isFinishing) {
                    (activity as BaseActivity).hideProgressDialog()
                    updateHintVisibility(null, null)
                }
            }
        }

        val email = etEmail.text.toString()
        // The phone value sent here comes from phoneNumberLayout, not from etPhone, and is sent
        // under the key "hp".
        val phone = phoneNumberLayout.phoneNumber
        val param = hashMapOf(
            "email" to email,
            "hp" to phone
        )

        Logger.logDebug(param.toString())

        // The host must be a BaseActivity; any other activity type makes this cast throw before
        // the request is sent.
        val activity = activity as BaseActivity?
        activity!!.showProgressDialog()

        RequestManager2.request(ApiUrls.endpoints.findIdUrl(), param, listener, activity)
    }

    private fun handleFindIdResponse(response: JSONObject) {
        // When the host is gone or finishing, the method returns without touching any view.
        if (activity == null || activity!!.isFinishing) return

        (activity as BaseActivity).hideProgressDialog()
        updateHintVisibility(null, null)

        // org.json's getString throws when "code" is absent. A code other than the three handled
        // below shows nothing beyond the hidden progress dialog and the cleared hints.
        val code = response.getString("code")

        when (code) {
            "200" -> {
                (activity as BaseActivity).logEvent("설정", "로그인 설정", "아이디 찾기 성공")

                val midStar = response.getString("mid_star")
                // The shown text is the success string followed directly by the "mid_star" value,
                // with no separator added.
                val message = this.getText(R.string.findid_search_success_msg).toString() + midStar

                val dlg = TwoButtonDialog(activity!!)
                dlg.setSubtitleText(message)
                dlg.setYesButton(getString(R.string.confirm)) { dlg.dismiss() }
                dlg.setNoButton(null, null)
                dlg.show()
            }
            "315" -> {
                Toast.makeText(activity, R.string.findid_search_not_exist, Toast.LENGTH_SHORT).show()
            }
            "320" -> {
                showSnsUserDialogRequest()
            }
        }
    }

    /**
     * A null field is ignored. Clearing focus first on a field that already has it means
     * requestFocus produces a new focus change instead of doing nothing.
     */
    private fun refocusField(field: EditText?) {
        field ?:return
        if (field.hasFocus()) field.clearFocus()
        field.requestFocus()
    }

    /**
     * Only the first failing check shows its hint. Trimming with it <= ' ' strips spaces and
     * control characters. The email only has to be non-empty. The phone needs at least 10
     * characters, so "0101234567" passes and "010123456" fails, showing the phone hint.
     */
    private fun validateInputs(): Boolean {
        val email = etEmail.text.toString().trim { it <= ' ' }
        if (email.isEmpty()) {
            updateHintVisibility(etEmail, tvEmailHint)
            return false
        }

        var number = phoneNumberLayout.phoneNumber.trim { it <= ' ' }
        if (number.length < 10) {
            updateHintVisibility(etPhoneLastNumber, tvPhoneHint)
            return false
        }

        return true
    }

    private fun bindViews(v: View) {
        etEmail = v.findViewById(R.id.etFindIdEmail)
        btnEmailClear = v.findViewById(R.id.btnFindIdEmailClear)
        phoneNumberLayout = v.findViewById(R.id.phoneNumberLayout)
        etPhoneLastNumber = v.findViewById(R.id.et_phone_last_number)
        etPhone = v.findViewById(R.id.etFindIdPhone)
        btnPhoneClear = v.findViewById(R.id.btnFindIdPhoneClear)
        btnOk = v.findViewById(R.id.btnFindIdOk)
        tvEmailHint = v.findViewById(R.id.tvFindEmailHint)
        tvPhoneHint = v.findViewById(R.id.tvFindPhoneHint)

        btnEmailClear.setOnClickListener(this)
        btnPhoneClear.setOnClickListener(this)
        btnOk.setOnClickListener(this)

        etEmail.addTextChangedListener(this)
        phoneNumberLayout.setTextChangedListener(this)
        etPhone.addTextChangedListener(this)

        updateClearButtons()
    }

    /**
     * Passing null for either argument hides both hints. Otherwise the given field is refocused
     * and only one hint is shown: any textView other than tvEmailHint shows the phone hint.
     */
    private fun updateHintVisibility(view: EditText?, textView: TextView?) {
        if (view == null || textView == null) {
            tvEmailHint.visibility = View.GONE
            tvPhoneHint.visibility = View.GONE
            return
        }

        refocusField(view)
        if (textView === tvEmailHint) {
            tvEmailHint.visibility = View.VISIBLE
            tvPhoneHint.visibility = View.GONE
        } else {
            tvEmailHint.visibility = View.GONE
            tvPhoneHint.visibility = View.VISIBLE
        }
    }

    private fun updateClearButtons() {
        // Visibility follows the raw, untrimmed text, so a field holding only spaces still shows
        // its clear button.
        btnEmailClear.visibility = if (etEmail.text.toString().isNotEmpty()) View.VISIBLE else View.GONE
        btnPhoneClear.visibility = if (etPhone.text.toString().isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Reached when the server returns code "320". It does nothing if the host activity is gone or
     * finishing.
     */
    fun showSnsUserDialogRequest() {
        if (activity == null || activity!!.isFinishing) return

        CustomDialog(activity!!).run {
            setTitleResource(0)
            setMessage(getString(R.string.findid_sns_user))
            setPositiveButton("확인") { dialog, _ -> dialog.dismiss() }
            show()
        }
    }
}
