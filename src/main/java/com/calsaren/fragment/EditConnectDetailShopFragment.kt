/*
 * Lets the user change or remove the stored login of one connected shop. newInstance puts the shop
 * into the fragment's arguments. onCreateView wires the views, reads the shop back, fills in the
 * logo and user id through bindShop, and logs an event. Submitting passes the typed id and
 * password to the host ConnectShopDetailActivity's startLogin, while an empty password just
 * finishes the activity. Disconnecting resets the shop's login fields, saves the shop through
 * PurchaseShopHelper, requests an encode key and closes the activity. The host must satisfy both
 * the ConnectShopDetailActivity and the BaseActivity casts.
 */
package com.calsaren.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.CalsaRen.R
import com.calsaren.activity.ConnectShopDetailActivity
import com.calsaren.base.BaseActivity
import com.calsaren.bean.PurchaseShop
import com.calsaren.database.helper.PurchaseShopHelper
import com.calsaren.dialog.CustomDialog
import com.calsaren.listener.SingleTextListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2

/**
 * Edits the saved login for one connected shop. The shop arrives as a Serializable argument under
 * ConnectShopDetailActivity.SHOP_DATA_KEY, passed in by newInstance.
 */
class EditConnectDetailShopFragment : Fragment(), View.OnClickListener {
    private var loginContent: LinearLayout? = null
    private var shopImage: ImageView? = null
    private var loginIdInput: EditText? = null
    private var loginIdClear: Button? = null
    private var loginPwdInput: EditText? = null
    private var loginPwdClear: Button? = null
    private var findPwdText: TextView? = null
    private var showPasswordCheck: CheckBox? = null
    private var modifyButton: Button? = null
    private var disconnectButton: Button? = null
    /**
     * Set from the arguments in onCreateView and again in bindShop. The click and dialog handlers
     * dereference it with !!, so they assume the arguments carried a shop.
     */
    private var shop: PurchaseShop? = null
    private var imageManager: ImageLoader2? = null
    /**
     * Read by the password TextWatcher in onCreateView to relabel this button.
     */
    fun getModifyButton(): Button? {
        return modifyButton
    }

    fun getPwdInput(): EditText? {
        return loginPwdInput
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here because onCreate runs before onCreateView, and bindShop there dereferences
        // imageManager with !!.
        imageManager = ImageLoader2(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_edit_connect_detail_shop, container, false)
        loginContent = rootView.findViewById(R.id.llLoginContent)
        shopImage = rootView.findViewById(R.id.iv_shop_img)
        loginIdInput = rootView.findViewById(R.id.etLoginId)
        loginIdClear = rootView.findViewById(R.id.btnLoginIdClear)
        loginPwdInput = rootView.findViewById(R.id.etLoginPwd)
        loginPwdClear = rootView.findViewById(R.id.btnLoginPwdClear)
        findPwdText = rootView.findViewById(R.id.tvFindPwd)
        showPasswordCheck = rootView.findViewById(R.id.checkLoginShow)
        modifyButton = rootView.findViewById(R.id.btnModifyUserInfo)
        disconnectButton = rootView.findViewById(R.id.btnDisconnect)
        loginIdClear!!.setOnClickListener(this)
        loginPwdClear!!.setOnClickListener(this)
        modifyButton!!.setOnClickListener(this)
        disconnectButton!!.setOnClickListener(this)
        findPwdText!!.setOnClickListener(this)
        // Each toggle of the checkbox switches the password field between masked and visible text.
        showPasswordCheck!!.setOnCheckedChangeListener { btn: CompoundButton, show: Boolean -> onShowPasswordChanged(btn, show) }
        // The label tracks whether the password is empty, matching onClick: an empty password
        // closes the screen and any other value submits a login.
        loginPwdInput!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(getPwdInput()!!.text.toString())) {
                    getModifyButton()!!.text = "닫기"
                } else {
                    getModifyButton()!!.text = "수정 완료"
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        val extras = arguments
        if (extras != null) {
            shop = extras.getSerializable(ConnectShopDetailActivity.SHOP_DATA_KEY) as PurchaseShop
            bindShop(shop)
            // The find-password link appears only when the shop has a URL; the tvFindPwd click
            // checks the URL again before opening it.
            if (!TextUtils.isEmpty(shop!!.shop_find_pwd_url)) {
                findPwdText!!.visibility = View.VISIBLE
                findPwdText!!.text = getString(R.string.txt_purchase_show_find_pwd, shop!!.shop_name)
            } else {
                findPwdText!!.visibility = View.GONE
            }
        }
        // Logs the event only when a shop was bound, so a missing argument skips it.
        if (shop != null) (activity as BaseActivity?)!!.logEvent("설정", "계정연결", shop!!.shop_name + " 계정정보 수정")
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // An empty password means there is nothing to save, so the button finishes the
            // activity. Otherwise the keyboard is hidden first and the host activity runs the
            // login with the current field values.
            R.id.btnModifyUserInfo -> if (TextUtils.isEmpty(loginPwdInput!!.text.toString())) requireActivity().finish() else {
                hideKeyboard()
                (activity as ConnectShopDetailActivity?)!!.startLogin(loginIdInput!!.text.toString(), loginPwdInput!!.text.toString())
            }
            R.id.btnDisconnect -> showDisconnectDialog()
            // Each clear button empties only its own field. Clearing the password also fires the
            // TextWatcher, which relabels the modify button.
            R.id.btnLoginIdClear -> loginIdInput!!.setText("")
            R.id.btnLoginPwdClear -> loginPwdInput!!.setText("")
            R.id.tvFindPwd -> if (!TextUtils.isEmpty(shop!!.shop_find_pwd_url)) {
                // Hands the stored URL to any app that handles ACTION_VIEW.
                val uri = Uri.parse(shop!!.shop_find_pwd_url)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }

    /**
     * Both branches replace the whole inputType. The checked state uses a plain text variation so
     * the characters show, and the unchecked state uses the password variation so they are masked.
     * Each branch then hides the keyboard and moves focus to the container, taking focus off the
     * field.
     */
    private fun onShowPasswordChanged(btn: CompoundButton, checked: Boolean) {
        if (checked) {
            // Plain visible text
            loginPwdInput!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            hideKeyboard()
            loginContent!!.requestFocus()
        } else {
            // Masked password
            loginPwdInput!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            hideKeyboard()
            loginContent!!.requestFocus()
        }
    }

    fun hideKeyboard() {
        val mgr = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the password field's window token. Both inputs sit in the same window, so this
        // hides the keyboard whichever field is focused.
        mgr.hideSoftInputFromWindow(loginPwdInput!!.windowToken, 0)
    }

    /**
     * A null shop returns early and leaves the state unchanged. Otherwise the shop is stored, its
     * logo is loaded into shopImage with the extra arguments passed through as given, and the id
     * field is prefilled. user_info must be non-null. The password is never prefilled.
     */
    fun bindShop(shop: PurchaseShop?) {
        if (shop == null) return
        this.shop = shop
        CouponUtils.loadImageWithLoader(imageManager!!, shop.shop_logo_url_on, 0, 0, -1, shopImage)
        loginIdInput!!.setText(shop.user_info!!.user_id)
    }

    /**
     * Title and message are both formatted with the shop name. Only the positive button has a
     * handler, which routes to onDisconnectConfirmed.
     */
    fun showDisconnectDialog() {
        val dialog = CustomDialog(requireActivity())
        dialog.setTitleText(requireActivity().getString(R.string.msg_dialog_disconnect_account_title, shop!!.shop_name))
        dialog.setMessage(requireActivity().getString(R.string.msg_dialog_disconnect_account_desc_01, shop!!.shop_name))
        dialog.setPositiveButton("예") { di: DialogInterface?, i: Int -> onDisconnectConfirmed(di, i) }
        dialog.setNegativeButton("아니오", null)
        dialog.show()
    }

    /**
     * Logs the event and tracks the click. It then resets the shop to a disconnected state:
     * user_state 1, blank id and password, auto-login off and connected time 0. The shop is saved
     * with the false flag and an encode key is requested. Finally it shows a toast naming the shop
     * and finishes the activity.
     */
    private fun onDisconnectConfirmed(di: DialogInterface?, i: Int) {
        if (shop != null) (activity as BaseActivity?)!!.logEvent("설정", "계정연결", shop!!.shop_name + " 계정연결 해제 완료")
        ClickTracker.track(requireActivity(), "1724")
        if (shop != null) {
            shop!!.user_state = 1
            shop!!.user_info!!.user_id = ""
            shop!!.user_info!!.setUserPwd("")
            shop!!.shop_auto_login = false
            shop!!.conneted_time = 0
            PurchaseShopHelper.updateShopFull(requireActivity(), shop!!, false)
            refreshShopInfo()
        }
        Toast.makeText(activity, requireActivity().getString(R.string.msg_toast_disconnect_account, shop!!.shop_name), Toast.LENGTH_LONG).show()
        requireActivity().finish()
    }

    /**
     * Requests an encode key from CommonDataManager. DisconnectCallback ignores the returned
     * string, so nothing here depends on the result.
     */
    fun refreshShopInfo() {
        CommonDataManager.getInstance().requestEncodeKey(requireActivity(), DisconnectCallback())
    }

    class DisconnectCallback : SingleTextListener {
        override fun onTextResult(keyString: String?) {
            // no-op
        }
    }

    companion object {
        /**
         * The shop may be null and is stored under SHOP_DATA_KEY, the same key onCreateView reads
         * back.
         */
        fun newInstance(shop: PurchaseShop?): EditConnectDetailShopFragment {
            val args = Bundle()
            args.putSerializable(ConnectShopDetailActivity.SHOP_DATA_KEY, shop)
            val fragment = EditConnectDetailShopFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
