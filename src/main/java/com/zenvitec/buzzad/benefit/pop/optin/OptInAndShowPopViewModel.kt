/*
 * Passes the sheet's confirm and cancel clicks from the fragment to the activity as LiveData
 * signals; observers ignore the Boolean, so only each assignment matters.
 */
package com.zenvitec.buzzad.benefit.pop.optin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

internal class OptInAndShowPopViewModel : ViewModel() {
    private val shouldContinueData = MutableLiveData<Boolean>()
    private val shouldFinishData = MutableLiveData<Boolean>()

    val shouldContinue: LiveData<Boolean>
        get() = shouldContinueData

    val shouldFinish: LiveData<Boolean>
        get() = shouldFinishData

    fun executeConfirmation() {
        shouldContinueData.value = true
    }

    fun executeCancellation() {
        shouldFinishData.value = true
    }
}
