// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.launcher.entity

class BuzzAdsPID(val mainPID: String = "", val feedContentPID: String = "", val feedShoppingPID: String = "")
