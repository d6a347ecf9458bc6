/*
 * Bridges the feed's opt-in command to Pop: execute launches the opt-in sheet, and isEnabled
 * reports whether Pop is opted in with permission granted.
 */
package com.zenvitec.buzzad.benefit.pop.optin

import android.content.Context
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand

class OptInAndShowPopCommand(private val dataStore: DataStore, val context: Context) : OptInAndShowCommand {

    override fun execute(context: Context, feedUnitId: String) {
        context.startActivity(OptInAndShowPopActivity.getIntent(context, feedUnitId))
    }

    /**
     * Uses the constructor context, not the one passed to execute.
     */
    override fun isEnabled(): Boolean {
        return BuzzAdPopOptInManager(dataStore).isPopEnabledAndHasPermission(context)
    }
}
