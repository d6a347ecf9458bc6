/*
 * Stores the current feed session id as a string under one key in the "feed_session" preferences
 * and reads it back.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.PreferenceHelper

internal class FeedSessionIdRepository(context: Context) {
    private val prefs = PreferenceHelper.getPrefs(context, "feed_session")

    fun setFeedSessionId(feedSessionId: String) {
        PreferenceHelper.setValue(prefs, KEY_FEED_SESSION_ID, feedSessionId)
    }

    fun getFeedSessionId(): String {
        // Returns an empty string until an id has been stored.
        return prefs.getString(KEY_FEED_SESSION_ID, "") as String
    }

    companion object {
        private const val KEY_FEED_SESSION_ID = "feed_session_id"
    }
}
