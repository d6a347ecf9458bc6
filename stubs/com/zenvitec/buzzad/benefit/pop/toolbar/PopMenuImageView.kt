// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop toolbar's menu button), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.toolbar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

/** A toolbar menu icon with a dot or a count badge; [tintColorRes] is a colour resource, or -1 for none. */
class PopMenuImageView(context: Context, drawableRes: Int, tintColorRes: Int) : AppCompatImageView(context) {
    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED; textSize = 24f }
    var notificationBadgeVisible = false
        private set
    /** The count shown on the badge; 0 shows none. */
    var badgeCount = 0
        private set

    init {
        setImageResource(drawableRes)
        if (tintColorRes != -1) setIconTint(ContextCompat.getColor(context, tintColorRes))
    }

    /** Tints the icon with the colour value [color]. */
    fun setIconTint(color: Int) = ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))

    fun showNotificationBadge() = setBadge(true, badgeCount)
    fun hideNotificationBadge() = setBadge(false, badgeCount)
    fun showCountNotificationBadge(count: Int) = setBadge(notificationBadgeVisible, count)
    fun hideCountNotificationBadge() = setBadge(notificationBadgeVisible, 0)

    private fun setBadge(dot: Boolean, count: Int) {
        notificationBadgeVisible = dot
        badgeCount = count
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (badgeCount > 0) canvas.drawText(badgeCount.toString(), width - 24f, 24f, badgePaint)
        else if (notificationBadgeVisible) canvas.drawCircle(width - 8f, 8f, 6f, badgePaint)
    }
}
