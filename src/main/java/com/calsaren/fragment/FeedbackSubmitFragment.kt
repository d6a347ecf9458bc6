/*
 * Drives a feedback form screen: contact details, a service type and subtype, a subject, contents
 * and an optional image attachment, which it uploads to a server. onCreateView binds the views,
 * parses the type tree stored in GlobalSettings, picks a starting service (the first entry, or the
 * one named in the launching intent) and prefills email and phone from the intent. onClick routes
 * every tap: the type pickers fill selectedService and selectedSubType, and the attachment button
 * runs a permission check, then the image picker, then the launcher callback, which stores the
 * file name and attachmentPath. submitFeedback reads that shared state, validates it, and hands a
 * RequestParams to UploadTask, whose listener reports progress and handles the JSON reply.
 */
package com.calsaren.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.CalsaRen.R
import com.calsaren.activity.QnaActivity
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseProductFragment
import com.calsaren.bean.FeedbackTypeVo
import com.calsaren.bean.FeedbackTypeVo.FeedbackType
import com.calsaren.bean.TMembersVo
import com.calsaren.dialog.CustomDialog
import com.calsaren.global.GlobalSettings
import com.calsaren.network.RequestParams
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.util.Logger
import com.calsaren.util.ToastUtil
import com.calsaren.util.UploadTask
import com.calsaren.view.ListDialog
import com.google.android.material.snackbar.Snackbar
import org.json.JSONObject

/**
 * Hosted by an activity that is cast to QnaActivity for the progress dialog and the history tab,
 * and several calls assume the fragment is attached, because activity!! throws otherwise.
 */
class FeedbackSubmitFragment : BaseProductFragment(), View.OnClickListener {


    /**
     * Clear buttons for the email and phone fields; the text watchers in onCreateView show each
     * one only while its field has text.
     */
    private var emailClearLayout: RelativeLayout? = null
    private var phoneClearLayout: RelativeLayout? = null

    private var emailEdit: EditText? = null
    private var phoneEdit: EditText? = null

    private var typeText: TextView? = null
    private var subTypeText: TextView? = null

    private var subjectEdit: EditText? = null
    private var contentsEdit: EditText? = null

    private var attachmentsText: TextView? = null
    /**
     * Path of the chosen image as read by getFileName; it is null when nothing is attached and is
     * passed to UploadTask together with the displayed file name.
     */
    private var attachmentPath: String? = null
    private var attachmentLauncher: ActivityResultLauncher<Intent>? = null

    private var attachmentDeleteLayout: RelativeLayout? = null
    private var sendLayout: RelativeLayout? = null
    /**
     * Service types parsed from GlobalSettings in onCreateView; each entry carries its own
     * subCodeList of subtypes.
     */
    private var feedbackTypes: ArrayList<FeedbackType>? = null
    /**
     * Starts as the first service, so it is non-null after onCreateView; selectedSubType stays
     * null until the user picks one, and choosing a new service resets it.
     */
    private var selectedService: FeedbackType? = null
    private var selectedSubType: FeedbackType? = null
    /**
     * Kept so the service picker can close an open subtype picker; its dismiss listener sets it
     * back to null.
     */
    private var subTypeDialog: ListDialog? = null

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_type -> {

                // Closes any subtype picker that is still showing, so two pickers are never open
                // at once.
                if (subTypeDialog != null) {
                    if (subTypeDialog!!.isShowing) {
                        subTypeDialog!!.dismiss()
                    }
                }

                val types = ArrayList<String>()
                for (type in feedbackTypes!!) {
                    if (!TextUtils.isEmpty(type.codename)) {
                        types.add(type.codename!!)
                    }
                }

                val typeDialog = ListDialog(activity!!)
                // Highlights the current service by its name; if that name is missing from the
                // list, indexOf gives -1.
                typeDialog.selectedPosition = types.indexOf(selectedService!!.codename)
                typeDialog.setDialogTitle(getText(R.string.qna_select_service).toString())
                typeDialog.setListData(activity!!, types)
                typeDialog.itemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                    selectedService = feedbackTypes!![position]
                    // A subtype belongs to one service, so changing the service drops the old
                    // subtype and shows the prompt text again; validateInput then blocks
                    // submission until a new subtype is chosen.
                    selectedSubType = null
                    typeText!!.text = selectedService!!.codename
                    subTypeText!!.setText(R.string.qna_select_type)
                    typeDialog.dismiss()
                }
                typeDialog.show()
            }

            R.id.rl_sub_type -> {

                // Reads the subtypes of the selected service by finding that object in
                // feedbackTypes; subCodeList must be non-null here or the loop below throws.
                val subCodeList = feedbackTypes!![feedbackTypes!!.indexOf(selectedService)].subCodeList

                val subCodeNames = ArrayList<String>()
                for (type in subCodeList!!) {
                    if (!TextUtils.isEmpty(type.codename)) {
                        subCodeNames.add(type.codename!!)
                    }
                }

                subTypeDialog = ListDialog(activity!!)
                // With no subtype chosen yet, it looks up an empty name, which normally gives -1
                // and so selects nothing.
                subTypeDialog!!.selectedPosition = subCodeNames.indexOf(if (selectedSubType != null) selectedSubType!!.codename else "")
                subTypeDialog!!.setDialogTitle(getText(R.string.qna_select_type).toString())
                subTypeDialog!!.setListData(activity!!, subCodeNames)
                subTypeDialog!!.itemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                    selectedSubType = subCodeList[position]
                    subTypeText!!.text = selectedSubType!!.codename
                    subTypeDialog!!.dismiss()
                }
                // Clearing the field on dismissal lets the service picker's check at the top of
                // onClick skip a dialog that is already gone.
                subTypeDialog!!.setOnDismissListener { subTypeDialog = null }
                subTypeDialog!!.show()
            }

            R.id.rl_email_clear -> emailEdit!!.setText("")
            R.id.rl_phone_clear -> phoneEdit!!.setText("")
            // Undoes an attachment: it restores the hint, hides the delete button and drops
            // attachmentPath so the next upload goes without a file.
            R.id.rl_attachment_delete -> {
                attachmentsText!!.text = ""
                attachmentsText!!.setHint(R.string.qna_attachments)
                attachmentDeleteLayout!!.visibility = View.GONE
                attachmentPath = null
            }

            R.id.rl_attachments_button -> {
                // On API 33 (TIRAMISU) and above, image access needs READ_MEDIA_IMAGES, because
                // READ_EXTERNAL_STORAGE no longer covers media there; older versions use the
                // storage permission.
                val permission: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        Manifest.permission.READ_MEDIA_IMAGES
                else
                        Manifest.permission.READ_EXTERNAL_STORAGE

                // If the permission is granted, the picker opens right away. Otherwise the
                // permission is requested, and onRequestPermissionsResult opens the picker once it
                // is granted.
                if (ContextCompat.checkSelfPermission(context!!, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    requestStoragePermission(permission, MY_PERMISSIONS_REQUEST_READ_STORAGE)
                } else {
                    openImagePicker()
                }
            }

            R.id.rl_send -> {
                // Hides the keyboard before submitting so it does not cover the progress dialog or
                // result dialogs.
                if (activity is QnaActivity) {
                    (activity as QnaActivity).hideKeyboard()
                }
                submitFeedback()
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_feedback_submit, container, false)
        // The clear, type, subtype and attachment buttons all share this fragment's onClick, which
        // tells them apart by view id.
        view.findViewById<View>(R.id.rl_email_clear).setOnClickListener(this)
        view.findViewById<View>(R.id.rl_phone_clear).setOnClickListener(this)
        view.findViewById<View>(R.id.rl_type).setOnClickListener(this)
        view.findViewById<View>(R.id.rl_sub_type).setOnClickListener(this)
        view.findViewById<View>(R.id.rl_attachments_button).setOnClickListener(this)
        emailClearLayout = view.findViewById<View>(R.id.rl_email_clear) as RelativeLayout
        emailEdit = view.findViewById<View>(R.id.et_email) as EditText
        emailEdit!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (emailClearLayout != null) {
                    // Example: typing "a" shows the clear button, and deleting back to an empty
                    // field hides it again.
                    emailClearLayout!!.visibility = if (s.length == 0) View.GONE else View.VISIBLE
                }
            }
        })
        phoneClearLayout = view.findViewById<View>(R.id.rl_phone_clear) as RelativeLayout
        phoneEdit = view.findViewById<View>(R.id.et_phone) as EditText
        phoneEdit!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (phoneClearLayout != null) {
                    phoneClearLayout!!.visibility = if (s.length == 0) View.GONE else View.VISIBLE
                }
            }
        })
        typeText = view.findViewById<View>(R.id.tv_type) as TextView
        subTypeText = view.findViewById<View>(R.id.tv_sub_type) as TextView
        subjectEdit = view.findViewById<View>(R.id.et_subject) as EditText
        contentsEdit = view.findViewById<View>(R.id.et_contents) as EditText
        attachmentsText = view.findViewById<View>(R.id.tv_attachments) as TextView
        attachmentDeleteLayout = view.findViewById<View>(R.id.rl_attachment_delete) as RelativeLayout
        attachmentDeleteLayout!!.setOnClickListener(this)
        sendLayout = view.findViewById<View>(R.id.rl_send) as RelativeLayout
        sendLayout!!.setOnClickListener(this)
        // Reads the type data as JSON; a missing value becomes an empty string through orEmpty
        // before parsing.
        val data = GlobalSettings.getFeedbackTypeData().orEmpty()
        feedbackTypes = (GsonUtil.fromJson(data, FeedbackTypeVo::class.java) as FeedbackTypeVo).feedback_type
        // The parsed list must have at least one entry, since index 0 becomes the default service.
        selectedService = feedbackTypes!![0]


        // Whenever the intent carries any extras, it is expected to hold a TMembersVo under
        // member_data, because the cast below does not allow null.
        if (activity!!.intent.extras != null) {
            val member = activity!!.intent.getSerializableExtra("member_data") as TMembersVo
            emailEdit!!.setText(member.email)
            phoneEdit!!.setText(member.hp)

            val typeCodeExtra = activity!!.intent.getStringExtra("name_feedback_type_code")
            // Overrides the default service with the one whose cg_cid matches the passed code; if
            // no entry matches, the first service stays selected.
            if (!TextUtils.isEmpty(typeCodeExtra)) {
                for (type in feedbackTypes!!) {
                    if (typeCodeExtra == type.cg_cid) {
                        selectedService = type
                        break
                    }
                }
            }
        }

        typeText!!.text = selectedService!!.codename

        // Registers the result launcher while the view is created, which is before the fragment is
        // started, as registerForActivityResult requires.
        registerAttachmentLauncher()
        return view
    }

    /**
     * Checks the fields in a fixed order and reports only the first failure as a toast. For
     * example, an empty email shows the email toast even if every other field is also empty; it
     * returns true only when all checks pass.
     */
    private fun validateInput(): Boolean {
        when {
            emailEdit!!.text.isEmpty() -> {
                ToastUtil.showResMessage(activity!!, R.string.qna_toast_input_email)
                return false
            }
            !CouponUtils.isValidEmail(emailEdit!!.text.toString()) -> {
                ToastUtil.showResMessage(activity!!, R.string.qna_toast_invalidate_email)
                return false
            }
            phoneEdit!!.text.isEmpty() -> {
                ToastUtil.showResMessage(activity!!, R.string.qna_toast_input_phone)
                return false
            }
            selectedService == null -> {
                ToastUtil.showResMessage(activity!!, R.string.qna_toast_input_service)
                return false
            }
            selectedSubType == null -> {
                ToastUtil.showResMessage(activity!!, R.string.qna_toast_input_type)
                return false
            }
            subjectEdit!!.text.isEmpty() -> {
                ToastUtil.showResMessage(activity!!, R.string.qna_toast_input_subject)
                return false
            }
            contentsEdit!!.text.isEmpty() -> {
                ToastUtil.showResMessage(activity!!, R.string.qna_toast_input_contents)
                return false
            }
        }
        return true
    }

    /**
     * Besides returning a display name, this sets attachmentPath as a side effect. It queries the
     * content resolver for the display name and the DATA column of the picked image.
     */
    private fun getFileName(data: Uri): String? {
        var fileName: String? = ""
        // Resets the path first, so a failed query never leaves the previous attachment's path in
        // place.
        attachmentPath = ""
        val projection = arrayOf(MediaStore.Images.Media.DISPLAY_NAME, MediaStore.MediaColumns.DATA)

        val cursor = (activity!!).contentResolver.query(data, projection, null, null, null)

        if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
            fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
            attachmentPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
        }
        cursor?.close()

        if (!TextUtils.isEmpty(fileName)) {
            return fileName
        }

        val result = data.lastPathSegment
        return result ?: ""

    }

    private fun registerAttachmentLauncher() {
        // Only a successful pick that carries a data URI updates the attachment row; a cancelled
        // picker leaves any earlier attachment unchanged.
        attachmentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null && result.data!!.data != null) {
                attachmentsText!!.text = getFileName(result.data!!.data!!)
                attachmentsText!!.hint = ""
                attachmentDeleteLayout!!.visibility = View.VISIBLE
            }
        }
    }

    private fun submitFeedback() {
        // The disabled send button works as an in-flight flag, so a second tap while an upload
        // runs is ignored. It is enabled again only in onSuccess.
        if (!sendLayout!!.isEnabled || !validateInput()) {
            return
        }

        sendLayout!!.isEnabled = false

        val params = RequestParams(activity!!)
        // Sends the stored member id, its encoded form and the auth token along with the form
        // fields under the keys defined in the companion object.
        params.getParams().put(REQ_PARAM_MID, GlobalSettings.getMid())
        params.getParams().put(REQ_PARAM_ENCODED_MID, GlobalSettings.getEncodedMid())
        params.getParams().put(REQ_PARAM_TOKEN_AUTHKEY, GlobalSettings.getTokenAuthKey())
        // Both codes are cg_cid values from the chosen type objects; validateInput has already
        // made sure neither object is null.
        params.getParams().put(REQ_PARAM_FEEDBACK_TYPE_CODE, selectedService!!.cg_cid.orEmpty())
        params.getParams().put(REQ_PARAM_FEEDBACK_TYPE_SUB_CODE, selectedSubType!!.cg_cid.orEmpty())
        params.getParams().put(REQ_PARAM_NAME, "")
        params.getParams().put(REQ_PARAM_USER_TEL, phoneEdit!!.text.toString())
        params.getParams().put(REQ_PARAM_USER_EMAIL, emailEdit!!.text.toString())
        params.getParams().put(REQ_PARAM_TITLE, subjectEdit!!.text.toString())
        params.getParams().put(REQ_PARAM_CONTENTS, contentsEdit!!.text.toString())

        (activity as QnaActivity?)!!.showProgressDialog("문의/건의하기 등록 중")
        // The displayed file name is passed along with attachmentPath, which is null when nothing
        // is attached.
        val uploadTask = UploadTask(activity!!, params, attachmentsText?.text.toString(), attachmentPath, object : UploadTask.UploadListener {
            private var lastProgress = 0
            override fun onProgress(progress: Int) {
                // Redraws the dialog only when the percentage changes. For example, the reports
                // 40, 40, 41 cause two updates, not three.
                if (lastProgress != progress && activity is QnaActivity) {
                    lastProgress = progress
                    (activity as QnaActivity?)!!.showProgressDialog("문의/건의하기 등록 중 $progress%")
                }
            }

            override fun onSuccess(json: JSONObject?) {

                // The upload can finish after the screen has closed; in that case the result is
                // dropped and no UI is touched.
                if (activity == null || activity!!.isFinishing) {
                    return
                }

                (activity as QnaActivity?)!!.dismissProgressDialog()
                sendLayout!!.isEnabled = true

                // Success means that a "code" field equals "200". Otherwise any "msg" field
                // becomes the error text. For example, {"code":"500","msg":"x"} shows x, while a
                // null reply or one without msg shows the default error string.
                var isSuccess = false
                var msg: String? = null
                if (json != null) {
                    if (json.has("code")) {
                        if ("200" == json.getString("code")) {
                            isSuccess = true
                        } else if (json.has("msg")) {
                            msg = json.getString("msg")
                        }
                    } else if (json.has("msg")) {
                        msg = json.getString("msg")
                    }
                }
                if (isSuccess) {
                    if (activity is QnaActivity) {
                        (activity as QnaActivity?)!!.setPending(true)
                    }

                    // After a successful upload it clears the subject, contents and attachment but
                    // keeps the contact fields and type choices.
                    subjectEdit!!.setText("")
                    contentsEdit!!.setText("")
                    attachmentsText!!.text = ""
                    attachmentsText!!.setHint(R.string.qna_attachments)
                    attachmentDeleteLayout!!.visibility = View.GONE
                    attachmentPath = null

                    if (activity is BaseActivity) {
                        (activity as BaseActivity?)!!.logEvent("설정", "문의/건의사항", "문의/건의 성공")
                    }

                    val dialog = CustomDialog(activity!!)
                    dialog.setTitleResource(0)
                    dialog.setMessage(R.string.qna_submit_confirm_msg)
                    // Pressing OK removes the dismiss listener before switching to the history
                    // tab, so closing the dialog then does not finish the activity. Any other way
                    // of dismissing it finishes the activity.
                    dialog.setPositiveButton(getString(R.string.button_ok)) { _, _ ->
                        if (activity is QnaActivity) {
                            dialog.setOnDismissListener(null)
                            (activity as QnaActivity?)!!.showHistoryTab()
                        }
                    }
                    dialog.setOnDismissListener {
                        activity!!.finish()
                    }
                    dialog.show()
                } else {
                    val errorMsg = msg ?: getString(R.string.qna_submit_error_msg)
                    val d = CustomDialog(activity!!)
                    d.setTitleResource(0)
                    d.setMessage(errorMsg)
                    d.setPositiveButton(getString(R.string.button_ok), null)
                    d.show()
                }
            }
        })
        // Starts the upload; all later UI changes come through the listener above.
        uploadTask.execute()
    }

    /**
     * If the user has already denied the permission once, a snackbar explains why it is needed,
     * and its action asks again. Otherwise the system prompt appears directly.
     */
    private fun requestStoragePermission(argPermission: String, argRequestedCode: Int) {
        val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity!!, argPermission)
        if (showRationale) {
            Logger.logDebug("Displaying permission rationale to provide additional context.")
            // Display a SnackBar with a button to request the missing permission.
            showSnackbar(R.string.permission_rationale_storage, android.R.string.ok
            ) { requestPermission(argPermission, argRequestedCode) }
        } else {
            Logger.logDebug("Requesting permission")
            requestPermission(argPermission, argRequestedCode)
        }
    }

    /**
     * Does nothing while the fragment is detached. Any exception from building or launching the
     * picker is swallowed, so a failed launch fails silently.
     */
    private fun openImagePicker() {
        try {
            if (!isAdded) return

            // Create an Intent to open the gallery/image picker
            val selectPhotoIntent = Intent(Intent.ACTION_PICK)

            // Restrict the picker to images from external storage
            selectPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image")

            // Launch the image picker intent
            launchWithRequest(selectPhotoIntent, attachmentLauncher)
        } catch (_: Exception) {
        }
    }


    /**
     * Anchors the snackbar to the activity's content view and gives up if no activity is attached.
     */
    private fun showSnackbar(resMessage: Int, resAction: Int,
                             listener: View.OnClickListener) {
        if (activity == null) return
        Snackbar.make(
                activity!!.findViewById<View>(android.R.id.content),
                getString(resMessage), Snackbar.LENGTH_LONG).setAction(getString(resAction), listener).show()
    }

    private fun requestPermission(permission: String, requestCode: Int) {
        ActivityCompat.requestPermissions((activity!!), arrayOf(permission), requestCode)
    }

    /**
     * Handles only the storage request code. The picker opens only when exactly one result arrives
     * and it is granted; any denial instead offers a shortcut to the app's settings page.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        Logger.logDebug("onRequestPermissionResult")

        when (requestCode) {
            MY_PERMISSIONS_REQUEST_READ_STORAGE -> if (grantResults.size == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  // storage permission.
                // Permission has now been granted. Now it's ok opening the image picker.
                openImagePicker()
            } else {
                // Offer a shortcut to the app's settings screen
                showSnackbar(R.string.permission_denied_explanation_storage, R.string.actionbar_setting) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // Builds a package: URI for the app's details page from a fixed package name.
                    val uri = Uri.fromParts("package",
                            "com.CalsaRen", null)
                    intent.data = uri
                    // Launches the settings screen as a new task.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
            }
            else -> {
            }
        }
    }

    /**
     * The request code must match the one checked in onRequestPermissionsResult, and the REQ_PARAM
     * values are the form keys that submitFeedback sends to the server.
     */
    companion object {
        // Request code for the image read permission
        private const val MY_PERMISSIONS_REQUEST_READ_STORAGE = 1000
        private const val REQ_PARAM_MID = "mid"
        private const val REQ_PARAM_ENCODED_MID = "encoded_mid"
        private const val REQ_PARAM_TOKEN_AUTHKEY = "token_authkey"
        private const val REQ_PARAM_FEEDBACK_TYPE_CODE = "i_type_code"
        private const val REQ_PARAM_FEEDBACK_TYPE_SUB_CODE = "i_type_sub_code"
        /**
         * This key is always sent with an empty value, because the form has no name field.
         */
        private const val REQ_PARAM_NAME = "writer_name"
        private const val REQ_PARAM_USER_TEL = "writer_tel"
        private const val REQ_PARAM_USER_EMAIL = "writer_email"
        private const val REQ_PARAM_TITLE = "title"
        private const val REQ_PARAM_CONTENTS = "contents"
    }

}
