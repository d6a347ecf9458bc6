/*
 * Shows toasts one at a time. Each show call cancels the toast currently held, then posts creation
 * of the new one to the main looper, so calls from other threads are shown on the UI thread. The
 * resource and global variants resolve strings from the given context or GlobalApplication and use
 * Toast.LENGTH_LONG. currentToast is the only shared state, and it is what cancelToast and
 * ToastHolder's cancel task act on.
 */
package com.calsaren.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import com.calsaren.global.GlobalApplication

/**
 * Util class to handle toast messages.
 */
object ToastUtil {

    private var currentToast: Toast? = null

    private fun showToastNow(
        context: Context,
        message: String?,
        duration: Int,
        view: View?,
        gravity: IntArray
    ) {
        currentToast = Toast.makeText(context, message, duration)
        view?.let { currentToast!!.view = it }
        // Gravity is applied only when exactly three values are passed, read as gravity, x offset
        // and y offset by Toast.setGravity. Any other count keeps the default position.
        if (gravity.size == 3) {
            currentToast!!.setGravity(gravity[0], gravity[1], gravity[2])
        }
        currentToast!!.show()
    }

    fun cancelToast() {
        currentToast?.cancel()
    }

    fun showToast(
        context: Context,
        view: View?,
        message: String?,
        duration: Int,
        vararg gravity: Int
    ) {
        cancelToast()

        val handler = Handler(Looper.getMainLooper())
        handler.post { showToastNow(context, message, duration, view, gravity) }
    }

    fun showGlobalResMessage(message: Int) {
        showGlobalMessage(GlobalApplication.instance.getString(message))
    }

    fun showResMessage(context: Context, message: Int) {
        showMessage(context, context.getString(message), Toast.LENGTH_LONG)
    }

    fun showFormattedResMessage(context: Context, message: Int, vararg args: Any?) {
        showMessage(context, context.getString(message, *args), Toast.LENGTH_LONG)
    }

    fun showMessage(context: Context, message: String?, duration: Int = Toast.LENGTH_LONG) {
        showToast(context, null, message, duration)
    }

    fun showGlobalMessage(message: String?) {
        showToast(GlobalApplication.instance, null, message, Toast.LENGTH_LONG)
    }
}

/** The same toasts under their other name. */
typealias ToastUtils = ToastUtil
