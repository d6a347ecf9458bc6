/*
 * Shows an animated progress view, gathers deal and tracking values from the launching intent into
 * fields, and after a configured delay opens another app through an intent URI and finishes.
 * onCreate fills the fields and schedules AppToAppHandler on the main looper, and handleMessage
 * later reads those same fields, so they are set before the delay ends. When the activity is not
 * loading, a purchase event, a click track for non-mall deals and a roulette check run before the
 * launch.
 */
package com.calsaren.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.widget.RelativeLayout
import com.CalsaRen.R
import com.calsaren.base.BaseActivity
import com.calsaren.bean.ProductDeal
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.util.RouletteManager
import com.calsaren.view.CoochaProgressView
import java.util.UUID

class AppToAppActivity : BaseActivity() {
    private var dealName: String? = null
    private var mallDealId: String? = null
    private var mwebUrl: String? = null
    private var dcPrice: String? = null
    private var clickedCid: String? = null
    private var displayType = 0
    private var appScheme: String? = null
    private var rank: String? = null
    private var referrerDid: String? = null
    private var aid: String? = null
    private var sid: String? = null
    private var keyword: String? = null
    private var biddNo: String? = null
    private var brandKey: String? = null
    private var deliveryTypeCode: String? = null
    private var dpid2: String? = null
    private var dealCode: String? = null
    private var dealId: String? = null
    private var oid: String? = null
    private var accountId: String? = null
    /**
     * Stays "N" unless the product's compare price count parses to a number above 1.
     */
    private var multiPriceYn = "N"
    private var bannerId: String? = null
    /**
     * Set when the product has no did, in which case the mall deal id doubles as dealId and click
     * tracking is skipped.
     */
    private var isMallDeal = false
    private var progressView: CoochaProgressView? = null
    private var clickScid: String? = null
    private var billScid: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_outside)
        progressView = findViewById(R.id.img_logo)
        progressView!!.startAnimations()
        clickScid = intent.getStringExtra("click_scid")
        billScid = intent.getStringExtra("bill_scid")
        // Missing click_scid and rank extras default to "0", while the other extras stay null when
        // absent.
        if (clickScid == null)
            clickScid = "0"
        rank = intent.getStringExtra("rank")
        if (rank == null)
            rank = "0"
        aid = intent.getStringExtra("aid")
        keyword = intent.getStringExtra("keyword")
        dpid2 = intent.getStringExtra("dpid")
        clickedCid = intent.getStringExtra("clickedCid")
        displayType = intent.getIntExtra("display_type", 0)
        accountId = intent.getStringExtra("account_id")
        bannerId = intent.getStringExtra("banner_id")
        brandKey = intent.getStringExtra("brand_key")
        deliveryTypeCode = intent.getStringExtra("delivery_type_code")
        appScheme = intent.getStringExtra("apptoapp_scheme")
        referrerDid = intent.getStringExtra("referrer_did")
        // The extra is read only when it is a ProductDeal; otherwise every product-derived field
        // keeps its initial value.
        if (intent.getSerializableExtra("product_data") is ProductDeal) {
            val productData = intent.getSerializableExtra("product_data") as ProductDeal
            // e.g. an empty did with mall_deal_id "m1" sets dealId and mallDealId to "m1" and
            // isMallDeal to true.
            if (!TextUtils.isEmpty(productData.did))
                dealId = productData.did
            else {
                dealId = productData.mall_deal_id
                mallDealId = productData.mall_deal_id
                isMallDeal = true
            }
            dealName = productData.deal_name
            mwebUrl = productData.mweb_url
            dcPrice = productData.dc_price.toString()
            sid = productData.sid
            oid = productData.oid

            // 다른 가격이 있는지 확인
            if (productData.field_2 != null && !TextUtils.isEmpty(productData.field_2!!.compare_price_count)) {
                try {
                    // A count such as "3" sets "Y", while "1" or a non-numeric value leaves "N",
                    // since the parse error is ignored.
                    val count = Integer.parseInt(productData.field_2!!.compare_price_count!!)
                    if (count > 1) multiPriceYn = "Y"
                } catch (e: NumberFormatException) {
                }

            }
            biddNo = productData.biddNo
        }
        val mHandler = AppToAppHandler(this)
        // handleMessage does not inspect the message code, so any message triggers the handoff.
        // The delay is GlobalSettings.appToAppDelay in milliseconds.
        mHandler.sendEmptyMessageDelayed(0, GlobalSettings.appToAppDelay.toLong())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val layout = findViewById<View>(R.id.layout_outside)
        val layoutHg = layout.measuredHeight
        val lp = progressView!!.layoutParams as RelativeLayout.LayoutParams
        // The top margin scales with the measured layout height using integer division, e.g. 1146
        // px gives 187 * 1146 / 573 = 374 px.
        lp.setMargins(0, 187 * layoutHg / 573, 0, 0)
        return super.onCreateOptionsMenu(menu)
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // On API level 26 the requested orientation is ignored, including the portrait request
        // made in onCreate.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    companion object {

        /**
         * Bound to the activity's main looper, so handleMessage runs on the UI thread, where it
         * can start an activity and finish.
         */
        internal class AppToAppHandler(private val activity: AppToAppActivity) : Handler(activity.mainLooper) {
            override fun handleMessage(msg: Message) {
                // A finishing activity is left alone, with no logging, no launch and no further
                // finish call.
                if (!activity.isFinishing) {
                    try {
                        // While isLoading is true, the logging, click tracking and roulette check
                        // are all skipped, but the app launch still happens.
                        if (!activity.isLoading) {
                            // A fresh random UUID is generated on each call, so each handled
                            // message logs a distinct event id.
                            activity.logPurchaseEvent(
                                    UUID.randomUUID().toString(),
                                    activity.dealName,
                                    activity.mallDealId,
                                    activity.dealCode)
                            if (!activity.isMallDeal) {
                                // bill_scid takes priority as the scid when it is non-empty, else
                                // click_scid is used, which defaults to "0". "APPTOAPP" is passed
                                // as a fixed value.
                                ClickTracker.trackClick(activity,
                                        activity.dealId,
                                        activity.rank,
                                        if (!TextUtils.isEmpty(activity.billScid)) activity.billScid else activity.clickScid,
                                        activity.clickedCid,
                                        activity.dpid2,
                                        activity.aid,
                                        activity.keyword,
                                        activity.sid,
                                        activity.pmsgid,
                                        activity.oid,
                                        activity.multiPriceYn,
                                        activity.displayType.toString(),
                                        activity.accountId,
                                        activity.bannerId,
                                        activity.biddNo,
                                        activity.alid,
                                        activity.recobellPushType,
                                        activity.brandKey,
                                        activity.deliveryTypeCode,
                                        "APPTOAPP",
                                        activity.referrerDid)

                            }

                            // 룰렛 데이터 체크
                            RouletteManager.checkRoulette(activity)
                        }

                        // appScheme is parsed with URI_INTENT_SCHEME, so it is read in intent URI
                        // form. A parse failure or a missing target app is caught below and only
                        // printed.
                        activity.startActivity(Intent.parseUri(activity.appScheme, Intent.URI_INTENT_SCHEME))
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Runs after the launch attempt whether or not it succeeded, so this screen
                    // closes once the delay has passed.
                    activity.finish()
                }
            }
        }
    }
}
