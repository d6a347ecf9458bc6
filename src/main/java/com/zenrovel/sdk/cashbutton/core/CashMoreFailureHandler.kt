/*
 * Default failure handler, usable as CashMoreSyncCallback's onFailure when the caller ignores
 * errors.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure

object CashMoreFailureHandler : (EnvelopeFailure) -> Unit {
    // No-op default failure handler.
    override fun invoke(failure: EnvelopeFailure) {
    }
}
