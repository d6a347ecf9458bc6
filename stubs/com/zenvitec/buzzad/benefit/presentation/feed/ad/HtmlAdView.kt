// Stand-in for the missing rest of the zenvitec ad/reward SDK (HTML ad view), not the real SDK: shows the HTML it is given, fetches nothing.
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class HtmlAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    fun showHtml(html: String) = loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
}
