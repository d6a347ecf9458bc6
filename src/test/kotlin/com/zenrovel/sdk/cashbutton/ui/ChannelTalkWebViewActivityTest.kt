/*
 * Robolectric tests of the WebView hooks in ChannelTalkWebViewActivity: the file chooser, popup
 * windows, and the URL loaded with the stored account's details. Each test calls the
 * WebChromeClient or WebViewClient registered on the page directly, through Robolectric shadows.
 * forgetAccount clears the stored account after every test, because the nickname test writes into
 * it.
 */
package com.zenrovel.sdk.cashbutton.ui

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.ui.common.channeltalk.ChannelTalkWebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChannelTalkWebViewActivityTest {
    @After
    fun forgetAccount() = PrefRepository.Account.clear()

    /**
     * Starts the activity with no intent extras.
     */
    private fun open() = Robolectric.buildActivity(ChannelTalkWebViewActivity::class.java).setup().get()

    @Test
    fun aPickerReturningNoFileAnswersTheChooserWithNull() {
        val activity = open()
        val page = activity.binding!!.avtCpCtwvaWebView
        val answers = mutableListOf<Array<Uri>?>()
        // Minimal chooser params that ask to open one image file.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = null
        }
        shadowOf(page).webChromeClient.onShowFileChooser(page, ValueCallback { answers.add(it) }, params)
        val picker = shadowOf(activity).nextStartedActivityForResult
        // RESULT_OK with no data intent counts as no file picked, so the chooser callback gets
        // null rather than an empty array.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, null)
        assertEquals(listOf<Array<Uri>?>(null), answers)
    }

    @Test
    fun aPopupLinkOpensANewScreenAndTheThrowawayWebViewGoes() {
        val activity = open()
        val page = activity.binding!!.avtCpCtwvaWebView
        // onCreateWindow hands the new WebView back through this transport inside the message, and
        // the test reads it from transport.webView.
        val transport = page.WebViewTransport()
        shadowOf(page).webChromeClient.onCreateWindow(page, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport))
        val popup = transport.webView
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://chat.example/help")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The popup WebView intercepts its first navigation instead of loading it.
        assertTrue(shadowOf(popup).webViewClient.shouldOverrideUrlLoading(popup, request))
        shadowOf(Looper.getMainLooper()).idle()
        // The URL is passed to a new activity under the "url" extra. The page ends with no child
        // views, so the throwaway popup has been removed.
        assertEquals("https://chat.example/help", shadowOf(activity).nextStartedActivity.getStringExtra("url"))
        assertEquals(0, page.childCount)
    }

    @Test
    fun aNicknameWithAnAmpersandReachesThePageAsOneValue() {
        // The nickname contains spaces and an ampersand. Read back from the loaded URL, it must
        // arrive as one value, so the activity has to encode it as a query value.
        PrefRepository.Account.nickname = "김 & 이"
        val page = open().binding!!.avtCpCtwvaWebView
        val url = Uri.parse(shadowOf(page).lastLoadedUrl)
        assertEquals("김 & 이", url.getQueryParameter("name"))
        // With no stored email, the parameter is still present and empty.
        assertEquals("", url.getQueryParameter("email"))
    }
}
