// Stand-in for the Kakao SDK web sharer (WebSharerClient, shrunk name share.c.c_3): builds the
// sharer address from the given base, template id and template arguments.
package com.kakao.sdk.share.c

import android.net.Uri

class c_3 private constructor() {

    /** The web sharer address for a template. */
    fun d(url: String, templateId: Long, templateArgs: Map<String, String?>?): Uri {
        val builder = Uri.parse(url).buildUpon().appendQueryParameter("template_id", templateId.toString())
        templateArgs?.forEach { (key, value) -> builder.appendQueryParameter(key, value ?: "") }
        return builder.build()
    }

    companion object {
        private val instance = c_3()
        fun a(): c_3 = instance
    }
}
