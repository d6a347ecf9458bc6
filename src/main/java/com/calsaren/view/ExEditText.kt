/*
 * An EditText that lets a registered listener handle the back key while the input method is
 * showing, before the IME acts on it. When no listener is set, the key follows the normal pre-IME
 * handling.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class ExEditText : AppCompatEditText {
    private var onBackPressListener: OnBackPressListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    // Back key released while the keyboard is up: let the listener consume it
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only the key release is matched, so one back press calls onBackPress once instead of on
        // both down and up.
        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (onBackPressListener != null) {
                onBackPressListener!!.onBackPress()
                return true
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    fun setOnBackPressListener(listener: OnBackPressListener?) {
        onBackPressListener = listener
    }

    interface OnBackPressListener {
        fun onBackPress()
    }
}
