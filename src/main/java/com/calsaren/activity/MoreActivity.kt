/*
 * Shows a "more" menu screen whose entries come from a server menu list, with the last good
 * response cached for offline use. requestMoreMenu fetches the list, applyMenuVo keeps it, and
 * updateMenuItems shows fixed layouts for "U" entries and passes "D" entries to a horizontal
 * RecyclerView adapter. Every tap goes through onMenuItemSelected, which logs an event and a click
 * record and then opens a screen, logs out, or fetches member info. Login state is read from
 * GlobalData each time and redrawn in onResume, after launcher results, and after a "410" member
 * reply. initViews must run before any binding because the layout fields are force-unwrapped.
 */
package com.calsaren.activity

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.MoreDownMenuAdapter
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.MoreMenuVo
import com.calsaren.bean.TMembersVo
import com.calsaren.global.GlobalData
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.JsonResponseListener
import com.calsaren.network.RequestManager2
import com.calsaren.network.ResponseListener
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.util.OutsideLinkOpener
import com.calsaren.util.ToastUtil
import com.calsaren.view.BottomBarLayout
import com.calsaren.view.TwoButtonDialog
import org.json.JSONObject

class MoreActivity : ActionBarSubActivity() {
    /**
     * Last non-empty server list that was applied; it stays null until a response or the cached
     * JSON yields entries, and an empty or null response never replaces it.
     */
    private var moreMenuList: ArrayList<MoreMenuVo.Menu>? = null

    /**
     * Assigned in initViews; reading it before then throws.
     */
    lateinit var bottomBarLayout: BottomBarLayout
    private var userInfoLayout: RelativeLayout? = null
    private var loginLayout: RelativeLayout? = null
    private var logoutLayout: RelativeLayout? = null
    private var userEditLayout: RelativeLayout? = null
    private var userIdText: TextView? = null
    private var logoutText: TextView? = null

    private var shopConnectLayout: RelativeLayout? = null
    private var mallLayout: RelativeLayout? = null
    private var slideLayout: RelativeLayout? = null
    private var seenLayout: RelativeLayout? = null
    private var likeLayout: RelativeLayout? = null
    private var deliveryLayout: RelativeLayout? = null
    private var pushLayout: RelativeLayout? = null
    private var pushNewImage: ImageView? = null
    private var noticeLayout: RelativeLayout? = null
    private var settingLayout: RelativeLayout? = null
    private var downMenuLayout: RelativeLayout? = null
    lateinit var recyclerDownMenu: RecyclerView
    private var downMenuAdapter: MoreDownMenuAdapter? = null

    /**
     * Both launchers stay null until registerResultLaunchers runs in onCreate. The login launcher
     * redraws the menu on any result, and the like launcher acts only on result code 1.
     */
    private var loginResultLauncher: ActivityResultLauncher<Intent>? = null
    private var likeResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Passed to requestMemberInfo to mark a fetch that should open the profile editor after
     * success.
     */
    private val requestCode = 100

    /**
     * Maps a menu sid to its display title and returns an empty string for any unknown sid.
     * bindMenuLayout skips binding and onMenuItemSelected skips event logging on that empty
     * result. The "login" title flips between log in and log out depending on whether a user id is
     * stored.
     */
    private fun getMenuTitle(sid: String?): String {
        return when (sid) {
            "login" -> if (TextUtils.isEmpty(GlobalData.getUserId())) "로그인" else "로그아웃"
            "have_push_list" -> "알림함"
            "have_like_list" -> "내가 좋아하는 상품"
            "have_see_list" -> "내가 본 상품"
            "shopping_mall_link" -> "쇼핑몰 자동 로그인 관리"
            "cc_mall" -> "샘플몰"
            "cc_slide" -> "샘플 슬라이드"
            "settings" -> "설정"
            "delivery_check" -> "배송조회"
            "notice" -> "공지사항"
            else -> ""
        }
    }

    /**
     * Walks the stored list once and routes each entry by menu_location and link_url. For example,
     * a list of [U/notice, D/x, D/y] shows noticeLayout and hands [x, y] to the adapter. Layouts
     * are only ever made visible here, so an entry that disappears from a later list leaves its
     * layout shown.
     */
    private fun updateMenuItems() {
        val downMenuArray = ArrayList<MoreMenuVo.Menu>()
        moreMenuList?.let { list ->
            for (menu in list) {
                // A "U" entry whose link_url matches none of these branches is ignored.
                if ("U" == menu.menu_location) {
                    if ("login" == menu.link_url) {
                        // The user box is driven by the "login" entry. The listener on the hidden
                        // half is cleared so a stale logout or edit tap cannot fire after the
                        // state changes.
                        userInfoLayout!!.visibility = View.VISIBLE
                        if (TextUtils.isEmpty(GlobalData.getUserId())) {
                            logoutLayout!!.visibility = View.GONE
                            logoutText!!.setOnClickListener(null)
                            userEditLayout!!.setOnClickListener(null)
                            loginLayout!!.visibility = View.VISIBLE
                            loginLayout!!.setOnClickListener { onMenuItemSelected(menu.link_url) }
                        } else {
                            loginLayout!!.visibility = View.GONE
                            loginLayout!!.setOnClickListener(null)
                            logoutLayout!!.visibility = View.VISIBLE
                            userIdText!!.text = GlobalData.getUserId()
                            logoutText!!.setOnClickListener { onMenuItemSelected(menu.link_url) }
                            userEditLayout!!.setOnClickListener { onMenuItemSelected("user_edit") }
                        }
                    } else if ("shopping_mall_link" == menu.link_url) {
                        bindMenuLayout(shopConnectLayout, menu.link_url)
                    } else if ("cc_mall" == menu.link_url) {
                        bindMenuLayout(mallLayout, menu.link_url)
                    } else if ("cc_slide" == menu.link_url) {
                        bindMenuLayout(slideLayout, menu.link_url)
                    } else if ("have_see_list" == menu.link_url) {
                        bindMenuLayout(seenLayout, menu.link_url)
                    } else if ("have_like_list" == menu.link_url) {
                        bindMenuLayout(likeLayout, menu.link_url)
                    } else if ("notice" == menu.link_url) {
                        bindMenuLayout(noticeLayout, menu.link_url)
                    } else if ("settings" == menu.link_url) {
                        bindMenuLayout(settingLayout, menu.link_url)
                    } else if ("delivery_check" == menu.link_url) {
                        bindMenuLayout(deliveryLayout, menu.link_url)
                    }
                } else if ("D" == menu.menu_location) {
                    // "D" entries keep their server order. Entries with any other location are
                    // dropped.
                    downMenuArray.add(menu)
                }
            }
            if (downMenuArray.isNotEmpty()) {
                downMenuLayout!!.visibility = View.VISIBLE
                // The adapter receives a copy, so later changes to downMenuArray cannot reach it.
                downMenuAdapter!!.setItems(ArrayList(downMenuArray), true)
            } else {
                downMenuLayout!!.visibility = View.GONE
            }
        }

        // The notification entry is bound unconditionally, even when no server list has arrived.
        bindMenuLayout(pushLayout, "have_push_list")
    }

    /**
     * Repeats the login branch of updateMenuItems without rereading the list. It acts only when
     * the user box was already made visible by a "login" entry, so before the menu loads it does
     * nothing.
     */
    private fun updateUserInfo() {
        if (userInfoLayout?.visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(GlobalData.getUserId())) {
                logoutLayout!!.visibility = View.GONE
                logoutText!!.setOnClickListener(null)
                userEditLayout!!.setOnClickListener(null)
                loginLayout!!.visibility = View.VISIBLE
                loginLayout!!.setOnClickListener { onMenuItemSelected("login") }
            } else {
                loginLayout!!.visibility = View.GONE
                loginLayout!!.setOnClickListener(null)
                logoutLayout!!.visibility = View.VISIBLE
                userIdText!!.text = GlobalData.getUserId()
                logoutText!!.setOnClickListener { onMenuItemSelected("login") }
                userEditLayout!!.setOnClickListener { onMenuItemSelected("user_edit") }
            }
        }
    }

    /**
     * A null or empty list is ignored, which keeps the previously applied menu on screen.
     */
    private fun applyMenuVo(vo: MoreMenuVo?) {
        if (vo?.more_menu_list != null && vo.more_menu_list!!.isNotEmpty()) {
            moreMenuList = vo.more_menu_list
            updateMenuItems()
        }
    }

    private fun initViews() {
        // The context must be set before onMenuItemSelected calls getContext, which force-unwraps
        // it.
        this@MoreActivity.setContext(this)
        setBackClickListener(null)

        bottomBarLayout = findViewById(R.id.layout_bottom)
        bottomBarLayout.setFilterCondition(null, null)
        bottomBarLayout.setButtonDesign(3)
        bottomBarLayout.reqCodeLikeActivity = 1001

        userInfoLayout = findViewById(R.id.rl_user_info)
        loginLayout = findViewById(R.id.rl_login)
        logoutLayout = findViewById(R.id.rl_logout)
        userEditLayout = findViewById(R.id.rl_user_edit)
        userIdText = findViewById(R.id.tv_user_id)
        logoutText = findViewById(R.id.tv_logout)

        shopConnectLayout = findViewById(R.id.rl_shop_connect)
        mallLayout = findViewById(R.id.rl_coocha_mall)
        slideLayout = findViewById(R.id.rl_coocha_slide)
        seenLayout = findViewById(R.id.rl_seen)
        pushLayout = findViewById(R.id.rl_push)
        pushNewImage = findViewById(R.id.iv_push_new)
        likeLayout = findViewById(R.id.rl_like)
        deliveryLayout = findViewById(R.id.rl_delivery)
        noticeLayout = findViewById(R.id.rl_notice)
        settingLayout = findViewById(R.id.rl_setting)
        downMenuLayout = findViewById(R.id.rl_down_menu)
        recyclerDownMenu = findViewById(R.id.recycler_down_menu)
        // The lower menu scrolls horizontally in normal (not reversed) order.
        recyclerDownMenu.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        downMenuAdapter = MoreDownMenuAdapter(this)
        recyclerDownMenu.adapter = downMenuAdapter
    }

    /**
     * Runs in a fixed order: event log, then click log, then the action. Tracing "notice": it logs
     * the notice title, sends a click record with sid "notice", and opens NoticeActivity.
     * "user_edit" has no title, so only the click record is sent. "shopping_mall_link" is logged
     * under its own label rather than its menu title.
     */
    private fun onMenuItemSelected(sid: String?) {
        if ("shopping_mall_link" == sid) {
            logEvent("더 보기", "쇼핑몰 연결", null)
        } else {
            val menuTitle: String = getMenuTitle(sid)
            if (menuTitle.isNotEmpty()) {
                logEvent("더 보기", menuTitle, null)
            }
        }
        // The same shopData is reused below, where its click_scid is passed to the mall opener.
        val shopData = ClickShopData("1849", null)
        shopData.sid = sid
        ClickTracker.sendClickLog(this@MoreActivity.getContext()!!, shopData)

        when (sid) {
            "login" -> if (TextUtils.isEmpty(GlobalData.getUserId())) {
                val intent = Intent(this@MoreActivity.getContext(), LoginActivity::class.java)
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target at the top
                // of the stack instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                launchWithTrackingExtras(intent, loginResultLauncher)
            } else {
                // Logging out redraws through updateMenuItems, which rereads the user id and swaps
                // the user box back to the login state.
                GlobalData.logout()
                updateMenuItems()
            }

            "have_push_list" -> {
                val intent = Intent(this@MoreActivity.getContext(), PushListActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }

            "have_like_list" -> {
                // A signed-out user gets a confirm dialog. Logging in from it goes through
                // likeResultLauncher, which opens the like screen only when the login result code
                // is 1.
                if (!GlobalData.isLoggedIn()) {
                    val dialog = TwoButtonDialog(this)
                    dialog.setSubtitleText(getString(R.string.setting_dlg_confirm_login))
                    dialog.setYesButton("로그인") { _ ->
                        dialog.dismiss()
                        launchWithTrackingExtras(Intent(this@MoreActivity, LoginActivity::class.java), likeResultLauncher)
                    }
                    dialog.setNoButton("취소") { _ -> dialog.dismiss() }
                    dialog.show()
                } else {
                    val intent = Intent(this, LikeProductActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    startActivity(intent)
                }
            }

            "have_see_list" -> {
                val intent = Intent(this, LikeProductActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // Opens the same LikeProductActivity used for liked items, with view-type extra 2
                // to show the seen list.
                intent.putExtra("key_like_product_view_type", 2)
                startActivity(intent)
            }

            "user_edit" -> requestMemberInfo(requestCode)

            "cc_mall" -> CouponUtils.openOutletActivity(this@MoreActivity.getContext()!!, shopData.click_scid)

            "cc_slide" -> {
                try {
                    // getApplicationInfo throws NameNotFoundException when the package is absent.
                    // Both that case and a disabled package fall back to OutsideLinkOpener.
                    val info: ApplicationInfo? = packageManager.getApplicationInfo("com.calsaren.slide", 0)
                    if (info != null && info.enabled) {
                        val launchIntent = packageManager.getLaunchIntentForPackage("com.calsaren.slide") as Intent
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(launchIntent)
                    } else {
                        OutsideLinkOpener.openOutsideLink(this)
                    }
                } catch (ex: PackageManager.NameNotFoundException) {
                    OutsideLinkOpener.openOutsideLink(this)
                }
            }

            "shopping_mall_link" -> {
                val intent = Intent(this@MoreActivity.getContext(), ConnectShopActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }

            "delivery_check" -> {
                val intent = Intent(this@MoreActivity.getContext(), DeliveryTrackingActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }

            "notice" -> {
                val intent = Intent(this@MoreActivity.getContext(), NoticeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }

            "settings" -> {
                val intent = Intent(this@MoreActivity.getContext(), SettingActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // Settings goes through the login launcher so the menu and user box are redrawn on
                // return, since login state may change there.
                launchWithTrackingExtras(intent, loginResultLauncher)
            }
            else -> {}
        }
    }


    /**
     * purpose decides what follows a successful fetch: only requestCode (100) opens the profile editor,
     * while any other value just stores the member info. Code "410" ends the session.
     */
    private fun requestMemberInfo(purpose: Int) {
        // On failure the dialog is only hidden. Nothing is retried and no message is shown.
        val responseListener: JsonResponseListener = object : JsonResponseListener() {
            override fun onError(error: VolleyError) {
                // The isFinishing guards stop a late reply from touching a closing activity.
                if (isFinishing) return
                this@MoreActivity.hideProgressDialog()
            }

            override fun onResponse(response: JSONObject) {
                if (isFinishing) return
                hideProgressDialog()

                // Only "200" and "410" are handled; any other code just closes the progress
                // dialog. On "200" the member is stored whatever the purpose, and the editor opens
                // only when purpose equals requestCode.
                val code = response.getString("code")
                val memberVo: TMembersVo?
                if ("200" == code) {
                    val member = response.getJSONObject("member")
                    memberVo = GsonUtil.fromJson(member, TMembersVo::class.java)
                    GlobalData.setMemberInfo(memberVo)
                    if (purpose == requestCode) {
                        val intent = Intent(this@MoreActivity, EditProfileActivity::class.java)
                        intent.putExtra("member_data", memberVo)
                        startActivity(intent)
                    }
                } else if ("410" == code) {
                    // "410" clears the session and redraws only the user box, not the rest of the
                    // menu.
                    GlobalData.logout()
                    updateUserInfo()
                }
            }
        }

        val params = HashMap<String, String>()
        params["encoded_mid"] = GlobalData.getEncodedMid()
        params["token_authkey"] = GlobalData.getTokenAuthKey()
        // Shown before sending; both listener paths hide it unless the activity is already
        // finishing.
        showProgressDialog()
        RequestManager2.request(ApiUrls.getMemberInfoUrl(), params, responseListener, this)
    }

    /**
     * On error it falls back to the JSON cached by an earlier success. If that also gives no
     * entries, it shows a no-network toast and closes the screen.
     */
    private fun requestMoreMenu() {
        val responseListener: ResponseListener<JSONObject> = object : JsonResponseListener() {
            override fun onError(error: VolleyError) {
                if (isFinishing) return
                val resultString: String? = GlobalData.getMoreMenuJson()
                resultString?.let {
                    val moreMenuVo: MoreMenuVo? = GsonUtil.fromJson(it, MoreMenuVo::class.java)
                    applyMenuVo(moreMenuVo)
                }
                // Checked after the fallback, so a cached list lets the screen stay open offline.
                if (moreMenuList == null || moreMenuList!!.isEmpty()) {
                    ToastUtil.showGlobalResMessage(R.string.no_network_connection_toast)
                    finish()
                }
            }

            override fun onResponse(response: JSONObject) {
                if (isFinishing) return
                val moreMenuVo: MoreMenuVo? = GsonUtil.fromJson(response, MoreMenuVo::class.java)
                if (moreMenuVo != null) {
                    // The raw response is cached only after it parses, so the error path later
                    // reads JSON in the same format.
                    GlobalData.setMoreMenuJson(response.toString())
                    applyMenuVo(moreMenuVo)
                }
            }
        }
        responseListener.setShowError(false)
        val params = HashMap<String, String>()
        // Stops the request from being sent when the activity is already closing.
        if (isFinishing) return
        RequestManager2.request(ApiUrls.getMoreMenuUrl(), params, responseListener, this)
    }

    /**
     * Does nothing for a null layout or an sid with no title. Otherwise it writes the title into
     * the tv_name child, shows the layout, and replaces any earlier click listener.
     */
    private fun bindMenuLayout(layout: RelativeLayout?, sid: String?) {
        if (layout == null) return
        val titleText: String = getMenuTitle(sid)
        if (titleText.isEmpty()) return

        val titleView: TextView = layout.findViewById<View>(R.id.tv_name) as TextView

        titleView.text = titleText

        layout.visibility = View.VISIBLE
        layout.setOnClickListener { onMenuItemSelected(sid) }
    }

    /**
     * The Activity Result API requires registration before the activity is started, so this must
     * run during onCreate.
     */
    fun registerResultLaunchers() {
        loginResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            updateMenuItems()
        }

        likeResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == 1) {
                updateMenuItems()
                val intent = Intent(this, LikeProductActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("move_seen_product", 1)
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews must follow setContentView, because findViewById returns null before the
        // layout is set.
        setContentView(R.layout.activity_more)

        // initialize
        initViews()

        // request
        requestMoreMenu()

        // register result launcher
        registerResultLaunchers()
    }

    /**
     * Runs on every return to the screen, so login changes made elsewhere and new notifications
     * are reflected without refetching the menu.
     */
    override fun onResume() {
        super.onResume()

        updateUserInfo()

        val hasUnReadPush:Boolean = GlobalData.hasNewPush()
        // The badge follows GlobalData.hasNewPush and is shown only while unread notifications are
        // reported.
        if (pushNewImage !=null) {
            if (hasUnReadPush) {
                pushNewImage?.visibility = View.VISIBLE
            } else {
                pushNewImage?.visibility = View.GONE
            }
        }
    }

    companion object
}
