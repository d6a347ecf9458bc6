/*
 * Plain holder for a popup's response code, message and banner.
 */
package com.calsaren.bean

class TerminatePopupVo {
	var code: String? = null
	var msg: String? = null
	var terminate_popup_banner: BannerDB? = null
}
