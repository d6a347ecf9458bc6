/*
 * Applies the server's version and config response during splash. The JSON is parsed into
 * AppVersionVo and its terminate time is stored. On code "200", many settings are copied into
 * GlobalSettings, SlidePrefs and CommonDataManager, and splash and notice image downloads may be
 * started. An update branch then decides how startup goes on. Depending on the code and update
 * type, this listener marks the update step done and starts the network check, hands the vo to a
 * SplashActivity update handler, or finishes the activity.
 */
package com.calsaren

import android.text.TextUtils
import com.android.volley.VolleyError
import com.calsaren.bean.AppVersionVo
import com.calsaren.database.helper.PurchaseShopHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.global.SlidePrefs
import com.calsaren.network.ApiResponse
import com.calsaren.util.CommonDataManager
import com.calsaren.util.GsonUtil
import com.calsaren.util.TerminateTimeManager
import com.calsaren.util.ToastUtil
import com.calsaren.SplashActivity.Companion.ActivityVersionHandler
import com.calsaren.SplashActivity.Companion.SplashImageNameHandler
import org.json.JSONObject

/**
 * owner is used only to build the two message handlers. activity is used for every static
 * SplashActivity call, for intent checks and for finish; both are SplashActivity.
 */
class AppVersionResponseListener(private val owner: SplashActivity, private val activity: SplashActivity) : ApiResponse() {

    override fun onResponse(response: Any) {
        handleResponse(response as JSONObject)
    }

    /**
     * A failed request only records the force-update step as not done and starts nothing else.
     */
    override fun onError(error: VolleyError) {
        SplashActivity.setForceUpdateDone(activity, false)
    }

    fun handleResponse(response: JSONObject) {
        // The terminate time is stored before the code is checked, so it is applied for every
        // response code, including the error codes below.
        val vo = GsonUtil.fromJson(response, AppVersionVo::class.java)
        TerminateTimeManager.setTerminateTime(vo.terminate_time)

        // Both handlers are built for every response, but they are only passed to downloads inside
        // the "200" branch.
        val handler = ActivityVersionHandler(owner, vo)
        val imageNameHandler = SplashImageNameHandler(owner, vo)
        if ("200" == vo.code) {
            // An empty or null message is stored as null, so readers see a single value for "no
            // message".
            GlobalSettings.setAutoLoginAlertMsg(if (TextUtils.isEmpty(vo.auto_login_alert_msg)) null else vo.auto_login_alert_msg)

            // The same pattern repeats for each Y/N flag below: only an exact "Y" or "N" changes
            // the stored setting. A missing value, or any other value such as "y", keeps the one
            // stored before.
            if ("Y" == vo.push_alarm_open_yn || "N" == vo.push_alarm_open_yn) {
                GlobalSettings.setPushAlarmOpen("Y" == vo.push_alarm_open_yn)
            }

            if ("Y" == vo.shipping_error_log_use_yn || "N" == vo.shipping_error_log_use_yn) {
                GlobalSettings.setShippingErrorLogUse("Y" == vo.shipping_error_log_use_yn)
            }

            if ("Y" == vo.browser_history_append_yn || "N" == vo.browser_history_append_yn) {
                GlobalSettings.setBrowserHistoryAppend("Y" == vo.browser_history_append_yn)
            }

            if ("Y" == vo.auto_login_yn || "N" == vo.auto_login_yn) {
                GlobalSettings.setAutoLogin("Y" == vo.auto_login_yn)
            }

            if ("Y" == vo.personal_recommend_useyn || "N" == vo.personal_recommend_useyn) {
                // Unlike the other flags, this one stores the raw "Y"/"N" string rather than a
                // Boolean.
                GlobalSettings.setPersonalRecommendUseYn(vo.personal_recommend_useyn)
            }

            if ("Y" == vo.used_outlet_open_yn || "N" == vo.used_outlet_open_yn) {
                GlobalSettings.setUsedOutletOpen("Y" == vo.used_outlet_open_yn)
            }
            // These URL and search values are written unconditionally, so a null from the server
            // replaces whatever was stored before.
            GlobalSettings.setOutletUrl(vo.outlet_url)
            GlobalSettings.setOutletAuthUrl(vo.outlet_auth_url)

            GlobalSettings.setFaqUrl(vo.faq_url)

            if ("Y" == vo.renewal_search_shop_filter_use_yn || "N" == vo.renewal_search_shop_filter_use_yn) {
                GlobalSettings.setRenewalSearchShopFilterUse("Y" == vo.renewal_search_shop_filter_use_yn)
            }

            GlobalSettings.setDefaultSearchText(vo.default_search_text)
            GlobalSettings.setDefaultSearchLabel(vo.default_search_label)
            GlobalSettings.setDefaultSearchId(vo.default_search_id)

            // landing_time and filter_changed_delay overwrite only when non-empty.
            // TextUtils.isEmpty is true for null, so the !! that follows cannot see null.
            if (!TextUtils.isEmpty(vo.landing_time)) {
                GlobalSettings.setLandingTime(vo.landing_time!!)
            }

            if (!TextUtils.isEmpty(vo.filter_changed_delay)) {
                GlobalSettings.setFilterChangedDelay(vo.filter_changed_delay!!)
            }

            // Zero counts as unset here, so a server value of 0 keeps the previously stored
            // waiting time.
            if (vo.start_popup_sdk_waiting_time != 0) {
                GlobalSettings.setStartPopupSdkWaitingTime(vo.start_popup_sdk_waiting_time)
            }

            if (vo.img_splash_path != null && vo.img_splash_bg != null) {
                if (GlobalSettings.getSplashImageVersion() != vo.img_splash_ver) {
                    SplashActivity.downloadSplashImage(activity, "${vo.img_splash_path}${vo.img_splash_bg}", SplashActivity.getImageReadyWhat(), handler)
                }
            } else {
                // 저장 exp 겂 clear
                GlobalSettings.setSplashImageBg(null)
                GlobalSettings.setSplashImagePath(null)
                GlobalSettings.setSplashImageData(null)
                GlobalSettings.setSplashImageVersion(-1)
            }

            // isp 광고 보여줘야 할 버전이 다를 경우 시작
            if (vo.isp_notice_path != null && GlobalSettings.getIspNoticeVersion() != vo.isp_notice_ver) {
                // Each notice image is requested with its slot number, 1 or 2, so the handler can
                // tell them apart. A null name skips only that slot.
                if (vo.isp_notice_img1 != null) {
                    SplashActivity.downloadNoticeImage(activity, "${vo.isp_notice_path}${vo.isp_notice_img1}", 1, imageNameHandler)
                }
                if (vo.isp_notice_img2 != null) {
                    SplashActivity.downloadNoticeImage(activity, "${vo.isp_notice_path}${vo.isp_notice_img2}", 2, imageNameHandler)
                }
            }

            // Demo info is accepted only when age and gender ids are non-empty and not "0" and
            // birth is non-empty; prgid is not checked. Otherwise fixed defaults are written: "0"
            // for both ids, an empty birth and prgid "1".
            if (vo.demo != null && !TextUtils.isEmpty(vo.demo!!.age_prdid) && !TextUtils.isEmpty(vo.demo!!.gender_prdid)
                && !TextUtils.isEmpty(vo.demo!!.birth) && "0" != vo.demo!!.age_prdid && "0" != vo.demo!!.gender_prdid) {
                GlobalSettings.putDemoInfo("gender_prdid", vo.demo!!.gender_prdid)
                GlobalSettings.putDemoInfo("age_prdid", vo.demo!!.age_prdid)
                GlobalSettings.putDemoInfo("birth", vo.demo!!.birth)
                GlobalSettings.putDemoInfo("prgid", vo.demo!!.prgid)
            } else {
                GlobalSettings.putDemoInfo("gender_prdid", "0")
                GlobalSettings.putDemoInfo("age_prdid", "0")
                GlobalSettings.putDemoInfo("birth", "")
                GlobalSettings.putDemoInfo("prgid", "1")
            }

            if ("Y" == vo.show_top_button || "N" == vo.show_top_button) {
                GlobalSettings.setShowTopButton("Y" == vo.show_top_button)
            }

            // Each slide value overwrites only when non-null, so an absent field keeps the earlier
            // value.
            if (vo.ccslide_use_yn != null) {
                SlidePrefs.setSlideUseYn(vo.ccslide_use_yn!!)
            }

            if (vo.ccslide_tutorial_page != null) {
                SlidePrefs.setSlideTutorialPage(vo.ccslide_tutorial_page)
            }

            if (vo.ccslide_enable_notice != null) {
                SlidePrefs.setSlideEnableNotice(vo.ccslide_enable_notice!!)
            }

            // When the popup block is absent, all five popup prefs are reset to empty strings, so
            // an earlier popup config does not linger.
            if (vo.slide_setting_popup != null) {
                SlidePrefs.setSettingPopupUseYn(vo.slide_setting_popup!!.slide_setting_popup_use_yn!!)
                SlidePrefs.setSettingPopupTitle(vo.slide_setting_popup!!.slide_setting_popup_title)
                SlidePrefs.setSettingPopupContent(vo.slide_setting_popup!!.slide_setting_popup_content)
                SlidePrefs.setSettingPopupBtnOkText(vo.slide_setting_popup!!.slide_setting_popup_btn_ok_text)
                SlidePrefs.setSettingPopupUrl(vo.slide_setting_popup!!.slide_setting_popup_url)
            } else {
                SlidePrefs.setSettingPopupUseYn("")
                SlidePrefs.setSettingPopupTitle("")
                SlidePrefs.setSettingPopupContent("")
                SlidePrefs.setSettingPopupBtnOkText("")
                SlidePrefs.setSettingPopupUrl("")
            }

            // This log URL, and the three log URLs and the encode key after it, are stored only
            // when they hold more than whitespace. trim with it <= ' ' strips every char at or
            // below a space, so "  " keeps the earlier value.
            if (vo.aws_push_receive_log_url != null) {
                if (vo.aws_push_receive_log_url!!.trim { it <= ' ' }.isNotEmpty()) {
                    GlobalSettings.setAwsPushReceiveLogUrl(vo.aws_push_receive_log_url)
                }
            }

            if (vo.aws_push_open_log_url != null) {
                if (vo.aws_push_open_log_url!!.trim { it <= ' ' }.isNotEmpty()) {
                    GlobalSettings.setAwsPushOpenLogUrl(vo.aws_push_open_log_url)
                }
            }

            if (vo.coocha_push_arrival_log_url != null) {
                if (vo.coocha_push_arrival_log_url!!.trim { it <= ' ' }.isNotEmpty()) {
                    GlobalSettings.setPushArrivalLogUrl(vo.coocha_push_arrival_log_url)
                }
            }

            if (vo.coocha_push_open_log_url != null) {
                if (vo.coocha_push_open_log_url!!.trim { it <= ' ' }.isNotEmpty()) {
                    GlobalSettings.setPushOpenLogUrl(vo.coocha_push_open_log_url)
                }
            }

            if (vo.encode_key != null) {
                if (vo.encode_key!!.trim { it <= ' ' }.isNotEmpty()) {
                    CommonDataManager.getInstance().setEncodeKey(vo.encode_key)
                }
            }

            // Only positive refresh times are stored; 0 or a negative value keeps the previous
            // one.
            if (vo.seen_product_refresh_time > 0) {
                GlobalSettings.setSeenProductRefreshTime(vo.seen_product_refresh_time)
            }

            if ("Y" == vo.push_new_flag || "N" == vo.push_new_flag) {
                GlobalSettings.setPushNewFlag("Y" == vo.push_new_flag)
            }

            if ("Y" == vo.minwise_login_ad_yn || "N" == vo.minwise_login_ad_yn) {
                GlobalSettings.setMinwiseLoginAd("Y" == vo.minwise_login_ad_yn)
            }

            // A missing or empty key is stored as "" rather than left as before, unlike the Y/N
            // flags.
            if (!TextUtils.isEmpty(vo.delivery_tracking_app_key)) {
                GlobalSettings.setDeliveryTrackingAppKey(vo.delivery_tracking_app_key)
            } else {
                GlobalSettings.setDeliveryTrackingAppKey("")
            }

            if ("Y" == vo.safe_login_ad_yn || "N" == vo.safe_login_ad_yn) {
                GlobalSettings.setSafeLoginAd("Y" == vo.safe_login_ad_yn)
            }

            if ("Y" == vo.cash_button_yn || "N" == vo.cash_button_yn) {
                GlobalSettings.setCashButton("Y" == vo.cash_button_yn)
            }

            // 0보다 크고 1이면 개인정보 삭제
            if (vo.remove_AL_Info > 0 && vo.remove_AL_Info == 1) {
                PurchaseShopHelper.clearUserInfo(activity)
            }

            // 앱 업데이트 버전 분기처리
            if (vo.app_version == null || !vo.app_version.is_update) {
                // 업데이트 필요 없으면 다음 step 으로 진행
                SplashActivity.setForceUpdateDone(activity, true)
                // With no app_version, or is_update false, startup moves straight on to the
                // network check after the update step is marked done.
                SplashActivity.startNetworkCheckStatic(activity)
            } else {
                // 패치 버젼 있는 경우
                if (vo.app_version.update_type != null) {
                    // "F" hands the whole vo to handleAppVersion. Any other non-null type first
                    // checks whether the launch came from a link or a push.
                    if ("F" == vo.app_version.update_type) {
                        // 강제 업데이트 버전
                        SplashActivity.handleAppVersion(activity, vo)
                    } else {
                        // 광고 및 딥링크 등으로 접속할 때 업데이트 받지 않고 메인으로 이동한다.
                        if ((activity.intent != null && activity.intent.data != null) && activity.intent.data!!.getQueryParameter("landing") != null ||
                            (activity.intent != null && activity.intent.data != null) && activity.intent.data!!.host != null && activity.intent.data!!.query != null ||
                            (activity.intent != null && activity.intent.hasExtra("type") && "1" == activity.intent.getStringExtra("type") ||
                                    activity.intent != null && activity.intent.hasExtra("dpid"))) {
                            SplashActivity.setForceUpdateDone(activity, true)
                            SplashActivity.startNetworkCheckStatic(activity)
                        } else {
                            // 선택업데이트 버전
                            if ("C" == vo.app_version.update_type) {
                                // Only "C" shows the optional update prompt. Any other type falls
                                // through, and this listener makes no further call.
                                SplashActivity.handleAppVersionBeforeMain(activity, vo)
                            }
                        }
                    }
                }
            }
        } else if ("201" == vo.code) {
            // Code "201" skips every setting and goes straight on to the network check.
            SplashActivity.setForceUpdateDone(activity, true)

            SplashActivity.startNetworkCheckStatic(activity)
        } else if ("401" == vo.code) {
            // On "401", the server message is shown only if it is non-empty, and the splash screen
            // is closed either way.
            if (!TextUtils.isEmpty(vo.msg)) ToastUtil.showGlobalMessage(vo.msg)

            activity.finish()
        } else {
            ToastUtil.showGlobalMessage("이용에 불편을 드려 죄송합니다.")
            // Any other code shows a fixed message, logs the code through mCrashlytics and
            // finishes the activity.
            activity.mCrashlytics.log("version check vo code ${vo.code}")

            activity.finish()
        }
    }
}
