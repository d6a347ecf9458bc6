package com.calsaren.activity

import android.view.View
import com.calsaren.view.TwoButtonDialog

class ReviewDialogCloseListener(private val dialog: TwoButtonDialog, private val activity: ProductFragmentActivity) : View.OnClickListener {
    /**
     * Closes the dialog without starting the rating flow.
     */
    override fun onClick(v: View) {
        this.dialog.dismiss()
    }
}
