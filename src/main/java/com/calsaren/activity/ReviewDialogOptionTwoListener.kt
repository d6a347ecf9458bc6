/*
 * Dismisses the review dialog and then hands control to the activity's alternative review action,
 * onReviewPopupAltClick.
 */
package com.calsaren.activity

import android.view.View
import com.calsaren.view.TwoButtonDialog

class ReviewDialogOptionTwoListener( private val dialog: TwoButtonDialog, private val activity: ProductFragmentActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        this.dialog.dismiss()
        this.activity.onReviewPopupAltClick()
    }
}
