/*
 * Holds a settings popup's title, content, button text, URL and use flag, all null until assigned.
 */
package com.calsaren.bean

class SlideSettingPopupVo {
    var slide_setting_popup_btn_ok_text: String? = null
    var slide_setting_popup_content: String? = null
    var slide_setting_popup_title: String? = null
    var slide_setting_popup_url: String? = null
    var slide_setting_popup_use_yn: String? = null
}
