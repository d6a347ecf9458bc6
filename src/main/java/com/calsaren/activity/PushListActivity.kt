/*
 * Shows a list of push notifications: on creation it sets up a vertical list and starts one
 * network request for the push list. The reply is parsed into a PushListVo and, if its code is
 * "200", handed to PushListAdapter. The loading flag and the progress view change together through
 * showProgress and hideProgress, and the flag keeps a second request from starting while one is in
 * progress. A successful load also records the current time as the last confirm time and clears
 * the new-push flag in GlobalSettings.
 */
package com.calsaren.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.PushListAdapter
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.PushListVo
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.view.CoochaProgressView
import org.json.JSONObject

class PushListActivity : ActionBarSubActivity() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressView: CoochaProgressView
    private lateinit var adapter: PushListAdapter
    /**
     * Holds the request in progress; it is cleared when a reply or error is handled.
     */
    private var requestCall: NetworkRequest? = null
    /**
     * Set by showProgress and cleared by hideProgress; fetchPushList returns at once while it is
     * true.
     */
    private var loading = false
    private fun requestPushList() {
        fetchPushList()
    }

    private fun initViews() {
        progressView = findViewById(R.id.progress_loading)
        recyclerView = findViewById(R.id.rv_main)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = PushListAdapter(this)
        recyclerView.adapter = adapter
    }

    private fun hideProgress() {
        loading = false
        progressView.visibility = View.GONE
    }

    private fun showProgress() {
        loading = true
        progressView.visibility = View.VISIBLE
    }

    /**
     * The loading check runs before any other work, so repeated calls during a request are ignored
     * and do not restart it.
     */
    private fun fetchPushList() {
        if (loading) return
        showProgress()
        if (requestCall != null) {
            requestCall!!.cancel()
            requestCall = null
        }

        // If the stored prgid is null or empty, the request sends "1" instead.
        var prgid = GlobalSettings.getPrefString("prgid")
        if (TextUtils.isEmpty(prgid)) prgid = "1"
        val param: MutableMap<String, String> = HashMap()
        param["prgid"] = prgid!!
        // Sends the last confirm time, which updateConfirmTime replaces after each successful
        // load.
        param["lastConfirmTime"] = GlobalSettings.getLastConfirmTime().toString()
        requestCall = RequestManager2.request(ApiUrls.getPushListUrl(), param, object : ApiResponse() {
            override fun onResponse(o: Any?) {
                val response = o as JSONObject
                if (isFinishing) return
                val pushListVo = GsonUtil.fromJson(response.toString(), PushListVo::class.java)
                // The list, the confirm time and the new-push flag are updated only when parsing
                // succeeds and the code equals "200". Any other reply leaves the current list as
                // it is.
                if (pushListVo != null && "200" == pushListVo.code) {
                    adapter.pushList = pushListVo.pushList
                    adapter.refreshList()
                    // Runs only after the new list is shown, so a failed load keeps the old time
                    // for the next request.
                    updateConfirmTime()
                    GlobalSettings.setHasNewPush(false)
                }
                // Runs for failed replies as well as good ones, so loading is reset and later
                // fetches can run.
                hideProgress()
                requestCall = null
            }

            override fun onError(error: VolleyError) {
                // While the activity is finishing, the handler returns without touching the views.
                if (isFinishing) return
                hideProgress()
                requestCall = null
            }
        }, this)
    }

    private fun updateConfirmTime() {
        val timeString = CouponUtils.getTimestampString()
        GlobalSettings.setLastConfirmTime(timeString)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_list)
        ClickTracker.sendLog(this, TAG)
        initViews()
        requestPushList()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        private const val TAG = "113004"
    }
}
