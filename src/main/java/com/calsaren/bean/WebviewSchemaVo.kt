/*
 * Holds a webview setting response with a list of named schema entries, serializable along with
 * its nested entry class. isWebViewEnable returns webview_yn only when GlobalSettings reports the
 * web view available, and otherwise false; isWebViewEnableForSlide skips that check.
 */
package com.calsaren.bean

import android.content.Context
import com.calsaren.global.GlobalSettings
import java.io.Serializable

class WebviewSchemaVo : Serializable {
    var code: String? = null
    var msg: String? = null
    var webview_yn = false

    var isp_notice_yn = false
    var webview_schema_list: ArrayList<WebviewSchemaData> = ArrayList()
    fun isWebViewEnable(context: Context?): Boolean {
        return if (!GlobalSettings.isWebViewAvailable()) false else webview_yn
    }

    fun isWebViewEnableForSlide(): Boolean {
        return webview_yn
    }

    class WebviewSchemaData : Serializable {
        var wvname: String? = null
        var description: String? = null

        companion object {
            private const val serialVersionUID = 5102265487213225544L
        }
    }

    companion object {
        /**
         * A fixed serialVersionUID keeps stored objects readable after compatible class changes.
         */
        private const val serialVersionUID = -3266561421842636839L
    }
}
