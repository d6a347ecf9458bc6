/*
 * RelativeLayout exposing a read-only text property whose value is always an empty string.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class MoreButton(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
	val text:String
	init {
		text = ""
	}
}
