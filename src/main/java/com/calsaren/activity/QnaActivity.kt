/*
 * Hosts a feedback screen with two tabs, a submit fragment and a history fragment, swapped in one
 * container. Each fragment is created on first use and then reused. The tab views' selected state
 * records which tab is showing, and onClick uses it to ignore taps on the current tab. The
 * activity also gives its fragments shared helpers: a single progress dialog, a pending flag, an
 * ImageLoader2 and keyboard hiding. It forwards permission results to the submit fragment.
 */
package com.calsaren.activity

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.fragment.FeedbackHistoryFragment
import com.calsaren.fragment.FeedbackSubmitFragment
import com.calsaren.util.ImageLoader2

class QnaActivity : ActionBarSubActivity() {

    private var messageProgressDialog: ProgressDialog? = null

    private var helper: ImageLoader2? = null
    private var submitTab: TextView? = null
    private var historyTab: TextView? = null
    private var submitFragment: FeedbackSubmitFragment? = null
    private var historyFragment: FeedbackHistoryFragment? = null

    /**
     * Holds no state of its own; it is only stored and read through setPending and isPending.
     */
    private var pending = false

    val imageLoader2: ImageLoader2?
        get() = helper

    fun isPending(): Boolean {
        return pending
    }

    fun dismissProgressDialog() {
        // Cancels the dialog only if it is showing. The reference is cleared either way, so the
        // next showProgressDialog builds a new one.
        messageProgressDialog?.run {
            if(isShowing)
                cancel()
        }
        messageProgressDialog = null
    }

    private fun bindTabs () {
        submitTab = findViewById<TextView>(R.id.fragment_submit)
        // The activity itself is the click listener, so taps reach onClick below.
        submitTab?.run { setOnClickListener(this@QnaActivity) }
        historyTab = findViewById<TextView>(R.id.fragment_history)
        historyTab?.run { setOnClickListener(this@QnaActivity) }
    }

    fun showHistoryTab () {
        showHistoryFragment()
    }

    fun setPending (pending: Boolean) {
        this.pending = pending
    }

    private fun showHistoryFragment () {

        submitTab?.run { isSelected = false }
        historyTab?.run { isSelected = true }


        // The fragment is created once and kept, so switching tabs reuses the same instance.
        if(historyFragment == null) {
            historyFragment = FeedbackHistoryFragment()
        }
        // replace removes whichever fragment is in the container before adding this one.
        supportFragmentManager.beginTransaction().replace(R.id.fragment, historyFragment!!).commit()
    }

    private fun showSubmitFragment () {

        submitTab?.run { isSelected = true }
        historyTab?.run { isSelected = false }

        if(submitFragment == null) {
            submitFragment = FeedbackSubmitFragment()
        }
        supportFragmentManager.beginTransaction().replace(R.id.fragment, submitFragment!!).commit()
    }

    fun showProgressDialog (msg: String?) {


        // If a dialog is already showing, only its message changes and no second dialog is
        // created.
        messageProgressDialog?.run {
            if(isShowing) {
                setMessage(msg)
                return
            }
        }

        val dialog = ProgressDialog(this)
        this.messageProgressDialog = dialog
        dialog.setMessage(msg)
        // The user cannot dismiss it; it closes only through dismissProgressDialog.
        dialog.setCancelable(false)
        dialog.show()
    }

    fun hideKeyboard () {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's window token, so the keyboard hides whichever view has focus.
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.fragment_submit -> {

                // A tap on the tab that is already selected does nothing, so the fragment is not
                // replaced again.
                submitTab?.run { if(!isSelected) showSubmitFragment() }

            }
            R.id.fragment_history -> {
                historyTab?.run { if(!isSelected) showHistoryFragment() }
            }
            else -> super.onClick(v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_qna)
        setTitleRes(R.string.qna_title)

        helper = ImageLoader2(this)

        bindTabs()
        showSubmitFragment()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(isFinishing)
            return
        // Only the submit fragment receives permission results, and only while the activity is not
        // finishing.
        submitFragment?.run { onRequestPermissionsResult(requestCode, permissions, grantResults) }
    }


}
