package com.calsaren.fragment

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.calsaren.bean.FriendInviteMenuData

/**
 * A main tab that shows a web page: the menu's webview_url. A friend-invite menu opened from a link
 * carries its invite code, which is added to the page address.
 */
class WebViewFragment : Fragment() {

    var webView: WebView? = null
        private set

    companion object {
        fun newInstance(position: Int, oneDepthCid: String?, mid: String?, url: String?, inviteData: FriendInviteMenuData?): WebViewFragment {
            val fragment = WebViewFragment()
            val args = Bundle()
            args.putInt("position", position)
            args.putString("oneDepth", oneDepthCid)
            args.putString("twoDepth", mid)
            args.putString("url", url)
            args.putSerializable("invite_data", inviteData)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(requireContext())
        view.settings.javaScriptEnabled = true
        view.webViewClient = WebViewClient()
        webView = view
        refreshPage()
        return view
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    fun pageUrl(): String? {
        val url = arguments?.getString("url")
        if (TextUtils.isEmpty(url)) return null
        val invite = arguments?.getSerializable("invite_data") as FriendInviteMenuData?
        val code = invite?.inviteCode
        return if (TextUtils.isEmpty(code)) url
        else Uri.parse(url).buildUpon().appendQueryParameter("invite_code", code).build().toString()
    }

    /** Loads the tab's page from its address again. */
    fun refreshPage() {
        pageUrl()?.let { webView?.loadUrl(it) }
    }

    /** Reloads the page now shown. */
    fun reloadPage() {
        webView?.reload()
    }
}
