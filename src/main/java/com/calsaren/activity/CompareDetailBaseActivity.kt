/*
 * Base for compare detail screens: each new intent finishes the running instance and starts a
 * fresh one with that intent, and every subclass logs its screen under
 * NewComparePriceDetailActivity's class name.
 */
package com.calsaren.activity

import android.content.Intent
import android.os.Bundle
import com.calsaren.base.ActionBarSubActivity

abstract class CompareDetailBaseActivity : ActionBarSubActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        finish()
        startActivity(intent)
    }

    override fun logCurrentScreen() {
        logScreen(NewComparePriceDetailActivity::class.java.name)
    }

    override fun finish() {
        super.finish()
    }
}
