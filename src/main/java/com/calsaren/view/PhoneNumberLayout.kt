/*
 * Builds a phone-number input from a tappable box holding the first three digits and an edit field
 * for the remaining digits, with a clear button. Writing phoneNumber splits a 10- or 11-digit
 * string between the two views, and reading it joins them with dashes removed. Each edit in the
 * field reaches onTextChanged, which first forwards it to an optional outside TextWatcher, then
 * shows or hides the clear button and rewrites the digits into dashed form. Tapping the prefix box
 * hides the keyboard, opens a list popup over the box and, if a ScrollView was set, scrolls it to
 * this view's parent.
 */
package com.calsaren.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.PhoneNumberAdapter
import com.calsaren.util.CouponUtils

class PhoneNumberLayout : RelativeLayout, TextWatcher {

    private lateinit var firstNumberLayout: RelativeLayout
    private lateinit var firstNumberView: TextView
    private lateinit var lastNumberView: EditText
    private lateinit var clearButton: ImageView
    private var scrollAnchor: ScrollView? = null

    /**
     * Receives each callback from the edit field before this layout's own clear-button and
     * formatting work.
     */
    private var textChangedListener: TextWatcher? = null

    /**
     * Reading joins the prefix with the field's digits, so "010" and "1234-5678" give
     * "01012345678".
     */
    var phoneNumber: String
        get() = firstNumberView.text.toString() + lastNumberView.text.toString().replace("-".toRegex(), "")
        set(phoneNumber) {
            if (!TextUtils.isEmpty(phoneNumber)) {
                var number = phoneNumber
                number = number.replace("-".toRegex(), "")
                // Only 10 or 11 digits are accepted; other lengths or empty input leave both views
                // unchanged. For "010-1234-5678" the prefix becomes "010" and the field gets
                // "12345678", which onTextChanged then rewrites as "1234-5678".
                if (number.length == 10 || number.length == 11) {
                    val first = number.substring(0, 3)
                    firstNumberView.text = first
                    val last = number.substring(3, number.length)
                    lastNumberView.setText(last)
                }
            }
        }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun setScrollAnchor(scrollAnchor: ScrollView?) {
        this.scrollAnchor = scrollAnchor
    }

    fun setTextChangedListener(textChangedListener: TextWatcher?) {
        this.textChangedListener = textChangedListener
    }

    private fun initViews() {
        View.inflate(context, R.layout.layout_phone_number, this)
        firstNumberLayout = findViewById<View>(R.id.rl_phone_first_number) as RelativeLayout
        firstNumberView = findViewById<View>(R.id.tv_phone_first_number) as TextView
        lastNumberView = findViewById<View>(R.id.et_phone_last_number) as EditText
        clearButton = findViewById<View>(R.id.btn_phone_clear) as ImageView
        // Emptying the field also hides this button, through onTextChanged.
        clearButton.setOnClickListener(OnClickListener {
            lastNumberView.setText("")
            focusEditText(lastNumberView)
        })
        lastNumberView.addTextChangedListener(this)
        firstNumberLayout.setOnClickListener(OnClickListener {
            // The cast of parent to View throws if the parent is not a View.
            val inputMgr = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMgr.hideSoftInputFromWindow(windowToken, 0)
            showPhoneNumberList()
            if (scrollAnchor != null) {
                val view = parent as View
                scrollAnchor!!.smoothScrollTo(0, view.top)
            }
        })
    }

    private fun showPhoneNumberList() {
        val popup = PopupWindow(firstNumberLayout)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.popup_window_phone_number_list, null)
        val phoneNumberListView = layout.findViewById<View>(R.id.list) as ListView
        // A tap on the popup's root closes it without changing the prefix.
        layout.setOnClickListener(OnClickListener { popup.dismiss() })
        val adapter = PhoneNumberAdapter(context, object : PhoneNumberAdapter.OnPhoneSelectedListener {
            override fun onPhoneSelected(number: String?) {
                // The selected number replaces the prefix as given, without any length check.
                firstNumberView.text = number
                popup.dismiss()
            }
        })
        // The current prefix goes to the adapter as its header.
        adapter.setHeader(firstNumberView.text.toString())
        phoneNumberListView.adapter = adapter
        phoneNumberListView.dividerHeight = 0

        val params = phoneNumberListView.layoutParams
        val firstParams = firstNumberLayout.layoutParams
        // The list is given the same layout width as the prefix box.
        params.width = firstParams.width

        popup.contentView = layout
        popup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.isTouchable = true
        popup.isFocusable = true
        popup.isOutsideTouchable = true
        // A background drawable is set alongside outside-touchable, so taps outside the popup can
        // close it.
        popup.setBackgroundDrawable(BitmapDrawable())

        // show the list over the first-number box
        val popupHeight = firstNumberLayout.layoutParams.height + CouponUtils.dpToPx(context, 1)
        // The negative offset lifts the popup from its spot below the box by the box's height plus
        // 1dp, so it covers the box. For example, a 40px box with 1dp = 3px gives -43. This needs
        // an explicit height in the box's layout params.
        popup.showAsDropDown(firstNumberLayout, 0, popupHeight * -1)
    }

    /**
     * Null is ignored. Focus is cleared first when the field already has it, so requestFocus makes
     * a fresh focus change.
     */
    private fun focusEditText(et: EditText?) {
        if (et == null) {
            return
        }
        if (et.hasFocus()) {
            et.clearFocus()
        }
        et.requestFocus()
    }

    override fun afterTextChanged(s: Editable) {
        if (textChangedListener != null) {
            textChangedListener!!.afterTextChanged(s)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        if (textChangedListener != null) {
            textChangedListener!!.beforeTextChanged(s, start, count, after)
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (textChangedListener != null) {
            textChangedListener!!.onTextChanged(s, start, before, count)
        }

        // show the clear button only when the trimmed input is not empty
        val text = lastNumberView.text.toString()
        // Trims characters up to ' ' from both ends: st skips leading ones, then et moves back
        // over trailing ones. All-blank text ends with st past et, which gives an empty
        // subsequence.
        var st = 0
        var et = text.length - 1
        var isSt = false
        while (st <= et) {
            val `val` = if (!isSt) text[st] <= ' ' else text[et] <= ' '
            if (!isSt) {
                if (`val`) st++ else isSt = true
            } else {
                if (`val`)
                    et--
                else
                    break
            }
        }
        if (text.subSequence(st, et + 1).toString().length > 0) {
            clearButton.visibility = View.VISIBLE
        } else {
            clearButton.visibility = View.GONE
        }

        // reformat the digits as "123-4567" or "1234-5678"
        var inputStr = s.toString()
        inputStr = inputStr.replace("-".toRegex(), "")
        // With 4 to 7 digits the dash goes after the third ("1234567" becomes "123-4567"). With 8
        // or more it goes after the fourth ("12345678" becomes "1234-5678"). Fewer than 4 digits
        // get no dash.
        if (inputStr.length >= 4) {
            if (inputStr.length <= 7) {
                val start = inputStr.subSequence(0, 3)
                val end = inputStr.subSequence(3, inputStr.length)
                inputStr = "$start-$end"
            } else {
                val start = inputStr.subSequence(0, 4)
                val end = inputStr.subSequence(4, inputStr.length)
                inputStr = "$start-$end"
            }
        }
        // Caps the result at 9 characters, so "123456789" becomes "1234-56789" and then
        // "1234-5678".
        if (inputStr.length > 9) {
            inputStr = inputStr.substring(0, 9)
        }
        // setText calls onTextChanged again. This check stops the loop, because on that second
        // call the text already matches. The caret is then moved to the end.
        if (inputStr != text) {
            lastNumberView.setText(inputStr)
            lastNumberView.setSelection(inputStr.length)
        }
    }
}
