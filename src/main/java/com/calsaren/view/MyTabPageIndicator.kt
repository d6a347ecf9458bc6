/*
 * TabPageIndicator subclass that keeps its Context in mContext; setCurrentItem only forwards to
 * the superclass.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import com.viewpagerindicator.TabPageIndicator

class MyTabPageIndicator : TabPageIndicator {
    private var mContext: Context

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item)
    }
}
