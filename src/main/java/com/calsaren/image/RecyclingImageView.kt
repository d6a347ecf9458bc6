/*
 * An image view that, once recycling is enabled, flags each drawable it is given with true and the
 * drawable it replaces with false, descending into the layers of layer drawables. Detaching from
 * the window clears the image, so the last drawable shown is also flagged false.
 */
package com.calsaren.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class RecyclingImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    /**
     * Off by default, so the view acts as a plain image view until this is enabled.
     */
    private var enableRecycling = false

    fun setEnableRecycling(enable: Boolean) {
        enableRecycling = enable
    }

    override fun onDetachedFromWindow() {
        if (enableRecycling) {
            setImageDrawable(null)
        }
        super.onDetachedFromWindow()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        // Remember the drawable being replaced so it can be flagged afterwards
        val prev = if (enableRecycling) {
            getDrawable()
        } else null
        super.setImageDrawable(drawable)

        if (enableRecycling) {
            setRecyclingFlag(drawable, true)
            setRecyclingFlag(prev, false)
        }
    }

    private fun setRecyclingFlag(drawable: Drawable?, recycle: Boolean) {
        if (drawable is LayerDrawable) {
            for (i in 0 until drawable.numberOfLayers) {
                setRecyclingFlag(drawable.getDrawable(i), recycle)
            }
        }
    }
}
