// Stand-in for the Kakao SDK web sharer (WebSharerClient): builds the sharer address from the
// given base, template id and template arguments.
package com.kakao.sdk.share

import android.net.Uri

class WebSharerClient private constructor() {

    /** The web sharer address for a template. */
    fun makeCustomUrl(url: String, templateId: Long, templateArgs: Map<String, String?>?): Uri {
        val builder = Uri.parse(url).buildUpon().appendQueryParameter("template_id", templateId.toString())
        templateArgs?.forEach { (key, value) -> builder.appendQueryParameter(key, value ?: "") }
        return builder.build()
    }

    companion object {
        val instance = WebSharerClient()
    }
}
