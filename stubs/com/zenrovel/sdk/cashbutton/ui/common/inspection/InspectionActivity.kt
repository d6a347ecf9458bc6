// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.ui.common.inspection

import androidx.viewbinding.ViewBinding
import com.zenrovel.sdk.cashbutton.ui.common.base.AppBaseActivity

/** The SDK's service-inspection screen, which this part does not carry. */
internal abstract class InspectionActivity : AppBaseActivity<ViewBinding>()
