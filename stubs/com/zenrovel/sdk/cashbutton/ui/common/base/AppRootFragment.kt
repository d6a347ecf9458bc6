// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.ui.common.base

import androidx.fragment.app.Fragment

internal abstract class AppRootFragment : Fragment()
