/*
 * Lets the user enter an account ID and password for one purchase shop, agree to two sets of
 * terms, and hand the credentials to the hosting ConnectShopDetailActivity for login. The shop
 * comes from the fragment arguments, and bindShop fills in its logo, field hints, and find-ID,
 * find-password and join links. Text edits and checkbox changes both run validateInput, which sets
 * the info text and decides whether updateSubmitButton shows the active or the grey style. The
 * submit click repeats the same checks with toasts before calling startLogin. Views are looked up
 * in onCreateView, so every listener callback depends on it having run first.
 */
package com.calsaren.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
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
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.CalsaRen.R
import com.calsaren.activity.ConnectShopDetailActivity
import com.calsaren.base.BaseActivity
import com.calsaren.bean.PurchaseShop
import com.calsaren.dialog.ConfirmDialog
import com.calsaren.global.GlobalSettings
import com.calsaren.util.ImageLoader2
import com.calsaren.util.CouponUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * The fragment is its own text watcher, click listener and checked-change listener, so each
 * callback branches on the id of the view that fired it.
 */
class ConnectShopDetailFragment : Fragment(), TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Created in onCreate from the activity and used only by bindShop to load the shop logo.
     */
    private lateinit var connectLoader: ImageLoader2


    /**
     * Set from the arguments in onCreateView. The submit branch of onClick dereferences it with
     * !!, so arguments must carry a shop before submit is clicked.
     */
    private var shop: PurchaseShop? = null

    /**
     * Snapshots of the two fields, taken when submit is clicked and read only inside that branch.
     */
    private var savedId: String? = null
    private var savedPwd: String? = null

    private lateinit var loginContent: LinearLayout
    private lateinit var shopImage: ImageView
    private lateinit var loginId: EditText
    private lateinit var loginIdClear: Button
    private lateinit var loginPwd: EditText
    private lateinit var loginPwdClear: Button
    private lateinit var loginShow: CheckBox
    private lateinit var loginSubmit: Button
    private lateinit var loginJoin: TextView
    private lateinit var loginFindId: TextView
    private lateinit var loginFindPwd: TextView

    private lateinit var llJoin: RelativeLayout
    private lateinit var llFindId: RelativeLayout
    private lateinit var llFindPwd: RelativeLayout

    private lateinit var term01Btn: Button
    private lateinit var term02Btn: Button
    private lateinit var term01Check: CheckBox
    private lateinit var term02Check: CheckBox

    private lateinit var tvConnectInfo: TextView
    private lateinit var term01Subject: TextView
    private lateinit var term02Subject: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        connectLoader = ImageLoader2(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_connect_detail_shop, container, false)
        loginContent = rootView.findViewById(R.id.llLoginContent)
        shopImage = rootView.findViewById(R.id.iv_shop_img)
        loginId = rootView.findViewById(R.id.etLoginId)
        loginIdClear = rootView.findViewById(R.id.btnLoginIdClear)
        loginPwd = rootView.findViewById(R.id.etLoginPwd)
        loginPwdClear = rootView.findViewById(R.id.btnLoginPwdClear)
        loginShow = rootView.findViewById(R.id.checkLoginShow)
        loginSubmit = rootView.findViewById(R.id.btnLoginSubmit)
        loginSubmit.setOnClickListener(this)


        loginJoin = rootView.findViewById(R.id.tvLoginJoin)
        llJoin = rootView.findViewById(R.id.layoutLoginJoin)
        llFindId = rootView.findViewById(R.id.layoutLoginFindId)
        llFindPwd = rootView.findViewById(R.id.layoutLoginFindPwd)
        loginFindId = rootView.findViewById(R.id.tvLoginFindId)
        // Caps the find-ID label at a third of the screen width less 66dp. For example, a 1080px
        // screen where 66dp is 198px gives (1080 - 198) / 3 = 294px.
        loginFindId.maxWidth = (CouponUtils.getScreenWidth(requireActivity()) - CouponUtils.dpToPx(requireActivity(), 66)) / 3
        loginFindPwd = rootView.findViewById(R.id.tvLoginFindPwd)




        term01Btn = rootView.findViewById(R.id.btnShowTerm01)
        term02Btn = rootView.findViewById(R.id.btnShowTerm02)

        term01Check = rootView.findViewById(R.id.cbTerm01)
        term02Check = rootView.findViewById(R.id.cbTerm02)

        tvConnectInfo = rootView.findViewById(R.id.tv_connect_shop_info)
        term01Subject = rootView.findViewById(R.id.tvTerm01)
        term02Subject = rootView.findViewById(R.id.tvTerm02)

        loginId.addTextChangedListener(this)
        loginPwd.addTextChangedListener(this)
        loginIdClear.setOnClickListener(this)
        loginPwdClear.setOnClickListener(this)
        term01Btn.setOnClickListener(this)
        term02Btn.setOnClickListener(this)
        loginShow.setOnCheckedChangeListener(this)
        term01Check.setOnCheckedChangeListener(this)
        term02Check.setOnCheckedChangeListener(this)

        arguments?.let {
            // A missing key gives null from getSerializable, and the non-null cast then throws, so
            // arguments are expected to come from newInstance.
            shop = it.getSerializable(ConnectShopDetailActivity.SHOP_DATA_KEY) as PurchaseShop
            bindShop(shop)
        }
        // The cast requires the host activity to be a BaseActivity.
        shop?.let {
            (activity as BaseActivity).logEvent("설정", "계정연결", it.shop_name + " 계정정보 설정")
        }
        // Starts in the grey style because both fields are empty right after inflation.
        updateSubmitButton(false)

        // terms already agreed: hide them and keep both checked
        if (GlobalSettings.isShopConnectTermsAgreed()) {
            rootView.findViewById<View>(R.id.rlTerm01).visibility = View.GONE
            rootView.findViewById<View>(R.id.rlTerm02).visibility = View.GONE
            // The check listeners are already registered, so each of these assignments fires
            // onCheckedChanged, which recolors the term title and reruns validateInput during
            // creation.
            term01Check.isChecked = true
            term02Check.isChecked = true
            rootView.findViewById<View>(R.id.lineTerm01).visibility = View.GONE
            rootView.findViewById<View>(R.id.lineTerm02).visibility = View.GONE
        }

        return rootView
    }


    /**
     * An empty shop_id gives an empty hint. Three shop ids map to fixed labels whatever their
     * shop_name is, and any other id gets shop_name followed by a fixed suffix.
     */
    private fun getIdLabel(data: PurchaseShop): String {
        if (TextUtils.isEmpty(data.shop_id))
            return ""
        return when (data.shop_id) {
            "coupang" -> "쿠팡 아이디(이메일)"
            "11st" -> "11번가 아이디 / One ID"
            "WEMAKEPRICE" -> "위메프 아이디 or 이메일"
            else -> {
                data.shop_name + " 아이디"
            }
        }
    }

    /**
     * Only "11st" has a fixed label. Every other non-empty shop_id builds the hint from shop_name.
     */
    private fun getPwdLabel(data: PurchaseShop): String {
        if (TextUtils.isEmpty(data.shop_id))
            return ""
        return if (data.shop_id == "11st") "11번가 비밀번호"
        else
            data.shop_name + " 비밀번호"
    }


    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    /**
     * Both the ID and the password fields register this watcher, so an edit in either one
     * re-evaluates the whole form. The guard stops updates after the fragment has been detached.
     */
    override fun afterTextChanged(s: Editable) {
        if (this.isDetached) {
            return
        }
        if (validateInput()) {
            updateSubmitButton(true)
        } else {
            updateSubmitButton(false)
        }
    }


    /**
     * Only the background and text color change. The button is never disabled, so clicks still
     * reach onClick, which runs its own checks.
     */
    private fun updateSubmitButton(enable: Boolean) {
        if (enable) {
            loginSubmit.setBackgroundResource(R.drawable.bg_rounded_radius_2dp_5929d0)
            loginSubmit.setTextColor(Color.parseColor("#ffffff"))
        } else {
            loginSubmit.setBackgroundResource(R.drawable.box_map)
            loginSubmit.setTextColor(Color.parseColor("#b8b8b8"))
        }
    }

    private fun bindShop(data: PurchaseShop?) {
        if (data == null) return


        CouponUtils.loadImageWithLoader(connectLoader, data.shop_logo_url_on, 0, 0, -1, shopImage)

        // Adds the shop name on its own line above the layout's label. The views are inflated
        // fresh in each onCreateView, so the prefix is added only once per view.
        loginFindId.text = data.shop_name + "\n" + loginFindId.text
        // The find-ID row is shown and made clickable only when a URL exists. A click opens the
        // URL through ACTION_VIEW.
        if (!TextUtils.isEmpty(data.shop_find_id_url)) {
            loginFindId.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.shop_find_id_url)))
            }
            llFindId.visibility = View.VISIBLE
        } else llFindId.visibility = View.GONE



        loginFindPwd.text = data.shop_name + "\n" + loginFindPwd.text
        if (!TextUtils.isEmpty(data.shop_find_pwd_url)) {
            loginFindPwd.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.shop_find_pwd_url))) }
            llFindPwd.visibility = View.VISIBLE
        } else
            llFindPwd.visibility = View.GONE



        loginJoin.text = data.shop_name + "\n" + loginJoin.text
        // Unlike the find rows, the join row's visibility is left unchanged. With an empty URL,
        // the label still shows but has no click listener.
        if (!TextUtils.isEmpty(data.shop_join_url))
            loginJoin.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.shop_join_url))) }
        loginId.hint = getIdLabel(data)
        loginPwd.hint = getPwdLabel(data)



    }

    /**
     * A null view is ignored. Checked titles turn black and unchecked titles turn grey.
     */
    private fun setTermColor(checked: Boolean, term: TextView?) {
        term ?: return
        if (checked)
            term.setTextColor(Color.parseColor("#000000"))
        else
            term.setTextColor(Color.parseColor("#b8b8b8"))
    }


    /**
     * Checks run in a fixed order: ID, password, term 1, term 2. The first failure writes its
     * message and returns false, so an empty ID with unchecked terms shows only the ID message. On
     * success, tvConnectInfo gets the same string as in the empty-ID case.
     */
    private fun validateInput(): Boolean {
        when {
            TextUtils.isEmpty(loginId.text) -> {
                this.tvConnectInfo.text = getString(R.string.msg_tv_connect_shop_01)
                return false
            }
            TextUtils.isEmpty(loginPwd.text) -> {
                // These message resources are passed through Html.fromHtml, so markup in them is
                // shown as styled text.
                this.tvConnectInfo.text = Html.fromHtml(getString(R.string.msg_err_connect_shop_input_pwd))
                return false
            }

            !term01Check.isChecked -> {
                this.tvConnectInfo.text = Html.fromHtml(getString(R.string.msg_err_connect_shop_01))
                return false
            }

            !term02Check.isChecked -> {
                this.tvConnectInfo.text = Html.fromHtml(getString(R.string.msg_err_connect_shop_02))
                return false
            }

            else -> {
                this.tvConnectInfo.text = getString(R.string.msg_tv_connect_shop_01)
                return true
            }
        }
    }

    /**
     * The password field's window token identifies the fragment's window, so the keyboard closes
     * whichever field has focus.
     */
    private fun hideKeyboard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(this.loginPwd.windowToken, 0);
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnLoginPwdClear -> {
                loginPwd.setText("")
            }
            R.id.btnLoginIdClear -> {
                loginId.setText("")
            }
            R.id.btnLoginSubmit -> {
                // Throws if the fragment was created without a shop in its arguments.
                val shop = shop!!

                // When shop_id is null, the click does nothing at all.
                if (shop.shop_id != null) {
                    savedId = loginId.text.toString()
                    savedPwd = loginPwd.text.toString()
                    // Uses the same order as validateInput but reports through toasts, so a click
                    // on the grey button still tells the user what is missing.
                    if (savedId!!.isEmpty()) {
                        Toast.makeText(activity, R.string.toast_msg_please_enter_id, Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (savedPwd!!.isEmpty()) {
                        Toast.makeText(activity, R.string.toast_msg_please_enter_pwd, Toast.LENGTH_SHORT).show()
                        return
                    }

                    if (!term01Check.isChecked) {
                        Toast.makeText(activity, R.string.toast_msg_please_agree_term1, Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (!term02Check.isChecked) {
                        Toast.makeText(activity, R.string.toast_msg_please_agree_term2, Toast.LENGTH_SHORT).show()
                        return
                    }

                    hideKeyboard()

                    (activity as ConnectShopDetailActivity).startLogin(savedId, savedPwd)

                }
            }
            R.id.btnShowTerm01 -> showServiceTerms()
            R.id.btnShowTerm02 -> showPrivacyTerms()
        }
    }


    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.checkLoginShow -> {
                if (isChecked) {
                    // The URI variation shows the password characters in plain text, while the
                    // password variation below masks them. In both branches the keyboard is closed
                    // and focus moves to the container, away from the field.
                    loginPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                    hideKeyboard()
                    loginContent.requestFocus()
                } else {
                    loginPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    hideKeyboard()
                    loginContent.requestFocus()
                }
            }
            R.id.cbTerm01 -> {
                setTermColor(isChecked, term01Subject)
                // Gives the same result as afterTextChanged, so ticking a term can switch the
                // button to the active style once both fields are filled.
                if (validateInput()) {
                    updateSubmitButton(true)
                } else {
                    updateSubmitButton(false)
                }
            }
            R.id.cbTerm02 -> {
                setTermColor(isChecked, term02Subject)
                if (validateInput()) {
                    updateSubmitButton(true)
                } else {
                    updateSubmitButton(false)
                }
            }
            else -> {
            }
        }
    }


    private fun showPrivacyTerms() {
        ConfirmDialog(requireActivity()).run {
            this.setTitleRes(R.string.txt_title_terms_use_private_info)
            // The body is the full text of the asset, or an empty string if it cannot be read. The
            // yes button has no listener.
            this.setStatus(readAssetText("terms1.txt"))
            this.setYesButton("확인", null)
            show()
        }
    }

    private fun showServiceTerms() {
        ConfirmDialog(requireActivity()).run {
            this.setTitleRes(R.string.txt_title_terms_use_purchase_service)
            this.setStatus(readAssetText("terms2.txt"))
            this.setYesButton("확인", null)
            show()
        }
    }

    /**
     * Reads line by line and appends "\n" after each line, so any text that was read always ends
     * with a newline. For example, "a\nb" in the file becomes "a\nb\n". An error during reading
     * keeps the lines read so far, while a failure to open the asset returns an empty string.
     */
    private fun readAssetText(assetFileName: String): String {
        try {
            val assetManager = requireActivity().assets
            val inputStream = assetManager.open(assetFileName)
            val sb = StringBuilder()
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            try {
                do {
                    line = bufferedReader.readLine()
                    if (line != null) {
                        sb.append(line)
                        sb.append("\n")
                    }
                } while (line != null)
            } catch (ex: IOException) {
                ex.printStackTrace()
            } finally {
                try {
                    bufferedReader.close()
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
                // An IOException thrown here goes to the outer catch, which discards the text and
                // returns an empty string.
                inputStream.close()
            }
            return sb.toString()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        return ""
    }

    companion object {
        /**
         * The only shown way to put the shop under ConnectShopDetailActivity.SHOP_DATA_KEY, the key
         * onCreateView reads back.
         */
        fun newInstance(shop: PurchaseShop): ConnectShopDetailFragment {
            val fragment = ConnectShopDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable(ConnectShopDetailActivity.SHOP_DATA_KEY, shop)
            fragment.arguments = bundle
            return fragment
        }
    }
}
