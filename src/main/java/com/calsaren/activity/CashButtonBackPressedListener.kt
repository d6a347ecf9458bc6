/*
 * Forwards the SDK's back-press callback to the product activity's handleBack, but only while the
 * main scene is showing.
 */
package com.calsaren.activity

import com.zenrovel.sdk.cashbutton.ICashButtonBackPressedListener

class CashButtonBackPressedListener(private val activity: ProductFragmentActivity) : ICashButtonBackPressedListener {
    override fun onBackPressed(isMainScene: Boolean) {
        if (isMainScene) {
            this.activity.handleBack()
        }
    }
}
