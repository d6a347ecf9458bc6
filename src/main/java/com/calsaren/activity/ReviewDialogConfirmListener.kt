/*
 * Dismisses the review dialog and then starts the activity's rating flow through onRateClick.
 */
package com.calsaren.activity

import android.view.View
import com.calsaren.view.TwoButtonDialog

class ReviewDialogConfirmListener(private val dialog: TwoButtonDialog, private val activity: ProductFragmentActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        this.dialog.dismiss()
        this.activity.onRateClick()
    }
}
