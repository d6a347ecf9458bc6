/*
 * Lets a signed-in member withdraw their membership. onCreate binds the views, shows the member id
 * (and the password row when isPasswordRequired) and fetches the withdrawal reason codes; the
 * screen closes if that fetch fails or yields no codes. The reason row opens a ListDialog built
 * from codeList and records the pick in selectedCode, which also decides whether the opinion row
 * is shown. Submit runs validateInput, then a confirm dialog, then requestLeave, whose "200" reply
 * opens a dialog whose OK logs out and returns to ProductFragmentActivity. Both requests cancel
 * leaveRequest first, but only requestLeave stores its request there.
 */
package com.calsaren.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.MemberLeaveCodelistVo
import com.calsaren.dialog.CustomDialog
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.GsonUtil
import com.calsaren.util.JjimManager
import com.calsaren.util.ToastUtil
import com.calsaren.view.ListDialog
import org.json.JSONObject

/**
 * The TextWatcher is attached only to the password field, and the views registered with
 * setOnClickListener(this) are routed to onClick.
 */
class MemberLeaveActivity : ActionBarSubActivity(), TextWatcher {

    private lateinit var leaveIdView: TextView
    private lateinit var currentPwdLayout: RelativeLayout
    private lateinit var currentPwdEdit: EditText
    private lateinit var currentPwdClearButton: ImageView
    private lateinit var subTypeLayout : RelativeLayout
    private lateinit var subTypeView: TextView
    /**
     * Kept so an open reason dialog can be dismissed before a new one is built, and from its own
     * item listener.
     */
    private var subTypeDialog: ListDialog? = null
    private lateinit var opinionLayout: RelativeLayout
    private lateinit var opinionEdit: EditText
    private lateinit var submitButton: Button
    private lateinit var leaveHintView: TextView

    /**
     * Reset to null once the withdrawal reply or failure is handled.
     */
    private var leaveRequest: NetworkRequest? = null

    /**
     * The reason row dereferences this with !!, relying on requestCodeList to have closed the
     * screen when it is null or empty.
     */
    private var codeList: ArrayList<MemberLeaveCodelistVo.CodeList>? = null

    /**
     * Starts empty, so requestLeave sends nothing until a reason has been picked.
     */
    private var selectedCode: String? = ""

    /**
     * This reason code shows the opinion row, makes validateInput require a memo, and is the only
     * code for which secede_memo is sent.
     */
    private val defaultCode = "Z"

    private fun bindViews() {
        leaveIdView = findViewById(R.id.tvLeaveId)
        currentPwdLayout = findViewById(R.id.rlLeaveCurrentPwd)
        currentPwdEdit = findViewById(R.id.etLeaveCurrentPwd)
        currentPwdEdit.addTextChangedListener(this@MemberLeaveActivity)
        currentPwdClearButton = findViewById(R.id.btnLeaveCurrentPwdClear)
        currentPwdClearButton.setOnClickListener(this)
        subTypeLayout = findViewById(R.id.rl_sub_type)
        subTypeLayout.setOnClickListener(this)
        subTypeView = findViewById(R.id.tv_sub_type)
        opinionLayout = findViewById(R.id.rlLeaveOpinion)
        opinionLayout.setOnClickListener(this)
        opinionEdit = findViewById(R.id.edtLeaveOpinion)
        submitButton = findViewById(R.id.btnLeaveSubmit)
        submitButton.setOnClickListener(this)
        leaveHintView = findViewById(R.id.tvLeaveHint3)
        // The hint resource is parsed as HTML before it is displayed.
        leaveHintView.text = Html.fromHtml(getString(R.string.txt_leave_hint3))
    }

    private fun initLeaveId() {
        leaveIdView.text = GlobalSettings.getMemberId()
        if (isPasswordRequired()) {
            currentPwdLayout.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_leave)
        setTitleRes(R.string.title_member_leave)
        bindViews()
        initLeaveId()
        // The screen waits behind a progress dialog until the reason list arrives.
        requestCodeList()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnLeaveCurrentPwdClear -> {
                currentPwdEdit.setText("")
                // Refocuses the emptied field so typing can resume at once.
                focusEditText(currentPwdEdit)
                return
            }
            R.id.btnLeaveSubmit -> {
                // The confirmation dialog opens only when every input check passes.
                if (validateInput()) {
                    showSubmitConfirm()
                }
                return
            }
            R.id.rl_sub_type -> {
                if (subTypeDialog?.isShowing == true) {
                    subTypeDialog?.dismiss()
                }
                val list = arrayListOf<String>()
                // Labels keep codeList's order, so a clicked position indexes the same entry in
                // both lists; a null name becomes an empty label.
                codeList!!.forEach { item -> list.add(item.name ?: "") }
                val dlg = ListDialog(this)
                // indexOfFirst gives -1 when nothing matches (for example before any pick, while
                // selectedCode is ""), and that value is passed to the dialog unchanged.
                val position = codeList!!.indexOfFirst { it.code == selectedCode }
                dlg.selectedPosition = position
                dlg.setDialogTitle(getText(R.string.txt_leave_type).toString())
                dlg.setListData(this, list)
                // Example: picking the row whose code is "Z" sets selectedCode to "Z", writes its
                // label and reveals the opinion row.
                dlg.itemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
                    selectedCode = codeList!![position].code
                    subTypeView.text = list[position]
                    updateOpinionVisibility(selectedCode)
                    subTypeDialog?.dismiss()
                }
                // Stored before show so the item listener above dismisses this same dialog.
                subTypeDialog = dlg
                dlg.show()
                return
            }
            R.id.rlLeaveOpinion -> {
                focusAndShowKeyboard(opinionEdit)
                return
            }
            else -> super.onClick(v)
        }
    }

    /**
     * The screen stays open only when the reply has code "200" and a non-empty codelist; a network
     * failure, any other code, or an empty list closes it.
     */
    private fun requestCodeList() {
        leaveRequest?.cancel()
        val params = HashMap<String, String>()
        val resp = object : ApiResponse() {
            override fun onSuccess(res: Any?) {
                handleResponse(res as JSONObject)
            }

            override fun onFailure(error: VolleyError) {
                // Callbacks that arrive after the activity began finishing are ignored.
                if (isFinishing) return
                hideProgressDialog()
                finish()
            }

            private fun handleResponse(res: JSONObject) {
                if (isFinishing) return
                hideProgressDialog()

                // A reply Gson cannot map gives null and falls through to the empty check below.
                val ret = GsonUtil.fromJson(res, MemberLeaveCodelistVo::class.java)
                if (ret != null && "200" == ret.code) {
                    codeList = ret.codelist
                    if (codeList != null && codeList!!.size > 0) return
                }

                // Also reached for a non-"200" code, because codeList is still null from the
                // start.
                if (codeList == null || codeList!!.size == 0) {
                    finish()
                }
            }
        }
        showProgressDialog()
        RequestManager2.request(ApiUrls.getMemberLeaveCodeListUrl(), params, resp, this)
    }

    /**
     * Sends the withdrawal only when a member id, a reason code and, if needed, a password are
     * present; otherwise it returns without a request or a progress dialog.
     */
    private fun requestLeave() {
        leaveRequest?.cancel()

        val params = HashMap<String, Any>()

        val resp = object : ApiResponse() {
            override fun onSuccess(res: Any?) {
                handleResponse(res as JSONObject)
            }

            override fun onFailure(error: VolleyError) {
                if (isFinishing) return
                hideProgressDialog()
                leaveRequest = null
            }

            private fun handleResponse(res: JSONObject) {
                if (isFinishing) return
                hideProgressDialog()
                // getString throws JSONException if either key is missing from the reply.
                val code = res.getString("code")
                val msg = res.getString("msg")

                // "-200" and "404" get their own toasts, and any other code gets a generic error
                // toast.
                when (code) {
                    "200" -> showLeaveConfirm()
                    "-200" -> ToastUtil.showGlobalResMessage(R.string.toast_leave_member_check_pwd)
                    "404" -> ToastUtil.showGlobalResMessage(R.string.toast_leave_member_empty)
                    else -> ToastUtil.showGlobalResMessage(R.string.toast_leave_member_error)
                }

                leaveRequest = null
            }
        }

        val mid = leaveIdView.text.toString()
        val mpwd = currentPwdEdit.text.toString()
        val memo = opinionEdit.text.toString()

        // Example: with join class "CC" and an empty password the request is not sent; with
        // another non-empty join class the password may be blank and is left out of the params.
        if (mid.isNotEmpty() && selectedCode?.isEmpty() != true && (!isPasswordRequired() || mpwd.isNotEmpty())) {
            params["member_secede_case_code"] = selectedCode ?: ""
            if (defaultCode == selectedCode) {
                params["secede_memo"] = memo
            }
            params["mid"] = mid
            // A null join class id is sent as an empty string.
            params["join_class_cg_cid"] = GlobalSettings.getJoinClassCid() ?: ""
            if (isPasswordRequired()) {
                params["mpwd"] = mpwd
            }
            params["encoded_mid"] = GlobalSettings.getEncodedMemberId()
            params["token_authkey"] = GlobalSettings.getTokenAuthKey()


            showProgressDialog()
            // The progress dialog is hidden again in either callback.
            leaveRequest = RequestManager2.request(ApiUrls.getMemberLeaveUrl(), params, resp, this)
        }
    }

    private fun leaveAndGoHome() {
        // Clears the login state and the list saved through JjimManager before leaving this
        // screen.
        GlobalSettings.logout()
        JjimManager.saveDidList(null)
        finish()
        val intent = Intent(this, ProductFragmentActivity::class.java)
        intent.putExtra("is_move_home", true)
        // CLEAR_TOP with SINGLE_TOP reuses an existing ProductFragmentActivity in the task: the
        // activities above it are removed and it receives the intent in onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    /**
     * 탈퇴 요청 성공 후 노출되는 확인 팝업
     */
    private fun showLeaveConfirm() {
        // Only OK leads to logout, since the dismiss listener does nothing.
        val dlg = CustomDialog(this)
        dlg.setTitleResource(0)
        dlg.setMessage(R.string.popup_member_leave)
        dlg.setPositiveButton(getString(R.string.button_ok), DialogInterface.OnClickListener { _, _ ->
            leaveAndGoHome()
        })
        dlg.setOnDismissListener(DismissListener())
        // The dialog is not shown while the activity is finishing.
        if (!isFinishing) {
            dlg.show()
        }
    }

    /**
     * 입력값 체크
     */
    private fun validateInput() : Boolean {
        val mid = leaveIdView.text.toString()
        val mpwd = currentPwdEdit.text.toString()
        // The reason check reads the label text, which the reason dialog's item listener fills in.
        val typeCode = subTypeView.text.toString()
        val memo = opinionEdit.text.toString()

        // Checks run in the order password, reason, memo, and stop at the first failure with its
        // toast.
        if (isPasswordRequired() && mpwd.isEmpty()) {
            ToastUtil.showGlobalResMessage(R.string.login_please_enter_pwd)
            return false
        }
        if (typeCode.isEmpty()) {
            ToastUtil.showGlobalResMessage(R.string.teost_opinion_please_select)
            return false
        }

        if (selectedCode == defaultCode && memo.isEmpty()) {
            ToastUtil.showGlobalResMessage(R.string.teost_opinion_please_enter)
            return false
        }

        return true
    }

    private fun showSubmitConfirm() {
        val dlg = CustomDialog(this)
        dlg.setTitleResource(0)
        dlg.setMessage(R.string.popup_agree_submit)
        dlg.setPositiveButton(getString(R.string.button_ok), DialogInterface.OnClickListener { _, _ ->
            requestLeave()
        })
        dlg.setNegativeButton(getString(R.string.button_cancel), CancelClickListener())
        if (!isFinishing) {
            dlg.show()
        }
    }

    private fun updateClearButton() {
        // Every change that leaves the password non-empty also puts focus back on the password.
        if (currentPwdEdit.text.toString().isNotEmpty()) {
            currentPwdClearButton.visibility = View.VISIBLE
            focusEditText(currentPwdEdit)
        } else {
            currentPwdClearButton.visibility = View.GONE
        }
    }

    private fun updateOpinionVisibility(item: String?) {
        // Only the code "Z" shows the opinion row; any other pick, or null, hides it.
        if (defaultCode == item) {
            opinionLayout.visibility = View.VISIBLE
        } else {
            opinionLayout.visibility = View.GONE
        }
    }

    private fun isPasswordRequired() : Boolean {
        // A password is required when the join class id is null, empty or exactly "CC"; any other
        // value skips it.
        return TextUtils.isEmpty(GlobalSettings.getJoinClassCid()) || "CC" == GlobalSettings.getJoinClassCid()
    }

    /**
     * A null view is ignored, and a view that already has focus loses it first so requestFocus is
     * issued again.
     */
    private fun focusEditText(editText: EditText?) {
        if (editText == null) return
        if (editText.hasFocus()) {
            editText.clearFocus()
        }
        editText.requestFocus()
    }

    private fun focusAndShowKeyboard(editText: EditText) {
        focusEditText(editText)
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 requests the soft keyboard with no extra show flags.
        imm.showSoftInput(editText, 0)
    }

    class CancelClickListener: DialogInterface.OnClickListener {
        /**
         * Empty handler: cancelling sends no request.
         */
        override fun onClick(dlg: DialogInterface, idx: Int) {
        }
    }

    class DismissListener: DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Runs on every edit of the password field to show or hide its clear button.
        updateClearButton()
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
