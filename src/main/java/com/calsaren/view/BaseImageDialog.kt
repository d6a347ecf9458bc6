/*
 * Provides a base dialog that shows content on a transparent window background. The constructor
 * casts the context to ProductFragmentActivity, keeps the image loader, and calls the subclass's
 * setupViews while the dialog is being built.
 */
package com.calsaren.view

import android.app.Dialog
import android.content.Context
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.util.ImageLoader2

abstract class BaseImageDialog(context: Context, themeResId: Int, imageLoader: ImageLoader2) : Dialog(context, themeResId) {
    abstract fun setupViews()

    var listener: OnActionListener? = null
    var activity: ProductFragmentActivity? = context as ProductFragmentActivity?
    val imageLoader = imageLoader

    interface OnActionListener

    /**
     * This runs after the three fields above are set, so setupViews can use activity and
     * imageLoader. It runs before any subclass property initializers.
     */
    init {
        setupViews()
    }

    override fun show() {
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        super.show()
    }
}
