// Stand-in for the missing rest of the emulator detector that the cash-button reward SDK carries.
package com.zenrovel.detector

object DetectorSettings {
    var isLogEnabled = false
}
