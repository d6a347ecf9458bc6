/*
 * Holds a Handler and a Runnable that cancels ToastUtil's current toast. getInstance creates the
 * holder on the first call and returns the same one after that, so the Handler is bound to the
 * looper of that first calling thread.
 */
package com.calsaren.util

import android.content.Context
import android.os.Handler

class ToastHolder {
    val handler = Handler()
    val cancelTask: Runnable = Runnable { ToastUtil.cancelToast() }

    fun init(context: Context?) {

    }

    companion object {

        private var instance: ToastHolder? = null

        fun getInstance(): ToastHolder? {
            if (instance == null)
                instance = ToastHolder()

            return instance
        }

    }
}
