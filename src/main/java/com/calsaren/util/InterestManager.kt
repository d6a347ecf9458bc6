package com.calsaren.util

import android.content.Context
import android.content.Intent

/**
 * Tells the open screens that the likes changed: they reload on the likes-changed broadcast that
 * JjimManager also sends after its own requests.
 */
class InterestManager private constructor() {

    fun notifyChanged(context: Context) {
        context.sendBroadcast(Intent("com.calsaren.ACTION_JJIM_DATA_SET_CHANGED").setPackage(context.packageName))
    }

    companion object {
        private val instance = InterestManager()

        @JvmStatic
        fun getInstance(): InterestManager? = instance
    }
}
