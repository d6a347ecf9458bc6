/*
 * Dismisses the review dialog first, then shows a global toast with the review-cancel text taken
 * from the activity's resources.
 */
package com.calsaren.activity

import android.view.View
import com.CalsaRen.R
import com.calsaren.util.ToastUtil
import com.calsaren.view.TwoButtonDialog

class ReviewCancelToastListener(private val dialog: TwoButtonDialog, private val activity: ProductFragmentActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        this.dialog.dismiss()
        ToastUtil.showGlobalMessage(this.activity.getString(R.string.toast_txt_review_cancel))
    }
}
