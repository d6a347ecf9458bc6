// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.launcher.entity

/** What the host shows of the SDK: the coin text, the cash balance and the receivable ticket count. */
class ResourceEntity(val coin: String, val cash: Int, val ticket: Int)
