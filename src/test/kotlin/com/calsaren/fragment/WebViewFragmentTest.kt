/*
 * Checks the URL a WebViewFragment loads. Each fragment from newInstance is attached to a fresh
 * activity, and the Robolectric shadow of its webView reports the last URL loaded. A tab with no
 * FriendInviteMenuData loads its URL as given, query included. One whose invite data names the
 * same menu id gets invite_code appended.
 */
package com.calsaren.fragment

import androidx.fragment.app.FragmentActivity
import com.calsaren.bean.FriendInviteMenuData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewFragmentTest {
    /**
     * commitNow attaches the fragment synchronously, so its webView exists and has loaded before
     * the caller reads it.
     */
    private fun show(fragment: WebViewFragment): WebViewFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun webTabLoadsItsMenuPageWithTheInviteCodeOfALink() {
        val plain = show(WebViewFragment.newInstance(0, "S", "S_200", "http://127.0.0.1/event?a=1", null))
        assertEquals("http://127.0.0.1/event?a=1", shadowOf(plain.webView).lastLoadedUrl)

        val invited = show(WebViewFragment.newInstance(1, "S", "S_201", "http://127.0.0.1/invite", FriendInviteMenuData("S_201", "AB12")))
        // The invite link has no query of its own, so invite_code is joined with a question mark.
        assertEquals("http://127.0.0.1/invite?invite_code=AB12", shadowOf(invited.webView).lastLoadedUrl)
    }
}
