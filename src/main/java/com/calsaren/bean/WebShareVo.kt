/*
 * Holds share data fields. isDataCheck needs a non-empty templateId, and isSchemeLink needs both
 * androidLink and iosLink to be non-empty.
 */
package com.calsaren.bean

import android.text.TextUtils

class WebShareVo {
    var templateId: String? = null
    var title: String? = null
    var imagePath: String? = null
    var msg: String? = null
    var androidLink: String? = null
    var iosLink: String? = null
    var iosFunctionName: String? = null
    var webLink: String? = null
    fun isDataCheck(): Boolean {
        return !TextUtils.isEmpty(templateId)
    }

    val isSchemeLink: Boolean
        get() = !TextUtils.isEmpty(androidLink) && !TextUtils.isEmpty(iosLink)
}
