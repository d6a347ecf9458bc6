/*
 * Shows a list of shops with their deals, loaded in one of two ways. Type 1 sends a server request
 * signed with the member values in GlobalSettings; type 2 sends the item ids stored in the local
 * seen-item database. onCreate reads the type that newInstance put into the arguments, and
 * onCreateView builds the views and starts the matching load. Both loaders show the progress view,
 * parse the JSON into LikeShopVo, fill and rebuild the adapter, then hide the progress view; a
 * response that arrives once the activity is gone or finishing is dropped. Later resumes reload
 * the list, and scrolling updates the activity's move-to-top button and hides the tooltip.
 */
package com.calsaren.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.activity.LikeProductActivity
import com.calsaren.adapter.LikeShopAdapter
import com.calsaren.base.BaseProductFragment
import com.calsaren.bean.LikeShopVo
import com.calsaren.database.helper.SeenItemDbHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.RequestManager2
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.view.CoochaProgressView
import org.json.JSONObject
import java.text.DecimalFormat

class LikeShopFragment : BaseProductFragment() {
    lateinit var mRecyclerView: RecyclerView
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: LikeShopAdapter? = null
    private var sectionLayout: RelativeLayout? = null
    private var dealCountView: TextView? = null
    private var toolTipIcon: ImageView? = null
    private var toolTipLayout: RelativeLayout? = null
    private var moveTopButton: View? = null
    private var isLoading = false
    private var progressView: CoochaProgressView? = null
    /**
     * Stays true until the first onResume finishes, so that resume does not repeat the load that
     * onCreateView already started.
     */
    private var firstLoad = true
    /**
     * Set when the fragment becomes visible before isReady() holds, so that onResume can apply the
     * visibility hint again.
     */
    private var needsVisibilityRefresh = false
    /**
     * 1 loads from the server and 2 loads from the local seen-item ids; it stays 1 when the
     * arguments carry no "type" key.
     */
    private var listType = 1

    /**
     * Adds grouping separators, so 12345 becomes "12,345" in a locale that groups with commas.
     */
    private val priceFormat = DecimalFormat("#,###")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null && arguments!!.containsKey("type")) {
            listType = arguments!!.getInt("type")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_like_shop, container, false)

        initRecyclerView(view)
        initOtherViews(view)

        if (listType == 1) {
            requestLikeShops(true)
        } else {
            requestLikeShopsFromLocal()
        }

        return view
    }

    private fun initOtherViews(view: View) {
        sectionLayout = view.findViewById(R.id.rl_section)
        dealCountView = view.findViewById(R.id.tv_deal_count)
        toolTipIcon = view.findViewById(R.id.iv_tool_tip)
        toolTipLayout = view.findViewById(R.id.rl_tooltip)
    }

    private fun initRecyclerView(view: View) {
        mRecyclerView = view.findViewById(R.id.rv_main)

        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.addOnScrollListener(scrollListener)

        adapter = LikeShopAdapter(activity!!)
        mRecyclerView.adapter = adapter

        progressView = view.findViewById(R.id.progress_loading)
    }

    private fun showLoading() {
        isLoading = true
        progressView!!.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        isLoading = false
        progressView!!.visibility = View.GONE
    }

    /**
     * Kept in a field so onDestroyView removes the same listener instance that initRecyclerView
     * added.
     */
    private val scrollListener = object: RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            refreshMoveTopButton()
            // HideToolTip
            if (toolTipLayout!!.visibility == View.VISIBLE) {
                toolTipLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * isFirst is true for the load started from onCreateView, which tells the activity to update
     * tab 1. A refresh from onResume passes false and scrolls the list back to the top instead.
     */
    private fun requestLikeShops(isFirst: Boolean) {
        showLoading()

        val response = object : ApiResponse() {
            override fun onSuccess(`object`: Any?) {
                handleResponse(`object` as JSONObject)
            }

            override fun onError(volleyError: VolleyError) {
                if (activity == null) return

                //현재 context가 유효한지 검증
                if (activity!!.isFinishing) return

                // Tab 1 is updated even when the first load fails, so the activity gets its
                // message whether the request succeeds or not.
                if (isFirst) {
                    updateActivityTab(1)
                }
                hideLoading()
            }

            fun handleResponse(response: JSONObject) {
                if (activity == null) return

                //현재 context가 유효한지 검증
                if (activity!!.isFinishing) return

                val vo = GsonUtil.fromJson(response.toString(), LikeShopVo::class.java)

                // The parsed object is forced non-null, so JSON that GsonUtil cannot map throws
                // here instead of showing an empty list.
                setDealCount(vo!!.total_deal_cnt)
                // The mode, count and list must all be set before rebuildList, which rebuilds the
                // rows from them.
                adapter!!.mode = listType
                adapter!!.totalCount = vo.total_deal_cnt
                adapter!!.shopList = vo.list_by_shop
                adapter!!.rebuildList()

                if (isFirst) {
                    updateActivityTab(1)
                } else {
                    if (mRecyclerView != null) {
                        mRecyclerView.scrollToPosition(0)
                    }
                }

                hideLoading()
            }
        }

        val params = HashMap<String, String>()
        params["mid"] = GlobalSettings.mid
        params["token_authkey"] = GlobalSettings.token_authkey
        params["encoded_mid"] = GlobalSettings.encoded_mid

        // The request is sent only while the fragment is attached to an activity.
        if (activity != null) {
            RequestManager2.request(ApiUrls.getLikeShopUrl(), params, response, activity)
        }
    }

    private fun requestLikeShopsFromLocal() {
        showLoading()

        val response = object : ApiResponse() {
            override fun onSuccess(`object`: Any?) {
                handleResponse(`object` as JSONObject)
            }

            override fun onError(volleyError: VolleyError) {
                if (activity == null) return

                //현재 context가 유효한지 검증
                if (activity!!.isFinishing) return

                hideLoading()
            }

            fun handleResponse(`object`: JSONObject) {
                if (activity == null) return

                //현재 context가 유효한지 검증
                if (activity!!.isFinishing) return

                val vo = GsonUtil.fromJson(`object`.toString(), LikeShopVo::class.java)

                setDealCount(vo!!.total_deal_cnt)
                adapter!!.mode = listType
                adapter!!.totalCount = vo.total_deal_cnt
                adapter!!.shopList = vo.list_by_shop
                adapter!!.rebuildList()

                hideLoading()
            }
        }

        // Walks the stored ids from last to first and joins them with commas. For a list [a, b,
        // c], i=2 adds "c,", i=1 adds "b," and i=0 adds "a", which gives "c,b,a".
        val list = SeenItemDbHelper.getAllDids(activity!!)
        var s_dids = ""

        if (list.size > 0) {
            var i = list.size - 1

            while (i >= 0) {
                s_dids += list[i] + if (i > 0) "," else ""
                i--
            }
        }

        // With no seen ids the adapter is cleared to a zero count and a null list, and no request
        // is sent.
        if (TextUtils.isEmpty(s_dids)) {
            adapter!!.mode = listType
            adapter!!.totalCount = 0
            adapter!!.shopList = null
            adapter!!.rebuildList()

            hideLoading()
        } else {
            val params = HashMap<String, String>()
            params["s_dids"] = s_dids

            if (activity != null) {
                RequestManager2.request(ApiUrls.getLikeShopByDidsUrl(), params, response, activity)
            }
        }
    }

    /**
     * Only a LikeProductActivity receives the tab position; any other host ignores the call.
     */
    fun updateActivityTab(position: Int) {
        if (activity != null && activity is LikeProductActivity) {
            (activity as LikeProductActivity).sendHandlerMessage(position)
        }
    }

    private fun setDealCount(total_count: Int) {
        // A count of zero or below hides the whole section header, including the tooltip anchor.
        if (total_count <= 0) {
            sectionLayout!!.visibility = View.GONE
            return
        }

        sectionLayout!!.visibility = View.VISIBLE

        // The full label is built only to measure the tooltip offset; the view itself shows just
        // the formatted number, for example "1,234" for 1234.
        val countString = "전체 ${priceFormat.format(total_count.toLong())}개"
        dealCountView!!.text = priceFormat.format(total_count.toLong())

        val lp = toolTipLayout!!.layoutParams as RelativeLayout.LayoutParams
        lp.leftMargin = calculateToolTipMargin(countString)
        // The flag is cleared globally, so the tooltip opens by itself only once across all
        // instances; after that only the icon opens it.
        if (GlobalSettings.isToolTipEnabled) {
            GlobalSettings.isToolTipEnabled = false
            toolTipLayout!!.visibility = View.VISIBLE
        }

        // The icon toggles the tooltip between shown and hidden on each tap.
        toolTipIcon!!.setOnClickListener {
            if (toolTipLayout!!.visibility == View.GONE) {
                toolTipLayout!!.visibility = View.VISIBLE
            } else {
                toolTipLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * Adds a fixed 31.5dp offset to the width of the text, measured with dealCountView's paint.
     * For example, if the offset converts to 94.5 px and the text measures 120 px, the sum of
     * 214.5 is truncated to 214.
     */
    fun calculateToolTipMargin(countText: String): Int {
        var expect = CouponUtils.dpToPxFloat(context!!, 31.5f).toFloat()
        if (dealCountView != null && !TextUtils.isEmpty(countText)) {
            expect += dealCountView!!.paint.measureText(countText)
        }
        return expect.toInt()
    }

    private fun refreshMoveTopButton() {
        // isInvisible is true when the fragment is marked visible to the user, and only then is
        // the shared button changed.
        val isInvisible = if (userVisibleHint) true else false
        if (isInvisible) {
            if (moveTopButton == null) {
                // The button belongs to the host activity, so it is looked up once and cached.
                moveTopButton = activity!!.findViewById(R.id.btn_move_top)
            }
            if (moveTopButton != null) {
                val isEnabled = GlobalSettings.isMoveTopButtonEnabled && mRecyclerView != null && mRecyclerView.childCount > 0
                // The button is shown only when the feature is on, the list has rows, and the
                // first visible row is past position 0.
                val visibility = if (isEnabled && layoutManager!!.findFirstVisibleItemPosition() > 0) View.VISIBLE else View.GONE
                // The visibility is written only when it changes, which avoids redundant updates
                // on every scroll event.
                if (moveTopButton!!.visibility != visibility) {
                    moveTopButton!!.visibility = visibility
                }
            }
        }
    }

    /**
     * After the base notification, the list scrolls back to its first row.
     */
    override fun notifyActivity() {
        super.notifyActivity()
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint && !isReady()) {
            needsVisibilityRefresh = true
        }
    }

    override fun onResume() {
        super.onResume()
        // This applies the deferred hint again by going back through setUserVisibleHint once the
        // fragment has resumed.
        if (needsVisibilityRefresh) {
            needsVisibilityRefresh = false
            userVisibleHint = true
        }

        // Type 2 reloads from local ids on every later resume. Type 1 reloads only when the global
        // seen-item flag is set, and clears that flag so the refresh happens once.
        if (!firstLoad) {
            if (listType == 2) {
                requestLikeShopsFromLocal()
            } else if (GlobalSettings.isSeenItemRefresh) {
                GlobalSettings.isSeenItemRefresh = false
                requestLikeShops(false)
            }
        }
        firstLoad = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener so scroll events no longer reach this fragment after its view is
        // gone.
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(scrollListener)
        }
    }

    companion object {
        /**
         * Stores the type in the arguments Bundle, which onCreate reads back into listType.
         */
        fun newInstance(type: Int): LikeShopFragment {
            val fragment = LikeShopFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
