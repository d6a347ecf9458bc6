/*
 * Mutable holder of many settings, mostly nullable strings that start as null, with numeric fields
 * starting at zero. The nested AppVersionData is created eagerly. Demo, SlideSettingPopupVo and
 * SlideOffPropertyVo fields stay null until assigned. The companion constants give the two codes
 * that update_type is documented to carry.
 */
package com.calsaren.bean

class AppVersionVo {
    var msg: String? = null
    var code: String? = null
    var default_search_id: String? = null
    var default_search_text: String? = null
    var default_search_label: String? = null
    /**
     * Typed as non-null and created eagerly, so Kotlin code can read its fields without a null
     * check.
     */
    var app_version = AppVersionData()
    /**
     * Int fields such as this start at 0 rather than null, so an absent value reads as zero.
     */
    var img_splash_ver = 0
    var img_splash_path: String? = null
    var img_splash_bg: String? = null
    var isp_notice_ver = 0
    var isp_notice_path: String? = null
    var isp_notice_img1: String? = null
    var isp_notice_img2: String? = null
    var encode_key: String? = null
    var cash_button_yn: String? = null
    var minwise_login_ad_yn: String? = null
    var terminate_time: String? = null
    var landing_time: String? = null
    var demo: Demo? = null
    var show_top_button: String? = null
    var filter_changed_delay: String? = null
    var safe_login_ad_yn: String? = null
    var personal_recommend_useyn: String? = null
    var renewal_search_shop_filter_use_yn: String? = null
    var slide_setting_popup: SlideSettingPopupVo? = null

    var aws_push_receive_log_url: String? = null
    var aws_push_open_log_url: String? = null
    var coocha_push_arrival_log_url: String? = null
    var coocha_push_open_log_url: String? = null

    var ccslide_use_yn: String? = null
    var ccslide_enable_notice: String? = null
    var ccslide_tutorial_page: String? = null
    var ccslide_faq_page: String? = null
    var ccslide_banner_type: String? = null
    var ccslide_popup_limit_count: String? = null
    var ccslide_popup_duration: String? = null
    var ccslide_start_popup_img: String? = null
    var ccslide_start_popup_color: String? = null
    var ccslide_start_btn_img: String? = null
    var ccslide_off_property: SlideOffPropertyVo? = null
    var ccslide_cash_info_img: String? = null
    var ccslide_start_after_img: String? = null
    var ccslide_retention_coin_msg: String? = null
    var ccslide_retention_coin_detail_msg: String? = null
    var ccslide_ref_camp_id: String? = null
    /**
     * Plain Long starting at 0 rather than null, so callers cannot tell an unset value from an
     * explicit zero.
     */
    var ccslide_campaign_preload_base_average: Long = 0

    /*
     * 상품 리프래쉬 인터벌 [S]
     */
    var seen_product_refresh_time: Long = 0
    /*
     * 상품 리프래쉬 인터벌 [E]
     */

    var browser_history_append_yn: String? = null

    /**
     * app version data
     */
    class AppVersionData {
        /**
         * Starts false and the other fields start null, so a fresh AppVersionData has no flag set
         * and no text to show.
         */
        var is_update = false
        /**
         * Documented to hold FORCE_UPDATE or NORMAL_UPDATE; compare against those constants rather
         * than literal strings.
         */
        var update_type: String? = null
        var app_version: String? = null
        var update_message: String? = null
        var button_message: String? = null
        var download_url: String? = null
    }

    var faq_url: String? = null
    var outlet_url: String? = null
    var outlet_auth_url: String? = null
    var used_outlet_open_yn: String? = null
    var auto_login_yn: String? = null
    var auto_login_alert_msg: String? = null
    var start_popup_sdk_waiting_time: Int = 0
    var remove_AL_Info: Int = 0
    var shipping_error_log_use_yn: String? = null
    var push_alarm_open_yn: String? = null
    var push_new_flag: String? = null
    /*
     * 배송추적 앱키값
     */
    var delivery_tracking_app_key: String? = null



    /**
     * String codes per their own comments: "F" for a forced update and "C" for an optional one.
     */
    companion object {
        /**
         * update type 강제
         */
        const val FORCE_UPDATE = "F"
        /**
         * update type 선택
         */
        const val NORMAL_UPDATE = "C"
    }

    /**
     * Four nullable strings; the outer demo field stays null until an instance is assigned.
     */
    class Demo {
        var birth: String? = null
        var gender_prdid: String? = null
        var age_prdid: String? = null
        var prgid: String? = null
    }
}
