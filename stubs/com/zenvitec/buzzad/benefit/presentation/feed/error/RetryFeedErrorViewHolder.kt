// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's default error view), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.error

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.error.RetryFeedErrorViewModel.DefaultFeedErrorAction

/** A message and one button whose action depends on the error and on whether a next tab exists. */
class RetryFeedErrorViewHolder(
    private val hasNextTab: () -> Boolean,
    private val onShown: (DefaultFeedErrorAction) -> Unit,
    private val onClicked: (DefaultFeedErrorAction) -> Unit,
) : FeedErrorViewHolder, DefaultLifecycleObserver {
    private var shownAction: DefaultFeedErrorAction? = null

    override fun onCreateView(parent: ViewGroup): View = LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        addView(TextView(context).apply { setText(R.string.bz_feed_error_message) })
        addView(Button(context).apply { id = R.id.bz_feed_error_button })
    }

    override fun onBindView(view: View, adError: AdError?) {
        val action = RetryFeedErrorViewModel.actionFor(adError, hasNextTab())
        val button = view.findViewById<Button>(R.id.bz_feed_error_button)
        button.visibility = if (action == DefaultFeedErrorAction.NO_BUTTON) View.GONE else View.VISIBLE
        button.setText(if (action == DefaultFeedErrorAction.MOVE_NEXT_TAB) R.string.bz_feed_error_next_tab else R.string.bz_feed_error_retry)
        button.setOnClickListener { onClicked(action) }
        shownAction = action
        onShown(action)
    }

    /** A tab shown again reports its error button again. */
    fun onTabSelected() {
        shownAction?.let(onShown)
    }
}
