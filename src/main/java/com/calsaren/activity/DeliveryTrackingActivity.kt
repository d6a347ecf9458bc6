/*
 * Runs a parcel tracking screen. On creation it loads saved lookup history into a RecyclerView
 * adapter, then fetches the carrier list through TokenCacheRequester using the t_key from
 * GlobalSettings. The adapter reports user actions through a DeliveryListener: picking a history
 * entry, clearing history, or submitting a carrier and invoice number. A valid submission is added
 * to history and sent to the tracking URL. Each outcome becomes adapter state through
 * setTrackingDetails and setEmptyType, followed by rebuildItems, and one progress view is shown
 * before each request and hidden in its callbacks.
 */
package com.calsaren.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.DeliveryTrackingAdapter
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.DeliveryCodeVo
import com.calsaren.bean.DeliveryEmptyItem
import com.calsaren.bean.DeliveryHistory
import com.calsaren.bean.DeliveryInfoVo
import com.calsaren.dialog.DeliveryErrorDialog
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.DeliveryListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.RequestManager2
import com.calsaren.util.GsonUtil
import com.calsaren.util.TokenCacheRequester
import com.calsaren.util.ToastUtil
import com.calsaren.view.CoochaProgressView
import org.json.JSONObject

/**
 * 택배 배송 조회 화면
 */
class DeliveryTrackingActivity : ActionBarSubActivity() {

    // Views
    private lateinit var recyclerView: RecyclerView
    /**
     * Shared by all three requests through showProgress and hideProgress, so whichever callback
     * finishes first hides it.
     */
    private lateinit var progressLoading: CoochaProgressView

    // Adapter
    private lateinit var adapter: DeliveryTrackingAdapter

    // History
    private lateinit var deliveryHistory: DeliveryHistory

    /**
     * initViews must run first because it assigns the lateinit adapter that the next steps use.
     * deliveryHistory is assigned before any listener callback can read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_tracking)

        ClickTracker.trackClick(this, "113011")

        initViews()

        // 히스토리 로드
        deliveryHistory = GlobalSettings.loadDeliveryHistory()
        // The adapter holds the same DeliveryHistory instance that the listener later changes, so
        // entries added in onCodeSelected appear after the next setDeliveryHistory and
        // rebuildItems.
        adapter.setDeliveryHistory(deliveryHistory)

        // 택배사 목록 로드
        loadDeliveryCompanies()
    }

    /**
     * The listener is built before the adapter exists. Its methods read adapter and
     * deliveryHistory only when invoked, which is after onCreate has assigned both.
     */
    private fun initViews() {
        progressLoading = findViewById(R.id.progress_loading)

        // 어댑터 리스너 설정
        val listener = object : DeliveryListener {
            override fun onHistoryItemSelected(item: DeliveryHistory.DeliveryHistoryItem) {
                // 히스토리 아이템 선택
                adapter.applyHistoryItem(item)
                // This path rebinds the existing rows with notifyDataSetChanged instead of calling
                // rebuildItems.
                adapter.notifyDataSetChanged()
            }

            // Clearing the stored history, then handing it back and rebuilding, removes the
            // history rows from the list.
            override fun onDeliveryRefresh() {
                // 히스토리 초기화
                deliveryHistory.clearHistory()
                adapter.setDeliveryHistory(deliveryHistory)
                adapter.rebuildItems()
            }

            // Checks run in order. A missing carrier gives TYPE_DELIVERY_CODE and an empty number
            // gives TYPE_DELIVERY_NUMBER_ERROR; both clear the details and rebuild without a
            // network call.
            override fun onCodeSelected(selectedCode: DeliveryCodeVo.DeliveryCode?, deliveryNumber: String?) {
                if (selectedCode == null) {
                    // 택배사를 선택하지 않음
                    adapter.setTrackingDetails(null, null)
                    adapter.setEmptyType(DeliveryEmptyItem.TYPE_DELIVERY_CODE)
                    adapter.rebuildItems()
                    return
                }

                if (TextUtils.isEmpty(deliveryNumber)) {
                    // 송장번호가 없음
                    adapter.setTrackingDetails(null, null)
                    adapter.setEmptyType(DeliveryEmptyItem.TYPE_DELIVERY_NUMBER_ERROR)
                    adapter.rebuildItems()
                    return
                }

                // A carrier whose Code is empty returns with no state change. Passing this check
                // guarantees both values used with !! below are non-empty.
                if (TextUtils.isEmpty(deliveryNumber) || TextUtils.isEmpty(selectedCode.Code)) {
                    return
                }

                // 히스토리에 추가
                val historyItem = DeliveryHistory.DeliveryHistoryItem().apply {
                    deliveryCode = selectedCode
                    number = deliveryNumber
                }
                // History is updated before the request, so a lookup that later fails still stays
                // in history.
                deliveryHistory.addItem(historyItem)

                // 배송 정보 조회
                requestDeliveryInfo(selectedCode.Code!!, deliveryNumber!!)
            }
        }

        // RecyclerView 설정
        adapter = DeliveryTrackingAdapter(this)
        adapter.setListener(listener)
        recyclerView = findViewById(R.id.rv_main)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
    }

    private fun showProgress() {
        progressLoading.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        progressLoading.visibility = View.GONE
    }


    /**
     * On success with a non-empty carrier list, the adapter receives it. Otherwise a dialog opens
     * whose confirm button finishes the activity. A network error only hides the progress.
     */
    private fun loadDeliveryCompanies() {
        val listener = object : ApiResponse() {
            override fun onSuccess(response: Any) {
                loadCompaniesResponse(response as JSONObject)
            }

            override fun onError(error: VolleyError) {
                // Callbacks can arrive after the activity starts finishing; in that case they
                // leave the views untouched.
                if (isFinishing) return
                hideProgress()
            }


            fun loadCompaniesResponse(response: JSONObject) {
                if (isFinishing) return

                val deliveryCodeVo = GsonUtil.fromJson(response.toString(), DeliveryCodeVo::class.java)

                // A null parsed object, a null list and an empty list are all treated alike and
                // lead to the error dialog.
                if (deliveryCodeVo != null && deliveryCodeVo.Company != null && !deliveryCodeVo.Company!!.isEmpty()) {
                    adapter.setCompanyList(deliveryCodeVo.Company!!)
                    adapter.rebuildItems()
                    hideProgress()
                } else {
                    // 에러 다이얼로그 표시
                    val errorDialog = DeliveryErrorDialog(context!!)
                    errorDialog.setConfirmClickListener { finish() }
                    // Any exception from show is ignored so that hideProgress below still runs.
                    try {
                        errorDialog.show()
                    } catch (e: Exception) {
                        // 다이얼로그 표시 실패 시 무시
                    }
                    hideProgress()
                }

            }
        }

        // GlobalSettings에서 t_key 가져오기
        val tKey = GlobalSettings.getTKey()

        // Without a t_key no request is made. The list shows TYPE_ERROR and the progress view is
        // never shown.
        if (TextUtils.isEmpty(tKey)) {
            adapter.setTrackingDetails(null, null)
            adapter.setEmptyType(DeliveryEmptyItem.TYPE_ERROR)
            adapter.rebuildItems()
            return
        }

        showProgress()

        val params = HashMap<String, String>()
        params["t_key"] = tKey

        TokenCacheRequester.requestWithCache(this, tKey, listener)
    }


    /**
     * Builds a listener that maps the tracking response to adapter state, then posts t_key, t_code
     * and t_invoice to the tracking URL.
     */
    fun requestDeliveryInfo(deliveryCode: String, number: String) {
        val listener = object : ApiResponse() {
            override fun onSuccess(response: Any) {
                handleDeliveryInfo(response as JSONObject)
            }

            override fun onError(error: VolleyError) {
                if (isFinishing) return
                val errorResponse = error.networkResponse
                // Only HTTP 500 switches the list to TYPE_ERROR. Any other error, including one
                // with no network response, shows a toast and keeps the previous results.
                if (errorResponse != null && errorResponse.statusCode == 500) {
                    adapter.setTrackingDetails(null, null)
                    adapter.setEmptyType(DeliveryEmptyItem.TYPE_ERROR)
                    adapter.rebuildItems()
                } else {
                    // 네트워크 에러 메시지 표시
                    ToastUtil.showGlobalResMessage(com.CalsaRen.R.string.no_network_connection_toast)
                }
                hideProgress()
            }

            fun handleDeliveryInfo(response: JSONObject) {
                if (isFinishing) return

                val deliveryInfo = GsonUtil.fromJson(response.toString(), DeliveryInfoVo::class.java)

                if (deliveryInfo == null) {
                    adapter.setTrackingDetails(null, null)
                    adapter.setEmptyType(DeliveryEmptyItem.TYPE_ERROR)
                } else {
                    // Codes are matched by prefix, so "200" and "2001" both count as success.
                    if (deliveryInfo.code.orEmpty().startsWith("200")) {
                        // 배송 조회 성공
                        if (!TextUtils.isEmpty(deliveryInfo.result) && deliveryInfo.result == "N") {
                            // 배송 결과 없음
                            adapter.setTrackingDetails(null, null)
                            adapter.setEmptyType(DeliveryEmptyItem.TYPE_SEARCH_EMPTY)
                        } else {
                            // A successful code with result "N", an empty level, or level "1"
                            // shows TYPE_SEARCH_EMPTY. Any other level, such as "3", is passed
                            // with trackingDetails and TYPE_NONE.
                            if (TextUtils.isEmpty(deliveryInfo.level) || deliveryInfo.level == "1") {
                                // 배송 결과 없음
                                adapter.setTrackingDetails(null, null)
                                adapter.setEmptyType(DeliveryEmptyItem.TYPE_SEARCH_EMPTY)
                            } else {
                                adapter.setTrackingDetails(deliveryInfo.level ?: "", deliveryInfo.trackingDetails)
                                adapter.setEmptyType(DeliveryEmptyItem.TYPE_NONE)
                            }
                        }
                    } else if (deliveryInfo.code.orEmpty().startsWith("104") || deliveryInfo.code.orEmpty().startsWith("106")) {
                        // 송장번호 오류
                        adapter.setTrackingDetails(null, null)
                        adapter.setEmptyType(DeliveryEmptyItem.TYPE_DELIVERY_NUMBER_ERROR)
                    } else if (deliveryInfo.code.orEmpty().startsWith("102")) {
                        adapter.setTrackingDetails(null, null)
                        adapter.setEmptyType(DeliveryEmptyItem.TYPE_ERROR)
                        // Both this branch and the "103" branch set TYPE_ERROR and call
                        // registerAppKey, which returns at once once the key is marked registered.
                        registerAppKey()
                    } else if (deliveryInfo.code.orEmpty().startsWith("103")) {
                        adapter.setTrackingDetails(null, null)
                        adapter.setEmptyType(DeliveryEmptyItem.TYPE_ERROR)
                        registerAppKey()
                    } else if (deliveryInfo.code.orEmpty().startsWith("105")) {
                        // 조회 횟수 초과
                        adapter.setTrackingDetails(null, null)
                        adapter.setEmptyType(DeliveryEmptyItem.TYPE_COUNT_EXCESS)
                    } else if (deliveryInfo.code.orEmpty().startsWith("404") || deliveryInfo.code.orEmpty().startsWith("500")) {
                        adapter.setTrackingDetails(null, null)
                        adapter.setEmptyType(DeliveryEmptyItem.TYPE_ERROR)
                    }
                }

                // 히스토리 업데이트
                adapter.setDeliveryHistory(deliveryHistory)

                // Runs on every path through the handler, including a null parse result.
                adapter.rebuildItems()
                hideProgress()
            }
        }

        // GlobalSettings에서 t_key 가져오기
        val tKey = GlobalSettings.getTKey()

        if (TextUtils.isEmpty(tKey)) {
            adapter.setTrackingDetails(null, null)
            adapter.setEmptyType(DeliveryEmptyItem.TYPE_ERROR)
            adapter.rebuildItems()
            return
        }

        // 요청 파라미터 설정
        val params = HashMap<String, String>()
        params["t_key"] = tKey
        params["t_code"] = deliveryCode
        params["t_invoice"] = number

        showProgress()

        // showLoading을 false로 설정 (이미 수동으로 제어)
        listener.setShowLoading(false)
        RequestManager2.request(ApiUrls.getTrackingUrl(), params, listener,)
    }

    /**
     * The registered flag is checked first, so the request is sent only while the flag is false.
     * Any successful response sets it; an error leaves it false, so a later "102" or "103" tries
     * again.
     */
    fun registerAppKey() {
        if (GlobalSettings.isAppKeyRegistered()) {
            return
        }

        val listener = object : ApiResponse() {
            override fun onSuccess(response: Any) {
                handleAppKeyResponse(response as JSONObject)
            }

            override fun onError(error: VolleyError) {
                if (isFinishing) return
                hideProgress()
            }

            fun handleAppKeyResponse(response: JSONObject) {
                if (isFinishing) return

                GlobalSettings.setAppKeyRegistered(true)
                hideProgress()
            }
        }

        // GlobalSettings에서 t_key 가져오기
        val tKey = GlobalSettings.getTKey()

        if (TextUtils.isEmpty(tKey)) {
            return
        }

        // 요청 파라미터 설정
        val params = HashMap<String, String>()
        params["appKey"] = tKey

        // When called from handleDeliveryInfo, this runs before that handler's hideProgress, so
        // the view is hidden again as soon as the handler finishes.
        showProgress()
        RequestManager2.requestWithContext(ApiUrls.getAppKeyUrl(), params, listener,this)
    }
}
