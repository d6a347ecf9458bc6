// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.network

import android.app.Activity
import android.content.Context
import android.widget.Toast

object Envelope {
    enum class FailureType { NETWORK, SERVER, INSPECTION }
}

/** A failed SDK call: its kind, the raw answer and the server's message. */
class EnvelopeFailure(
    val failureType: Envelope.FailureType,
    val rawValue: String = "",
    val serverMessage: String = ""
) {
    override fun toString(): String = "EnvelopeFailure(failureType=$failureType, serverMessage=$serverMessage, rawValue=$rawValue)"
}

interface IEnvelopeCallback<T> {
    fun onSuccess(success: T)
    fun onFailure(failure: EnvelopeFailure)
}

val EnvelopeFailure.toMessage: String get() = serverMessage.ifEmpty { failureType.name }

fun EnvelopeFailure.showToast(context: Context) {
    Toast.makeText(context, toMessage, Toast.LENGTH_SHORT).show()
}

/** Shows the failure's message; [onDismiss] runs when the dialog closes. */
fun EnvelopeFailure.showDialog(activity: Activity, onDismiss: () -> Unit) {
    android.app.AlertDialog.Builder(activity)
        .setMessage(toMessage)
        .setPositiveButton(android.R.string.ok, null)
        .setOnDismissListener { onDismiss() }
        .show()
}

/** Asks the reward server whether a feed ad was taken part in; the server is not rebuilt, so it fails as offline. */
class FeedParticipatedEnvelopeTask(val url: String, private val callback: ITaskCallback) {
    interface ITaskCallback {
        fun onSuccess(responseBody: String?)
        fun onFailure(failureMessage: String?)
    }

    fun execute() = callback.onFailure("offline")
}
