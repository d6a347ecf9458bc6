/*
 * Keeps a numeric text field formatted with comma thousands separators as the user types,
 * registering itself as its own TextWatcher from both constructors.
 */
package com.calsaren.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import java.util.Locale
import androidx.appcompat.widget.AppCompatEditText

class PriceEditText : AppCompatEditText, TextWatcher {
    private var savedContext: Context? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        savedContext = context
        registerWatcher()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        savedContext = context
        registerWatcher()
    }

    fun registerWatcher() {
        addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * setText re-enters this method, and the str != formattedString check stops the second pass.
     * Typing 12345 gives 12,345 with the cursor at the end. An empty field stays empty, while
     * commas alone or text that fails toLong (letters, values past Long.MAX_VALUE) become 0.
     */
    override fun afterTextChanged(s: Editable) {
        val str = s.toString()
        if (str.isEmpty()) return

        val cleanString = str.replace(",", "")
        if (cleanString.isEmpty()) {
            setText(String.format("%,d", 0))
            return
        }

        try {
            val formatValue = cleanString.toLong()
            val formattedString = String.format(Locale.US, "%,d", formatValue)

            if (str != formattedString) {
                setText(formattedString)
                setSelection(formattedString.length)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            setText(String.format("%,d", 0))
        }
    }
}
