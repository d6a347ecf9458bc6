// Stand-in for the missing rest of the zenvitec ad/reward SDK (toolbar menu item view), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class MenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
