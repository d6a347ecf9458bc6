/*
 * Requests a startup popup ad from up to four ad networks at once and shows at most one. The
 * choice follows the caller's priority order, not which network answers first. start launches a
 * loader for each type in the order list and sets a timeout. Every loader callback marks its slot
 * in responseOrderList and calls showNextAd, which walks the slots by priority. Before the
 * timeout, an unanswered slot stops the walk so a higher-priority network is waited for; the
 * timeout pass skips such slots, the finished flag makes the first decision final, and getOrCreate
 * shares one instance until destroy clears it.
 */
package com.calsaren.util

import android.app.Activity
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.CalsaRen.R
import com.calsaren.bean.MobonListVo
import com.calsaren.dialog.AdManDialog
import com.calsaren.dialog.MobonAdDialog
import com.calsaren.dialog.NasAdDialog
import com.calsaren.dialog.NasAdDialog2
import com.calsaren.global.GlobalSettings
import com.mmc.man.data.AdData
import com.mmc.man.view.AdManView
import com.mobon.sdk.MobonSDK
import com.lorrera.sdk.LorreraNativeAdView
import com.lorrera.sdk.callback.iBannerCallback
import com.mitetix.admixer.ads.AdEvent
import com.mitetix.admixer.ads.AdInfo
import com.mitetix.admixer.ads.AdListener
import com.mitetix.admixer.ads.AdView

/**
 * Holds the state for one startup ad round. The listener is fixed when the single instance is
 * first built, so a later getOrCreate with another callback still reports to the first listener
 * until destroy.
 */
class StartupAdManager private constructor(private val listener: AdResultListener?) {

    // 응답여부 리스트
    private var requestOrderList: ArrayList<Int>? = null
    /**
     * Matches requestOrderList by index: entry i turns true once the network at priority i has
     * answered, with or without fill; start appends one false per requested slot.
     */
    private val responseOrderList: ArrayList<Boolean> = arrayListOf()

    /**
     * Set once a slot is chosen or no fill is declared; every later showNextAd call, the timeout
     * pass included, returns at once.
     */
    private var finished = false
    /**
     * Start of the round in milliseconds; showNextAd checks elapsed time against the startup popup
     * timeout before showing a response that was not triggered by the timer.
     */
    private var requestStartTime: Long = 0
    private var timeoutHandler: Handler? = null

    // 네이티브 2
    private var nasAdDialog: NasAdDialog2? = null
    private var nasAdView: AdView? = null

    // 네이티브 3
    private var adManDialog: AdManDialog? = null
    private var adManView: AdManView? = null
    /**
     * Set true by every AdManView outcome, success or error; on error adManView is also nulled, so
     * slot 3 counts as usable only while the view remains.
     */
    private var adManReady = false

    // 네이티브 4
    private var lorreraView: View? = null
    private var mobonDialog: NasAdDialog? = null
    /**
     * True only after the native ad reports a successful load; a failed load still marks the slot
     * answered.
     */
    private var lorreraReady: Boolean = false

    // 네이티브 1
    private var mobonSdk: MobonSDK? = null
    /**
     * First creative of the first client in the mobon response; it stays null on no fill, an error
     * or empty lists, and then slot 1 is skipped.
     */
    private var mobonData: MobonListVo.Data? = null

    interface AdResultListener {
        fun onShown(adType: Int) // 1: mobon, 2: nas, 3: mezzo, 4: lorrera
        fun onFailed(reason: String)
    }


    companion object {
        private var instance: StartupAdManager? = null

        /**
         * Returns the existing instance whenever one is set, and the callback is then ignored; a
         * new manager is built only on first use or after destroy.
         */
        fun getOrCreate(callback: AdResultListener?): StartupAdManager? {
            if (instance == null) {
                instance = StartupAdManager(callback)
            }
            return instance
        }
    }

    // 로드 시작
    fun start(activity: Activity, displayOrder: List<Int>) {

        // Types are 1 mobon, 2 nas, 3 AdManView, 4 lorrera. An empty order loads nothing and ends
        // in onFailed when the timeout runs.
        requestOrderList = ArrayList()
        // Slot i holds the type at priority i. Duplicates are kept, but markResponded marks only
        // the first index of a type, so a repeated type leaves its later slot false until the
        // timeout pass skips it.
        displayOrder.forEach {
            requestOrderList?.add(it)
            responseOrderList.add(false)
        }

        // Drops views from an earlier round, so a slot can become usable only if this round's
        // loader sets its view again.
        nasAdView = null
        adManView = null
        mobonSdk = null
        lorreraView = null

        requestStartTime = System.currentTimeMillis()

        // Requests are launched in the fixed order 2, 1, 3, 4 whatever displayOrder says; priority
        // is applied only in showNextAd.
        if (requestOrderList!!.contains(2)) {
            loadNasAd(activity)
        }

        if (requestOrderList!!.contains(1)) {
            loadMobon(activity)
        }

        if (requestOrderList!!.contains(3)) {
            loadAdMan(activity)
        }

        if (requestOrderList!!.contains(4)) {
            loadLorrera(activity)
        }

        // 타임아웃 처리
        if (timeoutHandler == null) timeoutHandler = Handler()
        // The no-argument Handler binds to the calling thread's Looper and throws without one, so
        // the first start must run on a Looper thread such as the main thread.
        timeoutHandler?.postDelayed(
            {
                // Fires once, getStartPopupTimeout() ms after start, in timer mode: slots still
                // unanswered are passed over, so the round ends here.
                showNextAd(activity, true)
            },
            GlobalSettings.getStartPopupTimeout().toLong()
        )
    }

    /**
     * 새로 응답이 왔을 때 호출
     * 응답 순서대로 사용가능한 광고를 노출하고, 모두 응답했는데 사용할 수 없으면 없음처리
     */
    private fun showNextAd(activity: Activity, isTimer: Boolean = false) {

        if (finished) return

        // Example with order [2, 1, 3]: mobon answers with fill first, but slot 0 is still false,
        // so the call returns; NAS then answers without an ad, slot 0 is passed by continue, and
        // slot 1 shows the mobon ad although AdManView has not answered.
        for (i in responseOrderList.indices) {

            // 아직 응답이 없으면 타이머가 아닐 때는 대기, 타이머일 때는 다음 순번으로 넘어간다
            if (!responseOrderList[i]) {
                // A type number outside 1 to 4 is never marked answered, so before the timeout it
                // blocks every lower-priority slot.
                if(!isTimer) {
                    return // 응답이 아직 없으니 다음처리
                }
                continue
            }

            // 사용할 수 있는 광고가 아니면 패스
            when (requestOrderList!![i]) {
                1 -> {
                    if (mobonData == null) continue
                    // finished is set before the time check. Example: timeout 3000 ms, and a fill
                    // handled 3200 ms after start outside timer mode shows no dialog and calls
                    // neither onShown nor onFailed. A finishing activity has the same effect.
                    finished = true
                    if (!activity.isFinishing && (isTimer || (System.currentTimeMillis() - requestStartTime) <= GlobalSettings.getStartPopupTimeout().toLong())) {
                        // The impression is reported with the creative's view key just before its
                        // dialog is shown.
                        mobonSdk!!.onImpression(mobonData!!.increaseViewKey)
                        MobonAdDialog(activity, mobonData!!, true).show()
                        listener?.onShown(1)
                    }
                    return
                }
                2 -> {
                    // onReceivedAd also fires when no ad came back, so hasAd is checked again
                    // here.
                    if (nasAdView == null || !nasAdView!!.hasAd) continue
                    finished = true
                    if (!activity.isFinishing && (isTimer || (System.currentTimeMillis() - requestStartTime) <= GlobalSettings.getStartPopupTimeout().toLong())) {
                        // Kept in nasAdDialog so the AdView's CLICK event can be forwarded to the
                        // open dialog.
                        nasAdDialog = NasAdDialog2(activity, nasAdView!!, true)
                        nasAdDialog?.show()
                        listener?.onShown(2)
                    }
                    return
                }
                3 -> {
                    if (adManView == null || !adManReady) continue
                    finished = true
                    if (!activity.isFinishing && (isTimer || (System.currentTimeMillis() - requestStartTime) <= GlobalSettings.getStartPopupTimeout().toLong())) {
                        // Kept so the click and close events handled in loadAdMan can dismiss it.
                        adManDialog = AdManDialog(activity, adManView!!, true)
                        adManDialog?.show()
                        listener?.onShown(3)
                    }
                    return
                }
                4 -> {
                    if (lorreraView == null || !lorreraReady) continue
                    finished = true
                    if (!activity.isFinishing && (isTimer || (System.currentTimeMillis() - requestStartTime) <= GlobalSettings.getStartPopupTimeout().toLong())) {
                        // The Lorrera view is shown in a NasAdDialog held in mobonDialog, which
                        // onAdClicked closes.
                        mobonDialog = NasAdDialog(activity, lorreraView!!, true)
                        mobonDialog?.show()
                        listener?.onShown(4)
                    }
                    return
                }
            }

        }

        // Reached only when no answered slot was usable and, outside timer mode, every slot had
        // already answered.
        Logger.logErrorTagged("ZOO", "시작팝업 없음")


        finished = true
        listener?.onFailed("No fill")
    }

    /**
     * Lifecycle calls go only to the NAS and AdManView views; the mobon and Lorrera ads receive
     * none here.
     */
    fun resume() {
        nasAdView?.onResume()
        adManView?.onResume()
    }

    fun pause() {
        nasAdView?.onPause()
        adManView?.onPause()
    }

    fun destroy() {
        // Removing pending callbacks keeps the timeout pass from running after destroy; clearing
        // instance makes the next getOrCreate build a fresh manager with a new listener.
        timeoutHandler?.removeCallbacksAndMessages(null)
        nasAdView?.onDestroy()
        adManView?.onDestroy()
        mobonSdk?.onDestroy()

        nasAdView = null
        adManView = null
        mobonSdk = null
        lorreraView = null

        instance = null
    }

    //----------------------------- 네이티브1 - 모비온 -----------------------------------------

    private fun loadMobon(activity: Activity) {
        mobonSdk = MobonSDK(activity, "YOUR_MOBON_MEDIA_CODE")
        // Requests one ad with an image size limit of 600. Every branch of the callback marks slot
        // 1 answered, whether parsing succeeded, threw, or the SDK reported no fill.
        mobonSdk!!.setImageSizeLimit(600).getMobonAdData(activity, 1, "YOUR_MOBON_UNIT_ID") { result, resp, msg ->

            if (result) {

                try {

                    val vo = GsonUtil.fromJson(resp, MobonListVo::class.java)

                    // The client list and its data list must both be non-empty; logo and info sit
                    // on the client, so they are copied onto the chosen creative for the dialog.
                    if (vo?.client != null && vo.client!!.size > 0 && vo.client!![0].data != null) {
                        var data: MobonListVo.Data? = null
                        if (vo.client!![0].data!!.size > 0) {
                            data = vo.client!![0].data!![0]
                            data.mobonLogo = vo.client!![0].mobonLogo
                            data.mobonInfo = vo.client!![0].mobonInfo
                        }

                        if (data != null) {
                            Logger.logErrorTagged("ZOO", "mMobonData 시작팝업 있음")
                            Logger.logErrorTagged("ZOO", "모비온 시작팝업 응답대기 시간 : ${System.currentTimeMillis() - requestStartTime}")
                            mobonData = data
                        }
                    }
                } catch (e: Exception) {

                    // A parse failure leaves mobonData null, so the slot counts as answered but is
                    // skipped.
                    e.printStackTrace()
                }
            } else if (msg == "No fill") {

                Logger.logErrorTagged("ZOO", "Mobon 시작팝업 광고 없음")
            } else {
                Logger.logErrorTagged("ZOO", "Mobon 시작팝업 기타 오류")
            }

            markResponded(1)
            showNextAd(activity)
        }
    }

    //----------------------------- 네이티브2 - 네스미디어 -----------------------------------------

    private fun loadNasAd(activity: Activity) {

        val info = AdInfo.Builder("YOUR_ADMIXER_KEY").isRetry(false).build()

        val vp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        nasAdView = AdView(activity)
        nasAdView!!.layoutParams = vp
        nasAdView?.setAdInfo(info)

        nasAdView?.setAlwaysShowAdView(false)
        nasAdView?.setAdViewListener(object : AdListener {
            override fun onReceivedAd(adView: Any?) {

                if (nasAdView != null && nasAdView!!.hasAd) {
                    Logger.logErrorTagged("ZOO", "NAS 시작팝업 광고 있음")
                } else {
                    Logger.logErrorTagged("ZOO", "NAS 시작팝업 광고 없음")
                }

                // Both the receive and failure paths mark slot 2 answered; showNextAd decides from
                // hasAd whether it is usable.
                markResponded(2)
                showNextAd(activity)
            }

            override fun onFailedToReceiveAd(adView: Any?, errCode: Int, errMsg: String?) {

                Logger.logErrorTagged("ZOO", "NAS 시작팝업 광고 수신 실패 $errMsg")
                markResponded(2)
                showNextAd(activity)

            }

            override fun onEventAd(adView: Any?, adEvent: AdEvent) {
                if (adEvent == AdEvent.CLICK) {
                    nasAdDialog?.onTargetClick()
                }
            }
        })

        nasAdView?.loadAd()
    }

    //----------------------------- 네이티브3 -----------------------------------------

    private fun loadAdMan(activity: Activity) {
        // Reset before the request so readiness from an earlier round cannot make slot 3 usable
        // early.
        adManReady = false

        val adData = AdData()
        adData.major("DealAppInter", "3", 1684, 33075, 807443, "https://play.google.com/store/apps/details?id=com.example.dealapp", "com.example.dealapp", "DealApp", CouponUtils.dpToPxFloat(activity, 300F), CouponUtils.dpToPxFloat(activity, 250F))
        adData.setAgeVerified(0)
        adData.Q("0", "0")

        adManView = AdManView(activity)
        adManView!!.setData(adData, object : com.mz.common.listener.AdListener {
            override fun onAdEvent(view: Any?, unit: String?, eventType: String?, resultMsg: String?, adType: String?) {
                // A click or close ends the popup and destroys the view; nulling it makes resume,
                // pause and destroy skip it.
                if ("click" == eventType) {
                    // 클릭시 팝업 종료
                    adManDialog?.sendDismissLog()
                    adManDialog?.dismiss()
                    adManView?.onDestroy()
                    adManView = null
                } else if ("close" == eventType) {
                    adManDialog?.dismiss()
                    adManView?.onDestroy()
                    adManView = null
                }
            }

            override fun onAdErrorCode(view: Any?, unit: String?, result: String?, errorMsg: String?, adType: String?) {
                Logger.logError("apimodeJson : onAdErrorCode $adType")
                // Errors destroy and null the view but still mark the slot, so showNextAd moves
                // past slot 3 without waiting for the timeout.
                adManView?.onDestroy()
                adManView = null
                adManReady = true
                markResponded(3)
                showNextAd(activity)
            }

            override fun onAdFailCode(view: Any?, unit: String?, result: String?, errorMsg: String?, adType: String?) {
                Logger.logError("apimodeJson : mezzo 시작팝업 onAdFailCode status $errorMsg type $result")
                adManView?.onDestroy()
                adManView = null
                adManReady = true
                markResponded(3)
                showNextAd(activity)
            }

            override fun onAdSuccessCode(view: Any?, unit: String?, result: String?, status: String, jsonDataString: String) {
                Logger.logError("apimodeJson : onAdSuccessCode $jsonDataString")
                // Success keeps the view, so slot 3 becomes usable.
                adManReady = true
                markResponded(3)
                showNextAd(activity)
            }

            override fun onPermissionSetting(view: Any?, unit: String?) {

            }
        })
        adManView?.request(null)

    }

    //------------------------------- 네이티브 4 -------------------------------------

    private fun loadLorrera(activity: Activity) {

        // Reset so a success from an earlier round cannot make slot 4 usable before this load
        // reports.
        lorreraReady = false

        // Inflated without a parent; the native ad renders into banner_container, and the whole
        // inflated view is what the dialog shows.
        lorreraView = LayoutInflater.from(activity).inflate(R.layout.view_lorrera, null)
        val adContainer = lorreraView!!.findViewById<FrameLayout>(R.id.banner_container)
        val nativeAd = LorreraNativeAdView(
            activity, "YOUR_LORRERA_UNIT_ID",
            adContainer, R.layout.lorrera_native_ad_view, R.id.mediaContainerView,
            R.id.imageViewAD, R.id.imageViewLogo, R.id.textViewTitle,
            R.id.textViewDesc, R.id.buttonGo, R.id.infoViewLayout,
            R.id.imageViewInfo
        )

        // Sets callbacks that LorreraNativeAdView can receive.
        nativeAd.setAdListener(object : iBannerCallback {
            override fun onAdClicked() {
                // ad clicked event
                Logger.logErrorTagged("ZOO", "모비위드 클릭")
                mobonDialog?.closeWithTracking()
            }

            override fun onLoadedAdInfo(isSuccess: Boolean, message: String?) {
                Logger.logErrorTagged("ZOO", "YOUR_LORRERA_UNIT_ID 모비위드 광고 $isSuccess, $message")
                if (isSuccess) {
                    lorreraReady = true
                }

                markResponded(4)
                showNextAd(activity)
            }
        })

        // Loads ad.
        nativeAd.loadAd()
    }

    /**
     * Marks only the first slot whose type matches; a type absent from the list changes nothing.
     * start must have run, since requestOrderList is dereferenced with !!.
     */
    private fun markResponded(adType: Int) {
        for (i in requestOrderList!!.indices) {
            if (adType == requestOrderList!![i]) {
                responseOrderList[i] = true
                break
            }
        }
    }
}
