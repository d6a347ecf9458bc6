// Stand-in for the missing rest of the zenvitec ad/reward SDK (its inquiry page), not the real SDK: no inquiry server.
package com.zenvitec.buzzad.benefit.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object InquiryManager {
    /** Opens a mail draft to the publisher, since the SDK's inquiry site is not here. */
    @JvmStatic fun showInquiryPage(context: Context, unitId: String) =
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_SUBJECT, "Inquiry ($unitId)")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
