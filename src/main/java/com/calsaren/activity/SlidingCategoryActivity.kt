/*
 * Runs a drawer menu that slides in from the right: it shows either a login prompt or the user id,
 * lists categories and menu items through SlidingMenuAdapter, and sends each tap to another
 * screen. A category id passed in the intent is split by setCategoryIds into per-level prefixes, a
 * depth and a special flag. setListeners reads these to decide which sub-category list the adapter
 * shows. Adapter events arrive through one WebEventListener whose callbacks also carry drawer
 * actions such as liked products and shop management. Most actions finish the drawer before
 * starting the next screen, and the finish override plays the slide-out animation.
 */
package com.calsaren.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.SlidingMenuAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.bean.CategoryDB
import com.calsaren.bean.TMembersVo
import com.calsaren.database.helper.MenuDbHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.WebEventListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.RequestManager2
import com.calsaren.util.CommonDataManager
import com.calsaren.util.GsonUtil
import com.calsaren.util.Logger
import com.calsaren.util.OutsideLinkOpener
import com.calsaren.view.TwoButtonDialog
import org.json.JSONObject

class SlidingCategoryActivity : BaseActivity(), View.OnClickListener {
    private lateinit var loginLayout: RelativeLayout
    private lateinit var loginText: TextView

    // 사용자 정보
    private lateinit var userInfoLayout: RelativeLayout
    private lateinit var userIdText: TextView

    // 메뉴 정보
    private lateinit var settingLayout: RelativeLayout
    private lateinit var closeLayout: RelativeLayout

    /**
     * categoryId holds the full category path; primaryCid through quaternaryCid hold its prefixes
     * of length 1, 4, 7 and 10, and depth counts how many of those prefixes exist.
     */
    private var categoryName: String? = null
    private var categoryId: String? = null
    private var primaryCid: String? = null
    private var secondaryCid: String? = null
    private var tertiaryCid: String? = null
    private var quaternaryCid: String? = null // 4 단계
    private var depth = 0
    private var isSpecialCategory = false // 특수카테고리

    /**
     * Passed as the action id to requestMemberInfo; a successful reply opens EditProfileActivity
     * only when the id it was called with equals this value.
     */
    private var profileRequestId = 0

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SlidingMenuAdapter
    private lateinit var loginLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // Paired with the slide-out animation in finish(), so the drawer enters from the right and
        // leaves to the left.
        overridePendingTransition(R.anim.anim_slide_in_right, 0)
        setContentView(R.layout.activity_sliding_category)

        // 카테고리정보
        intent?.let {
            // If the extra is missing, every id stays null and depth stays 0, so setListeners
            // skips the sub-category block and shows only the main list.
            val cd = it.getSerializableExtra("key_sliding_select_category") as CategoryDB?
            if (cd != null) {
                // Must run before initViews and setListeners, because setListeners reads the ids,
                // depth and special flag that this sets.
                setCategoryIds(cd.cname, cd.cid)
            }
        }

        // init resources
        initViews()
        setListeners()
        // Activity result launchers must be registered before the activity reaches STARTED, which
        // is why this happens in onCreate and not on demand.
        registerLoginLauncher()
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Android 8.0(API 26)에서는 방향 고정을 적용하지 않는다.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, so coming back from LoginActivity switches the header from the
        // login prompt to the user id without recreating the drawer.
        if (GlobalSettings.isLoggedIn()) {

            // 로그인 상태
            userInfoLayout.visibility = View.VISIBLE
            loginLayout.visibility = View.GONE
            userIdText.text = GlobalSettings.getUserId()
        } else {

            // 미로그인 상태

            // 로그인 영역
            loginLayout.visibility = View.VISIBLE
            userInfoLayout.visibility = View.GONE

            // 사용자 아이디
            userIdText.text = ""
        }
    }

    override fun onClick(v: View) {
        val ii: Intent
        when (v.id) {
            R.id.tv_login -> {
                // 로그인 처리
                ii = Intent(this, LoginActivity::class.java)
                startActivity(ii)
            }
            R.id.rl_user_info -> {
                if (GlobalSettings.isLoggedIn()) {
                    requestMemberInfo(profileRequestId)
                }
            }
            R.id.rl_setting -> {
                // The drawer is finished first so it slides out, and SINGLE_TOP with CLEAR_TOP
                // brings an existing SettingActivity in the task to the front instead of stacking
                // a new one.
                finish()
                ii = Intent(this, SettingActivity::class.java)
                ii.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(ii)
            }
            R.id.rl_close -> finish()
            else -> {}
        }
    }

    private fun initViews() {
        loginLayout = findViewById(R.id.rl_login)
        loginText = findViewById(R.id.tv_login)

        userInfoLayout = findViewById(R.id.rl_user_info)
        userIdText = findViewById(R.id.tv_user_id)

        settingLayout = findViewById(R.id.rl_setting)
        closeLayout = findViewById(R.id.rl_close)

        recyclerView = findViewById(R.id.rv_main)
        recyclerView.layoutManager = LinearLayoutManager(this@SlidingCategoryActivity, RecyclerView.VERTICAL, false)
        adapter = SlidingMenuAdapter(this)
        // Each flag is true only when MenuDbHelper has a cached menu row with that id, so the
        // adapter shows these entries only for menus that are present in the local menu data.
        adapter.setAttendanceCheckMenu(hasCachedSmid("S_153"))
        adapter.setEvent(hasCachedSmid("S_151"))
        recyclerView.adapter = adapter
    }
    private fun hasCachedSmid(smid: String): Boolean {
        // An empty id returns false without querying the menu database.
        if (TextUtils.isEmpty(smid)) {
            return false
        }
        return MenuDbHelper.instance.getMenuByMid(this, smid) != null
    }

    private fun setListeners() {
        loginText.setOnClickListener(this)
        userInfoLayout.setOnClickListener(this)
        settingLayout.setOnClickListener(this)
        closeLayout.setOnClickListener(this)

        // 메인 카테고리
        adapter.setMainCategoryList(CommonDataManager.getInstance().getBannerList(this))

        // 하위 카테고리 이벤트
        adapter.setListener(object : WebEventListener {
            // Opens LikeProductActivity with view type 2; the onPause callback below opens the
            // same screen without this extra.
            override fun onShow() {
                logEvent("드로어", "드로어내가본상품", null)

                finish()
                val ii = Intent(this@SlidingCategoryActivity, LikeProductActivity::class.java)
                ii.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                ii.putExtra("key_like_product_view_type", 2)
                startActivity(ii)
            }

            override fun onMessage(message: String?) {
                if (TextUtils.isEmpty(message)) return

                finish()
                // The message is placed as-is into the landing_val query of an app-scheme URI, and
                // ACTION_VIEW with NEW_TASK starts whatever activity resolves that scheme.
                val scheme = "coocha://?landing=swipe_list&landing_val=$message"
                val ii: Intent

                ii = Intent(Intent.ACTION_VIEW,
                        Uri.parse(scheme)
                )
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this@SlidingCategoryActivity.startActivity(ii)
            }

            override fun onCancel() {}
            // Only webUrl is used, as the category path to open; cid is ignored.
            override fun onDialogResult(cid: String?, webUrl: String?) {
                openCategoryProducts(webUrl)
            }

            // setCategoryIds takes the name first and the path second, so cid becomes the display
            // name and webUrl becomes the parsed path. For example, webUrl "2" gives depth 1 and
            // loads the second-level list under "2", while "1001" on a normal category gives depth
            // 2, loads nothing and opens products at once. A special path such as "9001" always
            // loads a list, here the third level under "9001".
            override fun onLinkOpened(cid: String?, webUrl: String?) {

                // category path
                setCategoryIds(cid, webUrl)

                // 서브 카테고리
                var subCategories: ArrayList<CategoryDB>? = null
                if (isSpecialCategory) {
                    subCategories = loadCategoryList(depth, categoryId)
                } else {
                    when (depth) {
                        1 -> subCategories = loadCategoryList(depth, categoryId)
                        else -> {}
                    }
                }

                // 하위 메뉴가 없다면 바로 전시, 하위메뉴가 있다면 레벨선택
                if (subCategories != null && subCategories.size > 0) {

                    // 카테고리정보로 이동
                    adapter.setSelectInfo(true, cid, categoryId, primaryCid, secondaryCid, tertiaryCid, isSpecialCategory)
                    adapter.setSubCategoryList(subCategories)
                    adapter.rebuildItems()
                } else {
                    openCategoryProducts(webUrl)
                }
            }

            override fun onItemChanged(position: Int, itemType: Int, text: String?) {}
            override fun onDismiss() {
                finish()

                // 런처 앱 실행
                try {
                    // getApplicationInfo throws NameNotFoundException when the package is not
                    // installed; that case and a disabled package both fall back to
                    // OutsideLinkOpener.
                    val ai = packageManager.getApplicationInfo("com.calsaren.slide", 0)
                    if (ai != null && ai.enabled) {
                        val launchAppIntent = this@SlidingCategoryActivity.packageManager
                                .getLaunchIntentForPackage("com.calsaren.slide")
                        launchAppIntent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(launchAppIntent)
                    } else {
                        OutsideLinkOpener.openOutsideLink(this@SlidingCategoryActivity)
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    OutsideLinkOpener.openOutsideLink(this@SlidingCategoryActivity)
                }
            }

            override fun onBack() {

                // 대분류 화면으로 돌린다.
                setCategoryIds("", "")
                if (adapter != null) {
                    adapter.setSelectInfo(true, categoryName, categoryId, primaryCid, secondaryCid, tertiaryCid, isSpecialCategory)
                    // A null sub-list makes the adapter rebuild with only the main categories.
                    adapter.setSubCategoryList(null)
                    adapter.rebuildItems()
                }
            }

            override fun onPause() {
                logEvent("드로어", "드로어좋아요한상품", null)

                // A logged-out user gets a confirm dialog; choosing login starts LoginActivity
                // through loginLauncher, and onLoginResult opens liked products only if that login
                // reports result code 1.
                if (!GlobalSettings.isLoggedIn()) {
                    // 비로그인 처리
                    val dlg = TwoButtonDialog(this@SlidingCategoryActivity)
                    dlg.setSubtitleText(getString(R.string.setting_dlg_confirm_login))
                    dlg.setYesButton("로그인") { v ->
                        dlg.dismiss()

                        // 로그인 화면 이동
                        val ii =
                            Intent(this@SlidingCategoryActivity, LoginActivity::class.java)
                        launchWithTrackingExtras(ii, loginLauncher)
                    }
                    dlg.setNoButton("취소") { dlg.dismiss() }
                    dlg.show()
                } else {
                    // 좋아요한 상품 화면으로 돌린다.
                    finish()
                    val ii = Intent(this@SlidingCategoryActivity, LikeProductActivity::class.java)
                    ii.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(ii)
                }
            }

            override fun onResume() {
                logEvent("드로어", "드로어쇼핑몰관리", null)

                // 쇼핑몰 관리 화면으로 돌린다.
                finish()
                val ii = Intent(this@SlidingCategoryActivity, ConnectShopActivity::class.java)
                ii.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(ii)
            }
        })

        // 카테고리추가
        if (!TextUtils.isEmpty(categoryId)) {
            // This is the initial state from the intent. A normal category loads the second-level
            // list under its first-level prefix whatever its depth. A special one loads the
            // third-level list under its second-level prefix, and only when depth is at least 2.
            // For example, "1001004" gives primary "1" and loads the list under "1", while
            // "9001004" loads the list under "9001".
            var subCategories: ArrayList<CategoryDB>? = null
            if (isSpecialCategory) {
                if (depth >= 2) {
                    subCategories = loadCategoryList(2, secondaryCid)
                }
            } else {
                subCategories = loadCategoryList(1, primaryCid)
            }

            // 카테고리정보로 이동
            adapter.setSelectInfo(false, categoryName, categoryId, primaryCid, secondaryCid, tertiaryCid, isSpecialCategory)
            adapter.setSubCategoryList(subCategories)
        }
        // Runs even when no category was passed, so the main list is always built.
        adapter.rebuildItems()
    }

    /**
     * The depth parameter shadows the field. Depth 1 reads second-level categories under cid,
     * depth 2 or more reads third-level ones, and depth 0 or an empty cid returns null, which
     * callers treat like an empty list.
     */
    private fun loadCategoryList(depth: Int, cid: String?): ArrayList<CategoryDB>? {
        if (TextUtils.isEmpty(cid)) {
            return null
        }

        // 카테고리 DB에서 하위 정보를 꺼낸다.
        return if (depth == 1) {
            CommonDataManager.getInstance().getTwoDepthCategories(this, cid!!)
        } else if (depth >= 2) {
            CommonDataManager.getInstance().getThreeDepthCategories(this, cid!!)
        } else {
            null
        }
    }

    /**
     * 카테고리 ID 설정
     */
    private fun setCategoryIds(cName: String?, cid: String?) {
        // Every prefix is cleared before parsing, so a shorter path never keeps a deeper level
        // from an earlier selection.
        categoryId = cid
        categoryName = cName
        quaternaryCid = null
        tertiaryCid = null
        secondaryCid = null
        primaryCid = null
        if (TextUtils.isEmpty(cid)) return

        // 카테고리 가져옴: the id is a path whose first 1, 4, 7 and 10 characters name each level ("1001" -> "1", "1001")
        val cids = intArrayOf(1, 4, 7, 10).filter { it <= categoryId!!.length }.map { categoryId!!.substring(0, it) }.toTypedArray()
        // The prefixes only come from fixed lengths, so characters past the last full prefix are
        // dropped: for example, "10010" yields "1" and "1001" with depth 2, and a 12-character id
        // yields four levels.
        depth = 0

        // A non-empty path always yields its first level, so count is at least 1
        // here. The fallback after the block only runs if that is not the case.
        run {
            val count = cids.size
            if (count > 0) {
                depth = count
                // For example, "9001004" has length 7, giving ["9", "9001", "9001004"], count 3,
                // depth 3, and the first three levels set, with quaternaryCid left null.
                when (count) {
                    4 -> {
                        primaryCid = cids[0]
                        secondaryCid = cids[1]
                        tertiaryCid = cids[2]
                        quaternaryCid = cids[3]
                    }
                    3 -> {
                        primaryCid = cids[0]
                        secondaryCid = cids[1]
                        tertiaryCid = cids[2]
                    }
                    2 -> {
                        primaryCid = cids[0]
                        secondaryCid = cids[1]
                    }
                    1 -> primaryCid = cids[0]
                    else -> {}
                }
                return@run
            }

            // 대분류 레벨
            primaryCid = categoryId
            depth = 1
        }
        // Decided by the first-level prefix alone, so any path starting with "9" is treated as
        // special, whatever its depth.
        isSpecialCategory = "9" == primaryCid // 특수 카테고리
        Logger.trace(" slidingSelectCategory : cid = $primaryCid, $secondaryCid, $tertiaryCid, $quaternaryCid")
    }

    /**
     * 상품을 로드한다.
     */
    private fun openCategoryProducts(cid: String?) {
        // The parameter is a category path, not a bare id; an empty path starts nothing. Unlike
        // the other navigation paths, this one does not finish the drawer.
        if (TextUtils.isEmpty(cid)) return

        // 카테고리 경로를 이용해 검색
        val category = CommonDataManager.getInstance().findCategoryByPath(this, cid)

        // 상품 페이지 실행
        val intent = Intent(this, ProductFragmentActivity::class.java)
        intent.putExtra("request_key", 0)
        intent.putExtra("category_item", category)
        intent.putExtra("show_sliding_menu", false)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    // 내정보 요청
    private fun requestMemberInfo(actionId: Int) {
        // Both callbacks return early if the drawer is already finishing, so the progress dialog
        // is not touched after the activity is closing.
        val listener: ApiResponse = object : ApiResponse() {
            override fun onSuccess(response: Any) {
                handleResponse(response as JSONObject)
            }

            override fun onError(error: VolleyError) {
                if (this@SlidingCategoryActivity.isFinishing) {
                    return
                }
                this@SlidingCategoryActivity.hideProgressDialog()
            }

            private fun handleResponse(response: JSONObject) {
                if (this@SlidingCategoryActivity.isFinishing) {
                    return
                }
                this@SlidingCategoryActivity.hideProgressDialog()
                // Code "200" stores the parsed member globally and, for the profile action, opens
                // the profile editor with it. Code "410" clears the saved login. Any other code
                // only hides the progress dialog.
                val code = response.getString("code")
                if ("200" == code) {
                    val memberData = response.getJSONObject("member")
                    val memberInfo = GsonUtil.fromJson(memberData, TMembersVo::class.java)
                    GlobalSettings.setMemberInfo(memberInfo)
                    if (actionId == profileRequestId) {
                        finish()
                        val intent = Intent(this@SlidingCategoryActivity, EditProfileActivity::class.java)
                        intent.putExtra("member_data", memberInfo)
                        startActivity(intent)
                    }
                } else if ("410" == code) {
                    GlobalSettings.clearLoginInfo()
                }
            }
        }
        val params = HashMap<String, String>()
        params["encoded_mid"] = GlobalSettings.getEncodedMid()
        params["token_authkey"] = GlobalSettings.getTokenAuthkey()
        // The dialog is shown before the request, and each callback hides it unless the activity
        // is finishing.
        showProgressDialog()
        RequestManager2.request(ApiUrls.ApiEndpoints.getMemberInfoUrl(), params, listener, this)
    }

    // 로그인
    private fun registerLoginLauncher() {
        loginLauncher = this.registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback { result: ActivityResult -> this.onLoginResult(result) })
    }

    private fun onLoginResult(result: ActivityResult) {
        // Only result code 1 leads anywhere: the drawer closes and opens liked products. Any other
        // result leaves the drawer open.
        if (result.resultCode == 1) {
            finish()
            val setting = Intent(this@SlidingCategoryActivity, LikeProductActivity::class.java)
            setting.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(setting)
        }
    }

    /**
     * Every close plays the slide-out animation, including the finish() calls made before starting
     * another screen, because the transition override comes after super.finish().
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.anim_slide_out_left)
    }

    companion object {
        const val LOGIN_REQUEST_CODE = 1000
    }
}
