/*
 * Lets the user pick personal recommendation values, either as a swipe-locked pager of per-item
 * fragments or as a single list with an OK button, depending on the "type" intent extra. Items are
 * loaded once from PersonalRecommendDatabaseHelper into items, which both the pager adapter and
 * the fragments (through getItemAt) index by position. Each choice is stored with
 * GlobalSettings.setPersonalRecommendValue, and submitSettings later reads those stored values
 * back for every item and sends them in one request. The list page at position 0 moves to page 1
 * without submitting, while grid pages and the OK button of the list view submit and finish.
 */
package com.calsaren.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.gridlayout.widget.GridLayout
import com.CalsaRen.R
import com.calsaren.adapter.PersonalRecommendAdapter2
import com.calsaren.adapter.PersonalRecommendModifyAdapter
import com.calsaren.base.BaseProductFragment
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.PersonalRecommendVo
import com.calsaren.bean.PersonalRecommendVo.ItemListVo
import com.calsaren.database.helper.PersonalRecommendDatabaseHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.RequestManager2
import com.calsaren.util.ChosungUtil
import com.calsaren.util.CouponUtils
import com.calsaren.view.ScrollBlockViewPager

/**
 * 개인화 추천 설정화면
 *
 */
class PersonalRecommendSettingActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Screen mode taken from the "type" extra; it stays 0 when the extra is absent, which makes
     * loadType close the activity.
     */
    private var type = 0

    /**
     * When true, a successful OK in the list view also sends the option-changed broadcast.
     */
    private var isShopStyle = false

    private var settingLayout: RelativeLayout? = null
    private var viewPager: ScrollBlockViewPager? = null

    private var modifyLayout: RelativeLayout? = null
    private var modifyHeader: ImageView? = null
    private var modifyList: ListView? = null
    private var modifyOkLayout: RelativeLayout? = null
    private var modifyCloseLayout: RelativeLayout? = null

    private var modifyAdapter: PersonalRecommendModifyAdapter? = null

    /**
     * Loaded in loadType before either view is built; getItemAt, submitSettings and the OK handler
     * dereference it with !!, so it must be set before they run.
     */
    private var items: ArrayList<ItemListVo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On API 26 the override below drops this request, so the screen is not locked to portrait
        // there.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        setContentView(R.layout.activity_personal_recommend_setting)

        bindViews()
        setListeners()

        loadType()
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // API 26 에서는 방향 고정 요청을 무시한다
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    /**
     * Used by the page fragments to fetch their item; throws if items is still null or position is
     * outside 0 until items.size.
     */
    fun getItemAt(position: Int): ItemListVo {
        return items!![position]
    }

    private fun bindViews() {
        settingLayout = findViewById(R.id.rl_setting)
        viewPager = findViewById(R.id.pager_setting)

        modifyLayout = findViewById(R.id.rl_modify)
        modifyHeader = findViewById(R.id.iv_modify_header)
        modifyList = findViewById(R.id.lv_modify)
        modifyOkLayout = findViewById(R.id.rl_modify_ok)
        modifyCloseLayout = findViewById(R.id.rl_modify_close)
    }

    /**
     * With swiping off, pages change only through setCurrentItem, which the list page calls after
     * a choice.
     */
    private fun setListeners() {
        // 스크롤을 막는다
        viewPager!!.setSwipeable(false)

        modifyOkLayout!!.setOnClickListener(this)
        modifyCloseLayout!!.setOnClickListener(this)
    }

    private fun loadType() {
        // 리스트 및 타입값을 불러온다
        items = PersonalRecommendDatabaseHelper.getAllData(this)

        // type and isShopStyle are read only when a "type" key exists. Example: 2000 (TYPE_LIST_A)
        // shows the list, 1000 (TYPE_PAGER) shows the pager, and 0 or any other value closes the
        // screen at once.
        val bundle = intent.extras
        if (bundle != null && bundle.containsKey("type")) {
            type = bundle.getInt("type")
            isShopStyle = intent.getBooleanExtra("key_personal_recommend_style_shop", false)
        }

        if (type == TYPE_PAGER) {
            // 페이저 타입이면 페이저쇼
            showSettingPager()
        } else if (type == TYPE_LIST_A || type == TYPE_LIST_B) {
            // 리스트 타입이면 리스트쇼
            showModifyView()
        } else {
            finish()
        }
    }

    private fun showSettingPager() {
        // Only the pager mode marks the setting screen as shown; the list mode does not call this.
        GlobalSettings.setPersonalRecommendSettingShown()

        settingLayout!!.visibility = View.VISIBLE
        modifyLayout!!.visibility = View.GONE

        // One page per item: page 0 is a list and every later page is a grid.
        viewPager!!.adapter = SettingPagerAdapter(supportFragmentManager, items)
    }

    private fun showModifyView() {
        settingLayout!!.visibility = View.GONE
        modifyLayout!!.visibility = View.VISIBLE

        // 헤더사이즈 조정
        var screenWidth = CouponUtils.getScreenWidth(this)
        // The cast requires the parent to give modifyLayout margin layout params; any other kind
        // throws here.
        val params = modifyLayout!!.layoutParams as ViewGroup.MarginLayoutParams

        // 실제 사이즈에서 좌, 우 마진값을 제외한다
        screenWidth -= params.leftMargin + params.rightMargin

        // 가로 사이즈 대비 비율로 헤더 높이를 산출한다
        var height = (screenWidth * 0.31f).toInt()

        // 높이 설정
        val headerLayoutParams = modifyHeader!!.layoutParams
        // Example: a screen width of 1080 with 20 pixel left and right margins leaves 1040, so the
        // header becomes (1040 * 0.31).toInt() = 322 pixels tall.
        headerLayoutParams.height = height

        // 아답타 생성 및 list view 에 설정
        modifyAdapter = PersonalRecommendModifyAdapter(this, items)
        // The adapter collects the user's choices in selectedMap, which onClick reads when OK is
        // pressed.
        modifyList!!.adapter = modifyAdapter
    }

    /**
     * Called by ListSettingFragment after a selection, since swiping is disabled.
     */
    fun setCurrentItem(position: Int) {
        viewPager!!.currentItem = position
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_modify_close -> {
                finish()
            }

            R.id.rl_modify_ok -> {
                // map may be null or empty; keys then stays null and keysSize is 0.
                val map = modifyAdapter!!.selectedMap
                val keys: Set<String?>? = if (map != null && map.size > 0)
                    map.keys
                else
                    null
                val keysSize = keys?.size ?: 0

                var warnMessage: String? = null
                val itemsSize = items!!.size
                // A warning appears only when fewer keys are selected than there are items, and it
                // names the first item whose param_key is missing, or the first item when nothing
                // is selected. Example: items with keys a, b, c and a selection of {a, c} give 3 >
                // 2 and the title of item b. An empty item list never warns.
                if (itemsSize > keysSize) {
                    warnMessage = items!![0].title

                    if (keys != null && keys.isNotEmpty()) {
                        for (vo in items!!) {
                            if (!keys.contains(vo.param_key)) {
                                warnMessage = vo.title
                                break
                            }
                        }
                    }
                }

                if (warnMessage != null) {
                    val message = warnMessage + ChosungUtil.getObjectParticle(warnMessage) + " 설정해주세요"
                    val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    // Reached only without a warning; every selected key is stored before
                    // submitSettings reads them back.
                    for (key in keys.orEmpty()) {
                        GlobalSettings.setPersonalRecommendValue(key!!, map!![key])
                    }

                    // 서버에 전송한다
                    submitSettings()

                    // Reports success to the calling activity before it finishes.
                    setResult(Activity.RESULT_OK)

                    if (isShopStyle) {
                        val intent = Intent("com.calsaren.ACTION_PERSONAL_RECOMMEND_OPTION_SET_CHANGED")
                        sendBroadcast(intent)
                    }

                    // codeString stays null for any other type and is passed to ClickShopData as
                    // is.
                    var codeString: String? = null
                    if (type == TYPE_LIST_A) {
                        codeString = "1058"
                    } else if (type == TYPE_LIST_B) {
                        codeString = "1059"
                    }
                    ClickTracker.trackClick(this, ClickShopData(codeString, null))

                    // 창을 닫는다
                    finish()
                }
            }
        }
    }

    /**
     * Creates a new fragment for each page on request; the count follows items, so a null list
     * gives no pages.
     */
    private inner class SettingPagerAdapter(fm: FragmentManager, private val items: ArrayList<ItemListVo>?) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            val fragment: Fragment
            if (position == 0) {
                // 첫 상품에 대한 설정은 리스트로 보여줌
                // 그 이상은 그리드로 보여줌
                fragment = ListSettingFragment()
            } else {
                fragment = GridSettingFragment()
            }
            val bundle = Bundle()
            // The page index travels in the fragment arguments under "position".
            bundle.putInt("position", position)

            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return items?.size ?: 0
        }
    }

    /**
     * Shows the choices of the page's item as a list; picking one stores it and moves to page 1,
     * and the next button closes the screen without sending anything.
     */
    class ListSettingFragment : BaseProductFragment(), View.OnClickListener {
        private var banner: ImageView? = null
        private var titleView: TextView? = null

        private var listView: ListView? = null
        private var listAdapter: PersonalRecommendAdapter2? = null

        private var nextLayout: RelativeLayout? = null
        private var nextText: TextView? = null

        private var selectedItem: PersonalRecommendVo.ItemListVo? = null
        /**
         * Ratio of the height left under the banner to 940; it is 0 until bindViews runs, and only
         * values between 0 and 1 shrink views.
         */
        private var scale = 0f

        /**
         * Requires the fragment to be attached to PersonalRecommendSettingActivity, since the cast
         * throws otherwise.
         */
        fun getItemAt(position: Int): ItemListVo {
            val activity = activity as PersonalRecommendSettingActivity
            return activity.getItemAt(position)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val root = inflater.inflate(R.layout.fragment_personal_recommend_setting_list, container, false)

            // Views must be bound first because bindContent uses scale and the list view set
            // there.
            bindViews(root)
            bindNextClick()
            bindContent()

            return root
        }

        private fun bindViews(root: View?) {
            banner = root!!.findViewById(R.id.iv_banner)
            titleView = root.findViewById(R.id.tv_setting_contents_title)
            listView = root.findViewById(R.id.lv_setting)
            nextLayout = root.findViewById(R.id.rl_setting_next)
            nextText = root.findViewById(R.id.tv_setting_next)

            // 기준 가로사이즈에서의 배너이미지 높이 사이즈를 비율로 산출
            val screenWidth = CouponUtils.getScreenWidth(activity!!)

            // 가로길이를 기준으로 비율을 산출해 높이로 계산한다
            val height = (screenWidth * 0.47f).toInt()

            // 배너에 높이를 적용한다
            val layoutParams = banner!!.layoutParams
            layoutParams.height = height

            // 전체화면 사이즈를 기준으로 배너이미지 고려한 남은 높이 사이즈를 기준해상도 높이로 나누어 비율을 산출한다
            val screenHeight = CouponUtils.getScreenHeight(activity!!)
            // Example: a 720 x 1280 screen gives a 338 pixel banner and (1280 - 338) / 940 ≈
            // 1.002, so nothing shrinks; 480 x 800 gives 225 and 575 / 940 ≈ 0.61, so paddings,
            // list width and divider shrink to about 61 percent.
            scale = (screenHeight - height) / 940f

            if (scale != 0f && scale < 1) {
                titleView!!.setPadding(0, (titleView!!.paddingTop * scale).toInt(), 0, (titleView!!.paddingBottom * scale).toInt())

                listView!!.layoutParams.width = (listView!!.layoutParams.width * scale).toInt()
                listView!!.dividerHeight = (listView!!.dividerHeight * scale).toInt()
                listView!!.requestLayout()

                nextText!!.setPadding((nextText!!.paddingRight * scale).toInt(), (nextText!!.paddingRight * scale).toInt(), (nextText!!.paddingRight * scale).toInt(), (nextText!!.paddingRight * scale).toInt())
            }
        }

        private fun bindNextClick() {
            nextLayout!!.setOnClickListener(this)
        }

        private fun bindContent() {
            // Any exception here, such as a failed item lookup, is printed and leaves the page
            // without a title or list.
            try {
                selectedItem = getItemAt(position)

                val title = selectedItem!!.title
                titleView!!.text = Html.fromHtml(title + ChosungUtil.getObjectParticle(title) + " 선택해 주세요<i>!</i>")

                listAdapter = PersonalRecommendAdapter2(activity!!, selectedItem)
                // The adapter gets the same scale as the layout.
                listAdapter!!.textScale = scale
                listView!!.adapter = listAdapter

                listView!!.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l ->
                    val item = listAdapter!!.getItem(i)
                    // The product id is stored as a string under the item's param_key; this page
                    // does not call submitSettings.
                    GlobalSettings.setPersonalRecommendValue(selectedItem!!.param_key, "" + item!!.prdid)

                    // Moves to the second page, which is the first grid page.
                    setCurrentPage(1)

                    requireActivity().setResult(Activity.RESULT_OK)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun setCurrentPage(position: Int) {
            (activity as PersonalRecommendSettingActivity).setCurrentItem(position)
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.rl_setting_next -> {

                    // Closes the whole activity without storing or submitting anything.
                    ClickTracker.trackClick(activity!!, ClickShopData("1055", null))

                    activity!!.finish()
                }
            }
        }
    }

    /**
     * Shows the page's item as a grid of tappable cells, one per product; a tap stores that
     * product, submits all stored values and closes the activity.
     */
    class GridSettingFragment : BaseProductFragment(), View.OnClickListener {
        /**
         * Kept from onCreateView so bindContent can inflate the grid cells.
         */
        private var inflater: LayoutInflater? = null

        private var banner: ImageView? = null
        private var titleView: TextView? = null

        private var gridSetting: GridLayout? = null

        private var nextLayout: RelativeLayout? = null
        private var nextText: TextView? = null

        private var selectedItem: PersonalRecommendVo.ItemListVo? = null

        private var scale = 0f

        fun getItemAt(position: Int): ItemListVo {
            val activity = activity as PersonalRecommendSettingActivity
            return activity.getItemAt(position)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            this.inflater = inflater

            val root = inflater.inflate(R.layout.fragment_personal_recommend_setting_grid, container, false)

            bindViews(root)
            bindNextClick()
            bindContent()

            return root
        }

        private fun bindViews(root: View?) {
            banner = root!!.findViewById(R.id.iv_banner)
            titleView = root.findViewById(R.id.tv_setting_contents_title)
            gridSetting = root.findViewById(R.id.grid_setting)
            nextLayout = root.findViewById(R.id.rl_setting_next)
            nextText = root.findViewById(R.id.tv_setting_next)

            // 기준 가로사이즈에서의 배너이미지 높이 사이즈를 비율로 산출
            val screenWidth = CouponUtils.getScreenWidth(activity!!)

            // 가로길이를 기준으로 비율을 산출해 높이로 계산한다
            val height = (screenWidth * 0.47f).toInt()

            // 배너에 높이를 적용한다
            val layoutParams = banner!!.layoutParams
            layoutParams.height = height

            // 전체화면 사이즈를 기준으로 배너이미지 고려한 남은 높이 사이즈를 기준해상도 높이로 나누어 비율을 산출한다
            val screenHeight = CouponUtils.getScreenHeight(activity!!)
            scale = (screenHeight - height) / 940f

            // Same scale rule as the list page; the grid cells are shrunk later in bindContent.
            if (scale != 0f && scale < 1) {
                titleView!!.setPadding(0, (titleView!!.paddingTop * scale).toInt(), 0, (titleView!!.paddingBottom * scale).toInt())

                nextText!!.setPadding((nextText!!.paddingRight * scale).toInt(), (nextText!!.paddingRight * scale).toInt(), (nextText!!.paddingRight * scale).toInt(), (nextText!!.paddingRight * scale).toInt())
            }
        }

        private fun bindNextClick() {
            nextLayout!!.setOnClickListener(this)
        }

        private fun bindContent() {
            selectedItem = getItemAt(position)

            val title = selectedItem!!.title
            titleView!!.text = Html.fromHtml(title + ChosungUtil.getObjectParticle(title) + " 선택해 주세요<i>!</i>")

            // item_list must be non-null or this throws, and unlike the list page nothing here
            // catches it.
            for (vo in selectedItem!!.item_list!!) {
                // Inflating with the grid as parent but not attached gives the cell GridLayout
                // params, which are margin params, so the cast below holds.
                val view = inflater!!.inflate(R.layout.listview_personal_recommend_setting_grid_item, gridSetting, false)
                val tvName = view.findViewById<View>(R.id.tv_name) as TextView

                if (scale != 0f && scale < 1) {
                    val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.height = (layoutParams.height * scale).toInt()
                    layoutParams.rightMargin = (layoutParams.rightMargin * scale).toInt()
                    layoutParams.bottomMargin = (layoutParams.bottomMargin * scale).toInt()
                }

                // Null entries are skipped and never added to the grid.
                if (vo != null) {
                    tvName.text = vo.prname

                    view.setOnClickListener {

                        ClickTracker.trackClick(activity!!, ClickShopData("1057", null))

                        // The tapped product is stored before submitSettings reads every stored
                        // value.
                        GlobalSettings.setPersonalRecommendValue(selectedItem!!.param_key, "" + vo.prdid)

                        // 서버에 전송한다
                        submitSettings()

                        requireActivity().setResult(Activity.RESULT_OK)

                        requireActivity().finish()
                    }

                    gridSetting!!.addView(view)
                }
            }
        }


        override fun onClick(v: View) {
            when (v.id) {
                // Submits whatever is already stored without a new choice, after tracking two
                // codes.
                R.id.rl_setting_next -> {
                    ClickTracker.trackClick(activity!!, ClickShopData("1056", null))
                    ClickTracker.trackClick(activity!!, ClickShopData("1057", null))

                    // 서버에 전송한다
                    submitSettings()

                    requireActivity().setResult(Activity.RESULT_OK)

                    requireActivity().finish()
                }
            }
        }

        /**
         * Delegates to the host activity and requires attachment to
         * PersonalRecommendSettingActivity.
         */
        private fun submitSettings() {
            (activity as PersonalRecommendSettingActivity).submitSettings()
        }
    }

    /**
     * Collects the stored value of each item into paramMap, skipping empty ones, and saves gender
     * and age through CouponUtils before sending the request.
     */
    private fun submitSettings() {
        val paramMap: MutableMap<String, String> = HashMap()
        var gender = 0
        var age = 0

        for (vo in items!!) {
            val value = GlobalSettings.getPersonalRecommendValue(vo.param_key)

            if (!TextUtils.isEmpty(value)) {
                // 값이 있으면 설정한다
                paramMap[vo.param_key] = value

                // Gender and age stay 0 when missing or not numeric. Example: gender_prdid "2" and
                // no age_prdid value save "2" and "0".
                if ("gender_prdid" == vo.param_key) {
                    try {
                        gender = value.toInt()
                    } catch (ne: NumberFormatException) {
                        ne.printStackTrace()
                    }
                } else if ("age_prdid" == vo.param_key) {
                    try {
                        age = value.toInt()
                    } catch (ne: NumberFormatException) {
                        ne.printStackTrace()
                    }
                }
            }
        }

        CouponUtils.saveGenderAge(this, gender.toString(), age.toString())

        RequestManager2.sendRequest(ApiUrls.ApiEndpoints.getPersonalRecommendUrl(), paramMap, null, this)
    }

    companion object {
        /**
         * The pager type is 600 + 400 = 1000 and the list types are 2000 and 3000; loadType
         * compares the "type" extra against these.
         */
        const val TYPE_BASE = 600
        const val TYPE_PAGER = TYPE_BASE + 400
        const val TYPE_LIST_A = TYPE_BASE + 1400
        const val TYPE_LIST_B = TYPE_BASE + 2400
    }
}
