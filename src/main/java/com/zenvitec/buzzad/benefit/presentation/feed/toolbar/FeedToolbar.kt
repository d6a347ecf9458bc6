/*
 * A FrameLayout that inflates the default feed toolbar layout into itself and holds its title
 * text, icon and right-hand menu container. DefaultFeedToolbarHolder fills it through the setters
 * below and appends menu buttons in the order it creates them.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.widget.ImageViewCompat
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.MenuLayout

class FeedToolbar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private val titleView: TextView
    private val iconView: ImageView
    private val rightMenuLayout: LinearLayout

    /**
     * Each lookup ends with !!, so a layout missing any of the three ids fails with a
     * NullPointerException during construction.
     */
    init {
        val view = View.inflate(context, R.layout.bz_view_feed_toolbar_default, this)
        titleView = view.findViewById<TextView>(R.id.textTitle)!!
        iconView = view.findViewById<ImageView>(R.id.imageIcon)!!
        rightMenuLayout = view.findViewById<LinearLayout>(R.id.toolbarRightMenuLayout)!!
    }

    fun addRightMenuButton(menuLayout: MenuLayout) {
        // addView appends after the existing buttons, so the roulette item added first comes
        // before settings.
        rightMenuLayout.addView(menuLayout)
    }

    fun setTitle(text: String) {
        titleView.text = text
    }

    fun setIconResource(@DrawableRes resourceId: Int) {
        iconView.setImageResource(resourceId)
        // Setting an icon always makes it visible as well.
        iconView.visibility = View.VISIBLE
    }

    fun setIconTint(@ColorInt color: Int) {
        // ColorStateList.valueOf applies the same color in every view state, such as pressed or
        // disabled.
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(color))
    }
}
