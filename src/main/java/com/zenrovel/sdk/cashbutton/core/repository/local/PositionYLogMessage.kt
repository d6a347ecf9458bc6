/*
 * Lazily builds an overlay button log line with the new Y position.
 */
package com.zenrovel.sdk.cashbutton.core.repository.local

internal class PositionYLogMessage(private val positionY: Float) : () -> String {
    override fun invoke(): String {
        return "OverlayButton: setPositionY $positionY"
    }
}
