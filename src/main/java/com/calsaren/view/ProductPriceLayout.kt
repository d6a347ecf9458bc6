/*
 * Shows a product's price either as text or as an image inside one RelativeLayout, never both at
 * once. Both children are looked up by tag after inflation, so the inflated XML must contain a
 * SpannablePriceTextView and an ImageView carrying those tags. Every public setter passes its
 * value to the matching child and then switches visibility to that child, so whichever kind of
 * content was set last is the one on screen.
 */
package com.calsaren.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes

class ProductPriceLayout : RelativeLayout {


    private val priceTextViewTag = "price_text_view"
    private val priceImageViewTag = "price_image_view"

    private var priceTextView: SpannablePriceTextView? = null
    private var priceImageView: ImageView? = null


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun onFinishInflate() {
        super.onFinishInflate()

        // The cast throws if a tagged child is missing or has another type, so inflating a layout
        // without these tags fails here.
        priceTextView = findViewWithTag<View>(priceTextViewTag) as SpannablePriceTextView
        priceImageView = findViewWithTag<View>(priceImageViewTag) as ImageView
    }

    private fun setVisibilityProductPriceTextView(visibility: Int) {
        priceTextView?.visibility = visibility
    }

    private fun setVisibilityImageView(visibility: Int) {
        priceImageView?.visibility = visibility
    }


    /**
     * GONE rather than INVISIBLE, so the hidden child takes no room in the layout.
     */
    fun showPriceTextView() {
        setVisibilityProductPriceTextView(View.VISIBLE)
        setVisibilityImageView(View.GONE)
    }

    fun showImageView() {
        setVisibilityProductPriceTextView(View.GONE)
        setVisibilityImageView(View.VISIBLE)
    }


    fun setOriginalPrice(price: String) {
        priceTextView?.setOriginalPrice(price)
        showPriceTextView()
    }

    fun setPrice(price: String) {
        priceTextView?.setPrice(price)
        showPriceTextView()
    }


    fun setImageBitmap(bitmap: Bitmap?) {
        priceImageView?.setImageBitmap(bitmap)
        showImageView()
    }

    fun setImageDrawable(drawable: Drawable?) {
        priceImageView?.setImageDrawable(drawable)
        showImageView()
    }

    fun setImageResource(@DrawableRes resId: Int) {
        priceImageView?.setImageResource(resId)
        showImageView()
    }

    fun setImageURI(uri: Uri?) {
        priceImageView?.setImageURI(uri)
        showImageView()
    }
}
