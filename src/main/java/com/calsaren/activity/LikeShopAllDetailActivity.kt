/*
 * Shows one shop's deals, either the ones the user liked or the ones the user has seen, chosen by
 * an intent extra. onCreate sets up the list and progress views first, then reads the intent,
 * which sets the title and starts one of two requests. Both requests share the same response
 * handling: it fills LikeDetailAdapter, updates the deal-count header and hides the progress view.
 * A scroll listener shows or hides a move-to-top button, and onClick uses that button to scroll
 * back to the first row. The listener is removed again in onDestroy.
 */
package com.calsaren.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.LikeDetailAdapter
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.LikeShopDetailVo
import com.calsaren.database.helper.SeenItemDbHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.RequestManager2
import com.calsaren.util.GsonUtil
import com.calsaren.view.CoochaProgressView
import org.json.JSONObject
import java.util.HashMap

class LikeShopAllDetailActivity : ActionBarSubActivity() {
    private var sectionLayout: LinearLayout? = null
    private var dealCountView: TextView? = null
    lateinit var recyclerView: RecyclerView
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: LikeDetailAdapter? = null

    private var viewType: Int = 0
    private var shopName: String? = null
    private var moveTopButton: View? = null

    private var progressView: CoochaProgressView? = null

    private fun initIntentData() {
        // Any extra value other than VIEW_TYPE_LIKE is stored as VIEW_TYPE_SAVED, so an extra of 7
        // opens the seen-deals view; a missing extra defaults to the liked view.
        val viewType = intent.getIntExtra(
            "key_like_product_view_type",
            VIEW_TYPE_LIKE
        )
        if (viewType == VIEW_TYPE_LIKE) {
            this.viewType = VIEW_TYPE_LIKE
        } else {
            this.viewType = VIEW_TYPE_SAVED
        }

        shopName = intent.getStringExtra("key_like_app_shop_name")
        // finish() does not return from this method, so the title and request below still run; the
        // response handlers then drop the result because isFinishing is true.
        if (TextUtils.isEmpty(shopName)) {
            finish()
        }

        setTitleText(if (viewType == VIEW_TYPE_LIKE) shopName + "에서 ♥" else "내가 본 " + shopName)

        if (viewType == VIEW_TYPE_LIKE) {
            requestLikeShopDetail()
        } else {
            requestSavedShopDetail()
        }
    }

    private fun hideLoading() {
        isLoading = false
        progressView!!.visibility = View.GONE
    }

    private fun initViews() {
        sectionLayout = findViewById(R.id.ll_section)
        dealCountView = findViewById(R.id.tv_deal_count)
        recyclerView = findViewById(R.id.rv_main)
        // Kept in a field so updateMoveTopButton can ask it for the first visible position.
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        adapter = LikeDetailAdapter(this)
        recyclerView.adapter = adapter
        // scrollListener is declared further down, but property initializers run during
        // construction, before onCreate, so it is already set here.
        recyclerView.addOnScrollListener(scrollListener)
        progressView = findViewById(R.id.progress_loading)
    }

    private fun showLoading() {
        isLoading = true
        progressView!!.visibility = View.VISIBLE
    }

    /**
     * Sends the user's mid, auth key and encoded mid with the shop name, so the server can return
     * that user's liked deals for the shop.
     */
    private fun requestLikeShopDetail() {
        showLoading()
        val response = object : ApiResponse() {
            override fun onResponse(response: Any) {
                handleResponse(response as JSONObject)
            }

            override fun onErrorResponse(volleyError: VolleyError) {
                // The callback can arrive after the screen has started finishing; touching views
                // then is skipped.
                if (isFinishing) {
                    return
                }
                hideLoading()
            }

            private fun handleResponse(resultObj: JSONObject) {
                if (isFinishing) {
                    return
                }

                val result = GsonUtil.fromJson(resultObj.toString(), LikeShopDetailVo::class.java)
                // Only code "200" changes the list. Any other code, or a body Gson could not parse
                // into an object (null), hides the count header and leaves the adapter's current
                // rows as they were.
                if ("200" == result?.code) {
                    adapter!!.detailType = viewType
                    adapter!!.keyword = shopName

                    // deal_cnt drives both the header and the adapter's viewMode; without
                    // shop_detail the list is cleared before rebuildList.
                    if (result.shop_detail != null) {
                        setDealCount(result.shop_detail!!.deal_cnt)
                        adapter!!.viewMode = result.shop_detail!!.deal_cnt
                        adapter!!.dealList = result.shop_detail!!.dealList
                    } else {
                        adapter!!.dealList = null
                    }

                    adapter!!.rebuildList()

                } else {
                    setDealCount(0)
                }

                // Runs for both the success and the failure code, so the spinner never stays up
                // after a parsed reply.
                hideLoading()
            }
        }
        val params = HashMap<String, String?>()
        params["mid"] = GlobalSettings.getMid()
        params["token_authkey"] = GlobalSettings.getAuthKey()
        params["encoded_mid"] = GlobalSettings.getEncodedMid()
        // A null shop name is sent as an empty string.
        params["shop_name"] = if (shopName == null) "" else shopName
        RequestManager2.request(ApiUrls.likeShopDetailUrl, params, response, this)
    }

    /**
     * Reads the seen-deal ids from the local database and sends them with the shop name, without
     * user credentials; the server replies in the same shape as the liked request, so the handling
     * below is the same.
     */
    private fun requestSavedShopDetail() {
        showLoading()
        val response = object : ApiResponse() {
            override fun onResponse(response: Any) {
                handleResponse(response as JSONObject)
            }

            override fun onErrorResponse(volleyError: VolleyError) {
                if (isFinishing) {
                    return
                }
                hideLoading()
            }

            private fun handleResponse(resultObj: JSONObject) {
                if (isFinishing) {
                    return
                }

                val result = GsonUtil.fromJson(resultObj.toString(), LikeShopDetailVo::class.java)
                if ("200" == result?.code) {

                    adapter!!.detailType = viewType
                    adapter!!.keyword = shopName

                    if (result.shop_detail != null) {
                        setDealCount(result.shop_detail!!.deal_cnt)
                        adapter!!.viewMode = result.shop_detail!!.deal_cnt
                        adapter!!.dealList = result.shop_detail!!.dealList
                    } else {
                        adapter!!.dealList = null
                    }

                    adapter!!.rebuildList()

                } else {
                    setDealCount(0)
                }

                hideLoading()
            }
        }

        // Comma-separated ids of the deals seen so far
        val dids = SeenItemDbHelper.getAllDids(this)
        // Joins the ids with commas and no trailing comma: ids 11, 22 and 33 give "11,22,33", and
        // an empty table gives an empty string.
        var s_dids = ""
        for (i in dids.indices) {
            s_dids = s_dids + dids[i] + (if (i < dids.size - 1) "," else "")
        }

        val params = HashMap<String, String?>()
        params["s_dids"] = if (s_dids == null) "" else s_dids
        params["shop_name"] = if (shopName == null) "" else shopName
        RequestManager2.request(
            ApiUrls.savedShopDetailUrl,
            params,
            response,
            this
        )
    }

    /**
     * A count of zero or less hides the whole section; a positive count shows it with the number
     * as text, so 5 shows "5".
     */
    private fun setDealCount(count: Int) {
        if (count <= 0) {
            sectionLayout!!.visibility = View.GONE
        } else {
            sectionLayout!!.visibility = View.VISIBLE
            if (count > 0) {
                dealCountView!!.text = "" + count
            } else {
                dealCountView!!.text = "0"
            }
        }
    }

    /**
     * The button is looked up on the first scroll and uses this Activity as its click listener,
     * which routes presses to onClick.
     */
    private fun updateMoveTopButton() {
        if (moveTopButton == null) {
            moveTopButton = findViewById(R.id.btn_move_top)
            moveTopButton!!.setOnClickListener(this)
        }

        if (moveTopButton != null) {

            var visibility = View.GONE
            // Shows the button only when the setting allows it, the list has rows, and the first
            // visible row is past position 0; at the very top it stays hidden.
            if (GlobalSettings.isMoveTopEnabled() && recyclerView != null
                && recyclerView.childCount > 0 && layoutManager!!.findFirstVisibleItemPosition() > 0
            ) {
                visibility = View.VISIBLE
            }
            // Visibility is set only when it changes, because this runs on every scroll event.
            if (moveTopButton!!.visibility != visibility) {
                moveTopButton!!.visibility = visibility
            }
        }
    }

    /**
     * Only the move-top button is handled here; every other view id goes to the base class.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.btn_move_top) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0)
            }
            return
        }
        super.onClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_like_shop_all_detail)
        // initViews must run before initIntentData, because the request started there uses the
        // adapter and progress view.
        initViews()
        initIntentData()

        val data = ClickShopData("113008")
        // Tags the click event with "L" for the liked view or "S" for the seen view.
        data.s_cid = (if (viewType == VIEW_TYPE_LIKE) "L" else "S")
        ClickTracker.sendClick(this, data)
    }

    override fun onDestroy() {

        if (recyclerView != null) {
            // Detached before super.onDestroy so no scroll callback reaches this Activity after it
            // is destroyed.
            recyclerView.removeOnScrollListener(scrollListener)
        }

        super.onDestroy()
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateMoveTopButton()
        }
    }

    /**
     * Values of the "key_like_product_view_type" extra: 1 opens liked deals and 2 opens seen
     * deals.
     */
    companion object {
        val VIEW_TYPE_LIKE = 1
        val VIEW_TYPE_SAVED = 2
    }
}
