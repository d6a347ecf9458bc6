// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's opt-in button handler contract), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.fab

import android.content.Context
import android.view.View

/** What the feed's "turn on the pop" button says and does; the app names its class in FeedConfig. */
abstract class OptInAndShowPopButtonHandler {
    protected lateinit var unitId: String
    protected lateinit var command: OptInAndShowCommand

    fun init(unitId: String, command: OptInAndShowCommand) {
        this.unitId = unitId
        this.command = command
    }

    abstract fun getOptInAndShowPopButtonText(context: Context): String

    /** Runs the opt-in command for the feed's unit. */
    open fun onOptInAndShowPopButtonClick(view: View) = command.execute(view.context, unitId)
}
