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

class AppVersionResponseListener(private val owner: SplashActivity, private val activity: SplashActivity) : ApiResponse() {

    override fun onResponse(obj: Any) {
        handleResponse(obj as JSONObject)
    }

    override fun onError(error: VolleyError) {
        // A failed version check reports the force-update step as not done.
        SplashActivity.setForceUpdateDone(activity, false)
    }

    fun handleResponse(response: JSONObject) {
        val obj = GsonUtil.fromJson(response, AppVersionVo::class.java)
        // Terminate time is stored before the code check, so 201, 401 and other codes also apply
        // it.
        TerminateTimeManager.setTerminateTime(obj.terminate_time)

        // Both handlers are built on every response but are only used by the image downloads
        // below.
        val handler = ActivityVersionHandler(owner, obj)
        val imageNameHandler = SplashImageNameHandler(owner, obj)
        if ("200" == obj.code) {
            // An empty alert message is stored as null.
            GlobalSettings.setAutoLoginAlertMsg(if (TextUtils.isEmpty(obj.auto_login_alert_msg)) null else obj.auto_login_alert_msg)

            // Y/N flags are written only for an exact "Y" or "N". A missing or other value keeps
            // the stored setting.
            if ("Y" == obj.push_alarm_open_yn || "N" == obj.push_alarm_open_yn) {
                GlobalSettings.setPushAlarmOpen("Y" == obj.push_alarm_open_yn)
            }

            if ("Y" == obj.shipping_error_log_use_yn || "N" == obj.shipping_error_log_use_yn) {
                GlobalSettings.setShippingErrorLogUse("Y" == obj.shipping_error_log_use_yn)
            }

            if ("Y" == obj.browser_history_append_yn || "N" == obj.browser_history_append_yn) {
                GlobalSettings.setShippingErrorLogUse("Y" == obj.browser_history_append_yn)
            }

            if ("Y" == obj.auto_login_yn || "N" == obj.auto_login_yn) {
                GlobalSettings.setAutoLogin("Y" == obj.auto_login_yn)
            }

            if ("Y" == obj.personal_recommend_useyn || "N" == obj.personal_recommend_useyn) {
                GlobalSettings.setPersonalRecommendUseYn(obj.personal_recommend_useyn)
            }

            if ("Y" == obj.used_outlet_open_yn || "N" == obj.used_outlet_open_yn) {
                GlobalSettings.setUsedOutletOpen("Y" == obj.used_outlet_open_yn)
            }
            // These URLs and search defaults are written on every 200 response, even when the
            // field is absent.
            GlobalSettings.setOutletUrl(obj.outlet_url)
            GlobalSettings.setOutletAuthUrl(obj.outlet_auth_url)

            GlobalSettings.setFaqUrl(obj.faq_url)

            if ("Y" == obj.renewal_search_shop_filter_use_yn || "N" == obj.renewal_search_shop_filter_use_yn) {
                GlobalSettings.setRenewalSearchShopFilterUse("Y" == obj.renewal_search_shop_filter_use_yn)
            }

            GlobalSettings.setDefaultSearchText(obj.default_search_text)
            GlobalSettings.setDefaultSearchLabel(obj.default_search_label)
            GlobalSettings.setDefaultSearchId(obj.default_search_id)

            // Empty strings are skipped so they do not replace the stored value.
            if (!TextUtils.isEmpty(obj.landing_time)) {
                GlobalSettings.setLandingTime(obj.landing_time!!)
            }

            if (!TextUtils.isEmpty(obj.filter_changed_delay)) {
                GlobalSettings.setFilterChangedDelay(obj.filter_changed_delay!!)
            }

            // Zero is treated as unset. Negative values are still stored.
            if (obj.start_popup_sdk_waiting_time != 0) {
                GlobalSettings.setStartPopupSdkWaitingTime(obj.start_popup_sdk_waiting_time)
            }

            // The splash image is fetched only when path and background are both present and the
            // version differs from the stored one. The URL is the path followed by the file name.
            if (obj.img_splash_path != null && obj.img_splash_bg != null) {
                if (GlobalSettings.getSplashImageVersion() != obj.img_splash_ver) {
                    SplashActivity.downloadSplashImage(activity, "${obj.img_splash_path}${obj.img_splash_bg}", SplashActivity.getImageReadyWhat(), handler)
                }
            } else {
                // 저장 exp 겂 clear
                GlobalSettings.setSplashImageBg(null)
                GlobalSettings.setSplashImagePath(null)
                GlobalSettings.setSplashImageData(null)
                GlobalSettings.setSplashImageVersion(-1)
            }

            // isp 광고 보여줘야 할 버전이 다를 경우 시작
            if (obj.isp_notice_path != null && GlobalSettings.getIspNoticeVersion() != obj.isp_notice_ver) {
                if (obj.isp_notice_img1 != null) {
                    // 1 and 2 tell the handler which notice image finished. Each image is fetched
                    // only when its file name is present.
                    SplashActivity.downloadNoticeImage(activity, "${obj.isp_notice_path}${obj.isp_notice_img1}", 1, imageNameHandler)
                }
                if (obj.isp_notice_img2 != null) {
                    SplashActivity.downloadNoticeImage(activity, "${obj.isp_notice_path}${obj.isp_notice_img2}", 2, imageNameHandler)
                }
            }

            // Demo info is kept only with non-empty age and gender ids other than "0" and a birth
            // value. Otherwise the defaults are ids "0", an empty birth and prgid "1".
            if (obj.demo != null && !TextUtils.isEmpty(obj.demo!!.age_prdid) && !TextUtils.isEmpty(obj.demo!!.gender_prdid)
                && !TextUtils.isEmpty(obj.demo!!.birth) && "0" != obj.demo!!.age_prdid && "0" != obj.demo!!.gender_prdid) {
                GlobalSettings.putDemoInfo("gender_prdid", obj.demo!!.gender_prdid)
                GlobalSettings.putDemoInfo("age_prdid", obj.demo!!.age_prdid)
                GlobalSettings.putDemoInfo("birth", obj.demo!!.birth)
                GlobalSettings.putDemoInfo("prgid", obj.demo!!.prgid)
            } else {
                GlobalSettings.putDemoInfo("gender_prdid", "0")
                GlobalSettings.putDemoInfo("age_prdid", "0")
                GlobalSettings.putDemoInfo("birth", "")
                GlobalSettings.putDemoInfo("prgid", "1")
            }

            if ("Y" == obj.show_top_button || "N" == obj.show_top_button) {
                GlobalSettings.setShowTopButton("Y" == obj.show_top_button)
            }

            if (obj.ccslide_use_yn != null) {
                SlidePrefs.setSlideUseYn(obj.ccslide_use_yn!!)
            }

            if (obj.ccslide_tutorial_page != null) {
                SlidePrefs.setSlideTutorialPage(obj.ccslide_tutorial_page)
            }

            if (obj.ccslide_enable_notice != null) {
                SlidePrefs.setSlideEnableNotice(obj.ccslide_enable_notice!!)
            }

            if (obj.slide_setting_popup != null) {
                // slide_setting_popup_use_yn must be present whenever the popup object is, or this
                // throws.
                SlidePrefs.setSettingPopupUseYn(obj.slide_setting_popup!!.slide_setting_popup_use_yn!!)
                SlidePrefs.setSettingPopupTitle(obj.slide_setting_popup!!.slide_setting_popup_title)
                SlidePrefs.setSettingPopupContent(obj.slide_setting_popup!!.slide_setting_popup_content)
                SlidePrefs.setSettingPopupBtnOkText(obj.slide_setting_popup!!.slide_setting_popup_btn_ok_text)
                SlidePrefs.setSettingPopupUrl(obj.slide_setting_popup!!.slide_setting_popup_url)
            } else {
                // Without a popup object, every popup setting is reset to an empty string.
                SlidePrefs.setSettingPopupUseYn("")
                SlidePrefs.setSettingPopupTitle("")
                SlidePrefs.setSettingPopupContent("")
                SlidePrefs.setSettingPopupBtnOkText("")
                SlidePrefs.setSettingPopupUrl("")
            }

            if (obj.aws_push_receive_log_url != null) {
                // URLs that are blank after trimming (any char at or below space) are ignored and
                // the stored value is kept.
                if (obj.aws_push_receive_log_url!!.trim { it <= ' ' }.isNotEmpty()) {
                    GlobalSettings.setAwsPushReceiveLogUrl(obj.aws_push_receive_log_url)
                }
            }

            if (obj.aws_push_open_log_url != null) {
                if (obj.aws_push_open_log_url!!.trim { it <= ' ' }.isNotEmpty()) {
                    GlobalSettings.setAwsPushOpenLogUrl(obj.aws_push_open_log_url)
                }
            }

            if (obj.coocha_push_arrival_log_url != null) {
                if (obj.coocha_push_arrival_log_url!!.trim { it <= ' ' }.isNotEmpty()) {
                    GlobalSettings.setPushArrivalLogUrl(obj.coocha_push_arrival_log_url)
                }
            }

            if (obj.coocha_push_open_log_url != null) {
                if (obj.coocha_push_open_log_url!!.trim { it <= ' ' }.isNotEmpty()) {
                    GlobalSettings.setPushOpenLogUrl(obj.coocha_push_open_log_url)
                }
            }

            if (obj.encode_key != null) {
                if (obj.encode_key!!.trim { it <= ' ' }.isNotEmpty()) {
                    CommonDataManager.getInstance().setEncodeKey(obj.encode_key)
                }
            }

            // Only a positive refresh time is stored.
            if (obj.seen_product_refresh_time > 0) {
                GlobalSettings.setSeenProductRefreshTime(obj.seen_product_refresh_time)
            }

            if ("Y" == obj.push_new_flag || "N" == obj.push_new_flag) {
                GlobalSettings.setPushNewFlag("Y" == obj.push_new_flag)
            }

            if ("Y" == obj.minwise_login_ad_yn || "N" == obj.minwise_login_ad_yn) {
                GlobalSettings.setMinwiseLoginAd("Y" == obj.minwise_login_ad_yn)
            }

            // An empty key is stored as "" rather than left unchanged.
            if (!TextUtils.isEmpty(obj.delivery_tracking_app_key)) {
                GlobalSettings.setDeliveryTrackingAppKey(obj.delivery_tracking_app_key)
            } else {
                GlobalSettings.setDeliveryTrackingAppKey("")
            }

            if ("Y" == obj.safe_login_ad_yn || "N" == obj.safe_login_ad_yn) {
                GlobalSettings.setSafeLoginAd("Y" == obj.safe_login_ad_yn)
            }

            if ("Y" == obj.cash_button_yn || "N" == obj.cash_button_yn) {
                GlobalSettings.setCashButton("Y" == obj.cash_button_yn)
            }

            // 0보다 크고 1이면 개인정보 삭제
            if (obj.remove_AL_Info > 0 && obj.remove_AL_Info == 1) {
                PurchaseShopHelper.clearUserInfo(activity)
            }

            // 앱 업데이트 버전 분기처리
            if (obj.app_version == null || !obj.app_version!!.is_update) {
                // 업데이트 필요 없으면 다음 step 으로 진행
                SplashActivity.setForceUpdateDone(activity, true)
                // No update is needed, so the step is marked done and the network check starts.
                SplashActivity.startNetworkCheckStatic(activity)
            } else {
                // 패치 버젼 있는 경우
                if (obj.app_version!!.update_type != null) {
                    // A forced update is handled before the deep-link check, so it applies to
                    // every launch. With a null update_type this method starts no next step.
                    if ("F" == obj.app_version!!.update_type) {
                        // 강제 업데이트 버전
                        SplashActivity.handleAppVersion(activity, obj)
                    } else {
                        // 광고 및 딥링크 등으로 접속할 때 업데이트 받지 않고 메인으로 이동한다.
                        if ((activity.intent != null && activity.intent.data != null) && activity.intent.data!!.getQueryParameter("landing") != null ||
                            (activity.intent != null && activity.intent.data != null) && activity.intent.data!!.host != null && activity.intent.data!!.query != null ||
                            (activity.intent != null && activity.intent.hasExtra("type") && "1" == activity.intent.getStringExtra("type") ||
                                    activity.intent != null && activity.intent.hasExtra("dpid"))) {
                            // Reached when launched with a landing query parameter, a URI having a
                            // host and a query, extra type "1", or a dpid extra.
                            SplashActivity.setForceUpdateDone(activity, true)
                            SplashActivity.startNetworkCheckStatic(activity)
                        } else {
                            // 선택업데이트 버전
                            if ("C" == obj.app_version!!.update_type) {
                                // Only type "C" prompts. For any other optional type this method
                                // starts no next step.
                                SplashActivity.handleAppVersionBeforeMain(activity, obj)
                            }
                        }
                    }
                }
            }
        } else if ("201" == obj.code) {
            // Code 201 skips all settings and goes straight to the network check.
            SplashActivity.setForceUpdateDone(activity, true)

            SplashActivity.startNetworkCheckStatic(activity)
        } else if ("401" == obj.code) {
            // 401 shows the server message, if any, and closes the splash.
            if (!TextUtils.isEmpty(obj.msg)) ToastUtil.showGlobalMessage(obj.msg)

            activity.finish()
        } else {
            ToastUtil.showGlobalMessage("이용에 불편을 드려 죄송합니다.")
            // Any other code is logged with its value before the splash closes.
            activity.mCrashlytics.log("version check vo code ${obj.code}")

            activity.finish()
        }
    }
}
