// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.widget.popup

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The SDK's pop-up ad: no ad network is rebuilt, so it stays empty. */
class PopupADView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun onResume() = Unit
    fun onPause() = Unit
    fun release() = removeAllViews()
}
