// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.widget.header

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.zenrovel.sdk.cashbutton.core.AppDataStore

/** Header that shows the stored cash balance. */
class CashBalanceHeaderView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        refreshBalance()
    }

    fun refreshBalance() {
        text = AppDataStore.Cash.balance.toString()
    }
}
