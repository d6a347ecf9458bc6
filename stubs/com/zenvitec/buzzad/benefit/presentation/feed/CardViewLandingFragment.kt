// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's card landing page), not the real SDK: its page is missing, so it never has a page to go back in.
package com.zenvitec.buzzad.benefit.presentation.feed

import androidx.fragment.app.Fragment

open class CardViewLandingFragment : Fragment() {
    /** True when back was used inside the landing page. */
    open fun onBackPressed(): Boolean = false
}
